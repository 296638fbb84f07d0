/*
 * Lets the user pick a time range of the audio file named by the "bean" extra, preview that range,
 * and save it as a new file with ffmpeg. initData checks the path, then toplay reads the duration
 * and sets up the seek bar and the player. The two bar heads turn percentages into start_time and
 * end_time in milliseconds. The player's progress callback keeps preview playback inside that
 * range, and save passes the same range to ffmpeg in seconds. start_time, end_time and the tvTry
 * label are shared by the bar callbacks, the player listeners and the click handler.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bar.DoubleHeadedDragonBar;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.util.StandardVideoController;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class Activity_Audio_Cut_Time extends VBaseActivity {
    private String path_url = "";
    private String video_name = "";
    /**
     * Duration in milliseconds read by toplay; the bar callbacks fall back to it when the player
     * reports a duration of 0.
     */
    private int int_duration = 0;
    ImageView ivBack;
    TextView tvTitle;
    private TextView tvTry;
    TextView tvName;
    VideoView player;
    ImageView ivSave;
    TextView tvLongTime;
    ImageView ivPhoto;

    /**
     * Last percentage reported by each bar head, 0 to 100; the bar callbacks recompute the times
     * only when a head moves to a new value.
     */
    int value_left = 0;
    int value_right = 100;
    private String width;
    private String height;
    /**
     * Selected range in milliseconds. initSeekBar sets end_time to the full duration at first, and
     * an end_time of 0 turns off the stop-at-end check during preview.
     */
    long start_time = 0;
    long end_time = 0;
    private String filePath;

    @Override
    protected int intiLayout() {
        return R.layout.activity_audio_cut_time_layout;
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
        tvTry = findViewById(R.id.tv_try);
        tvName = findViewById(R.id.tv_name);
        player = findViewById(R.id.player);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        tvLongTime = findViewById(R.id.tv_long_time);
        tvTry.setOnClickListener(this::onClick);
        ivPhoto = findViewById(R.id.iv_photo);

    }

    @Override
    protected void initData() {
        tvTitle.setText("时长裁剪");
        filePath = getIntent().getStringExtra("bean");
        // Only an existing regular file is played; otherwise a toast asks the user to choose again
        // and nothing else is set up.
        if (filePath!=null&&new File(filePath).isFile()){
            toplay();
        }else {
            Toast.makeText(this,"请重新选择音频",Toast.LENGTH_SHORT).show();
        }

    }

    private void toplay() {
        // MediaPlayer is used here only to read the duration. If create returns null, getDuration
        // throws, the exception is caught, and time stays 0.
        MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(new File(filePath)));
        int time=0;
        try {
            time= mp.getDuration();
            mp.release();
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            path_url = filePath;
            video_name = new File(filePath).getName();
            tvName.setText(video_name);
            int_duration = time;

            tvLongTime.setText(PlayerUtils.stringForTime(time));

            // initSeekBar reads int_duration, so it must run after the assignment above.
            initSeekBar();

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path_url);
            width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            CutFileUtil.release(mediaMetadataRetriever);

            player.setUrl(path_url);
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("标题", false);
            // Keeps preview inside the chosen range: playback pauses once position reaches
            // end_time, and a position before start_time is moved forward to it. Example: with the
            // range 50000..150000 ms, position 150200 pauses playback and position 1000 seeks to
            // 50000.
            controller.setProgressChangeListener(new StandardVideoController.onProgressChangeListener() {
                @Override
                public void onProgressChange(int position, int duration) {
                    Log.e("qyh", "qyh onProgressChange" + position+"   "+duration+"   endtime="+end_time);
                    if (position >= end_time) {
                        if (end_time!=0) {
                            player.pause();
                            tvTry.setText("试听");
                        }
                    }
                    if (position < start_time) {
                        player.seekTo(start_time);
                    }
                }
            });
            player.addOnStateChangeListener(new BaseVideoView.OnStateChangeListener() {
                @Override
                public void onPlayStateChanged(int playState) {

                }

                @Override
                public void onPlayerStateChanged(int playerState) {
                    Log.e("qyh", "qyh onPlayerStateChanged" + playerState);
                    // Keeps the tvTry label in step with the player: 停止 while playing, and 试听 in
                    // each of the idle states listed.
                    switch (playerState) {
                        case VideoView.STATE_ERROR:
                        case VideoView.STATE_PREPARED:
                        case VideoView.STATE_PAUSED:
                        case VideoView.STATE_PLAYBACK_COMPLETED:
                        case VideoView.STATE_BUFFERED:
                            tvTry.setText("试听");
                            break;
                        case VideoView.STATE_PLAYING:
                            tvTry.setText("停止");
                            break;
                        // STATE_PREPARING is handled by seeking to start_time, so each new playback begins
                        // at the left head rather than at 0.
                        case VideoView.STATE_PREPARING:
                            player.seekTo((int) start_time);

                            break;
                    }
                }
            });
            player.setVideoController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSeekBar() {

        DoubleHeadedDragonBar mBar = findViewById(R.id.bar);
        // The whole file is selected at first, so the bar labels run from 00:00 to the formatted
        // duration.
        end_time = int_duration;
        mBar.setUnit("00:00",PlayerUtils.stringForTime((int) end_time));
        mBar.setCallBack(new DoubleHeadedDragonBar.DhdBarCallBack() {
            @Override
            public void onEndTouch(float left, float right) {

            }

            @Override
            public String getMinString(int progress) {
                // Moving the left head pauses preview and sets start_time as a share of the
                // duration. Example: a duration of 200000 ms and progress 25 give 200000 * 25 /
                // 100 = 50000 ms; the product is computed in long.
                if (progress != value_left) {
                    value_left = progress;
                    player.pause();
                    tvTry.setText("试听");
                    long duration = player.getDuration();
                    // When the player reports 0, the duration read in toplay is used instead.
                    if (duration == 0) {
                        duration = int_duration;
                    }
                    start_time = duration * progress / 100;
                    mBar.setUnit(PlayerUtils.stringForTime(( int) (start_time)),PlayerUtils.stringForTime((int) (end_time)));
                    // The length label shows end_time minus start_time, formatted as a time.
                    tvLongTime.setText(PlayerUtils.stringForTime(( int) (end_time - start_time)));

                }


                return progress + "";
            }

            @Override
            public String getMaxString(int progress) {
                // Works like the left head but sets end_time: progress 75 on a 200000 ms file
                // gives 150000 ms.
                if (progress != value_right) {
                    value_right = progress;
                    player.pause();
                    tvTry.setText("试听");
                    long duration = player.getDuration();
                    if (duration == 0) {
                        duration = int_duration;
                    }
                    end_time = duration * progress / 100;
                    mBar.setUnit(PlayerUtils.stringForTime(( int) (start_time)),PlayerUtils.stringForTime((int) (end_time)));
                    tvLongTime.setText(PlayerUtils.stringForTime(( int) (end_time - start_time)));
                }

                return progress + "";
            }

            @Override
            public String getMinMaxString(int min, int max) {
                return min + "~" + max;
            }
        });
        // Each head gets its own inflated toast view.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null);
        mBar.setToastView(textView);

        TextView textView1 = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null);
        mBar.setToastView1(textView1);


    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_try) {
                // Toggles preview. Starting seeks to start_time, so preview begins at the left
                // head rather than where it last paused.
                if (player.isPlaying()) {
                    player.pause();
                    tvTry.setText("试听");
                } else {
                    player.start();
                    player.seekTo((int) start_time);
                    tvTry.setText("停止");
                }
        } else if (id == R.id.iv_save) {
            // Equal heads would give ffmpeg a zero length, so saving is refused. Otherwise the
            // file is written only after the file permission is granted, and a denial does
            // nothing.
            if (start_time == end_time) {
                Toast.makeText(this, "视频长度不能为0！ ", Toast.LENGTH_SHORT).show();
            } else {
                PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将音频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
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
        // The output goes to the folder returned by getAppNamePath with mode 1 and is named by the
        // current time in milliseconds.
        String file_path = CutFileUtil.getAppNamePath(this, 1) + "/" + System.currentTimeMillis() + ".mp3";
        // ffmpeg takes seconds: a start_time of 50000 and an end_time of 150000 give -ss 50.0 -t
        // 100.0, a 100 second clip.
        float start = start_time / 1000f;
        float end = end_time / 1000f;
        float duration = end - start;

        // Spaces in paths are temporarily written as %20 (and "%" as %25) so that getCmd's split
        // on spaces keeps each path as one argument. "-acodec copy" copies the stream without
        // re-encoding, even though the output is always named .mp3.
        String cmd = "ffmpeg -y -i " + filePath.replaceAll("%", "%25").replaceAll(" ", "%20") + " -vn -acodec copy -ss " + start + " -t " + duration + " " + file_path.replaceAll("%", "%25").replaceAll(" ", "%20");
        // CutRxFFmpegSubscriber is given this activity, the tag audio_cut_time and the output
        // path.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getCmd(cmd))
                .subscribe(new CutRxFFmpegSubscriber(this, "audio_cut_time", file_path));
    }

    /**
     * Splits the command on single spaces, then turns %20 back into spaces and %25 into "%" in
     * each token, so a path that already contains a literal "%20" keeps it.
     */
    private String[] getCmd(String cmd) {
        // Example: "-i /a%20b.mp3" splits into "-i" and "/a%20b.mp3", and the second token becomes
        // "/a b.mp3" again.
        String[] res_cmd = cmd.split(" ");
        for (int i = 0; i < res_cmd.length; i++) {
            res_cmd[i] = res_cmd[i].replaceAll("%20", " ").replaceAll("%25", "%");
        }
        return res_cmd;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops preview and resets the label to match the paused player.
        player.pause();
        tvTry.setText("试听");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player; it is not used after this point.
        player.release();
    }
}
