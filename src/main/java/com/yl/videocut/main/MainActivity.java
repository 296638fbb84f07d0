package com.yl.videocut.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.camera.camera.fragment.Camera_F_Main;
import com.yl.videocut.R;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;
import com.yl.videocut.view.CutPhotoListView;
import com.yl.videocut.view.CutVideoListView;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.ArrayList;
import java.util.List;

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
        // Only when none is there yet. After recreation the fragment manager brings back the
        // camera fragment, and replace would throw it away.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_camera) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_camera, new Camera_F_Main()).commitNow();
        }
        initToolEntries();
        initWorksEntries();
    }

    /** One entry per video and audio tool, in R.id.ll_tools, four to a row. */
    private void initToolEntries() {
        LinearLayout llTools = findViewById(R.id.ll_tools);
        // The video tools open the picker with the type whose start button leads to the tool.
        String[][] videoTools = {{"视频转GIF", "2GIF"}, {"提取音频", "gain_audio"}, {"提取视频", "gain_video"},
                {"背景音乐", "bg_audio"}, {"视频倒放", "upend_audio"}, {"视频旋转", "video_rotation"},
                {"添加水印", "addWatermark"}, {"尺寸裁剪", "sizing"}, {"时长裁剪", "cut_time"}, {"视频压缩", "cut_zip"},
                {"视频变速", "video_pts"}, {"视频镜像", "video_mirror"}, {"视频拼接", "addvideo"}, {"图片转视频", "photo2video"}};
        List<String> names = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        for (String[] tool : videoTools) {
            names.add(tool[0]);
            // The type strings must match the ones the picker checks.
            intents.add(new Intent(this, Cut_Activity_PhotoScan2.class).putExtra("type", tool[1]));
        }
        // The audio tools open the music chooser with how many files may be ticked.
        names.add("音频拼接");
        // Up to 9 files may be ticked for joining, and one for cutting.
        intents.add(new Intent(this, Cut_Activity_ChooseAudio.class).putExtra("type", "add_audio").putExtra("num", 9));
        names.add("音频裁剪");
        intents.add(new Intent(this, Cut_Activity_ChooseAudio.class).putExtra("type", "cut_audio").putExtra("num", 1));
        LinearLayout row = null;
        for (int i = 0; i < names.size(); i++) {
            // A new row every fourth entry: 14 video tools and 2 audio tools give four full rows.
            if (i % 4 == 0) {
                row = new LinearLayout(this);
                llTools.addView(row);
            }
            Button entry = new Button(this);
            entry.setText(names.get(i));
            // Copied to a local so the lambda captures this entry's intent.
            Intent intent = intents.get(i);
            entry.setOnClickListener(v -> startActivity(intent));
            // Width 0 with weight 1 shares the row equally. A row with fewer than four entries
            // would widen them.
            row.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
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
            // Copied to a local for the lambda, as i keeps changing.
            Class<?> screen = screens[i];
            entry.setOnClickListener(v -> startActivity(new Intent(this, screen)));
            llWorks.addView(entry);
        }
        // The works views as a host page sets them out: no side padding, a little above and below.
        BooShelfAssemblyBean bean = new BooShelfAssemblyBean(0, 2, 0, 2, "#FFFFFFFF");
        int height = getResources().getDimensionPixelSize(R.dimen.cut_works_view_height);
        // Both works views get the same fixed height from cut_works_view_height.
        llWorks.addView(new CutVideoListView(this, bean), LinearLayout.LayoutParams.MATCH_PARENT, height);
        llWorks.addView(new CutPhotoListView(this, bean), LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    protected void initData() {
    }
}
