/*
 * Lets the user edit one photo with crop, colour adjustment, GPU filter, rotate, border and
 * sticker tools, then hands the result to CameraBitmapUtils.saveBitmap. initData picks where the
 * starting bitmap comes from and wires the slider previews, and every tap goes through onClick.
 * The committed image lives in old_bitmap. Each tool copies it into its own working bitmap when
 * its panel opens and previews into that copy. The tick button copies the working bitmap back, and
 * the close button redisplays old_bitmap; the title text set on opening a panel is the only record
 * of which tool is active.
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
import com.yl.vlibrary.utils.ThemeUtils;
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
 * Editing state is held in plain fields shared by the click handler, the slider listeners and the
 * filter list listener, all of which run on the UI thread and read or replace old_bitmap directly.
 */
public class Camera_Activity_Photo extends VBaseActivity {

    ImageView ivPhoto;
    ImageView ivBack;
    TextView tvCancel;
    RelativeLayout rlBottom;
    RecyclerView recyclerView;
    LinearLayout llTypeClip;
    RelativeLayout rlTypeFilter;
    LinearLayout llEditClip;
    ImageView ivPhotoClip;
    ImageView ivPhotoAdjust;
    ImageView ivPhotoFilter;
    ImageView ivPhotoRotate;
    ImageView ivPhotoFrame;
    ImageView ivPhotoTags;
    LinearLayout llEdit;
    RelativeLayout rlSave;
    LinearLayout llBottom;
    ImageView ivSave;
    ImageView ivPhotoClose;
    ImageView ivPhotoSaveOk;
    TextView tvSaveTitle;
    ImageView ivClipCustom;
    ImageView ivClip21;
    ImageView ivClip12;
    ImageView ivClip23;
    ImageView ivClip32;
    //自定义的裁剪控件
    CropImageView mCropImageView;

    SeekBar seekBar1;
    SeekBar seekBar2;
    SeekBar seekBar3;
    SeekBar seekBar4;
    ImageView ivAdjustContrast;
    ImageView ivAdjustSaturability;
    ImageView ivAdjustBrightness;
    ImageView ivAdjustHue;
    /**
     * Adjust tab last chosen through pressType(int): 1 contrast, 2 saturation, 3 brightness, 4
     * hue, matching the icon swapped to its selected drawable there.
     */
    private int pressType = 1;
    LinearLayout llEditAdjust;

    /**
     * The committed image: every slider preview and filter tap starts from it, every tick writes
     * into it, and the save dialog writes it out. The rotate buttons and pressType also overwrite
     * it directly, outside the tick.
     */
    private Bitmap old_bitmap;

    /**
     * Preview produced by the adjust sliders; seeded with old_bitmap when the adjust panel opens,
     * so a tick without moving a slider commits the unchanged image.
     */
    private Bitmap new_bitmap;

    /**
     * Preview from the rotate slider or rotate buttons; seeded with old_bitmap when the rotate
     * panel opens.
     */
    private Bitmap rotate_bitmap;

    /**
     * Preview from the border slider; seeded with old_bitmap when the border panel opens.
     */
    private Bitmap frame_bitmap;
    SeekBar seekBarRotate;
    SeekBar seekBarFrame;
    ImageView ivRotateLeft;
    ImageView ivRotateRight;
    ImageView ivRotateHorizontal;
    ImageView ivRotateVertical;
    LinearLayout llEditRotate;
    TextView tvFrameRight;

    LinearLayout llEditFrame;

    StickerView mStickerView;

    ImageView mPhotoView;

    LinearLayout llEditTags;
    RecyclerView rvTag;

    RecyclerView rvFilter;

    /**
     * One GPUImage renderer is reused for every filter tap; setFilter swaps both its filter and
     * its input image each time.
     */
    private GPUImage gpuImage;

    /**
     * Saturation filter held for the filter list's saturation entries, positions 7 and 8, and
     * replaced on each of those taps.
     */
    private GPUImageSaturationFilter gpuImageSaturationFilter;


    /**
     * Result of the latest filter tap, or old_bitmap when the filter panel opens or position 0 is
     * tapped; the filter tick copies it into old_bitmap.
     */
    private Bitmap filter_bitmap;
    /**
     * Snapshot of old_bitmap taken on each filter tap and fed to GPUImage, so every filter starts
     * from the committed image and taps replace each other rather than stack.
     */
    private Bitmap old_bitmap_filter;

    LinearLayout llEditFilter;
    /**
     * Set only for the custom_selsct and photo-list inputs; the bitmap and photo inputs leave it
     * null.
     */
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersionBar(false);
        TitleBarUtils.hideTitle(true, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.camera_activity_photo_layout;
    }

    @Override
    protected void initView() {
        // Every tappable control is routed to the single onClick(View) below, which branches on
        // view id; a new button needs both its listener here and a branch there.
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
        // Giving the panel a listener makes it clickable, so taps on its background land in the
        // empty ll_edit_adjust branch of onClick instead of reaching views behind it.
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

        // Only the save and back icons are passed to ThemeUtils.RenderIcon, with the white colour
        // resource.
        ThemeUtils.RenderIcon(ivSave, getResources().getColor(R.color.white));
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.white));

    }


    //滤镜缩略图
    int[] filter_path = new int[]{R.mipmap.image_filter_01_original,R.mipmap.image_filter_01_beauty, R.mipmap.image_filter_01_purple, R.mipmap.image_filter_01_old,
            R.mipmap.image_filter_01_red, R.mipmap.image_filter_01_pure, R.mipmap.image_filter_01_mist, R.mipmap.image_filter_01_real,
            R.mipmap.image_filter_01_dark, R.mipmap.image_filter_01_lens, R.mipmap.image_filter_01_bright, R.mipmap.image_filter_01_b_and_w,
            R.mipmap.image_filter_01_soaked, R.mipmap. image_filter_01_sketch, R.mipmap.image_filter_01_relief};

    //滤镜类型
    int[] filter_type = new int[]{42,7,35,35,35,7,7,10,10,9,11,28,34,50,24};

    /**
     * Holds one bean per thumbnail, built in filter_path order. A list position is also the index
     * into filter_type and the case in the filter click listener, so both arrays must keep the
     * same length and order, currently 15 entries each.
     */
    private List<CameraFilterBean> filterBeans;

    @Override
    protected void initData() {

        // The type extra picks the source of the starting image: a file path for custom_selsct and
        // photo, the shared LConstant.bitmap for bitmap, and otherwise a serializable list of
        // CameraPhoto.
        String type = getIntent().getStringExtra("type");
        // For custom_selsct the path is decoded into old_bitmap for editing and also loaded by
        // Glide for display, so the first frame on screen comes from Glide while edits start from
        // the decoded bitmap.
        if (!TextUtils.isEmpty(type) && "custom_selsct".equals(type)) {
            String photos = getIntent().getStringExtra("photos");
            old_bitmap = BitmapFactory.decodeFile(photos);
            Glide.with(this).load(photos)
                    .into(ivPhoto);
            photoUri = Uri.fromFile(new File(photos));
        } else if ("bitmap".equals(type)) {
            LogK.e(type);
            // The image comes from the static LConstant.bitmap field rather than the intent, so
            // the caller must set that field before starting this activity.
            old_bitmap = LConstant.bitmap;
            ivPhoto.setImageBitmap(old_bitmap);
        } else if ("photo".equals(type)) {
            old_bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("photos"));
            ivPhoto.setImageBitmap(old_bitmap);
        } else {
            // Only the first photo in the list is decoded and shown. The list must hold at least
            // one entry, since uris[0] and get(0) are read without a check.
            List<CameraPhoto> cameraPhotos = (List<CameraPhoto>) getIntent().getSerializableExtra("photos");
            Uri[] uris = new Uri[cameraPhotos.size()];
            for (int i = 0; i < cameraPhotos.size(); i++) {
                uris[i] = Uri.fromFile(new File(cameraPhotos.get(i).path));
            }
            photoUri = uris[0];
            old_bitmap = BitmapFactory.decodeFile(cameraPhotos.get(0).path);
            Glide.with(this).load(photoUri)
                    .into(ivPhoto);
        }


        // Each adjust slider recomputes its preview from old_bitmap rather than from the previous
        // preview, so dragging back and forth never compounds; the latest result waits in
        // new_bitmap for the tick.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Contrast passes the raw progress value to imageoperation, with no scaling.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, i);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Saturation factor is progress divided by 127, so progress 127 gives 1.0, 0 gives
                // 0.0 and 254 gives 2.0.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "saturation", i * 1f / 127);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Brightness uses the same scaling as saturation: progress 127 gives a factor of
                // 1.0, and 63 gives about 0.5.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "lum", i * 1f / 127);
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
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Hue offset centres progress on 127 and scales by 180/255. Progress 127 gives 0,
                // 255 gives 128/255*180 ≈ 90.4, and 0 gives −127/255*180 ≈ −89.6.
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "hue", (i - 127) * 1f / 255 * 180);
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


        seekBarRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The angle is the negated progress, applied to old_bitmap. Progress 30 therefore
                // rotates by −30 relative to the committed image, which already includes any turns
                // made with the rotate buttons.
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, -i);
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


        seekBarFrame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // A new CameraBitmapDraFrame is built on every progress change and given the white
                // colour resource, the progress and old_bitmap. Like the other sliders, it always
                // starts from the committed image, so borders never pile up while dragging.
                CameraBitmapDraFrame cameraBitmapDraFrame = new CameraBitmapDraFrame();
                Bitmap bitmap = cameraBitmapDraFrame.newBitmap(Camera_Activity_Photo.this, R.color.white, i, old_bitmap);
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

        //GPUImage
        initGPUImage();
    }

    /**
     * Builds one thumbnail bean per filter_path entry, attaches them to rvFilter with its tap
     * listener, then creates the shared GPUImage that the listener renders with.
     */
    private void initGPUImage() {
        filterBeans = new ArrayList<>();
        for (int i = 0; i < filter_path.length; i++) {
            CameraFilterBean filterBean = new CameraFilterBean();
            filterBean.setFilter_path(filter_path[i]);
            filterBeans.add(filterBean);
        }


        //滤镜初始化
        initRecyclerView();
        gpuImage = new GPUImage(Camera_Activity_Photo.this);
    }


    /**
     * Dispatches every click by view id. Tool buttons hide the main toolbar llEdit, show their
     * panel, set tvSaveTitle and seed the tool's working bitmap. iv_photo_close and
     * iv_photo_save_ok then read the title text to decide which panel to hide and what to discard
     * or commit.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_save) {
            // llEdit is GONE exactly while a tool panel is open, so saving is blocked until the
            // current edit is ticked or closed.
            if (llEdit.getVisibility() == View.GONE) {
                Toast.makeText(this, "当前的存在未应用的美化效果，请点击底部右下角对号按钮应用。", Toast.LENGTH_LONG).show();
                return;
            }

            // Saving runs only from the confirmation dialog's callback, and then only once storage
            // write permission is granted. On denial nothing happens and the activity stays open;
            // exceptions from the request are printed and swallowed.
            CustomCancelDialog customCancelDialog = new CustomCancelDialog(this, "确认保存? ", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    try {
                        PermissionManager.requestPermission(LConstant.getStoreWritePermission(), "为了保存图片到您的手机相册，我们需要您的文件存储权限，请点击确定进行授权。", new PermissionManager.PermissionCallBack() {
                            @Override
                            public void onGranted() {
                                // Writes old_bitmap, so only committed edits are saved; the
                                // activity finishes right after the toast.
                                CameraBitmapUtils.saveBitmap(old_bitmap, Camera_Activity_Photo.this, false);
                                Toast.makeText(Camera_Activity_Photo.this, "保存成功", Toast.LENGTH_SHORT).show();
                                finish();

                            }

                            @Override
                            public void onDenied() {

                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            customCancelDialog.show();
        } else if (v.getId() == R.id.tv_cancel) {
            // Crop cancel hides the aspect-ratio row, resets the crop view to the committed image
            // and swaps back to ivPhoto, reloaded through Glide. The crop view ends INVISIBLE,
            // which the crop tick checks.
            llTypeClip.setVisibility(View.INVISIBLE);
            mCropImageView.setImageBitmap(old_bitmap);
            mCropImageView.setClipChildren(true);

            Glide.with(this).load(old_bitmap)
                    .into(ivPhoto);

            mCropImageView.setVisibility(View.INVISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_photo_tags) {
            // CameraFilter.setTags is given the sticker view and rvTag for the sticker list. The
            // committed image goes into mPhotoView and ivPhoto is hidden, so the sticker layer is
            // what the user sees and what the tick later captures.
            CameraFilter.setTags(Camera_Activity_Photo.this, mStickerView, rvTag, "photo");
            tvSaveTitle.setText("贴纸");
            llEdit.setVisibility(View.GONE);
            llEditTags.setVisibility(View.VISIBLE);
            mStickerView.setVisibility(View.VISIBLE);

            mPhotoView.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.GONE);
        } else if (v.getId() == R.id.iv_photo_clip) {
            llEdit.setVisibility(View.GONE);
            llEditClip.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("裁剪");

            //添加裁剪操作
            mCropImageView.setVisibility(View.VISIBLE);
            try {
                // The crop view receives the bitmap CameraBitmapUtils.getBitmap returns for
                // old_bitmap and starts free-form. A failure is printed and leaves the crop view
                // with whatever it held before.
                Bitmap bitmap = CameraBitmapUtils.getBitmap(this, old_bitmap);
                mCropImageView.setImageBitmap(bitmap);
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivPhoto.setVisibility(View.INVISIBLE);

        } else if (v.getId() == R.id.iv_photo_adjust) {
            llEdit.setVisibility(View.GONE);
            llEditAdjust.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("调整");

            // Seeds the adjust preview, so ticking before any slider moves commits the image
            // unchanged.
            new_bitmap = old_bitmap;

        } else if (v.getId() == R.id.iv_photo_filter) {
            llEdit.setVisibility(View.GONE);
            llEditFilter.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("滤镜");
            // Seeds the filter result with the committed image before any thumbnail is tapped.
            filter_bitmap = old_bitmap;

        } else if (v.getId() == R.id.iv_photo_rotate) {
            llEdit.setVisibility(View.GONE);
            llEditRotate.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("旋转");
            // Seeds the rotate preview, so a tick with no rotation commits the current image.
            rotate_bitmap = old_bitmap;
        } else if (v.getId() == R.id.iv_photo_frame) {
            llEdit.setVisibility(View.GONE);
            llEditFrame.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("边框");
            // Seeds the border preview the same way, so an untouched border panel commits nothing
            // new.
            frame_bitmap = old_bitmap;
        } else if (v.getId() == R.id.iv_photo_close) {
            // Close discards the open tool's preview by hiding its panel and redisplaying
            // old_bitmap. Changes already written into old_bitmap, by the rotate buttons or by
            // switching adjust tabs, stay in place.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            // A title that matches no branch still restores llEdit and shows ivPhoto, but leaves
            // any tool panel visible.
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
                llEditTags.setVisibility(View.GONE);
                mStickerView.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);

                // Stickers are removed so that a reopened sticker panel starts empty.
                mStickerView.removeAllStickers();
            } else if (tvSaveTitle.getText().toString().equals("滤镜")) {
                llEditFilter.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            }
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_photo_save_ok) {
            // The tick copies the open tool's working bitmap into old_bitmap, choosing the tool by
            // the same title strings, and then always shows old_bitmap in ivPhoto.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            if (tvSaveTitle.getText().toString().equals("裁剪")) {
                // The cropped image is read only while the crop view is on screen. If the crop
                // cancel button already hid it, old_bitmap stays as it was.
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
                old_bitmap = new_bitmap;


            } else if (tvSaveTitle.getText().toString().equals("旋转")) {
                llEditRotate.setVisibility(View.GONE);
                old_bitmap = rotate_bitmap;

            } else if (tvSaveTitle.getText().toString().equals("边框")) {
                llEditFrame.setVisibility(View.GONE);
                old_bitmap = frame_bitmap;
            } else if (tvSaveTitle.getText().toString().equals("贴纸")) {
                try {
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.image_tag_101);
                    DrawableSticker drawableSticker = new DrawableSticker(drawable);

                    mStickerView.addSticker(drawableSticker);
                    mStickerView.removeCurrentSticker();
                    // The sticker view is rendered to a bitmap that becomes the new old_bitmap and
                    // is also shown in mPhotoView. Any exception in this block is printed, leaving
                    // old_bitmap and the sticker panel as they were.
                    Bitmap viewToBitmap = CameraBitmapUtils.getViewToBitmap(mStickerView);
                    old_bitmap = viewToBitmap;
                    mPhotoView.setImageBitmap(viewToBitmap);

                    mStickerView.setVisibility(View.GONE);
                    llEditTags.setVisibility(View.GONE);
                    // Stickers are cleared after the capture, because their appearance now lives
                    // in old_bitmap.
                    mStickerView.removeAllStickers();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (tvSaveTitle.getText().toString().equals("滤镜")) {
                llEditFilter.setVisibility(View.GONE);
                // Opening the panel sets this to old_bitmap, so a tick with no filter chosen keeps
                // the image.
                old_bitmap = filter_bitmap;
            }

            // Every commit path ends here, so after a tick ivPhoto always shows the committed
            // image, even when no title matched.
            ivPhoto.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.iv_clip_custom) {
            try {
                // Free-form mode: the 1:1 ratio is stored, but with fixed ratio off the crop box
                // can take any shape.
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_clip_2_1) {
            try {
                // Preset ratios lock the crop box to width:height in setAspectRatio's x, y order,
                // so 2, 1 gives a box twice as wide as it is tall.
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(2, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_clip_1_2) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(1, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_clip_2_3) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(2, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_clip_3_2) {
            try {
                mCropImageView.setFixedAspectRatio(true);
                mCropImageView.setAspectRatio(3, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_adjust_contrast) {
            // The adjust tab icons go through pressType, which also commits the current adjust
            // preview before switching sliders.
            pressType(1);
        } else if (v.getId() == R.id.iv_adjust_saturability) {
            pressType(2);
        } else if (v.getId() == R.id.iv_adjust_brightness) {
            pressType(3);
        } else if (v.getId() == R.id.iv_adjust_hue) {
            pressType(4);
        } else if (v.getId() == R.id.ll_edit_adjust) {
        } else if (v.getId() == R.id.iv_rotate_left) {
            try {
                // The rotate buttons write straight into old_bitmap as well as rotate_bitmap. Each
                // 90-degree step therefore compounds with the previous one and stays even if the
                // panel is closed, and the rotate slider then works from the turned image.
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, -90);
                old_bitmap = bitmap;
                rotate_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_rotate_right) {
            try {
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, 90);
                old_bitmap = bitmap;
                rotate_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_rotate_horizontal) {
            try {
                // The horizontal and vertical buttons follow the same pattern, replacing
                // old_bitmap with the result of getRotateBitmapH or getRotateBitmapV.
                Bitmap rotateBitmapH = CameraBitmapUtils.getRotateBitmapH(old_bitmap);
                old_bitmap = rotateBitmapH;
                rotate_bitmap = rotateBitmapH;
                ivPhoto.setImageBitmap(rotateBitmapH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.iv_rotate_vertical) {
            try {
                Bitmap rotateBitmapV = CameraBitmapUtils.getRotateBitmapV(old_bitmap);
                old_bitmap = rotateBitmapV;
                rotate_bitmap = rotateBitmapV;
                ivPhoto.setImageBitmap(rotateBitmapV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets all four adjust icons and sliders, then shows only the chosen one; a type outside 1
     * to 4 leaves every slider hidden.
     */
    private void pressType(int type) {
        ivAdjustContrast.setImageDrawable(this.getDrawable(R.mipmap.image_photo_contrast));
        ivAdjustSaturability.setImageDrawable(this.getDrawable(R.mipmap.image_photo_saturability));
        ivAdjustBrightness.setImageDrawable(this.getDrawable(R.mipmap.image_photo_brightness));
        ivAdjustHue.setImageDrawable(this.getDrawable(R.mipmap.image_photo_hue));
        seekBar1.setVisibility(View.GONE);
        seekBar2.setVisibility(View.GONE);
        seekBar3.setVisibility(View.GONE);
        seekBar4.setVisibility(View.GONE);
        // Commits the current adjust preview before switching, so a contrast change survives a
        // move to the saturation slider and the next slider works on the adjusted image. Because
        // new_bitmap is seeded when the panel opens, switching tabs before moving any slider
        // leaves old_bitmap unchanged.
        old_bitmap = new_bitmap;
        switch (type) {
            case 1:
                pressType = 1;
                ivAdjustContrast.setImageDrawable(this.getDrawable(R.mipmap.image_photo_contrast_selected));
                seekBar1.setVisibility(View.VISIBLE);
                break;
            case 2:
                pressType = 2;
                ivAdjustSaturability.setImageDrawable(this.getDrawable(R.mipmap.image_photo_saturability_selected));
                seekBar2.setVisibility(View.VISIBLE);
                break;
            case 3:
                pressType = 3;
                ivAdjustBrightness.setImageDrawable(this.getDrawable(R.mipmap.image_photo_brightness_selected));
                seekBar3.setVisibility(View.VISIBLE);
                break;
            case 4:
                pressType = 4;
                ivAdjustHue.setImageDrawable(this.getDrawable(R.mipmap.image_photo_hue_selected));
                seekBar4.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Creates the thumbnail adapter, attaches it to rvFilter through RecyclerViewHelper and fills
     * it with filterBeans. Load-more is then marked finished, because the list is fixed and
     * complete from the start.
     */
    private void initRecyclerView() {
        CameraFilterPhotoAdapter cameraScreenAdapter = new CameraFilterPhotoAdapter(R.layout.camera_item_filter_photo);
        cameraScreenAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewH(this, rvFilter, cameraScreenAdapter);
        cameraScreenAdapter.setNewData(filterBeans);
        cameraScreenAdapter.loadMoreEnd();
        initOnClick(cameraScreenAdapter);
    }

    /**
     * In the thumbnail tap listener, the tapped position indexes filter_type, and each tap renders
     * one filter over the committed image into filter_bitmap as a preview that the filter tick
     * commits.
     */
    private void initOnClick(CameraFilterPhotoAdapter cameraScreenAdapter) {
        cameraScreenAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            // Holders reused across taps. Each tap fetches its filter from CameraGPUFilter and
            // sets its parameter again, so nothing carries over from the previous tap.
            private GPUImageBrightnessFilter brightnessFilter;
            private GPUImageLevelsFilter Levels_filter;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Snapshots the committed image so setFilter renders from it rather than from an
                // earlier filtered result.
                old_bitmap_filter = old_bitmap;
                switch (position) {
                    case 0:
                        // Position 0 is the original thumbnail: no filter runs, filter_bitmap is
                        // reset to the committed image and Glide redisplays it.
                        filter_bitmap = old_bitmap;
                        Glide.with(Camera_Activity_Photo.this).load(old_bitmap).into(ivPhoto);
                        break;
                    case 1:
                        // Each cast assumes getGPUImageFilter returns that class for the code at
                        // this position in filter_type, so changing an entry there without its
                        // case throws ClassCastException. Positions 1, 5 and 6 share code 7 and
                        // differ only in brightness: 0.05, 0.2 and 0.1.
                        brightnessFilter = (GPUImageBrightnessFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        brightnessFilter.setBrightness(0.05f);
                        setFilter(brightnessFilter);
                        break;
                    case 2:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        // Positions 2, 3 and 4 share code 35 and each set one channel, green, blue
                        // or red, through GPUImageLevelsFilter's min, mid, max, minOut and maxOut
                        // arguments.
                        Levels_filter.setGreenMin(0.1f, 0.3f, 0.9f, 0.4f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 3:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setBlueMin(0f, 0.63f, 1f, 0.4f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 4:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setRedMin(0.1f, 0.3f, 0.88f, 0.45f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 5:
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
                        // Positions 7 and 8 share code 10, with saturation 0.8 and 0.45. In
                        // GPUImage 1.0 leaves colour unchanged and 0.0 is greyscale, so both
                        // weaken colour, the second more strongly.
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageSaturationFilter.setSaturation(0.8f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 8:
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageSaturationFilter.setSaturation(0.45f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 9:
                        // Contrast 0.6 is below GPUImage's neutral 1.0, so this entry flattens the
                        // image.
                        GPUImageContrastFilter gpuImageContrastFilter = (GPUImageContrastFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageContrastFilter.setContrast(0.6f);
                        setFilter(gpuImageContrastFilter);
                        break;
                    case 12:
                        // Position 12 sets a Kuwahara radius of 3; a larger radius gives a
                        // stronger painted look and takes longer to render.
                        GPUImageKuwaharaFilter gpuImageKuwaharaFilter = (GPUImageKuwaharaFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageKuwaharaFilter.setRadius(3);
                        setFilter(gpuImageKuwaharaFilter);
                        break;

                    default:
                        // Positions 10, 11, 13 and 14 have no case, so they use the filter exactly
                        // as CameraGPUFilter returns it.
                        setFilter(CameraGPUFilter.getGPUImageFilter(filter_type[position]));
                        break;
                }
            }

            // Renders one filter: the shared gpuImage gets the filter and the snapshot, and
            // getBitmapWithFilterApplied returns the result, which becomes both filter_bitmap and
            // the preview. If rendering throws, filter_bitmap keeps its previous value and the
            // preview does not change.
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
}
