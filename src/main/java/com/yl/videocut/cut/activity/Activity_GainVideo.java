/*
 * Plays the first video passed in through the intent and shows a strip of seven frames sampled
 * across its length. On save, it writes a copy of the video stream without audio to a new MP4
 * file. initData gives the path to the player and to toThumbnail. onClick asks for storage
 * permission and calls cutVideo only once it is granted; cutVideo builds a space-separated ffmpeg
 * string, getCmd splits it back into arguments, and RxFFmpeg runs them with a
 * CutRxFFmpegSubscriber that is given the output path. The player follows the activity's resume,
 * pause and destroy callbacks.
 */
package com.yl.videocut.cut.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.main.adapter.ThumbnailAdapter;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class Activity_GainVideo extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivSave;
    VideoView mPlayerView;
    RecyclerView recyclerView;
    LinearLayout llBottom;

    private List<CheckedPhotoBean> videoBean;            //待处理的视频
    /**
     * Video length in milliseconds as read from metadata; toThumbnail resets it to 0 before each
     * read.
     */
    private int duration;
    /**
     * First entry of videoBean; both playback and the extraction command use its path.
     */
    private CheckedPhotoBean bean;
    /**
     * Last command string built by cutVideo, with its path spaces still masked.
     */
    private String cmd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place while the base class's
        // onCreate executes.
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_gain_video_layout;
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
    }

    @Override
    protected void initData() {
        //获取传进来的视频列表
        videoBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
        // Expects the extra to hold at least one item; only the first video is used and any others
        // are ignored.
        bean = videoBean.get(0);
        LogKK.e( bean.get_path() );


        try {
            mPlayerView.setUrl(bean.get_path()); //设置视频播放地址
            StandardVideoController  controller = new StandardVideoController(this);
            controller.addDefaultControlComponent("", false); //设置控制组件，传入标题和是否是直播
            mPlayerView.setVideoController(controller); //设置控制器
            mPlayerView.start();
            //视频缩略
            toThumbnail(bean.get_path());
        }catch(Exception e){
            // A failure while setting up the player is only logged, and the toThumbnail call after
            // it is then skipped.
            e.printStackTrace();
        }

    }
    //获取缩略图列表，把总时长平均分成7段各取一帧
    public void toThumbnail(String videoUrl){
        List<Bitmap>bmList = new ArrayList<>();
        Bitmap bm = null;
        duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            mmr.setDataSource(videoUrl);
            // METADATA_KEY_DURATION is in milliseconds; a null or non-numeric value throws here
            // and lands in the catch, so no strip is shown.
            duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int offset = 0; //偏移量，把总时长平均一次设置7个帧
            for(int i = 0; i < 7; i += 1) {
                // The offset grows before each sample, so frames fall at 1/7, 2/7 … 7/7 of the
                // length; for example, a 7000 ms video is sampled at 1000, 2000 … 7000 ms.
                offset += duration / 7; //偏移时间
                // getFrameAtTime takes microseconds, hence the multiplication by 1000;
                // OPTION_PREVIOUS_SYNC picks the sync frame at or before that time.
                bm = mmr.getFrameAtTime(offset * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC );
                bmList.add(bm);
            }
            if(bmList.size() > 0) {
                // Seven columns put all seven samples in a single row.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
                recyclerView.setLayoutManager(layoutManager);       //设置layout管理器
                ThumbnailAdapter thumbnailAdapter = new ThumbnailAdapter(R.layout.item_thumbnail_layout);
                thumbnailAdapter.setNewData(bmList);
                recyclerView.setAdapter(thumbnailAdapter);
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, so the retriever is always released.
            CutFileUtil.release(mmr);
        }
    }

    /**
     * Wired to both header icons in initView; the branch is chosen by view id.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // cutVideo runs only after the file-manager permission is granted; a denial does
            // nothing.
            PermissionManager.requestPermission(LConstant.getFileManagerPermission(), "为了将提取的视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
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
        // The output file is named after the current time in milliseconds, inside the folder from
        // CutFileUtil.getAppNamePath.
        String savePath = CutFileUtil.getAppNamePath(this, 0) +"/" + System.currentTimeMillis() + ".mp4";
        // Spaces in paths are masked as %20 (and "%" as %25) so the split in getCmd does not break
        // a path into separate arguments; "-vcodec copy" copies the video stream without
        // re-encoding and "-an" drops audio.
        cmd = "ffmpeg -i "+  bean.get_path().replaceAll("%", "%25").replaceAll(" ", "%20") + " -vcodec copy -an " + savePath.replaceAll("%", "%25").replaceAll(" ", "%20");

        // The command runs asynchronously through RxFFmpeg; the subscriber is given the
        // "gain_video" tag and the output path.
        RxFFmpegInvoke.getInstance().runCommandRxJava(getCmd(cmd)).subscribe(new CutRxFFmpegSubscriber(this,"gain_video",savePath)); //执行提取视频(去掉音频)的命令
    }

    //按空格拆分命令，再把路径中的%20还原成空格
    private String[] getCmd(String cm){
        // A path's own "%" was written as %25, so a literal "%20" in it comes back unchanged.
        String[] command = cm.split(" ");
        // Example: the path "/a b%.mp4" was masked to "/a%20b%25.mp4", stayed one token through
        // the split, and is restored here to "/a b%.mp4".
        for(int i = 0; i < command.length; i += 1) {
            command[i] = command[i].replaceAll("%20"," ").replaceAll("%25", "%");
        }
        return command;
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
