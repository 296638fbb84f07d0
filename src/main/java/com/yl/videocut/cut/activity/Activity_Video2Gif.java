/*
 * Plays the first video from the intent and lets the user mark a span with a two-thumb bar, then
 * converts that span to a GIF at 7 frames per second. toThumbnail reads the duration and the
 * rotation-corrected width and height, then initSeekBar sets up the bar, whose thumbs report
 * positions from 0 to 100. Each thumb move turns its percentage into start_time or end_time in
 * milliseconds, seeks the player there and updates the span label. On save, a span over 15 seconds
 * is refused with a dialog. Otherwise, once the file-manager permission is granted, cutVideo
 * scales the size down, builds an ffmpeg string with masked paths, splits it with getCmd and runs
 * it through RxFFmpeg.
 */
package com.yl.videocut.cut.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bar.DoubleHeadedDragonBar;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.VLibFileUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

//视频转GIF页面
public class Activity_Video2Gif extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivSave;
    VideoView mPlayerView;
    RecyclerView recyclerView;
    LinearLayout llBottom;

    private List<CheckedPhotoBean> videoBean;            //待转换的视频
    /**
     * Length in milliseconds from metadata; initSeekBar uses it as the first end_time.
     */
    private int duration;
    /**
     * Display width, swapped with height for 90 and 270 degree rotation; cutVideo sizes the GIF
     * from it and from height.
     */
    private int width;
    private int height;
    private CheckedPhotoBean bean;

    /**
     * Shows the length of the marked span, starting with the whole duration.
     */
    TextView tvLongTime;

    int value_left = 0; //左滑块位置(0-100)
    /**
     * Bounds of the marked span in milliseconds; end_time becomes the duration once the metadata
     * is read.
     */
    long start_time = 0;
    long end_time = 0;
    /**
     * Right thumb position, starting at the far end of the bar.
     */
    int value_right = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place while the base class's
        // onCreate executes.
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_video2gif_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        mPlayerView = findViewById(R.id.mPlayerView);
        recyclerView = findViewById(R.id.recycler_view);
        llBottom = findViewById(R.id.ll_bottom);
        tvLongTime = findViewById(R.id.tv_long_time);
    }

    @Override
    protected void initData() {
        //获取传进来的视频列表，只取第一个视频
        String intentType = getIntent().getStringExtra("type");
        if( "2gif".equals(intentType) ){
            videoBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
            // Only the first video in the list is used.
            bean = videoBean.get(0);
        }
        LogKK.e( bean.get_path() );

        try {
            mPlayerView.setUrl(bean.get_path()); //设置视频播放地址
            StandardVideoController controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("", false); //设置控制组件
            mPlayerView.setVideoController(controller); //设置控制器
            mPlayerView.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the player setup, even when that setup threw.
        toThumbnail(bean.get_path());
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            //超过15秒不能转
            if( (end_time - start_time) / 1000 > 15 ){
                CustomCancelDialog customCancelDialog = new CustomCancelDialog(this, "选取时段过长，最多能转换15秒的gif，请重新选择", false, new CustomCancelDialog.Listener() {
                    @Override
                    public void callBack() {

                    }
                });
                customCancelDialog.show();
                return;
            }
            // cutVideo runs only after the file-manager permission is granted; a denial does
            // nothing.
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将生成的gif保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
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
        // Example: 2160x3840 has w over 2000, so h = 3840*1080/2160 = 1920 and w = 1080; 1280x720
        // becomes 960x540; a width of 1000 or less is kept as is.
        int w = width;
        int h = height;
        //缩小输出尺寸
        if(w > 2000) {
            h = h * 1080 / w;
            w = 1080;
        }else if (w > 1000){

            w = w / 4 * 3;
            h = h / 4 * 3;
        }
        // ffmpeg -ss and -t take seconds, so the millisecond bounds are divided by 1000. For
        // example, a 4.8 s selection produces a 4.8 s GIF.
        String ss = String.valueOf(start_time / 1000f);
        float long_time = (end_time - start_time) / 1000f;
        // The GIF is saved in the app's "Photo" folder from VLibFileUtil, not in the CutFileUtil
        // folder that the MP4 outputs use.
        String savePath = VLibFileUtil.getAppNamePath(this, "Photo") +"/" + System.currentTimeMillis() + ".gif";

        //-r 7 表示每秒7帧
        String cmd = "ffmpeg -ss " + ss + " -t " + long_time + " -i " + bean.get_path().replaceAll("%", "%25").replaceAll(" ", "%20") + " -s " + w + "x" + h + " -r 7 " + savePath.replaceAll("%", "%25").replaceAll(" ", "%20");

        // Runs asynchronously; the subscriber is given the "togif" tag and the output path.
        RxFFmpegInvoke.getInstance().runCommandRxJava(getCmd(cmd)).subscribe(new CutRxFFmpegSubscriber(this, "togif", savePath)); //执行视频转gif的命令
    }

    //按空格拆分命令，再把路径中的%20还原成空格
    private String[] getCmd(String cm) {
        // A path's own "%" was written as %25, so a literal "%20" in it comes back unchanged.
        String[] command = cm.split(" ");
        // Example: "-s 960x540" splits into "-s" and "960x540", and a path token "/a%20b.mp4"
        // comes back as "/a b.mp4".
        for (int i = 0; i < command.length; i += 1) {
            command[i] = command[i].replaceAll("%20", " ").replaceAll("%25", "%");
        }
        return command;
    }

    //读取视频时长和宽高，并初始化进度条
    public void toThumbnail(String videoUrl) {
        List<Bitmap> bmList = new ArrayList<>();
        // Reset first, so a failed read leaves duration at 0.
        duration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoUrl);
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int videoWidth = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // A null or non-numeric metadata value throws here, and the catch then skips both the
            // span label and the bar setup.
            int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            //旋转90/270度时宽高互换
            if (rotation != 0 && rotation != 180) {
                width = videoHeight;
                height = videoWidth;
            } else {
                width = videoWidth;
                height = videoHeight;
            }
            LogKK.e("width=" + videoWidth + " height=" + videoHeight + " rotation=" + rotation);
            CutFileUtil.release(mmr);

            // The span label starts as the full length, because the initial span covers the whole
            // video.
            tvLongTime.setText(PlayerUtils.stringForTime(duration));
            // Bar setup waits until the duration is known, since it seeds end_time from it.
            initSeekBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSeekBar(){
        // The right thumb starts at 100, so the initial span is the whole video.
        end_time = duration;
        DoubleHeadedDragonBar bar = findViewById(R.id.bar);
        bar.setUnit("00:00",PlayerUtils.stringForTime(duration));
        bar.setCallBack(new DoubleHeadedDragonBar.DhdBarCallBack() {
            @Override
            public String getMinString(int value) {
                // Ignores repeated callbacks with an unchanged value, so the player is paused and
                // seeked only when the thumb really moves.
                if(value != value_left){
                    value_left = value;
                    //暂停播放
                    mPlayerView.pause();
                    // The player's own duration is preferred; 0 means it is not known yet, so the
                    // metadata length is used instead.
                    long totalDuration = mPlayerView.getDuration();
                    if (totalDuration == 0) {
                        totalDuration = duration;
                    }
                    // Turns the percentage into milliseconds; for example, 25 on a 60000 ms video
                    // gives 15000.
                    start_time = (totalDuration * value) / 100;
                    bar.setUnit( PlayerUtils.stringForTime((int)start_time),  PlayerUtils.stringForTime((int)end_time) );
                    mPlayerView.seekTo( (int)start_time);
                    tvLongTime.setText( PlayerUtils.stringForTime((int)(end_time-start_time)) );

                }
                // The text returned for the thumb is its raw value, from 0 to 100.
                return "" + value;
            }

            @Override
            public String getMaxString(int value) {
                if(value != value_right) {
                    value_right = value;
                    //暂停播放
                    mPlayerView.pause();
                    long totalDuration = mPlayerView.getDuration();
                    if (totalDuration == 0) {
                        totalDuration = duration;
                    }
                    // For example, 80 on a 60000 ms video gives 48000; seeking there shows the
                    // frame at the end of the span.
                    end_time = (totalDuration * value) / 100;
                    bar.setUnit( PlayerUtils.stringForTime((int)start_time),  PlayerUtils.stringForTime((int)end_time) );
                    mPlayerView.seekTo( (int)end_time);
                    tvLongTime.setText( PlayerUtils.stringForTime((int)(end_time-start_time)) );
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

        // Each thumb gets its own inflated label view.
        TextView tv1 = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null);
        TextView tv2 = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_toast_view, null);
        bar.setToastView(tv1);
        bar.setToastView1(tv2);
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
        // Frees the player once the activity is destroyed.
        mPlayerView.release();
    }
}
