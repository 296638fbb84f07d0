package com.yl.videocut.main;

import android.os.Bundle;

import com.yl.camera.camera.fragment.Camera_F_Main;
import com.yl.videocut.R;
import com.yl.vlibrary.base.VBaseActivity;

/**
 * The start screen: the camera home page, then one entry per video tool, audio tool and works list.
 */
public class MainActivity extends VBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_camera) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_camera, new Camera_F_Main()).commitNow();
        }
        initToolEntries();
        initWorksEntries();
    }

    /** One entry per video and audio tool, in R.id.ll_tools. */
    private void initToolEntries() {
    }

    /** One entry per works list, and the works views, in R.id.ll_works. */
    private void initWorksEntries() {
    }

    @Override
    protected void initData() {
    }
}
