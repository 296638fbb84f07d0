/*
 * Runs a single-photo editing screen: it loads one image from the launching intent, lets the user
 * crop, adjust, filter, rotate, frame or add stickers in one panel at a time, and writes the
 * result to storage. The committed image lives in old_bitmap. Each panel starts from it and
 * renders a preview into its own field (new_bitmap, rotate_bitmap, frame_bitmap, filter_bitmap).
 * Confirm copies that preview back into old_bitmap, while close only redraws old_bitmap. The
 * rotate and flip buttons are the exception: they change old_bitmap at once. onClick's close and
 * confirm branches read the title text set when a panel opened to know which panel to hide and
 * commit.
 */
package com.yl.camera.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.edmodo.cropper.CropImageView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.yl.camera.R;
import com.yl.camera.camera.adapter.CameraFilterPhotoAdapter;
import com.yl.camera.camera.bean.CameraFilterBean;
import com.yl.camera.camera.bean.CameraPhoto;
import com.yl.camera.camera.util.CameraFilter;
import com.yl.camera.utils.CameraBitmapUtils;
import com.yl.camera.utils.CameraGPUFilter;
import com.yl.camera.utils.view.CameraBitmapDraFrame;
import com.yl.camera.utils.view.CameraImageOperation;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.RecyclerViewHelper;
import com.yl.vlibrary.utils.TitleBarUtils;
import com.yl.vlibrary.utils.view.CustomLoadMoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * 美化图片
 */

public class Camera_Activity_Photo2 extends VBaseActivity {

    /**
     * The views below are bound by id in initView, and each one given a click listener there
     * routes to the single onClick dispatcher.
     */
    ImageView ivBack;
    ImageView ivSave;
    ImageView ivPhoto;
    ImageView mPhotoView;
    /**
     * Shown only while the crop panel is open; on confirm its crop result replaces old_bitmap.
     */
    CropImageView mCropImageView;//裁剪
    TextView tvCancel;
    ImageView ivPhotoTags;
    ImageView ivPhotoClip;
    ImageView ivPhotoAdjust;
    ImageView ivPhotoFilter;
    ImageView ivPhotoRotate;
    ImageView ivPhotoFrame;
    LinearLayout llEdit;
    RelativeLayout rlSave;
    ImageView ivPhotoClose;
    ImageView ivPhotoSaveOk;
    TextView tvSaveTitle;
    ImageView ivClipCustom;
    ImageView ivClip21;
    ImageView ivClip12;
    ImageView ivClip23;
    ImageView ivClip32;
    LinearLayout llEditAdjust;
    LinearLayout llEditRotate;
    LinearLayout llEditFrame;
    LinearLayout llEditTags;
    LinearLayout llEditFilter;
    ImageView ivAdjustBrightness;
    ImageView ivAdjustContrast;
    ImageView ivAdjustHue;
    ImageView ivAdjustSaturability;
    ImageView ivRotateLeft;
    ImageView ivRotateRight;
    ImageView ivRotateHorizontal;
    ImageView ivRotateVertical;
    /**
     * These are the sliders shown for the contrast, saturation, brightness and hue buttons
     * respectively, and pressType keeps at most one of them visible.
     */
    SeekBar seekBar1;
    SeekBar seekBar2;
    SeekBar seekBar3;
    SeekBar seekBar4;
    TextView tvFrameRight;
    SeekBar seekBarFrame;
    RecyclerView recyclerView;

    RelativeLayout rlBottom;
    RelativeLayout rlTypeFilter;
    LinearLayout llTypeClip;
    LinearLayout llBottom;
    RecyclerView rvTag;


    /**
     * Holds one entry per filter thumbnail, built from filter_path in initGPUImage and handed to
     * the filter list adapter.
     */
    private List<CameraFilterBean> filterBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersionBar(false);
        TitleBarUtils.hideTitle(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.camera_activity_photo_layout2;
    }

    /**
     * Set only for file-based sources; the bitmap and photo branches of initData leave it null.
     */
    private Uri photoUri;

    /**
     * Binds every view the screen uses. initData and initRecyclerView attach listeners and
     * adapters to these fields, so they would hit null if they ran before this.
     */
    @Override
    protected void initView() {

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        ivPhoto = findViewById(R.id.iv_photo);
        mCropImageView = findViewById(R.id.CropImageView);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this::onClick);
        llTypeClip = findViewById(R.id.ll_type_clip);
        recyclerView = findViewById(R.id.recycler_view);
        rlBottom = findViewById(R.id.rl_bottom);
        rlTypeFilter = findViewById(R.id.rl_type_filter);
        llEditClip = findViewById(R.id.ll_edit_clip);
        ivPhotoTags = findViewById(R.id.iv_photo_tags);
        ivPhotoTags.setOnClickListener(this::onClick);
        ivPhotoClip = findViewById(R.id.iv_photo_clip);
        ivPhotoClip.setOnClickListener(this::onClick);
        ivPhotoAdjust = findViewById(R.id.iv_photo_adjust);
        ivPhotoAdjust.setOnClickListener(this::onClick);
        ivPhotoFilter = findViewById(R.id.iv_photo_filter);
        ivPhotoFilter.setOnClickListener(this::onClick);
        ivPhotoRotate = findViewById(R.id.iv_photo_rotate);
        ivPhotoRotate.setOnClickListener(this::onClick);
        ivPhotoFrame = findViewById(R.id.iv_photo_frame);
        ivPhotoFrame.setOnClickListener(this::onClick);
        llEdit = findViewById(R.id.ll_edit);
        rlSave = findViewById(R.id.rl_save);
        llBottom = findViewById(R.id.ll_bottom);
        ivPhotoClose = findViewById(R.id.iv_photo_close);
        ivPhotoClose.setOnClickListener(this::onClick);
        ivPhotoSaveOk = findViewById(R.id.iv_photo_save_ok);
        ivPhotoSaveOk.setOnClickListener(this::onClick);
        tvSaveTitle = findViewById(R.id.tv_save_title);
        ivClipCustom = findViewById(R.id.iv_clip_custom);
        ivClipCustom.setOnClickListener(this::onClick);
        ivClip21 = findViewById(R.id.iv_clip_2_1);
        ivClip21.setOnClickListener(this::onClick);
        ivClip12 = findViewById(R.id.iv_clip_1_2);
        ivClip12.setOnClickListener(this::onClick);
        ivClip23 = findViewById(R.id.iv_clip_2_3);
        ivClip23.setOnClickListener(this::onClick);
        ivClip32 = findViewById(R.id.iv_clip_3_2);
        ivClip32.setOnClickListener(this::onClick);
        seekBar1 = findViewById(R.id.seekBar1);
        seekBar2 = findViewById(R.id.seekBar2);
        seekBar3 = findViewById(R.id.seekBar3);
        seekBar4 = findViewById(R.id.seekBar4);
        ivAdjustContrast = findViewById(R.id.iv_adjust_contrast);
        ivAdjustContrast.setOnClickListener(this::onClick);
        ivAdjustSaturability = findViewById(R.id.iv_adjust_saturability);
        ivAdjustSaturability.setOnClickListener(this::onClick);
        ivAdjustBrightness = findViewById(R.id.iv_adjust_brightness);
        ivAdjustBrightness.setOnClickListener(this::onClick);
        ivAdjustHue = findViewById(R.id.iv_adjust_hue);
        ivAdjustHue.setOnClickListener(this::onClick);
        llEditAdjust = findViewById(R.id.ll_edit_adjust);
        llEditAdjust.setOnClickListener(this::onClick);
        seekBarRotate = findViewById(R.id.seekBar_rotate);
        ivRotateLeft = findViewById(R.id.iv_rotate_left);
        ivRotateLeft.setOnClickListener(this::onClick);
        ivRotateRight = findViewById(R.id.iv_rotate_right);
        ivRotateRight.setOnClickListener(this::onClick);
        ivRotateHorizontal = findViewById(R.id.iv_rotate_horizontal);
        ivRotateHorizontal.setOnClickListener(this::onClick);
        ivRotateVertical = findViewById(R.id.iv_rotate_vertical);
        ivRotateVertical.setOnClickListener(this::onClick);
        llEditRotate = findViewById(R.id.ll_edit_rotate);
        seekBarFrame = findViewById(R.id.seekBar_frame);
        tvFrameRight = findViewById(R.id.tv_frame_right);
        llEditFrame = findViewById(R.id.ll_edit_frame);
        mStickerView = findViewById(R.id.sticker_view);
        mPhotoView = findViewById(R.id.mPhotoView);
        llEditTags = findViewById(R.id.ll_edit_tags);
        rvTag = findViewById(R.id.rv_tag);
        rvFilter = findViewById(R.id.rv_filter);
        llEditFilter = findViewById(R.id.ll_edit_filter);
    }

    /**
     * Committed image: every panel reads it as its base, confirm writes the panel's result back
     * into it, and save writes it out.
     */
    private Bitmap old_bitmap;
    /**
     * Adjust-panel preview. It is reset to old_bitmap when the panel opens, so confirming without
     * touching a slider commits the same image.
     */
    private Bitmap new_bitmap;

    /**
     * Picks the image source from the "type" extra, then wires the sliders and builds the filter
     * list.
     */
    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        // Type custom_selsct: "photos" carries a file path, which is decoded for editing while
        // Glide loads the same file for display.
        if (!TextUtils.isEmpty(type) && "custom_selsct".equals(type)) {

            String photo = getIntent().getStringExtra("photos");
            old_bitmap = BitmapFactory.decodeFile(photo);
            Glide.with(this).load(photo).into(ivPhoto);
            photoUri = Uri.fromFile(new File(photo));
        } else if ("bitmap".equals(type)) {
            LogK.e(type);
            old_bitmap = LConstant.bitmap;
            ivPhoto.setImageBitmap(LConstant.bitmap);
        } else if ("photo".equals(type)) {
            old_bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("photos"));
            ivPhoto.setImageBitmap(old_bitmap);
        } else {

            // Any other type, including a missing one: "photos" is a serialized list of
            // CameraPhoto. It needs at least one entry, and only the first is decoded and shown.
            List<CameraPhoto> photo = (List<CameraPhoto>) getIntent().getSerializableExtra("photos");
            Uri[] uris = new Uri[photo.size()];
            for (int i = 0; i < photo.size(); i++) {
                uris[i] = Uri.fromFile(new File(photo.get(i).path));
            }
            photoUri = uris[0];
            old_bitmap = BitmapFactory.decodeFile(photo.get(0).path);
            Glide.with(this).load(uris[0]).into(ivPhoto);
        }

        // Each slider recomputes from old_bitmap rather than from its own last output, so dragging
        // back and forth does not compound. The result waits in new_bitmap for confirm.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The raw progress goes to CameraImageOperation unscaled, unlike the other three
                // sliders.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, progress);
                new_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is scaled by 1/127, so 127 gives a factor of 1.0 and 254 gives 2.0.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "saturation", progress * 1.0f / 127);
                new_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Uses the same 1/127 scale as saturation, so progress 64 gives about 0.504.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "lum", progress * 1.0f / 127);

                new_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Centres the slider on 127 and maps it to degrees: progress 0 gives
                // (0-127)/255*180, about -89.6; 127 gives 0; and 255 gives about 90.4.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "hue", (progress - 127) * 1.0f / 255 * 180);

                new_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The rotate slider always rotates old_bitmap by the negated progress (progress 30 passes
        // -30) and keeps the result in rotate_bitmap for confirm.
        seekBarRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, -progress);
                rotate_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The frame slider passes R.color.white and the progress i with old_bitmap to a new
        // CameraBitmapDraFrame on every change. The result waits in frame_bitmap for confirm.
        seekBarFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Bitmap bitmap = new CameraBitmapDraFrame().newBitmap(Camera_Activity_Photo2.this, R.color.white, i, old_bitmap);
                frame_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Creates gpuImage, which the filter item listener needs before any tap reaches setFilter.
        initGPUImage();
    }

    /**
     * Filter-panel preview: the output of the last tapped filter, or old_bitmap when the panel
     * opens or item 0 is tapped.
     */
    private Bitmap filter_bitmap;


    //滤镜图
    int filter_path[] = {
            R.mipmap.image_filter_01_original
            , R.mipmap.image_filter_01_beauty
            , R.mipmap.image_filter_01_purple
            , R.mipmap.image_filter_01_old
            , R.mipmap.image_filter_01_red
            , R.mipmap.image_filter_01_pure
            , R.mipmap.image_filter_01_mist
            , R.mipmap.image_filter_01_real
            , R.mipmap.image_filter_01_dark
            , R.mipmap.image_filter_01_lens
            , R.mipmap.image_filter_01_bright
            , R.mipmap.image_filter_01_b_and_w
            , R.mipmap.image_filter_01_soaked
            , R.mipmap.image_filter_01_sketch
            , R.mipmap.image_filter_01_relief
    };

    /**
     * Holds the factory codes for CameraGPUFilter.getGPUImageFilter, parallel to filter_path. A
     * tapped item's position indexes both arrays, so the two must keep the same length and order,
     * 15 each. Entry 0 is never read, because item 0 is handled without the factory.
     */
    int filter_type[] = {42, 7, 35, 35, 35, 7, 7, 10, 10, 9, 11, 28, 34, 50, 24};

    /**
     * Builds one bean per thumbnail before initRecyclerView, since the adapter receives
     * filterBeans there. gpuImage is created afterwards, but still before any item tap can reach
     * setFilter.
     */
    private void initGPUImage() {
        filterBeans = new ArrayList<>();
        CameraFilterBean filterBean;
        for (int i = 0; i < filter_path.length; i++) {
            filterBean = new CameraFilterBean();
            filterBean.setFilter_path(filter_path[i]);
            filterBeans.add(filterBean);
        }
        initRecyclerView();
        gpuImage = new GPUImage(this);
    }

    /**
     * Holds the saturation filter from the latest tap on item 7 or 8; each such tap replaces it.
     */
    private GPUImageSaturationFilter gpuImageSaturationFilter;

    /**
     * Dispatches every click by view id. A panel button hides llEdit, shows its panel, sets
     * tvSaveTitle and seeds its preview from old_bitmap. Close and confirm then compare
     * tvSaveTitle with the same literal strings, so a title changed in one place must be changed
     * in the other.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // llEdit is hidden exactly while a panel is open, so saving waits until the user
            // confirms or closes that panel.
            if (llEdit.getVisibility() == View.GONE) {
                Toast.makeText(this, "当前的存在未应用的美化效果，请点击底部右下角对号按钮应用。", Toast.LENGTH_LONG).show();
                return;
            }
            // Shows a confirmation dialog and then requests storage permission. Only onGranted
            // writes old_bitmap and finishes; a denial leaves the screen as it is.
            new CustomCancelDialog(Camera_Activity_Photo2.this, "确认保存? ", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    try {
                        PermissionManager.requestPermission(
                                LConstant.getStoreWritePermission(),
                                "为了保存图片到您的手机相册，我们需要您的文件存储权限，请点击确定进行授权。", new PermissionManager.PermissionCallBack() {
                                    @Override
                                    public void onGranted() {
                                        CameraBitmapUtils.saveBitmap(old_bitmap, Camera_Activity_Photo2.this, false);
                                        Toast.makeText(Camera_Activity_Photo2.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                    } catch (Exception e) {
                        // A failure while starting the permission request is only logged.
                        e.printStackTrace();
                    }
                }
            }).show();
        } else if (id == R.id.tv_cancel) {
            // Abandons cropping: the crop view is reset to old_bitmap and hidden, and the plain
            // image view is shown again.
            llTypeClip.setVisibility(View.INVISIBLE);

            mCropImageView.setImageBitmap(old_bitmap);
            mCropImageView.setClipChildren(true);
            Glide.with(this).load(old_bitmap).into(ivPhoto);
            mCropImageView.setVisibility(View.INVISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_photo_tags) {
            // Fills rvTag with sticker choices for mStickerView. old_bitmap is shown under the
            // stickers in mPhotoView while ivPhoto is hidden.
            CameraFilter.setTags(this, mStickerView, rvTag, "photo");
            tvSaveTitle.setText("贴纸");
            llEdit.setVisibility(View.GONE);
            llEditTags.setVisibility(View.VISIBLE);
            mStickerView.setVisibility(View.VISIBLE);
            mPhotoView.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.GONE);
        } else if (id == R.id.iv_photo_clip) {
            llEdit.setVisibility(View.GONE);
            llEditClip.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("裁剪");
            mCropImageView.setVisibility(View.VISIBLE);
            // The crop view gets the bitmap returned by CameraBitmapUtils.getBitmap and starts
            // with a free ratio. A failure is logged, and the panel stays open with whatever the
            // crop view already held.
            try {
                mCropImageView.setImageBitmap(CameraBitmapUtils.getBitmap(this, old_bitmap));
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ivPhoto.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_photo_adjust) {
            llEdit.setVisibility(View.GONE);
            llEditAdjust.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("调整");
            // Seeds the adjust preview, so confirming without moving a slider keeps old_bitmap
            // unchanged.
            new_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_filter) {
            llEdit.setVisibility(View.GONE);
            llEditFilter.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("滤镜");
            // Seeds the filter preview the same way, so confirming with no filter tapped commits
            // old_bitmap.
            filter_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_rotate) {
            llEdit.setVisibility(View.GONE);
            llEditRotate.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("旋转");
            // Seeds the rotate preview so that an untouched confirm keeps the image.
            rotate_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_frame) {
            llEdit.setVisibility(View.GONE);
            llEditFrame.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("边框");
            // Seeds the frame preview so that an untouched confirm keeps the image.
            frame_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_close) {
            // Close discards the open panel's preview: it hides that panel and redraws old_bitmap,
            // and nothing is written back.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            if (tvSaveTitle.getText().toString().equals("裁剪")) {
                llEditClip.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
            } else if (tvSaveTitle.getText().toString().equals("调整")) {
                llEditAdjust.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            } else if (tvSaveTitle.getText().toString().equals("旋转")) {
                llEditRotate.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            } else if (tvSaveTitle.getText().toString().equals("边框")) {
                llEditFrame.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            } else if (tvSaveTitle.getText().toString().equals("贴纸")) {
                // Closing the sticker panel drops every sticker placed during this visit to the
                // panel.
                llEditTags.setVisibility(View.GONE);
                mStickerView.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
                mStickerView.removeAllStickers();
            } else if (tvSaveTitle.getText().toString().equals("滤镜")) {
                llEditFilter.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            }
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_photo_save_ok) {
            // Confirm copies the open panel's result into old_bitmap, then shows it in ivPhoto.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            if (tvSaveTitle.getText().toString().equals("裁剪")) {
                // The crop result is taken only while the crop view is visible. If getCroppedImage
                // throws, old_bitmap is kept.
                if (mCropImageView.getVisibility() == View.VISIBLE) {
                    try {
                        old_bitmap = mCropImageView.getCroppedImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                llEditClip.setVisibility(View.GONE);
                mCropImageView.setVisibility(View.GONE);
            } else if (tvSaveTitle.getText().toString().equals("调整")) {
                llEditAdjust.setVisibility(View.GONE);
                // new_bitmap already includes earlier slider results folded in by pressType, plus
                // the current slider's output.
                old_bitmap = new_bitmap;
            } else if (tvSaveTitle.getText().toString().equals("旋转")) {
                llEditRotate.setVisibility(View.GONE);
                old_bitmap = rotate_bitmap;
            } else if (tvSaveTitle.getText().toString().equals("边框")) {
                llEditFrame.setVisibility(View.GONE);
                old_bitmap = frame_bitmap;
            } else if (tvSaveTitle.getText().toString().equals("贴纸")) {
                // The sticker result is a snapshot of mStickerView. A sticker is added and the
                // current one removed just before the snapshot, and the view is cleared
                // afterwards. A failure is logged and leaves old_bitmap as it was.
                try {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.image_tag_101);
                    mStickerView.addSticker(new DrawableSticker(drawable));
                    mStickerView.removeCurrentSticker();
                    old_bitmap = CameraBitmapUtils.getViewToBitmap(mStickerView);
                    mPhotoView.setImageBitmap(old_bitmap);
                    mStickerView.setVisibility(View.GONE);
                    llEditTags.setVisibility(View.GONE);
                    mStickerView.removeAllStickers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (tvSaveTitle.getText().toString().equals("滤镜")) {
                llEditFilter.setVisibility(View.GONE);
                // filter_bitmap holds whichever filter was tapped last; with none tapped, the
                // image as the panel opened.
                old_bitmap = filter_bitmap;
            }
            ivPhoto.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_clip_custom) {

            try {

                // Custom frees the crop frame so it can be dragged to any shape; the 1:1 passed
                // with it matches the initial setting made when the crop panel opens.
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.iv_clip_2_1) {
            try {
                // Each preset locks the crop frame to the width:height pair it passes, for example
                // 2:1 for iv_clip_2_1.
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(2, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_clip_1_2) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(1, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_clip_2_3) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(2, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_clip_3_2) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(3, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_adjust_contrast) {
            // The four adjust buttons only switch which slider is active; see pressType.
            pressType(1);
        } else if (id == R.id.iv_adjust_saturability) {
            pressType(2);
        } else if (id == R.id.iv_adjust_brightness) {
            pressType(3);
        } else if (id == R.id.iv_adjust_hue) {
            pressType(4);
        } else if (id == R.id.iv_rotate_left) {
            try {
                // The rotate and flip buttons change old_bitmap at once and mirror it into
                // rotate_bitmap. Confirm therefore keeps the change, and close, which only redraws
                // old_bitmap, keeps it too. The rotate slider then works from the turned image.
                old_bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, -90);
                rotate_bitmap = old_bitmap;
                ivPhoto.setImageBitmap(old_bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_right) {
            try {
                old_bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, 90);
                rotate_bitmap = old_bitmap;
                ivPhoto.setImageBitmap(old_bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_horizontal) {
            try {
                old_bitmap = CameraBitmapUtils.getRotateBitmapH(old_bitmap);
                rotate_bitmap = old_bitmap;
                ivPhoto.setImageBitmap(old_bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_vertical) {
            try {
                old_bitmap = CameraBitmapUtils.getRotateBitmapV(old_bitmap);
                rotate_bitmap = old_bitmap;
                ivPhoto.setImageBitmap(old_bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Last selected adjust slider, from 1 to 4, as written by pressType.
     */
    private int pressType = 1;

    /**
     * Selects one adjust slider: it resets all four icons, hides every slider, then highlights and
     * shows the chosen one. It first folds new_bitmap into old_bitmap, so a value set on one
     * slider becomes the base for the next. For example, set contrast, tap saturation, and
     * saturation then works on the contrasted image. An i outside 1 to 4 leaves all sliders
     * hidden.
     */
    private void pressType(int i) {
        ivAdjustContrast.setImageDrawable(getDrawable(R.mipmap.image_photo_contrast));
        ivAdjustSaturability.setImageDrawable(getDrawable(R.mipmap.image_photo_saturability));
        ivAdjustBrightness.setImageDrawable(getDrawable(R.mipmap.image_photo_brightness));
        ivAdjustHue.setImageDrawable(getDrawable(R.mipmap.image_photo_hue));
        seekBar1.setVisibility(View.GONE);
        seekBar2.setVisibility(View.GONE);
        seekBar3.setVisibility(View.GONE);
        seekBar4.setVisibility(View.GONE);
        old_bitmap = new_bitmap;
        switch (i) {
            case 1:
                pressType = 1;
                ivAdjustContrast.setImageDrawable(getDrawable(R.mipmap.image_photo_contrast_selected));
                seekBar1.setVisibility(View.VISIBLE);
                break;
            case 2:
                pressType = 2;
                ivAdjustSaturability.setImageDrawable(getDrawable(R.mipmap.image_photo_saturability_selected));
                seekBar2.setVisibility(View.VISIBLE);
                break;
            case 3:
                pressType = 3;
                ivAdjustBrightness.setImageDrawable(getDrawable(R.mipmap.image_photo_brightness_selected));
                seekBar3.setVisibility(View.VISIBLE);
                break;
            case 4:
                pressType = 4;
                ivAdjustHue.setImageDrawable(getDrawable(R.mipmap.image_photo_hue_selected));
                seekBar4.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Crop panel: bound in initView and hidden at the start of every close and confirm.
     */
    LinearLayout llEditClip;

    /**
     * Sets up the horizontal filter list with all beans at once. loadMoreEnd marks the list
     * complete, so no further page is requested.
     */
    private void initRecyclerView() {
        CameraFilterPhotoAdapter adapter = new CameraFilterPhotoAdapter(R.layout.camera_item_filter_photo);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewH(this, rvFilter, adapter);
        adapter.setNewData(filterBeans);
        adapter.loadMoreEnd();
        initOnClick(adapter);
    }

    /**
     * Shared renderer for every filter tap; setFilter swaps its filter and input before each
     * render.
     */
    private GPUImage gpuImage;

    /**
     * Maps a tapped thumbnail position to a configured GPUImage filter and renders the preview.
     */
    private void initOnClick(CameraFilterPhotoAdapter adapter) {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // These hold the last configured filter of each kind; each tap fetches a fresh one
            // from the factory.
            private GPUImageBrightnessFilter brightnessFilter;
            private GPUImageLevelsFilter Levels_filter;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Snapshots the committed image on each tap, so every filter renders from
                // old_bitmap rather than stacking on the previous preview.
                old_bitmap_filter = old_bitmap;
                switch (position) {
                    // Item 0 shows the unfiltered image and makes it the value that confirm would
                    // commit.
                    case 0:
                        filter_bitmap = old_bitmap;
                        Glide.with(Camera_Activity_Photo2.this).load(old_bitmap).into(ivPhoto);
                        break;
                    case 1:
                        // Each cast relies on CameraGPUFilter returning the matching class for
                        // that code. A mismatch throws ClassCastException here, outside
                        // setFilter's try block.
                        brightnessFilter = (GPUImageBrightnessFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        brightnessFilter.setBrightness(0.05f);
                        setFilter(brightnessFilter);
                        break;
                    case 2:
                        // Items 2 to 4 share one factory code and differ only in which colour
                        // channel's levels they set: green, blue or red.
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setGreenMin(0.1f, 0.3f, 0.9f, 0.4f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 3:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setBlueMin(0, 0.63f, 1.0f, 0.4f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 4:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setRedMin(0.1f, 0.3f, 0.88f, 0.45f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 5:
                        // Items 1, 5 and 6 are brightness filters at 0.05, 0.2 and 0.1.
                        brightnessFilter = (GPUImageBrightnessFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        brightnessFilter.setBrightness(0.2f);
                        setFilter(brightnessFilter);
                        break;
                    case 6:
                        brightnessFilter = (GPUImageBrightnessFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        brightnessFilter.setBrightness(0.1f);
                        setFilter(brightnessFilter);
                        break;
                    case 7:
                        // Items 7 and 8 differ only in saturation, 0.80 and 0.45.
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageSaturationFilter.setSaturation(0.80f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 8:
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageSaturationFilter.setSaturation(0.45f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 9:
                        GPUImageContrastFilter contrastFilter = (GPUImageContrastFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        contrastFilter.setContrast(0.60f);
                        setFilter(contrastFilter);
                        break;
                    case 12:
                        // Item 12 gets its radius set to 3 before rendering.
                        GPUImageKuwaharaFilter gpuImageKuwaharaFilter = (GPUImageKuwaharaFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageKuwaharaFilter.setRadius(3);
                        setFilter(gpuImageKuwaharaFilter);
                        break;
                    default:
                        // Items 10, 11, 13 and 14 use the factory's filter with no extra settings
                        // here.
                        setFilter(CameraGPUFilter.getGPUImageFilter(filter_type[position]));
                        break;
                }
            }

            // Renders old_bitmap_filter through the given filter into filter_bitmap and shows it.
            // If rendering throws, the previous preview stays in filter_bitmap.
            private void setFilter(GPUImageFilter gpuImageFilter) {
                try {
                    gpuImage.setFilter(gpuImageFilter);
                    gpuImage.setImage(old_bitmap_filter);
                    filter_bitmap = gpuImage.getBitmapWithFilterApplied();
                    ivPhoto.setImageBitmap(filter_bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Input for setFilter, copied from old_bitmap on each filter tap.
     */
    private Bitmap old_bitmap_filter;
    RecyclerView rvFilter;
    SeekBar seekBarRotate;
    StickerView mStickerView;

    /**
     * Rotate-panel preview, written by the rotate slider and by the rotate and flip buttons.
     */
    private Bitmap rotate_bitmap;
    /**
     * Frame-panel preview, written by the frame slider and committed on confirm.
     */
    private Bitmap frame_bitmap;

}
