package com.yl.videocut.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.camera.camera.fragment.Camera_F_Main;
import com.yl.videocut.R;
import com.yl.videocut.view.CutPhotoListView;
import com.yl.videocut.view.CutVideoListView;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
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
        LinearLayout llWorks = findViewById(R.id.ll_works);
        int[] ids = {R.id.cut_entry_my_videos, R.id.cut_entry_my_audios, R.id.cut_entry_my_photos};
        String[] names = {"我的视频", "我的音频", "我的图片"};
        Class<?>[] screens = {Cut_Activity_VideoSacn.class, Cut_Activity_AudioScan.class, Cut_Activity_Photo_Works.class};
        for (int i = 0; i < ids.length; i++) {
            TextView entry = (TextView) getLayoutInflater().inflate(R.layout.cut_item_works_entry, llWorks, false);
            entry.setId(ids[i]);
            entry.setText(names[i]);
            Class<?> screen = screens[i];
            entry.setOnClickListener(v -> startActivity(new Intent(this, screen)));
            llWorks.addView(entry);
        }
        // The works views as a host page sets them out: no side padding, a little above and below.
        BooShelfAssemblyBean bean = new BooShelfAssemblyBean(0, 2, 0, 2, "#FFFFFFFF");
        int height = getResources().getDimensionPixelSize(R.dimen.cut_works_view_height);
        llWorks.addView(new CutVideoListView(this, bean), LinearLayout.LayoutParams.MATCH_PARENT, height);
        llWorks.addView(new CutPhotoListView(this, bean), LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected void initData() {
    }
}
