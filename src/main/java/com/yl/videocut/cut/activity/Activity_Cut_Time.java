/*
 * Plays a chosen video, lets the user pick a start and end on a two-thumb bar, and cuts that span
 * out with ffmpeg. initData checks that the intent's path is a file before toplay reads the
 * duration and the shown frame size and starts the player. initSeekBar turns bar percentages into
 * millisecond bounds kept in start_time and end_time, seeking the player to each new bound. On
 * save, once the bounds differ and the file permission is granted, save builds the command from
 * those bounds and the frame size, and getCmd splits it into arguments for RxFFmpeg.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bar.DoubleHeadedDragonBar;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class Activity_Cut_Time extends VBaseActivity {

    ImageView ivSave;
    VideoView player;

    private String path_url = "";
    private String video_name = "";
    /**
     * Duration in milliseconds from MediaPlayer, 0 if it could not be read; the bar falls back to
     * it when the player reports no duration.
     */
    private int int_duration = 0;

    TextView tvLongTime;

    /**
     * Last thumb positions seen, in percent of the length from 0 to 100; a callback with an
     * unchanged value does nothing.
     */
    int value_left = 0, value_right = 100;
    /**
     * Selected bounds in milliseconds; end_time starts at the full duration in initSeekBar.
     */
    long start_time = 0L;
    long end_time = 0L;

    /**
     * Shown frame width and height as metadata strings, already swapped for rotated video, put
     * straight into the scale and setdar filters.
     */
    private String width;
    private String height;
    private String filePath;
    TextView tvTitle;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_cut_time_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivSave = findViewById(R.id.iv_save);
        player = findViewById(R.id.player);
        tvLongTime = findViewById(R.id.tv_long_time);

        ivBack.setOnClickListener(this::onClick);
        ivSave.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        tvTitle.setText("时长裁剪");

        filePath = getIntent().getStringExtra("bean");
        if (filePath != null && new File(filePath).isFile()) {
            toplay();
        } else {
            Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
        }
    }

    private void toplay() {
        // MediaPlayer.create returns null when the file can't be opened; the resulting exception
        // is caught and duration stays 0.
        MediaPlayer mediaPlayer = MediaPlayer.create(Activity_Cut_Time.this, Uri.fromFile(new File(filePath)));
        int duration = 0;
        try {
            duration = mediaPlayer.getDuration();
            mediaPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            path_url = filePath;
            video_name = new File(filePath).getName();
            int_duration = duration;

            tvLongTime.setText(PlayerUtils.stringForTime(duration));
            // The bar is set up after int_duration is stored, since it reads it for the end bound
            // and the labels.
            initSeekBar();

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path_url);//url为视频的地址：具体到文件
            // ffmpeg turns the frames by the rotation tag, so after a 90 or 270 degree tag the
            // shown width is the stored height.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean turned = "90".equals(rotation) || "270".equals(rotation);
            width = retriever.extractMetadata(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = retriever.extractMetadata(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            CutFileUtil.release(retriever);

            player.setUrl(path_url);
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("标题", false);
            player.setVideoController(controller);

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSeekBar() {
        DoubleHeadedDragonBar doubleHeadedDragonBar = findViewById(R.id.bar);

        end_time = int_duration;
        doubleHeadedDragonBar.setUnit("00:00", PlayerUtils.stringForTime(int_duration));
        doubleHeadedDragonBar.setCallBack(new DoubleHeadedDragonBar.DhdBarCallBack() {
            @Override
            public String getMinString(int value) {
                if (value != value_left){
                    value_left = value;

                    player.pause();
                    // When the player reports a length of 0, the metadata duration is used
                    // instead.
                    long totalDuration = player.getDuration();
                    if (totalDuration == 0) {
                        totalDuration = int_duration;
                    }
                    // Percent to milliseconds, e.g. a 60000 ms video with the thumb at 25 gives
                    // 15000.
                    start_time = totalDuration * value / 100;
                    doubleHeadedDragonBar.setUnit(PlayerUtils.stringForTime((int)start_time),
                            PlayerUtils.stringForTime((int)end_time));

                    // Pausing and seeking shows the frame at the new start while dragging.
                    player.seekTo((int)start_time);

                    // The label shows the selected length, end minus start.
                    tvLongTime.setText(PlayerUtils.stringForTime((int)(end_time - start_time)));
                }
                return "" + value;
            }

            @Override
            public String getMaxString(int value) {

                if (value != value_right){
                    value_right = value;

                    player.pause();
                    long totalDuration = player.getDuration();
                    if (totalDuration == 0) {
                        totalDuration = int_duration;
                    }
                    // Same mapping for the end thumb; at 100 it is the full length.
                    end_time = totalDuration * value / 100;
                    doubleHeadedDragonBar.setUnit(PlayerUtils.stringForTime((int)start_time),
                            PlayerUtils.stringForTime((int)end_time));

                    player.seekTo((int)end_time);

                    tvLongTime.setText(PlayerUtils.stringForTime((int)(end_time - start_time)));
                }
                return "" + value;
            }

            @Override
            public String getMinMaxString(int min, int max) {
                return min + "~" + max;
            }

            @Override
            public void onEndTouch(float min, float max) {

            }
        });

        doubleHeadedDragonBar.setToastView((TextView) LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null));
        doubleHeadedDragonBar.setToastView1((TextView) LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null));
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // Equal bounds mean a zero-length cut, so no command is run.
            if (start_time == end_time) {
                Toast.makeText(this, "视频长度不能为0！ ", Toast.LENGTH_SHORT).show();
            } else {
                PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                    @Override
                    public void onGranted() {
                        save();
                    }

                    @Override
                    public void onDenied() {
                    }
                });

            }
        }
    }

    private void save() {

        String dstfile = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        // ffmpeg -ss and -t take seconds, so the millisecond bounds are divided by 1000. For
        // example, 2500 ms becomes 2.5 s.
        float start = start_time / 1000f;
        float end = end_time / 1000f;
        // -ss comes before -i, so ffmpeg seeks in the input. -t is the length of the cut, not its
        // end. scale and setdar use the source's own shown width and height to keep its frame size
        // and aspect.
        String cmd = "ffmpeg -y -ss %s -t %s -accurate_seek -i %s -filter_complex scale=%s:%s,setdar=%s/%s -preset superfast %s";
        // Each % in a path becomes %25 before spaces become %20, so a path holding a literal %20
        // survives getCmd. Floats print like 15.0, so a 15000 to 45000 ms span gives -ss 15.0 -t
        // 30.0.
        cmd = String.format(cmd, start, end - start, filePath.replaceAll("%", "%25").replaceAll(" ", "%20"), width, height, width, height, dstfile.replaceAll("%", "%25").replaceAll(" ", "%20"));

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getCmd(cmd))
                .subscribe(new CutRxFFmpegSubscriber(this, "cut_time", dstfile));
    }

    /**
     * Undoes the escaping per argument in reverse order, %20 to space first, then %25 to %.
     * Example: a%20b is escaped to a%2520b, which holds no %20, so only the second step applies
     * and gives back a%20b; swapping the steps would turn it into a space.
     */
    private String[] getCmd(String command) {
        String[] array = command.split(" ");
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].replaceAll("%20", " ").replaceAll("%25", "%");
        }
        return array;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops with the activity; onDestroy releases the player.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }



}
