/*
 * Shows one picked photo inside a square container with a selectable frame and saves the composed
 * container as an image. initData sizes the container to the screen's shorter side. When type is
 * "photo" it decodes the path passed by the picker into mPhotoView. It hands ivPhoto and the
 * bottom list to CameraRahmen.setRahmen, whose callback records the chosen position. Saving asks
 * for confirmation, renders the container to a bitmap, stores it and closes the screen.
 */
package com.yl.camera.camera.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.camera.R;
import com.yl.camera.camera.rahmen.CameraPhotoView;
import com.yl.camera.camera.util.CameraRahmen;
import com.yl.camera.utils.CameraBitmapUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.LogK;

public class Camera_Activity_PhotoRahmen extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    CameraPhotoView mPhotoView;
    ImageView ivPhoto;
    RelativeLayout rl;
    ImageView ivSave;
    RelativeLayout rlTitle;
    RecyclerView rvBottomRahmen;
    /**
     * Starting frame index passed to CameraRahmen.setRahmen; the Success callback overwrites it
     * with each new choice.
     */
    private int rahmen_position=0;//rahmen选择的第几个

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setImmersionBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.camera_activity_photo_rahmen_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        mPhotoView = findViewById(R.id.mPhotoView);
        ivPhoto = findViewById(R.id.iv_photo);
        rl = findViewById(R.id.rl);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        rlTitle = findViewById(R.id.rl_title);
        rvBottomRahmen = findViewById(R.id.rv_bottom_rahmen);
    }

    @Override
    protected void initData() {
        tvTitle.setText("相框编辑");
        int[] screenDispaly = AppUtil.getScreenDispaly(this);
        LogK.e("MeasureWidth="+screenDispaly[0]+" measureHeight="+screenDispaly[1]);
        int measureWidth=screenDispaly[0];
        int measureHeight=screenDispaly[1];
        // The square side is the shorter screen dimension, so the container fits in either
        // orientation; for example, 1080x2340 gives a 1080x1080 container.
        int[] rlWH=measureWidth>measureHeight?new int[]{measureHeight,measureHeight}:new int[]{measureWidth,measureWidth};

        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        rl.getLayoutParams().width= rlWH[0];
        rl.getLayoutParams().height= rlWH[0];
        // Setting the params again applies the new size through a fresh layout pass.
        rl.setLayoutParams(layoutParams);
        String type = getIntent().getStringExtra("type");
        // Only "photo" loads an image. decodeFile returns null for a missing or undecodable path,
        // and that null is passed to the view. Other types still get the frame list but no photo.
        if ("photo".equals(type)) {
            Bitmap mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("photos"));
            mPhotoView.setImageBitmap(mBitmap);
            mPhotoView.enable();
            mPhotoView.enableRotate();
        }
        CameraRahmen.setRahmen(this, ivPhoto, rvBottomRahmen, rahmen_position, new CameraRahmen.Success() {
            @Override
            public void Success(int position) {
                Camera_Activity_PhotoRahmen.this.rahmen_position = position;
            }
        });

    }

    public void onClick(View view) {
        int id = view.getId();
        // Back closes the screen without saving.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            new CustomCancelDialog(this, "确认保存? ", new CustomCancelDialog.Listener() {
                @Override
                public void callBack() {
                    try {
                        // Captures the whole rl container, so the saved image holds what is drawn
                        // inside it. If any step throws, the error is only logged: no toast
                        // appears and the screen stays open.
                        Bitmap bitmap = CameraBitmapUtils.getViewToBitmap(rl);
                        CameraBitmapUtils.saveBitmap (bitmap, Camera_Activity_PhotoRahmen.this, false);
                        Toast.makeText(Camera_Activity_PhotoRahmen.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).show();
        }
    }
}
