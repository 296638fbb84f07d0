/*
 * Previews a video and saves a copy turned by a quarter-turn step that the user chooses. Each tap
 * on the bottom bar moves rotation through 0, 90, 180 and 270 and turns the preview view to match.
 * After file permission is granted, save reads the source's size and rotation tag, builds a
 * transpose or flip filter followed by a scale to the turned size, and runs it through
 * RxFFmpegInvoke.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 *  视频旋转
 *
 */
public class Activity_VideoRotation extends VBaseActivity {
    ImageView iv_back;
    TextView tv_title;
    ImageView iv_save;
    VideoView mPlayerView;
    LinearLayout ll_bottom;

    List<CheckedPhotoBean> listBean;
    private CheckedPhotoBean fileBean;
    /**
     * Only ever 0, 90, 180 or 270; onClick changes it and save() reads it.
     */
    int rotation = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_video_rotation_layout;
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
        ll_bottom.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        // For any other type no video is loaded and fileBean stays null.
        if (!"video_rotation".equals(type)) {
            return;
        }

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

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.ll_bottom) {
            // 旋转
            if (rotation < 270) {
                rotation += 90;

            } else {
                rotation = 0;
            }
            // View rotation is clockwise, so rotation 90 becomes 270, a quarter turn
            // counter-clockwise, which matches transpose=2 in save(); 270 becomes 90 clockwise,
            // which matches transpose=1.
            mPlayerView.setRotation((360 - rotation) % 360);

        } else if (id == R.id.iv_save) {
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
        // Released in the finally block whether or not the command was built.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(fileBean.get_path());
            // Throws if the width or height metadata is missing. The outer catch then tells the
            // save failed.
            int videoWidth = (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            int videoHeight = (Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            // ffmpeg first turns the frames by the source's rotation tag, so a 90 or 270 degree tag
            // turns the stored size too.
            String sourceRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean sourceTurned = "90".equals(sourceRotation) || "270".equals(sourceRotation);

            String outPath = CutFileUtil.getAppNamePath(Activity_VideoRotation.this, 0) + "/" + System.currentTimeMillis() + ".mp4";

            RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
            cmdlist.append("-i");
            cmdlist.append(fileBean.get_path());
            cmdlist.append("-filter_complex");
            String cmd;
            LogKK.e("rotation=" + rotation);
            // The preview's turn is mapped to ffmpeg: transpose=2 is 90° counter-clockwise,
            // transpose=1 is 90° clockwise, and vflip plus hflip is 180°. The trailing comma
            // chains the scale filter after it.
            switch (rotation) {
                case 90:
                    cmd = "transpose=2,";
                    break;
                case 180:
                    cmd = "vflip,hflip,";
                    break;
                case 270:
                    cmd = "transpose=1,";
                    break;
                default:
                    cmd = "";
                    break;
            }
            // The output keeps the source size, turned with the picture: after a 90° or 270° turn
            // 1920x1080 becomes 1080x1920 (and back when the source's tag already turned it).
            if ((rotation == 90 || rotation == 270) != sourceTurned) {
                int turnedWidth = videoHeight;
                videoHeight = videoWidth;
                videoWidth = turnedWidth;
            }
            // Example: a 1920x1080 source with no tag at rotation 90 gives
            // "transpose=2,scale=1080:1920,setdar=1080/1920".
            cmdlist.append(cmd + "scale=" + videoWidth + ":" + videoHeight + ",setdar=" + videoWidth + "/" + videoHeight);
            cmdlist.append("-preset");
            // The superfast preset makes encoding faster at the cost of a larger file.
            cmdlist.append("superfast");
            cmdlist.append(outPath);

            // The command runs asynchronously, and the subscriber gets the "video_rotation" tag
            // and the output path.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(new CutRxFFmpegSubscriber(Activity_VideoRotation.this, "video_rotation",outPath));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        } finally {
            CutFileUtil.release(retriever);
        }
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
