/*
 * A home screen of five image buttons that start four features. Each click requests permissions
 * with its own request code, and onPermissionsResult maps that code to an implicit intent whose
 * action is the app's package name plus a fixed suffix. A "type" extra tells the target screen
 * which mode to run, for example "photo_puzzle" for the photo picker.
 */
package com.yl.camera.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yl.camera.R;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.AppUtil;

/**
 * describe：美颜相机选取界面
 */
public class Camera_Main extends VBaseActivity {

    ImageView ivBeautyCamera, ivBeautify, ivPuzzle, ivRahmen, ivCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the flag is set ahead of the base class's setup.
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.camera_main;
    }

    @Override
    protected void initView() {
        ivBeautyCamera = findViewById(R.id.iv_beauty_camera);
        ivBeautyCamera.setOnClickListener(this::onClick);
        ivBeautify = findViewById(R.id.iv_beautify);
        ivBeautify.setOnClickListener(this::onClick);
        ivPuzzle = findViewById(R.id.iv_puzzle);
        ivPuzzle.setOnClickListener(this::onClick);
        ivRahmen = findViewById(R.id.iv_rahmen);
        ivRahmen.setOnClickListener(this::onClick);
        ivCamera = findViewById(R.id.iv_camera);
        ivCamera.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {

    }


    public void onClick(View view) {
        int id = view.getId();
        // Both camera buttons share request code 1001 and need camera and storage permissions; the
        // other features ask only for storage.
        if (id == R.id.iv_beauty_camera || id == R.id.iv_camera) {//美颜相机
            requestPermission(new String[]{LConstant.getStorePermission(), Manifest.permission.CAMERA}, 1001, true, false, "为了读取您的相机画面和保存图片至手机本地，我们需要您的相机权限和存储权限");
        } else if (id == R.id.iv_beautify) { //图片美化
            requestPermission(new String[]{LConstant.getStorePermission()}, 1002, true, false, "为了保存处理过的图片文件至手机本地，我们需要您的本地文件存储权限");
        } else if (id == R.id.iv_puzzle) { //图片拼图
            requestPermission(new String[]{LConstant.getStorePermission()}, 1003, true, false, "为了保存处理过的图片文件至手机本地，我们需要您的本地文件存储权限");
        } else if (id == R.id.iv_rahmen) { //画框
            requestPermission(new String[]{LConstant.getStorePermission()}, 1004, true, false, "为了保存处理过的图片文件至手机本地，我们需要您的本地文件存储权限");
        }
    }

    @Override
    protected void onPermissionsResult(int permissionsflag) {
        super.onPermissionsResult(permissionsflag);
        // Codes map as 1001 camera, 1002 beautify with "photo", 1003 puzzle, 1004 beautify with
        // "photoRahmen"; any other code does nothing.
        switch (permissionsflag) {
            case 1001:
                toCamera();
                break;
            case 1002:
                toBeautify("photo");
                break;
            case 1003:
                toPuzzle();
                break;
            case 1004:
                toBeautify("photoRahmen");
                break;
            default:
                break;
        }
    }

    private void toPuzzle() {
        Intent intent = new Intent();
        // The action is the package name plus ".camera.photoscan"; for package com.example.app it
        // becomes com.example.app.camera.photoscan.
        intent.setAction(AppUtil.getPackageName(this) + ".camera.photoscan");
        intent.putExtra("type", "photo_puzzle");
        startActivity(intent);
    }

    /**
     * Beautify and frame open the same image-scan action and differ only in the type extra.
     */
    private void toBeautify(String _type) {
        Intent intent = new Intent();
        intent.setAction(AppUtil.getPackageName(this) + ".camera.imagescan");
        intent.putExtra("type", _type);
        startActivity(intent);
    }

    private void toCamera() {
        Intent intent = new Intent();
        // Opens the camera screen with no extras.
        intent.setAction(AppUtil.getPackageName(this) + ".camera.opencamera");
        startActivity(intent);
    }
}
