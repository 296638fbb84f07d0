/*
 * Lets the user draw a rectangle over a playing video and crops the video to it with ffmpeg.
 * initData reads the file path from the intent and the display size, then toplay reads metadata,
 * starts looping playback, sizes the player to the video's aspect and passes the player's window
 * margins to the cut view. On save, after the file permission is granted, save maps the cut view's
 * rectangle to video pixels and cutVideo runs the crop command through RxFFmpeg.
 */
package com.yl.videocut.cut.activity;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.video.CutView;
import com.yl.videocut.cut.video.MyVideoView;
import com.yl.videocut.cut.video.VideoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;

public class Activity_Cut_Sizing extends VBaseActivity {

    ImageView ivSave;
    CutView mSizeCutView;
    MyVideoView vvPlay;
    private String video_name = "";
    private VideoBean videoBean;
    private String path;

    /**
     * Cut bounds in milliseconds; startT is only ever set to 0 and endT to the metadata duration,
     * so the whole length is kept.
     */
    private int endT, startT;

    private int windowWidth;
    private int windowHeight;

    RelativeLayout relVideoAndCutview;
    private int bottomHeight;
    /**
     * Decoded frame size from the player, set only in onPrepared; save scales the cut rectangle by
     * these, so both are 0 until the video is prepared.
     */
    private int videoWidth;
    private int videoHeight;
    TextView tvTitle;
    ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_cut_sizing_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        vvPlay = findViewById(R.id.vv_play);
        ivSave = findViewById(R.id.iv_save);
        mSizeCutView = findViewById(R.id.cv_video);
        relVideoAndCutview = findViewById(R.id.rel_video_and_cutview);

        ivBack.setOnClickListener(this::onClick);
        ivSave.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        tvTitle.setText("尺寸裁剪");

        path = getIntent().getStringExtra("bean");

        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();

        bottomHeight = (int) getResources().getDimension(R.dimen.dp_70);

        toplay();
    }

    private void toplay() {
        video_name = new File(path).getName();

        videoBean = getLocalVideoInfo(path);

        startT = 0;
        endT = videoBean.duration;

        vvPlay.setVideoPath(path);
        vvPlay.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                vvPlay.setLooping(true);
                vvPlay.start();

                videoWidth = vvPlay.getVideoWidth();
                videoHeight = vvPlay.getVideoHeight();

                // Width over height as a float, e.g. 1920x1080 gives 1.78 and 1080x1920 gives
                // 0.5625.
                float videoRadio = (float)videoWidth*1.0f/videoHeight;

                float videoScale = 0.9f;
                // Landscape or square video takes 95% of the window width, portrait video 90%.
                if(videoRadio >= 1) {
                    videoScale = 0.95f;
                }

                // 根据实际比例给VideoView设置尺寸
                ViewGroup.LayoutParams params = vvPlay.getLayoutParams();
                params.width = (int)(windowWidth * videoScale);
                // Height follows from width and ratio: on a 1080-pixel-wide window a 1920x1080
                // video gets 1026 by 577, a 1080x1920 one 972 by 1728.
                params.height = (int) (params.width / videoRadio);
                vvPlay.setLayoutParams(params);
            }
        });

        vvPlay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            // The counter belongs to this listener, so margins go to the cut view on the first two
            // layout changes only; later layouts leave them as they were.
            int measureCount = 0;
            @Override
            public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                if(measureCount<=1) {
                    // The margins are left, top, right and bottom gaps between the player and the
                    // window. The bottom gap is reduced by bottomHeight.
                    mSizeCutView.setMargin(vvPlay.getLeft(), vvPlay.getTop(),
                            windowWidth - vvPlay.getRight(), windowHeight - vvPlay.getBottom() - bottomHeight);
                }
                measureCount++;
            }
        });
    }

    /**
     * Reads duration, bit rate and frame size from metadata into a new bean. A missing key makes
     * Integer.valueOf throw; the exception is logged, fields set so far are kept and the rest stay
     * at their defaults, so a bean is still returned. The retriever is released in every case.
     */
    public static VideoBean getLocalVideoInfo(String url) {
        VideoBean videoBean = new VideoBean();
        videoBean.src_path = url;
        MediaMetadataRetriever mmd = new MediaMetadataRetriever();
        try {
            mmd.setDataSource(url);//url为视频的地址
            videoBean.src_path = url;
            videoBean.duration = Integer.valueOf(mmd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoBean.rate = Integer.valueOf(mmd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            videoBean.width = Integer.valueOf(mmd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoBean.height = Integer.valueOf(mmd.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CutFileUtil.release(mmd);
        }
        return videoBean;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // save runs only from onGranted; a denial does nothing.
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

    private void save() {
        float[] cutArr = mSizeCutView.getCutArr();
        float left = cutArr[0];     // left、top、right、bottom是mSizeCutView的尺寸
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];
        int cutViewWidth = mSizeCutView.getRectWidth();             // mSizeCutView的实际尺寸
        int cutViewHeight = mSizeCutView.getRectHeight();

        // Edges become fractions of the cut view's rectangle. Example: rect width 1000, left 100,
        // right 600 on a 1920-pixel-wide video gives cropX 192 and cropWidth 960; the vertical
        // values follow the same way.
        float leftRatio = left / cutViewWidth;
        float topRatio = top / cutViewHeight;
        float rightRatio = right / cutViewWidth;
        float bottomRatio = bottom / cutViewHeight;
        int cropWidth = (int)(videoWidth * (rightRatio - leftRatio));
        int cropHeight = (int)(videoHeight * (bottomRatio - topRatio));
        int cropX = (int)(videoWidth * leftRatio);
        int cropY = (int)(videoHeight * topRatio);
        String video_url = path;

        cutVideo(video_url, cropWidth, cropHeight, cropX, cropY);
    }

    private void cutVideo(String srcfile, int w, int h, int x, int y) {
        // Output goes to the directory from getAppNamePath with index 0, named by the current time
        // in milliseconds.
        String dstfile = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() +".mp4";

        int cutLength = endT - startT;
        // -y overwrites the output, crop takes width, height, x and y in video pixels, and -ss
        // gets startT in whole seconds.
        String cmd = "ffmpeg -y -i %s -ss %d -t %d -strict -2 -vf crop=%d:%d:%d:%d -preset fast %s";
        // Spaces in both paths become %20 so the split in getCmd keeps each path as one argument.
        cmd = String.format(cmd, srcfile.replaceAll(" ", "%20"),
                                startT / 1000, cutLength / 1000 * 1000, w, h, x, y, dstfile.replaceAll(" ", "%20"));

        // The split argument array goes to RxFFmpeg, and the subscriber is given the tag sizing
        // and the output path.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(getCmd(cmd))
                .subscribe(new CutRxFFmpegSubscriber(this, "sizing", dstfile));
    }

    /**
     * Splits on single spaces into ffmpeg arguments and turns each %20 back into a space, undoing
     * the escaping in cutVideo.
     */
    private String[] getCmd(String command) {
        String[] array = command.split(" ");
        for (int i = 0; i < array.length; i++) {
            array[i] = array[i].replaceAll("%20"," ");
        }
        return array;
    }

}
