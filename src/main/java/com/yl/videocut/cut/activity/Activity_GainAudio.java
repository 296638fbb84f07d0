/*
 * Plays the first video from the list passed in the intent and, on save, pulls its audio out to an
 * mp3 file with ffmpeg. initData sets up and starts the player, onClick asks for the file
 * permission, and cutVideo builds the command and runs it through RxFFmpeg. The lifecycle methods
 * resume, pause and release the player along with the activity.
 */
package com.yl.videocut.cut.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class Activity_GainAudio extends VBaseActivity {

    VideoView mPlayerView;
    RecyclerView recyclerView;
    LinearLayout llBottom;
    TextView tvSave;

    private CheckedPhotoBean bean;
    private List<CheckedPhotoBean> videoBean;
    private String cmd;
    private int width;
    private int height;
    private int duration;

    TextView tvTitle;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_gain_audio_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvSave = findViewById(R.id.tv_save);
        mPlayerView = findViewById(R.id.mPlayerView);
        recyclerView = findViewById(R.id.recycler_view);
        llBottom = findViewById(R.id.ll_bottom);

        ivBack.setOnClickListener(this::onClick);
        tvSave.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        try {
            // The extra is a serialized list and only its first item is used; a missing or empty
            // list throws into the catch below, so nothing plays.
            videoBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
            bean = videoBean.get(0);
            LogKK.e(bean.get_path());
            mPlayerView.setUrl(bean.get_path());
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("", false);
            mPlayerView.setVideoController(controller);
            mPlayerView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            // cutVideo runs only after the permission is granted; a denial does nothing.
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将音频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                @Override
                public void onGranted() {
                    cutVideo();
                }

                @Override
                public void onDenied() {
                }
            });
        }
    }

    private void cutVideo() {
        // Audio goes to the directory from getAppNamePath with index 1, named by the current time
        // in milliseconds.
        String dstfile = CutFileUtil.getAppNamePath(this, 1) + "/" + System.currentTimeMillis() + ".mp3";

        // -vn drops the video stream, and ffmpeg picks the output format from the .mp3 extension.
        cmd = "ffmpeg -i %s -vn %s";
        // Spaces become %20 so each path stays one argument after getCmd splits on spaces.
        cmd = String.format(cmd, bean.get_path().replaceAll(" ", "%20"),
                dstfile.replaceAll(" ", "%20"));

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getCmd(cmd))
                .subscribe(new CutRxFFmpegSubscriber(this, "gain_audio", dstfile));
    }



    /**
     * Splits on spaces and turns %20 back into a space in each argument.
     */
    private String[] getCmd(String command) {
        String[] array = command.split(" ");
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].replaceAll("%20", " ");
        }
        return array;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes and pauses with the activity, and the player is released when the
        // activity is destroyed.
        mPlayerView.resume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mPlayerView.pause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView.release();
    }

}
