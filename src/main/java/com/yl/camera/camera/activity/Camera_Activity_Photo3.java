/*
 * Runs a single-image photo editor: it loads one bitmap, lets the user crop, adjust, filter,
 * rotate, frame or add stickers to it, and saves the result. The committed image lives in
 * old_bitmap. Each tool button hides the main toolbar (llEdit), opens that tool's panel and stores
 * a mode name in tvSaveTitle. The tool's controls then write previews into a per-tool pending
 * bitmap. The close and confirm buttons read tvSaveTitle to either drop the pending bitmap or copy
 * it into old_bitmap. Saving to the gallery is allowed only when llEdit is visible again, and it
 * writes old_bitmap.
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

public class Camera_Activity_Photo3 extends VBaseActivity {


    ImageView ivBack, ivSave;
    ImageView ivPhoto;
    CropImageView mCropImageView;
    TextView tvCancel;
    LinearLayout llTypeClip, llEdit, llEditFilter, llEditClip, llBottom, llEditTags, llEditAdjust, llEditRotate, llEditFrame;
    SeekBar seekBar1, seekBar2, seekBar3, seekBar4, seekBarRotate, seekBarFrame;
    ImageView ivPhotoClip, ivPhotoAdjust, ivPhotoFilter, ivPhotoRotate, ivPhotoFrame, ivPhotoClose, ivPhotoSaveOk,
            ivPhotoTags;
    TextView tvSaveTitle, tvFrameRight;
    ImageView ivClipCustom, ivClip21, ivClip12, ivClip23, ivClip32;
    ImageView ivAdjustContrast, ivAdjustSaturability, ivAdjustBrightness, ivAdjustHue;
    ImageView ivRotateLeft, ivRotateRight, ivRotateHorizontal, ivRotateVertical;
    RelativeLayout rlTypeFilter, rlSave, rlBottom;
    StickerView mStickerView;
    ImageView mPhotoView;
    private List<CameraFilterBean> filterBeans;
    private GPUImageSaturationFilter gpuImageSaturationFilter;
    /**
     * old_bitmap is the committed image that every tool starts from. new_bitmap, rotate_bitmap,
     * filter_bitmap and frame_bitmap hold each tool's uncommitted preview until the confirm button
     * copies one into old_bitmap. old_bitmap_filter is the snapshot a filter is rendered from.
     */
    private Bitmap old_bitmap = null, old_bitmap_filter = null, new_bitmap = null, rotate_bitmap = null,
            filter_bitmap = null, frame_bitmap = null;
    /**
     * Set only by the "custom_selsct" branch and the list branch of initData; the "bitmap" and
     * "photo" branches leave it null.
     */
    private Uri photoUri;
    /**
     * Records the adjustment slider last chosen through pressType(int), from 1 to 4; starts at 1.
     */
    private int pressType = 1;

    /**
     * Thumbnail resources for the filter strip, one per list row. Index i here, filter_type[i] and
     * the adapter click position all refer to the same filter, so the two arrays must keep the
     * same length and order.
     */
    int[] filter_path = new int[]{R.mipmap.image_filter_01_original, R.mipmap.image_filter_01_beauty, R
            .mipmap.image_filter_01_purple, R.mipmap.image_filter_01_old, R.mipmap.image_filter_01_red, R.mipmap
            .image_filter_01_pure, R.mipmap.image_filter_01_mist, R.mipmap.image_filter_01_real, R.mipmap
            .image_filter_01_dark, R.mipmap.image_filter_01_lens, R.mipmap.image_filter_01_bright, R.mipmap
            .image_filter_01_b_and_w, R.mipmap.image_filter_01_soaked, R.mipmap.image_filter_01_sketch, R.mipmap
            .image_filter_01_relief};

    // filter type codes passed to CameraGPUFilter.getGPUImageFilter, one per entry of filter_path
    int[] filter_type = new int[]{42, 7, 35, 35, 35, 7, 7, 10, 10, 9, 11, 28, 34, 50, 24};
    /**
     * Created once in initGPUImage and reused for every filter render in setFilter.
     */
    private GPUImage gpuImage;
    RecyclerView recyclerView, rvFilter, rvTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings are applied before super.onCreate runs.
        setImmersionBar(false);
        TitleBarUtils.hideTitle(true, this);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int intiLayout() {
        return R.layout.camera_activity_photo_layout3;
    }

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

    @Override
    protected void initData() {
        // The "type" extra decides where the image comes from. Each branch fills old_bitmap; the
        // "custom_selsct" branch and the list branch show ivPhoto through Glide.
        String type = getIntent().getStringExtra("type");
        // The custom picker passes a file path in "photos". The path is decoded for editing, shown
        // through Glide and also turned into a file Uri.
        if (!TextUtils.isEmpty(type) && "custom_selsct".equals(type)) {
            String photos = getIntent().getStringExtra("photos");
            old_bitmap = BitmapFactory.decodeFile(photos);
            Glide.with(Camera_Activity_Photo3.this).load(photos).into(ivPhoto);
            photoUri = Uri.fromFile(new File(photos));
        } else if ("bitmap".equals(type)) {
            LogK.e(type);
            old_bitmap = LConstant.bitmap;
            ivPhoto.setImageBitmap(old_bitmap);
        } else if ("photo".equals(type)) {
            // Same path-based decode as the first branch, but without Glide and without setting
            // photoUri.
            old_bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("photos"));
            ivPhoto.setImageBitmap(old_bitmap);
        } else {
            // Any other or missing type expects "photos" to hold a serializable List of
            // CameraPhoto. Only the first entry is decoded, and a null or empty list throws at
            // files.size() or uris[0].
            List<CameraPhoto> files = (List<CameraPhoto>) getIntent().getSerializableExtra("photos");

            Uri[] uris = new Uri[files.size()];
            for (int i = 0; i < files.size(); i++) {
                uris[i] = Uri.fromFile(new File(files.get(i).path));
            }
            photoUri = uris[0];
            old_bitmap = BitmapFactory.decodeFile(files.get(0).path);
            Glide.with(Camera_Activity_Photo3.this).load(photoUri).into(ivPhoto);
        }

        // Every slider and the frame bar below rebuild their preview from old_bitmap, not from the
        // last preview. Dragging back and forth therefore never compounds, and only the confirm
        // button or pressType folds the result into old_bitmap.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //对比度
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
                //饱和度
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "saturation", (float) (i * 1.0 / 127));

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
                //亮度
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "lum", (float) (i * 1.0 / 127));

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
                //色调
                Bitmap bitmap = CameraImageOperation.imageoperation(old_bitmap, "hue", (float) ((i - 127) * 1.0 / 255 * 180));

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
                // The angle is the negated progress, so progress 30 calls rotateBitmap(old_bitmap,
                // −30).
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
                // Draws a white frame whose size comes from the progress value around the
                // committed image; the result waits in frame_bitmap until it is confirmed.
                Bitmap bitmap = new CameraBitmapDraFrame().newBitmap(Camera_Activity_Photo3.this, R.color.white, i, old_bitmap);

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

        initGPUImage();
    }

    /**
     * Builds one CameraFilterBean per thumbnail in array order, which keeps list position equal to
     * the index into filter_type. The GPUImage instance must exist before the first filter click
     * reaches setFilter.
     */
    private void initGPUImage() {
        filterBeans = new ArrayList<>();
        for (int i = 0; i < filter_path.length; i++) {
            CameraFilterBean cameraFilterBean = new CameraFilterBean();
            cameraFilterBean.setFilter_path(filter_path[i]);
            filterBeans.add(cameraFilterBean);
        }
        initRecyclerView();

        gpuImage = new GPUImage(this);
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // Each tool button sets llEdit to GONE and only the close or confirm button shows it
            // again. A hidden llEdit therefore means a tool panel is open with an unconfirmed
            // change, and the save is refused with a notice.
            if (llEdit.getVisibility() == View.GONE) {
                Toast.makeText(Camera_Activity_Photo3.this, "当前的存在未应用的美化效果，请点击底部右下角对号按钮应用。", Toast.LENGTH_LONG).show();
                return;
            }
            CustomCancelDialog cancelDialog = new CustomCancelDialog(this, "确认保存? ", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    try {
                        // The write-storage permission is requested only after the user confirms
                        // the dialog. On grant, old_bitmap is written and the activity finishes;
                        // on denial nothing is saved and the editor stays open.
                        PermissionManager.requestPermission(LConstant.getStoreWritePermission(),
                                "为了保存图片到您的手机相册，我们需要您的文件存储权限，请点击确定进行授权。", new
                                        PermissionManager.PermissionCallBack() {
                                            @Override
                                            public void onGranted() {
                                                CameraBitmapUtils.saveBitmap(old_bitmap, Camera_Activity_Photo3.this,
                                                        false);
                                                Toast.makeText(Camera_Activity_Photo3.this, "保存成功", Toast
                                                        .LENGTH_SHORT).show();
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
            cancelDialog.show();

        } else if (id == R.id.tv_cancel) {
            // Drops any crop in progress: the crop view is reloaded with the committed image and
            // hidden, and ivPhoto shows old_bitmap again.
            llTypeClip.setVisibility(View.INVISIBLE);
            mCropImageView.setImageBitmap(old_bitmap);
            mCropImageView.setClipChildren(true);
            Glide.with(Camera_Activity_Photo3.this).load(old_bitmap).into(ivPhoto);
            mCropImageView.setVisibility(View.INVISIBLE);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_photo_tags) {//贴纸
            // The tag list is bound to the sticker view for this mode. The committed image goes
            // into mPhotoView while ivPhoto is hidden, so stickers are placed over that copy.
            CameraFilter.setTags(this, mStickerView, rvTag, "photo");
            // The texts set on tvSaveTitle in these tool branches also act as mode keys. The close
            // and confirm branches compare against the same literals, so a title changed here must
            // be changed there as well.
            tvSaveTitle.setText("贴纸");
            llEdit.setVisibility(View.GONE);
            llEditTags.setVisibility(View.VISIBLE);
            mStickerView.setVisibility(View.VISIBLE);
            mPhotoView.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.GONE);

        } else if (id == R.id.iv_photo_clip) {//裁剪
            llEdit.setVisibility(View.GONE);
            llEditClip.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("裁剪");
            mCropImageView.setVisibility(View.VISIBLE);
            try {
                // The crop view gets the bitmap returned by CameraBitmapUtils.getBitmap for
                // old_bitmap. It starts in free-form mode: the 1:1 ratio is stored but not
                // enforced because fixed aspect is off.
                Bitmap bitmap = CameraBitmapUtils.getBitmap(this, old_bitmap);
                mCropImageView.setImageBitmap(bitmap);
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivPhoto.setVisibility(View.INVISIBLE);
        } else if (id == R.id.iv_photo_adjust) {//调整
            llEdit.setVisibility(View.GONE);
            llEditAdjust.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("调整");
            // Seeds the pending result with the committed image, so confirming without moving a
            // slider leaves old_bitmap unchanged.
            new_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_filter) {//滤镜
            llEdit.setVisibility(View.GONE);
            llEditFilter.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("滤镜");
            // Seeds the pending filter result so that confirming with no filter picked keeps the
            // current image.
            filter_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_rotate) {//旋转
            llEdit.setVisibility(View.GONE);
            llEditRotate.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("旋转");
            // Seeds the pending rotation so that confirming without touching the rotate bar keeps
            // the current image.
            rotate_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_frame) {//边框
            llEdit.setVisibility(View.GONE);
            llEditFrame.setVisibility(View.VISIBLE);
            tvSaveTitle.setText("边框");
            // Seeds the pending framed image so that confirming without moving the frame bar keeps
            // the current image.
            frame_bitmap = old_bitmap;
        } else if (id == R.id.iv_photo_close) {
            // Close discards the open tool's pending bitmap by showing old_bitmap again and hides
            // that tool's panel. In sticker mode it also removes every placed sticker.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            if (tvSaveTitle.getText().toString().equals("裁剪")) {
                llEditClip.setVisibility(View.GONE);
                // Crop mode leaves ivPhoto's image untouched; it still shows old_bitmap from when
                // crop mode was entered.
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
                mStickerView.removeAllStickers();
            } else if (tvSaveTitle.getText().toString().equals("滤镜")) {
                llEditFilter.setVisibility(View.GONE);
                ivPhoto.setImageBitmap(old_bitmap);
            }
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_photo_save_ok) {
            // Confirm commits the open tool's pending bitmap into old_bitmap, chosen by the mode
            // text in tvSaveTitle, and then shows the result in ivPhoto.
            llEditClip.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
            if (tvSaveTitle.getText().toString().equals("裁剪")) {
                // The crop is read only while the crop view is showing. If getCroppedImage throws,
                // old_bitmap keeps its previous value and the panel still closes.
                if (mCropImageView.getVisibility() == View.VISIBLE) {
                    try {
                        Bitmap croppedImage = mCropImageView.getCroppedImage();
                        old_bitmap = croppedImage;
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
                    // The extra sticker is added and at once removed as the current sticker, so
                    // only the stickers the user placed remain. The whole sticker view, with its
                    // stickers over mPhotoView's image, is then drawn into a new old_bitmap.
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
                // filter_bitmap holds the last filter rendered in setFilter, or old_bitmap when no
                // filter was picked or "original" (position 0) was chosen.
                old_bitmap = filter_bitmap;
            }
            ivPhoto.setImageBitmap(old_bitmap);
            ivPhoto.setVisibility(View.VISIBLE);
        } else if (id == R.id.iv_clip_custom) {
            // Custom crop releases the fixed ratio. The 1:1 ratio is stored but has no effect
            // while fixed aspect is false.
            try {
                mCropImageView.setFixedAspectRatio(false);
                mCropImageView.setAspectRatio(1, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_clip_2_1) {
            try {
                // The aspect-ratio buttons lock the crop box to the ratio width:height, here 2:1.
                // The next three buttons do the same for 1:2, 2:3 and 3:2.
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
            // The four adjust icons map to slider numbers 1 to 4: contrast, saturation, brightness
            // and hue, matching seekBar1 to seekBar4.
            pressType(1);
        } else if (id == R.id.iv_adjust_saturability) {
            pressType(2);
        } else if (id == R.id.iv_adjust_brightness) {
            pressType(3);
        } else if (id == R.id.iv_adjust_hue) {
            pressType(4);
        } else if (id == R.id.ll_edit_adjust) {
            // consumes clicks on the adjust panel
        } else if (id == R.id.iv_rotate_left) {
            try {
                // The rotate and flip buttons write straight into old_bitmap as well as
                // rotate_bitmap. Each press therefore builds on the last one and stays in
                // old_bitmap even if the panel is then closed, while the rotate bar previews
                // against this updated image.
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, -90);
                old_bitmap = bitmap;
                rotate_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_right) {
            try {
                Bitmap bitmap = CameraBitmapUtils.rotateBitmap(old_bitmap, 90);
                old_bitmap = bitmap;
                rotate_bitmap = bitmap;
                ivPhoto.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_horizontal) {
            try {
                // Horizontal flip goes through getRotateBitmapH. Like the 90° buttons, its result
                // becomes both the committed and the pending image.
                Bitmap rotateBitmapH = CameraBitmapUtils.getRotateBitmapH(old_bitmap);
                old_bitmap = rotateBitmapH;
                rotate_bitmap = rotateBitmapH;
                ivPhoto.setImageBitmap(rotateBitmapH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.iv_rotate_vertical) {
            try {
                // Vertical flip goes through getRotateBitmapV and is committed at once in the same
                // way.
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
     * Switches the visible adjustment slider. All four icons are first reset to their plain images
     * and all sliders hidden, then only the chosen one is highlighted and shown; any other value
     * leaves every slider hidden.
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
        // Commits the current slider's preview before switching, so the next slider starts from
        // the adjusted image. For example, contrast and then saturation stack, because seekBar2
        // reads the updated old_bitmap. The slider positions themselves are not reset.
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
            default:
                break;
        }
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Fills the horizontal filter strip with one row per filterBeans entry. loadMoreEnd marks
        // the list as complete, since all filters are loaded at once.
        CameraFilterPhotoAdapter mAdapter = new CameraFilterPhotoAdapter(R.layout.camera_item_filter_photo);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewH(this, rvFilter, mAdapter);

        // 添加数据
        mAdapter.setNewData(filterBeans);
        mAdapter.loadMoreEnd();
        initOnClick(mAdapter);
    }

    /**
     * 注册点击事件
     */
    private void initOnClick(CameraFilterPhotoAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Reused across clicks: each click that needs one of these filter types replaces the
            // filter object before passing it to setFilter.
            private GPUImageBrightnessFilter brightnessFilter;
            private GPUImageLevelsFilter Levels_filter;

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every pick starts from the committed image, so choosing a second filter replaces
                // the first one rather than stacking on it.
                old_bitmap_filter = old_bitmap;
                switch (position) {
                    // Position 0 is the unfiltered choice; it sets the pending result to
                    // old_bitmap without running GPUImage.
                    case 0:
                        filter_bitmap = old_bitmap;
                        Glide.with(Camera_Activity_Photo3.this).load(old_bitmap).into(ivPhoto);
                        break;
                    case 1://美白
                        // Each cast assumes CameraGPUFilter returns that exact filter class for
                        // filter_type[position]. A different class throws ClassCastException here,
                        // before setFilter's try block.
                        brightnessFilter = (GPUImageBrightnessFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        // Brightness offsets differ only by amount across positions 1 (0.05f), 5
                        // (0.2f) and 6 (0.1f); all three use the same filter code.
                        brightnessFilter.setBrightness(0.05f);
                        setFilter(brightnessFilter);
                        break;
                    case 2:

                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        // Positions 2 to 4 share one levels filter code and differ only in which
                        // channel's levels are set and with which values.
                        Levels_filter.setGreenMin(0.1f, 0.3f, 0.9f, 0.4f, 0.95f);
                        setFilter(Levels_filter);
                        break;
                    case 3:
                        Levels_filter = (GPUImageLevelsFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        Levels_filter.setBlueMin(0.0f, 0.63f, 1.0f, 0.4f, 0.95f);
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
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        // Positions 7 and 8 use the same saturation filter, at 0.8f and 0.45f.
                        gpuImageSaturationFilter.setSaturation(0.8f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 8:
                        gpuImageSaturationFilter = (GPUImageSaturationFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageSaturationFilter.setSaturation(0.45f);
                        setFilter(gpuImageSaturationFilter);
                        break;
                    case 9:
                        GPUImageContrastFilter gpuimageContrastFilter = (GPUImageContrastFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuimageContrastFilter.setContrast(0.6f);
                        setFilter(gpuimageContrastFilter);
                        break;
                    case 12:
                        GPUImageKuwaharaFilter gpuImageKuwaharaFilter = (GPUImageKuwaharaFilter) CameraGPUFilter.getGPUImageFilter(filter_type[position]);
                        gpuImageKuwaharaFilter.setRadius(3);
                        setFilter(gpuImageKuwaharaFilter);
                        break;
                    // Positions 10, 11, 13 and 14 use the filter exactly as CameraGPUFilter builds
                    // it, with no extra parameters set.
                    default:
                        setFilter(CameraGPUFilter.getGPUImageFilter(filter_type[position]));
                        break;
                }
            }

            // Renders synchronously: the filter is set before the image, then
            // getBitmapWithFilterApplied produces a new bitmap from old_bitmap_filter. The result
            // is stored as the pending filter result and previewed. If rendering throws,
            // filter_bitmap keeps its previous value.
            private void setFilter(GPUImageFilter filter) {
                try {
                    gpuImage.setFilter(filter);//GPUImage 设置滤镜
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
