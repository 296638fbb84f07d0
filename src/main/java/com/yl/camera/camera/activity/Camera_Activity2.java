/*
 * Drives a camera screen built on a GLCameraView preview: the user picks an aspect ratio, a live
 * filter, beauty on or off, stickers or a frame, then takes a picture that is composited and
 * handed to a photo screen. Set-up runs in order: initView binds views and routes clicks to
 * onClick, initData asks for the camera permission, and onPermissionsResult then measures the
 * preview after a short delay and fills the filter list. measured stores four candidate preview
 * sizes that setRatio and frame mode read by index. The classic flag, the ratio flag and
 * rahmen_position hold the UI mode that onClick checks on each tap.
 */
package com.yl.camera.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.atech.glcamera.interfaces.FilteredBitmapCallback;
import com.atech.glcamera.utils.FilterFactory;
import com.atech.glcamera.views.GLCameraView;
import com.hjq.permissions.XXPermissions;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.yl.camera.R;
import com.yl.camera.camera.adapter.CameraFilterAdapter;
import com.yl.camera.camera.bean.CameraFilterInfo;
import com.yl.camera.camera.listener.SelectedListener;
import com.yl.camera.camera.util.CameraFilter;
import com.yl.camera.camera.util.CameraRahmen;
import com.yl.camera.utils.CameraBitmapUtils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.TitleBarUtils;

import java.util.ArrayList;
import java.util.List;

public class Camera_Activity2 extends VBaseActivity {
    GLCameraView mCameraView;
    ImageView ivCameraClose, ivCameraRatio, ivCameraReversal, ivCameraPs, ivCameraTags, ivCameraTake, ivCameraRahmen,
            ivCameraFilter, ivRatio34, ivRatio11, ivRatio916, ivRatio1, ivCameraFunction, ivBackToFunction,
            ivTagsBackToFunction, ivTagCamera,ivRahmenCamera,ivRahmenBackToFunction,ivBackNoSercurity,ivPhotoLib;
    LinearLayout llRatio, llFunction, llFilter,llTags,llRahmen,llNoSercurity;
    RelativeLayout rlCamera,rlLayout;
    TextView tvClassic, tvOriginal,tvFrameRight;
    RecyclerView rv, rvBottomTags,rvBottomRahmen;
    StickerView mStickerView;
    ImageView mPhotoView;
    SeekBar seekBarFrame;
    /**
     * Parallel to filters: entry i of infos is the thumbnail and label shown for entry i of
     * filters. The adapter's selected position is used directly as an index into filters, so both
     * lists must keep the same order and length.
     */
    private List<CameraFilterInfo> infos = new ArrayList<>();
    List<FilterFactory.FilterType> filters = new ArrayList<>();
    /**
     * Measured size of the preview view, read in measured; both stay 0 until then.
     */
    int screen_width = 0, screen_height = 0;
    /**
     * Parallel lists filled by measured: index 0 is 3:4, 1 is 1:1, 2 is 9:16 and 3 is the full
     * measured size. setRatio and frame mode index into them, so they must be filled before any
     * ratio is applied.
     */
    List<Integer> screenWidth = new ArrayList<>();
    List<Integer> screenHeight = new ArrayList<>();
    /**
     * classic tracks whether beauty mode is selected; it starts true, so the adapter opens on
     * Beauty. ratio tracks whether the ratio picker panel is showing, so the ratio button can
     * toggle it.
     */
    boolean classic = true,ratio=false;
    private CameraFilterAdapter adapter;
    /**
     * Frame position last reported by CameraRahmen. The ratio button only opens the ratio picker
     * while this is 0; otherwise it shows a toast.
     */
    private int rahmen_position=0;
    /**
     * Looks up every control and sends its clicks to onClick, which dispatches on the view id.
     * Panels and lists found here without a listener are only shown, hidden or filled later.
     */
    @Override
    protected void initView() {
        mCameraView = findViewById(R.id.glcamera);
        ivCameraClose = findViewById(R.id.iv_camera_close);
        ivCameraClose.setOnClickListener(this::onClick);
        ivCameraRatio = findViewById(R.id.iv_camera_ratio);
        ivCameraRatio.setOnClickListener(this::onClick);
        ivCameraReversal = findViewById(R.id.iv_camera_reversal);
        ivCameraReversal.setOnClickListener(this::onClick);
        tvClassic = findViewById(R.id.tv_classic);
        tvClassic.setOnClickListener(this::onClick);
        tvOriginal = findViewById(R.id.tv_original);
        tvOriginal.setOnClickListener(this::onClick);
        ivCameraPs = findViewById(R.id.iv_camera_ps);
        ivCameraPs.setOnClickListener(this::onClick);
        ivCameraTags = findViewById(R.id.iv_camera_tags);
        ivCameraTags.setOnClickListener(this::onClick);
        ivCameraTake = findViewById(R.id.iv_camera_take);
        ivCameraTake.setOnClickListener(this::onClick);
        ivCameraRahmen = findViewById(R.id.iv_camera_rahmen);
        ivCameraRahmen.setOnClickListener(this::onClick);
        ivCameraFilter = findViewById(R.id.iv_camera_filter);
        ivCameraFilter.setOnClickListener(this::onClick);
        ivRatio34 = findViewById(R.id.iv_ratio_3_4);
        ivRatio34.setOnClickListener(this::onClick);
        ivRatio11 = findViewById(R.id.iv_ratio_1_1);
        ivRatio11.setOnClickListener(this::onClick);
        ivRatio916 = findViewById(R.id.iv_ratio_9_16);
        ivRatio916.setOnClickListener(this::onClick);
        ivRatio1 = findViewById(R.id.iv_ratio_1);
        ivRatio1.setOnClickListener(this::onClick);
        llRatio = findViewById(R.id.ll_ratio);
        rlCamera = findViewById(R.id.rl_camera);
        rv = findViewById(R.id.rv);

        llFunction = findViewById(R.id.ll_function);

        ivCameraFunction = findViewById(R.id.iv_camera_function);
        ivCameraFunction.setOnClickListener(this::onClick);
        ivBackToFunction = findViewById(R.id.iv_back_to_function);
        ivBackToFunction.setOnClickListener(this::onClick);

        llFilter = findViewById(R.id.ll_filter);
        mStickerView= findViewById(R.id.mStickerView);
        rvBottomTags= findViewById(R.id.rv_bottom_tags);
        ivTagsBackToFunction= findViewById(R.id.iv_tags_back_to_function);
        ivTagsBackToFunction.setOnClickListener(this::onClick);
        llTags= findViewById(R.id.ll_tags);
        ivTagCamera= findViewById(R.id.iv_tag_camera);
        ivTagCamera.setOnClickListener(this::onClick);
        mPhotoView= findViewById(R.id.mPhotoView);
        rvBottomRahmen= findViewById(R.id.rv_bottom_rahmen);
        ivRahmenCamera= findViewById(R.id.iv_rahmen_camera);
        ivRahmenCamera.setOnClickListener(this::onClick);
        ivRahmenBackToFunction= findViewById(R.id.iv_rahmen_back_to_function);
        ivRahmenBackToFunction.setOnClickListener(this::onClick);
        llRahmen= findViewById(R.id.ll_rahmen);
        seekBarFrame= findViewById(R.id.seekBar_frame);
        tvFrameRight= findViewById(R.id.tv_frame_right);
        rlLayout= findViewById(R.id.rl_layout);
        llNoSercurity= findViewById(R.id.ll_no_sercurity);
        ivBackNoSercurity= findViewById(R.id.iv_back_no_sercurity);
        ivBackNoSercurity.setOnClickListener(this::onClick);
        ivPhotoLib= findViewById(R.id.iv_photo_lib) ;
        ivPhotoLib.setOnClickListener(this::onClick);
    }

    /**
     * When the camera permission is already granted, the prompt is hidden but the request still
     * runs, so onPermissionsResult, which does the measuring and filter set-up, is reached on both
     * paths. Otherwise the prompt stays up until its button is tapped.
     */
    @Override
    protected void initData() {
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermisss();
                }
            });
        }
    }

    /**
     * Uses request code 1001; the message string is the rationale text shown with the request, and
     * it names both camera and storage.
     */
    private void requestPermisss() {
        requestPermission(new String[]{Manifest.permission.CAMERA}, 1001, true, false, "为了读取您的相机画面和保存图片至手机本地，我们需要您的相机权限和存储权限");
    }

    /**
     * Runs after each permission request. It shows or hides the prompt by the current grant state,
     * then schedules measuring and filter set-up whether or not the permission was granted.
     */
    @Override
    protected void onPermissionsResult(int requestCode) {
        if (XXPermissions.isGranted(this, Manifest.permission.CAMERA)) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        // The preview's measured width and height are 0 until a layout pass has run, so measuring
        // is posted 100 ms later instead of run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                measured();
            }
        }, 100);
        // Filters are only added here, after the first permission result: a later result (the
        // permission button tapped again) finds them in place, so filters and infos hold one set.
        if (infos.isEmpty()) {
            addFilters();
        }
    }

    /**
     * The immersion bar and dark status-bar font are set before super.onCreate, so they are
     * already in place while the base class's onCreate runs.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setImmersionBar(false);
        TitleBarUtils.setDarkFont(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout resource for this screen, returned to the base activity.
     */
    @Override
    protected int intiLayout() {
        return R.layout.camera_activity2;
    }

    /**
     * Builds the 15 filter types and their 15 matching thumbnails in the same order. It then shows
     * them in a horizontal list whose selection switches the preview filter.
     */
    private void addFilters() {
        filters.add(FilterFactory.FilterType.Original);
        filters.add(FilterFactory.FilterType.Beauty);
        filters.add(FilterFactory.FilterType.Healthy);
        filters.add(FilterFactory.FilterType.Sakura);
        filters.add(FilterFactory.FilterType.Sunrise);
        filters.add(FilterFactory.FilterType.Calm);
        filters.add(FilterFactory.FilterType.Amaro);
        filters.add(FilterFactory.FilterType.WhiteCat);
        filters.add(FilterFactory.FilterType.Romance);
        filters.add(FilterFactory.FilterType.Sunset);
        filters.add(FilterFactory.FilterType.Latte);
        filters.add(FilterFactory.FilterType.Warm);
        filters.add(FilterFactory.FilterType.Antique);
        filters.add(FilterFactory.FilterType.Cool);
        filters.add(FilterFactory.FilterType.Brannan);

        //滤镜
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_original, "Original"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_beauty, "Beauty"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_purple, "Healthy"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_old, "Sakura"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_red, "Sunrise"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_pure, "Calm"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_mist, "Amaro"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_real, "WhiteCat"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_dark, "Romance"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_lens, "Sunset"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_bright, "Latte"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_b_and_w, "Warm"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_soaked, "Antique"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_sketch, "Cool"));
        infos.add(new CameraFilterInfo(R.mipmap.image_filter_01_relief, "Brannan"));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter = new CameraFilterAdapter(this, infos);
        rv.setAdapter(adapter);
        rv.setLayoutManager(linearLayoutManager);
        adapter.setFilterSeletedListener(new SelectedListener() {
            @Override
            public void onFilterSelected(int position) {
                // The tapped position indexes filters directly: position 3 is the Sakura thumbnail
                // and applies FilterType.Sakura.
                mCameraView.updateFilter(filters.get(position));
            }
        });

        // Starts the list on index 1, the Beauty entry, to match the classic beauty mode that is
        // on by default.
        if (classic) {
            adapter.setPosition(1);
        }
    }
    /**
     * Derives the largest box of each ratio that fits in the preview and appends it to screenWidth
     * and screenHeight, then applies 3:4. For a 1080 by 1920 preview: 3:4 gives 1080/3*4 = 1440 ≤
     * 1920, so 1080x1440; 1:1 gives 1080x1080; 9:16 gives 1080/9*16 = 1920 ≤ 1920, so 1080x1920;
     * full is 1080x1920.
     */
    private void measured(){
        screen_width = mCameraView.getMeasuredWidth();
        screen_height = mCameraView.getMeasuredHeight();
        //3:4
        if (screen_width * 1.0f / 3 * 4 <= screen_height) {
            screenWidth.add(screen_width);
            screenHeight.add((int) (screen_width * 1.0f / 3 * 4));
        } else {
            // When the width-based height would exceed the preview, height becomes the limit
            // instead. For a 2000 by 1200 preview, 2000/3*4 ≈ 2667 > 1200, so the box is 1200/4*3
            // = 900 wide by 1200 high.
            screenHeight.add(screen_height);
            screenWidth.add((int) (screen_height * 1.0f / 4 * 3));
        }
        //1:1
        if (screen_width <= screen_height) {
            // The square side is the shorter of the two measured dimensions.
            screenWidth.add(screen_width);
            screenHeight.add(screen_width);
        } else {
            screenWidth.add(screen_height);
            screenHeight.add(screen_height);
        }
        //9:16
        if (screen_width * 1.0f / 9 * 16 <= screen_height) {
            screenWidth.add(screen_width);
            screenHeight.add((int) (screen_width * 1.0f / 9 * 16));
        } else {
            screenHeight.add(screen_height);
            screenWidth.add((int) (screen_height * 1.0f / 16 * 9));
        }
        //全屏
        screenWidth.add(screen_width);
        screenHeight.add(screen_height);
        setRatio(0);
    }
    //调节画幅
    private void setRatio(int i) {
        // Resizes the preview container to the stored box for index i (0 = 3:4, 1 = 1:1, 2 = 9:16,
        // 3 = full), closes the ratio picker and shows the matching icon. i must be 0 to 3 and
        // measured must have filled the lists first; otherwise get throws
        // IndexOutOfBoundsException.
        ViewGroup.LayoutParams lp = rlCamera.getLayoutParams();
        rlCamera.getLayoutParams().width = screenWidth.get(i);
        rlCamera.getLayoutParams().height = screenHeight.get(i);
        // The width and height were set on the same params object that lp refers to. Passing it
        // back through setLayoutParams makes the container lay out again at the new size.
        rlCamera.setLayoutParams(lp);
        llRatio.setVisibility(View.GONE);
        ratio=false;
        switch (i) {
            case 0:
                ivCameraRatio.setImageDrawable(getResources().getDrawable(R.mipmap.image_ratio_3_4));
                break;
            case 1:
                ivCameraRatio.setImageDrawable(getResources().getDrawable(R.mipmap.image_ratio_1_1));
                break;
            case 2:
                ivCameraRatio.setImageDrawable(getResources().getDrawable(R.mipmap.image_ratio_9_16));
                break;
            case 3:
                ivCameraRatio.setImageDrawable(getResources().getDrawable(R.mipmap.image_ratio_1));
                break;
        }
    }

    public void onClick(View v) {
        // Every button except close is blocked with a toast while the camera permission is
        // missing, so closing always works.
        if (v.getId() != R.id.iv_camera_close) {
            if (!XXPermissions.isGranted(Camera_Activity2.this, Manifest.permission.CAMERA)) {
                Toast.makeText(Camera_Activity2.this, "请选授予相机权限", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (v.getId() == R.id.iv_camera_close) {
          finish();
        } else if (v.getId() == R.id.iv_camera_ratio) {
            // The ratio picker only opens while no frame is chosen. Before toggling the picker, it
            // also collapses the filter, tag and frame panels and restores the function bar.
            if(rahmen_position==0){
                llRahmen.setVisibility(View.GONE);
                llTags.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                llFunction.setVisibility(View.VISIBLE);
                if(ratio){
                    llRatio.setVisibility(View.GONE);
                    ratio=false;
                }else {
                    llRatio.setVisibility(View.VISIBLE);
                    ratio=true;
                }
            }else {
                Toast.makeText(Camera_Activity2.this,"相框功能暂不支持其他尺寸！",Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.iv_camera_reversal) {//反转镜头
            mCameraView.switchCamera();
        } else if (v.getId() == R.id.tv_classic) {//经典
            // Guarded by the flag, so a repeat tap does nothing. Turning beauty on sets level 1,
            // swaps the two tab styles and moves the filter list to Beauty at index 1.
            if (!classic) {
                mCameraView.enableBeauty(true);
                mCameraView.setBeautyLevel(1f);
                tvOriginal.setBackground(null);
                tvOriginal.setTextColor(Color.parseColor("#FF949494"));
                tvClassic.setBackground(getResources().getDrawable(R.drawable.bg_camera_type_selected));
                tvClassic.setTextColor(Color.parseColor("#FF505050"));
                classic = true;
                adapter.setPosition(1);
            }
        } else if (v.getId() == R.id.tv_original) {//无美颜
            // Mirrors the classic case: beauty goes off, the tab styles swap back and the filter
            // list moves to Original at index 0.
            if (classic) {
                mCameraView.enableBeauty(false);
                tvClassic.setBackground(null);
                tvOriginal.setTextColor(Color.parseColor("#FF505050"));
                tvOriginal.setBackground(getResources().getDrawable(R.drawable.bg_camera_type_selected));
                tvClassic.setTextColor(Color.parseColor("#FF949494"));
                classic = false;
                adapter.setPosition(0);
            }
        } else if (v.getId() == R.id.iv_camera_ps||v.getId() == R.id.iv_photo_lib) {
            // Both the edit and gallery buttons open the same image scan screen with type photo.
            Intent intent = new Intent(Camera_Activity2.this, Camera_Activity_ImageSacn.class);
            intent.putExtra("type", "photo");
            startActivity(intent);
        } else if (v.getId() == R.id.iv_camera_tags) {//标签
            llFunction.setVisibility(View.GONE);
            llTags.setVisibility(View.VISIBLE);
            CameraFilter.setTags(Camera_Activity2.this,mStickerView, rvBottomTags,"camera");
        } else if (v.getId() == R.id.iv_camera_take||v.getId()==R.id.iv_camera_function) {
            take();
        } else if (v.getId() == R.id.iv_camera_rahmen) {//相框
            // Frame mode forces the 1:1 box and gives the frame overlay the same square size, so
            // the frame lines up with the preview. The chosen frame position is stored back in
            // rahmen_position, which then locks the ratio picker while it is not 0.
            llFunction.setVisibility(View.GONE);
            llRahmen.setVisibility(View.VISIBLE);
            mPhotoView.setVisibility(View.VISIBLE);
            setRatio(1);
            //设置相框大小
            ViewGroup.LayoutParams lp = mPhotoView.getLayoutParams();
            mPhotoView.getLayoutParams().width = screenWidth.get(1);
            mPhotoView.getLayoutParams().height = screenHeight.get(1);
            mPhotoView.setLayoutParams(lp);
            CameraRahmen.setRahmen(Camera_Activity2.this,mPhotoView, rvBottomRahmen,rahmen_position,new CameraRahmen.Success(){
                @Override
                public void Success(int position) {
                    rahmen_position=position;
                }
            });
        } else if(v.getId()==R.id.iv_camera_filter){
            llFunction.setVisibility(View.GONE);
            llFilter.setVisibility(View.VISIBLE);
        }else if(v.getId()==R.id.iv_ratio_3_4){
            // Each ratio button passes its fixed index into setRatio, which also hides the picker
            // again.
            setRatio(0);
        }else if(v.getId()==R.id.iv_ratio_1_1){
            setRatio(1);
        }else if(v.getId()==R.id.iv_ratio_9_16){
            setRatio(2);
        }else if(v.getId()==R.id.iv_ratio_1){
            setRatio(3);
        }else if (v.getId()==R.id.iv_back_to_function){
            llFilter.setVisibility(View.GONE);
            llFunction.setVisibility(View.VISIBLE);
        }else if (v.getId()==R.id.iv_tags_back_to_function){
            llTags.setVisibility(View.GONE);
            llFunction.setVisibility(View.VISIBLE);
        }else if(v.getId()==R.id.iv_tag_camera){
            take();
        }else if(v.getId()==R.id.iv_rahmen_camera){
            take();
        }else if(v.getId()==R.id.iv_rahmen_back_to_function){
            llRahmen.setVisibility(View.GONE);
            llFunction.setVisibility(View.VISIBLE);
        }else if(v.getId()==R.id.iv_back_no_sercurity){
            finish();
        }
    }
//拍照
    private void take() {
        // The callback receives the filtered frame. CameraBitmapUtils composites it with the
        // sticker view, and the result opens in the photo screen with type bitmap. The stickers
        // are then cleared, so the next shot starts without them.
        mCameraView.takePicture(new FilteredBitmapCallback() {
            @Override
            public void onData(Bitmap filteredBitmap) {
                Drawable drawable = ContextCompat.getDrawable(Camera_Activity2.this,R.mipmap.image_tag_01);
                mStickerView.addSticker(new DrawableSticker(drawable));
                mStickerView.removeCurrentSticker();
                // Only the type extra goes in the Intent; the bitmap itself is left in the static
                // LConstant.bitmap field.
                LConstant.bitmap= CameraBitmapUtils.getViewToBitmap( mStickerView,filteredBitmap);
                Intent intent=new Intent(Camera_Activity2.this,Camera_Activity_Photo.class);
                intent.putExtra("type","bitmap");
                startActivity(intent);
                mStickerView.removeAllStickers();
            }
        });
    }
}
