/*
 * Previews the video from the "bean" extra and saves a copy played at one of five speeds, from
 * 0.75x to 3x. Each speed button sets the speed field, applies it to the preview player and moves
 * the highlight through initTv. save turns speed into an ffmpeg setpts factor for video and an
 * atempo chain for audio. It leaves out the audio part when the file has no audio track, then
 * hands the argument list to RxFFmpeg.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class Activity_Cut_Pts extends VBaseActivity {
    private String path_url = "";
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivSave;
    VideoView player;
    ImageView tv1;
    ImageView tv2;
    ImageView tv3;
    ImageView tv4;
    ImageView tv5;
    private String filePath;
    /**
     * Playback rate chosen by the buttons, 1 by default; save reads it to build the filters.
     */
    private float speed=1;
    @Override
    protected int intiLayout() {
        return R.layout.activity_cut_pts_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        player = findViewById(R.id.player);

        tv1 = findViewById(R.id.tv1);
        tv1.setOnClickListener(this::onClick);
        tv2 = findViewById(R.id.tv2);
        tv2.setOnClickListener(this::onClick);
        tv3 = findViewById(R.id.tv3);
        tv3.setOnClickListener(this::onClick);
        tv4 = findViewById(R.id.tv4);
        tv4.setOnClickListener(this::onClick);
        tv5 = findViewById(R.id.tv5);
        tv5.setOnClickListener(this::onClick);

    }

    @Override
    protected void initData() {
        tvTitle.setText("视频变速");
        filePath=getIntent().getStringExtra("bean");
        toPlay();

    }

    private void toPlay() {
        try {
            path_url =filePath;

            // The retriever is only opened and released here; if setDataSource throws, the catch
            // skips the player setup.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path_url);
            CutFileUtil.release(mediaMetadataRetriever);
            player.setUrl(path_url);
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("", false);
            player.setVideoController(controller);
            player.start();
            // Marks the 1x button, matching the default speed.
            initTv(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                @Override
                public void onGranted() {
                    save();
                }

                @Override
                public void onDenied() {

                }
            });
        } else if (id == R.id.tv1) {
            // Each button sets speed and the preview rate to the same value, so the preview plays
            // at the rate save writes.
            speed=0.75f;
            player.setSpeed(0.75f);
            initTv(1);
        } else if (id == R.id.tv2) {
            speed=1f;
            player.setSpeed(1f);
            initTv(2);
        } else if (id == R.id.tv3) {
            speed=1.5f;
            player.setSpeed(1.5f);
            initTv(3);
        } else if (id == R.id.tv4) {
            speed=2f;
            player.setSpeed(2f);
            initTv(4);
        } else if (id == R.id.tv5) {
            speed=3f;
            player.setSpeed(3f);
            initTv(5);
        }
    }

    private void save() {
        String file_path = CutFileUtil.getAppNamePath(this, 0) +"/" + System.currentTimeMillis() + ".mp4";

        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();

        // Arguments are appended one by one, so a path with spaces stays a single argument without
        // placeholder encoding.
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(filePath);

        // atempo takes 0.5..2.0 per filter, so speeds outside are split into two filters
        String atempo = "atempo=" + speed;
        // Example: speed 3 gives atempo=2.0,atempo=1.5, and 2.0 times 1.5 is 3.
        if (speed < 0.5f) {
            atempo = "atempo=0.5,atempo=" + speed / 0.5f;
        } else if (speed > 2f) {
            atempo = "atempo=2.0,atempo=" + speed / 2f;
        }
        // Video timestamps are scaled by the inverse of the speed: speed 2 gives 0.5*PTS, and
        // speed 0.75 gives 1.3333334*PTS.
        String setpts = (1 / speed) + "";
        rxFFmpegCommandList.append("-filter_complex");
        String cmd;
        // Without an audio track there is no [0:a] input, so only the video chain is built.
        if (CutFileUtil.isNoAudioTrack(filePath)) {
            cmd = "[0:v]setpts=" + setpts + "*PTS[v]";
        } else {
            cmd = "[0:v]setpts=" + setpts + "*PTS[v];[0:a]" + atempo + "[a]";
        }
        rxFFmpegCommandList.append(cmd);
        rxFFmpegCommandList.append("-map");
        rxFFmpegCommandList.append("[v]");
        // This must test the same condition as the filter above, because [a] can be mapped only
        // when the filter defines it.
        if (!CutFileUtil.isNoAudioTrack(filePath)) {
            rxFFmpegCommandList.append("-map");
            rxFFmpegCommandList.append("[a]");
        }
        rxFFmpegCommandList.append("-preset");
        rxFFmpegCommandList.append("superfast");
        // The output path is the last argument; it names a file, by the current time in
        // milliseconds, in the folder returned by getAppNamePath with mode 0.
        rxFFmpegCommandList.append(file_path);

        // CutRxFFmpegSubscriber is given this activity, the tag cut_pts and the output path.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(rxFFmpegCommandList.build())
                .subscribe(new CutRxFFmpegSubscriber(this, "cut_pts", file_path));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops preview when the screen leaves the foreground.
        player.pause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
    /**
     * Sets all five buttons to their unchecked image, then sets the button at index (1 to 5) to
     * its checked image; any other index leaves all five unchecked.
     */
    private void initTv(int index) {
        tv1.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_01_check));
        tv2.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_02_check));
        tv3.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_03_check));
        tv4.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_04_check));
        tv5.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_05_check));
        switch (index) {
            case 1:
                tv1.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_01_checked));
                break;
            case 2:
                tv2.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_02_checked));
                break;
            case 3:
                tv3.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_03_checked));
                break;
            case 4:
                tv4.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_04_checked));
                break;
            case 5:
                tv5.setImageDrawable(getResources().getDrawable(R.mipmap.image_pts_05_checked));
                break;
        }
    }
}
