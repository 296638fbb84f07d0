/*
 * Previews a video and saves a copy that plays backwards, with both picture and sound reversed by
 * ffmpeg. initData loads the passed video and reads its duration. Saving is refused with a dialog
 * for videos over 60 seconds or 10 MB, and after that it needs file permission before getReverse
 * builds the command that runs through RxFFmpegInvoke. The swap button goes back to the file
 * picker with the same type and closes this screen.
 */
package com.yl.videocut.cut.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 *  视频颠倒
 *
 */
public class Activity_VideoUpend extends VBaseActivity {
    ImageView iv_back;
    TextView tv_title;
    ImageView iv_save;
    VideoView mPlayerView;
    LinearLayout ll_bottom;
    ImageView iv_change;
    ImageView iv_choose_photo;

    List<CheckedPhotoBean> listBean;
    private CheckedPhotoBean fileBean;
    /**
     * Length in milliseconds; it stays 0 when the metadata cannot be read, and a 0 passes the
     * length check in onClick.
     */
    private int duration;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_video_upend_layout;
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this::onClick);
        tv_title = findViewById(R.id.tv_title);
        iv_save = findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this::onClick);
        mPlayerView = findViewById(R.id.mPlayerView);
        ll_bottom = findViewById(R.id.ll_bottom);
        iv_choose_photo = findViewById(R.id.iv_choose_photo);
        iv_change = findViewById(R.id.iv_change);
        iv_change.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        // Only "upend_audio" loads a video; for any other type fileBean is null, the read below
        // lands in the catch, and duration stays 0.
        if ("upend_audio".equals(type)) {
            listBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
            fileBean = listBean.get(0);
            LogKK.e(fileBean.get_path());

            try {
                mPlayerView.setUrl(fileBean.get_path());
                StandardVideoController controller = new StandardVideoController(this);
                controller.addDefaultControlComponent("", false);
                mPlayerView.setVideoController(controller);
                mPlayerView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reset before the read so a failed parse leaves 0 rather than an earlier value.
        duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(fileBean.get_path());
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            CutFileUtil.release(retriever);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.iv_change) {
            // 切换
            Intent intent = new Intent(Activity_VideoUpend.this, Cut_Activity_PhotoScan.class);
            // The picker receives the same type so its result reopens this screen, and finish()
            // keeps this copy off the back stack.
            intent.putExtra("type", "upend_audio");
            startActivity(intent);
            finish();

        } else if (id == R.id.iv_save) {
            // The division truncates, so 60999 ms gives 60 and passes, while 61000 ms gives 61 and
            // is refused.
            if (duration / 1000 > 60) {
                CustomCancelDialog customCancelDialog = new CustomCancelDialog(this, "只能转换小于60秒的视频", false, new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                    }
                });
                customCancelDialog.show();
                return;
            }

            long fileSize = new File(fileBean.get_path()).length();
            // Bytes are turned into MiB: 11534336 bytes is 11.0 and is refused, while 10485760 is
            // exactly 10.0 and passes.
            double fileSize2 = fileSize / 1024.0 / 1024.0;
            if (fileSize2 > 10) {
                CustomCancelDialog customCancelDialog = new CustomCancelDialog(this, "只能转换小于10MB的视频", false, new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {
                    }
                });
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

    /**
     * 保存到外部
     */
    private void save() {
        // Each output is named by the current time in milliseconds inside the folder that
        // getAppNamePath returns.
        String outPath = CutFileUtil.getAppNamePath(Activity_VideoUpend.this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getReverse(outPath))
                .subscribe(new CutRxFFmpegSubscriber(Activity_VideoUpend.this, "upend_audio",outPath));
    }

    /**
     * reverse and areverse buffer the whole clip before writing any output, and the length and
     * size checks in onClick keep that clip small.
     */
    private String[] getReverse(String outPath) {
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(fileBean.get_path());
        cmdlist.append("-vf");
        cmdlist.append("reverse");
        cmdlist.append("-af");
        cmdlist.append("areverse");
        cmdlist.append("-preset");
        // The superfast preset makes encoding faster at the cost of a larger file.
        cmdlist.append("superfast");
        cmdlist.append(outPath);
        return cmdlist.build();
    }

    @Override
    public void onResume() {
        super.onResume();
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
