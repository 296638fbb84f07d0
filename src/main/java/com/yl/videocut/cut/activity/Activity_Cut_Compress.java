/*
 * Shows the video from the "bean" extra in a player and, once storage permission is granted,
 * re-encodes it with ffmpeg at the bitrate the user picked. toPlay stores the source's shown width
 * and height in fields that save later puts into the scale filter. The two option rows set
 * bit_Rate and swap their highlight. The command is built as one string, and getCmd splits it into
 * ffmpeg arguments.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Screen that re-encodes the video from the "bean" extra at a chosen bitrate, 1M or 2M. The output
 * keeps the source width and height as shown.
 */
public class Activity_Cut_Compress extends VBaseActivity {
    private String path_url = "";
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivSave;
    VideoView player;
    TextView tv11;
    TextView tv22;
    TextView tv1;
    TextView tv2;
    RelativeLayout rl1;
    RelativeLayout rl2;
    private String width;
    private String height;
    /**
     * Bitrate in megabits, 1 or 2, written as -b 1M or -b 2M; the first option is selected by
     * default.
     */
    private int bit_Rate = 1;
    private String filePath;

    @Override
    protected int intiLayout() {
        return R.layout.activity_cut_compress_layout;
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
        tv11 = findViewById(R.id.tv11);
        tv22 = findViewById(R.id.tv22);
        tv1 = findViewById(R.id.tv1);
        tv1.setOnClickListener(this::onClick);
        tv2 = findViewById(R.id.tv2);
        tv2.setOnClickListener(this::onClick);
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this::onClick);
        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this::onClick);

    }

    @Override
    protected void initData() {
        tvTitle.setText("视频压缩");
        filePath=getIntent().getStringExtra("bean");
        toPlay();

    }

    private void toPlay() {
        try {
            path_url =filePath;

            // Size hints for the two options are the source file's length scaled by 0.5 and 0.7
            // through CutFileUtil.stringForLength, each prefixed with 约.
            String size_1 = "约" + CutFileUtil.stringForLength(new File(path_url), 0.5f);
            String size_2 = "约" + CutFileUtil.stringForLength(new File(path_url), 0.7f);

            tv11.setText(size_1);
            tv22.setText(size_2);
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path_url);

            // ffmpeg turns the frames by the rotation tag, so after a 90 or 270 degree tag the
            // shown width is the stored height.
            String rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Example: a video stored as 1920x1080 and tagged 90 gives width "1080" and height
            // "1920".
            boolean turned = "90".equals(rotation) || "270".equals(rotation);
            width = mediaMetadataRetriever.extractMetadata(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = mediaMetadataRetriever.extractMetadata(turned ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            CutFileUtil.release(mediaMetadataRetriever);

            player.setUrl(path_url);
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("标题", false);
            player.setVideoController(controller);
            // Any failure above, such as an unreadable source, is caught and printed, so the
            // preview does not start and width and height can stay null.
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // save runs only after the file permission is granted; a denial does nothing.
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
                @Override
                public void onGranted() {
                    save();
                }

                @Override
                public void onDenied() {

                }
            });
        } else if (id == R.id.tv1||id==R.id.rl1) {
            // Both the text and its row select an option; the chosen row gets bg_compress and the
            // other goes back to black.
            bit_Rate =1;
            rl1.setBackground(getResources().getDrawable(R.drawable.bg_compress));
            rl2.setBackground(getResources().getDrawable(R.color.black));
        } else if (id == R.id.tv2||id==R.id.rl2) {
            bit_Rate=2;
            rl2.setBackground(getResources().getDrawable(R.drawable.bg_compress));
            rl1.setBackground(getResources().getDrawable(R.color.black));
        }
    }

    private void save() {
        // The output goes to the folder returned by getAppNamePath with mode 0 and is named by the
        // current time in milliseconds.
        String file_path = CutFileUtil.getAppNamePath(this, 0) +"/" + System.currentTimeMillis() + ".mp4";
        // Scaling to the source's own shown dimensions and setting the display aspect to
        // width/height keeps the frame shape. Only the bitrate changes the result.
        String cmd = "ffmpeg -y -i " + filePath.replaceAll("%", "%25").replaceAll(" ", "%20")+" -filter_complex scale=" + width + ":" + height + ",setdar=" + width + "/" + height + " -b " + bit_Rate + "M" + " -preset superfast " + file_path.replaceAll("%", "%25").replaceAll(" ", "%20");
        // Example: width 1920, height 1080 and bit_Rate 2 give scale=1920:1080,setdar=1920/1080
        // and -b 2M; getCmd turns the string into the argument array.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getCmd(cmd))
                .subscribe(new CutRxFFmpegSubscriber(this, "cut_compress", file_path));
    }

    /**
     * Splits the command on single spaces, then restores the %20 and %25 placeholders in paths
     * back to literal spaces and "%".
     */
    private String[] getCmd(String cmd) {
        // Parts of the command are joined with single spaces, so splitting on one space yields one
        // token per argument.
        String[] res_cmd = cmd.split(" ");
        for (int i = 0; i < res_cmd.length; i++) {
            res_cmd[i] = res_cmd[i].replaceAll("%20", " ").replaceAll("%25", "%");
        }
        return res_cmd;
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
        // Frees the player once the screen is destroyed.
        player.release();
    }
}
