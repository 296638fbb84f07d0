/*
 * Lets the user lay a chosen audio track over a video and export the mix with ffmpeg. initData
 * plays the first passed video in one player view, and that player's controller listener makes a
 * second player view, which plays the picked track, pause, resume or restart along with it. Two
 * seek bars set each player's volume live and also store a 0–1 factor that save() writes into the
 * ffmpeg volume filters. Saving needs a chosen track and a granted file permission. The built
 * command then runs through RxFFmpegInvoke, and CutRxFFmpegSubscriber receives its outcome.
 */
package com.yl.videocut.cut.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.RxFFmpegPlayerControllerImplement;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.videocut.utils.music.CutAudioBean;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio2;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.player.MeasureHelper;
import io.microshow.rxffmpeg.player.RxFFmpegPlayerView;

import java.util.List;

/**
 *  视频换背景音乐那种形式
 *
 */
public class Activity_VideoChangeBgAudio extends VBaseActivity {
    ImageView iv_back;
    TextView tv_title;
    ImageView iv_save;
    RxFFmpegPlayerView mPlayerView;
    ImageView iv_choose_music;
    LinearLayout ll_bottom;
    RxFFmpegPlayerView mPlayerView2;

    SeekBar seek_bar;
    SeekBar seek_bar2;

    /**
     * Either "bg_audio" or "bg_audio2" starts the video, and chooseMusic uses it to pick which
     * chooser to open; any other value makes initData skip playback.
     */
    private String type;
    /**
     * Only element 0 is read, as both the preview source and ffmpeg input 0 in save().
     */
    private List<CheckedPhotoBean> fileBean;
    /**
     * Stays empty until a track is returned; onClick and the video controller listener test it to
     * know whether a track exists yet.
     */
    private String musicPath;
    private String cmd;

    /**
     * Receives the picked audio. A missing intent or a result other than RESULT_OK leaves musicPath
     * unchanged, so the previous track (if any) stays in use.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getData() == null) {
                        return;
                    }
                    if (result.getResultCode() != Activity.RESULT_OK) {
                        return;
                    }

                    // The chooser must put a CutAudioBean under "bean"; its path becomes the track
                    // that is both previewed and mixed.
                    CutAudioBean audioBean = (CutAudioBean) result.getData().getSerializableExtra("bean");
                    musicPath = audioBean.getPath();
                    LogKK.e("musicPath=" + musicPath);

                    // 播放
                    mPlayerView2.switchPlayerCore(RxFFmpegPlayerView.PlayerCoreType.PCT_SYSTEM_MEDIA_PLAYER);
                    // The music view gets a fresh controller on every pick, so choosing again
                    // replaces the previous track rather than adding one.
                    final RxFFmpegPlayerControllerImplement musicController = new RxFFmpegPlayerControllerImplement(Activity_VideoChangeBgAudio.this);
                    mPlayerView2.setController(musicController, MeasureHelper.FitModel.FM_DEFAULT);
                    mPlayerView2.play(musicPath, false);
                    mPlayerView2.setTextureViewEnabledTouch(false);
                    // 视频重新播放
                    if (mPlayerView != null) {
                        // Restarts the video so the picture and the newly started track begin
                        // together.
                        mPlayerView.repeatPlay();
                    }
                }
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_video_change_bgaudio_layout;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this::onClick);
        tv_title = findViewById(R.id.tv_title);
        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this::onClick);
        mPlayerView = findViewById(R.id.mPlayerView);
        iv_choose_music = findViewById(R.id.iv_choose_music);
        iv_choose_music.setOnClickListener(this::onClick);
        ll_bottom = findViewById(R.id.ll_bottom);
        mPlayerView2 = findViewById(R.id.mPlayerView2);

        seek_bar = findViewById(R.id.seek_bar);
        seek_bar2 = findViewById(R.id.seek_bar2);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        // For other types fileBean stays null and no video plays; only the seek bars are wired.
        if (!"bg_audio".equals(type) && !"bg_audio2".equals(type)) {
            initSeekBar();
            return;
        }

        // The list must hold at least one item, because get(0) throws on an empty list.
        fileBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
        LogKK.e(fileBean.get(0).get_path());

        mPlayerView.switchPlayerCore(RxFFmpegPlayerView.PlayerCoreType.PCT_SYSTEM_MEDIA_PLAYER);
        final RxFFmpegPlayerControllerImplement controllerImplement = new RxFFmpegPlayerControllerImplement(
                this, new RxFFmpegPlayerControllerImplement.Listener() {
            // Mirrors the video player's state onto the audio player: 0 and 2 pause, 1 resumes, 3
            // restarts. Nothing happens before a track is chosen, because musicPath is still empty.
            @Override
            public void callBack(int play) {
                if (mPlayerView2 == null || TextUtils.isEmpty(musicPath)) {
                    return;
                }
                if (play == 0) {
                    mPlayerView2.pause();
                }else if (play == 1) {
                    mPlayerView2.resume();
                }else if (play == 2) {
                    mPlayerView2.pause();
                }else if (play == 3) {
                    mPlayerView2.repeatPlay();
                }
            }
        });
        mPlayerView.setController(controllerImplement, MeasureHelper.FitModel.FM_DEFAULT);
        mPlayerView.play(fileBean.get(0).get_path(),false);
        mPlayerView.setTextureViewEnabledTouch(false);
        controllerImplement.onLoading(false);

        initSeekBar();
    }

    /**
     * Both factors start at 0.5, so a save without touching either seek bar mixes each stream at
     * half volume.
     */
    private float videoVolume = 0.5f;
    private float musicVolume = 0.5f;
    private void initSeekBar() {
        // 视频音量
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The player gets the raw progress, while ffmpeg gets the fraction: progress 80
                // gives videoVolume 0.8 and "volume=0.8" in save().
                videoVolume = progress / 100.0f;
                // 移动时要做的事
                mPlayerView.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // 新背景音乐音量
        seek_bar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 30 gives musicVolume 0.3, which save() writes as "volume=0.3" on input
                // 1.
                musicVolume = progress / 100.0f;
                // 移动时要做的事
                mPlayerView2.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_choose_music) {
            chooseMusic();

        } else if (id == R.id.iv_save) {
            // With no track picked, a dialog offers the chooser instead of saving.
            if(TextUtils.isEmpty(musicPath)){
                CustomCancelDialog customCancelDialog = new CustomCancelDialog(this, "点击确定按钮去添加音频", new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                        chooseMusic();
                    }
                },false);
                customCancelDialog.show();
                return;
            }
            // 权限处理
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

    private void chooseMusic() {
        Intent intent;
        // "bg_audio" opens the first chooser, and every other type, including "bg_audio2", opens
        // the second.
        if("bg_audio".equals(type)){
            intent = new Intent(Activity_VideoChangeBgAudio.this, Cut_Activity_ChooseAudio.class);
        }else {
            intent = new Intent(Activity_VideoChangeBgAudio.this, Cut_Activity_ChooseAudio2.class);
        }
        intent.putExtra("type", "choose_bg_audio");
        intentResult.launch(intent);
    }

    /**
     * 保存到外部
     */
    private void save() {
        // Each output is named by the current time in milliseconds inside the folder that
        // getAppNamePath returns.
        String outPath = CutFileUtil.getAppNamePath(Activity_VideoChangeBgAudio.this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        // Input order matters: the video is input 0 and the track is input 1, matching the [0:a],
        // [1:a] and 0:v:0 labels below.
        cmdlist.append("-i");
        cmdlist.append(fileBean.get(0).get_path());
        cmdlist.append("-i");
        cmdlist.append(musicPath);
        cmdlist.append("-filter_complex");

        // When the video has no audio stream, only the track is brought to 44.1 kHz stereo float,
        // scaled by musicVolume and passed through a one-input amix.
        if(CutFileUtil.isNoAudioTrack(fileBean.get(0).get_path())){
            // 无原始音频
            String cmd = "[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + musicVolume +
                    "[a1];[a1]amix=inputs=1:duration=first[aout]";
            cmdlist.append(cmd);
        }else {
            // 原始音频+新音频综合
            String cmd = "[0:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + videoVolume +
                    "[a0];[1:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo,volume=" + musicVolume +
                    "[a1];[a0][a1]amix=inputs=2:duration=first[aout]";
            cmdlist.append(cmd);
        }
        // The output takes the mixed audio as stereo and copies the first video stream without
        // re-encoding it.
        cmdlist.append("-map");
        cmdlist.append("[aout]");
        cmdlist.append("-ac");
        cmdlist.append("2");
        cmdlist.append("-c:v");
        cmdlist.append("copy");
        cmdlist.append("-map");
        cmdlist.append("0:v:0");
        // Ends with the video: without its own audio nothing else stops the music there.
        cmdlist.append("-shortest");
        cmdlist.append(outPath);

        // The command runs asynchronously; the subscriber gets the "bg_audio" tag and the output
        // path to report the result.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build())
                .subscribe(new CutRxFFmpegSubscriber(Activity_VideoChangeBgAudio.this, "bg_audio",outPath));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both players follow the activity lifecycle together, so the track never keeps playing
        // while the video is paused.
        mPlayerView.resume();
        mPlayerView2.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayerView.pause();
        mPlayerView2.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView.release();
        mPlayerView2.release();
    }
}
