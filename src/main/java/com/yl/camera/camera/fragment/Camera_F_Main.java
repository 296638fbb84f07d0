/*
 * Home fragment with four image buttons that each request permissions and then open a screen by
 * implicit intent. onClick passes a distinct request code to requestPermission, and
 * onPermissionsResult maps that same code to a launch method, so the two tables must stay in step.
 * Each intent action is the app's package name plus a fixed suffix, so it resolves only to an
 * activity declaring that exact action.
 */
package com.yl.camera.camera.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yl.camera.R;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseFragment;
import com.yl.vlibrary.utils.AppUtil;

public class Camera_F_Main extends VBaseFragment implements View.OnClickListener {

    /**
     * Assigned in initData; onClick compares view ids, not these references.
     */
    ImageView ivBeautyCamera //打开相机
            , ivBeautify //美化照片
            , ivPuzzle//拼图处理
            , ivRahmen;

    @Override
    public int getLayoutResId() {
        return R.layout.camera_f_main;
    }

    @Override
    public void initData(View rootView) {

        ivBeautyCamera = rootView.findViewById(R.id.iv_beauty_camera);
        ivBeautyCamera.setOnClickListener(this::onClick);
        ivBeautify = rootView.findViewById(R.id.iv_beautify);
        ivBeautify.setOnClickListener(this::onClick);
        ivPuzzle = rootView.findViewById(R.id.iv_puzzle);
        ivPuzzle.setOnClickListener(this::onClick);
        ivRahmen = rootView.findViewById(R.id.iv_rahmen);
        ivRahmen.setOnClickListener(this::onClick);
        View spaceView = rootView.findViewById(R.id.view_space);
        // Sets the spacer to full width and the height from getSpaceHeight, replacing any layout
        // params from the XML.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LApp.getInstance().getSpaceHeight()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_beauty_camera) {//美颜相机
            // Only this entry asks for the camera permission as well as storage; the trailing
            // string is the rationale text given to requestPermission.
            requestPermission(new String[]{LConstant.getStorePermission(), Manifest.permission.CAMERA}, 1001, true
                    , "为了读取您的相机预览画面和保存图片信息至本地，我们需要获取您的存储和拍照权限");

        } else if (id == R.id.iv_beautify) {//美化处理
            requestPermission(new String[]{LConstant.getStorePermission()}, 1002, true
                    , "为了保存图片信息至本地，我们需要获取您的存储权限");

        } else if (id == R.id.iv_puzzle) {//拼图处理
            requestPermission(new String[]{LConstant.getStorePermission()}, 1003, true
                    , "为了保存图片信息至本地，我们需要获取您的存储权限");

        } else if (id == R.id.iv_rahmen) {//边框处理
            requestPermission(new String[]{LConstant.getStorePermission()}, 1004, true
                    , "为了保存图片信息至本地，我们需要获取您的存储权限");
        }

    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        // Each case matches one code sent from onClick; any other code matches no case and does
        // nothing.
        super.onPermissionsResult(requestCode);
        switch (requestCode) {
            case 1001:
                toCamera();
                break;
            case 1002:
                // 1002 and 1004 open the same imagescan action and differ only in the type extra,
                // "photo" versus "photoRahmen".
                toBeautify("photo");
                break;
            case 1003:
                toPuzzle();
                break;
            case 1004:
                toBeautify("photoRahmen");
                break;
        }
    }

    private void toPuzzle() {
        Intent intent = new Intent();
        // Uses getActivity(), which is non-null only while the fragment is attached.
        intent.setAction(AppUtil.getPackageName(getActivity()) + ".camera.photoscan");
        intent.putExtra("type", "photo_puzzle");
        startActivity(intent);
    }

    private void toBeautify(String type) {
        Intent intent = new Intent();
        intent.setAction(AppUtil.getPackageName(getActivity()) + ".camera.imagescan");
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void toCamera() {
        Intent intent = new Intent();
        // Unlike the other launchers, no type extra is sent.
        intent.setAction(AppUtil.getPackageName(getActivity()) + ".camera.opencamera");
        startActivity(intent);
    }
}
