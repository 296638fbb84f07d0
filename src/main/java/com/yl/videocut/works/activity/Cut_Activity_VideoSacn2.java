/*
 * Lists the .mp4 files found in one app folder, showing each with its duration, and lets the user
 * play or delete them. Control runs from initView and initData, through the storage permission
 * request, to onPermissionsResult, which scans the folder in setVideoList and builds the list in
 * initRecyclerView. A list ad may then arrive and be inserted by init_sys_list. The scanned paths
 * (beans), the adapter rows (videoInfos) and the tapped row index (i_position) are shared state
 * that the play and delete handlers read after the list exists.
 */
package com.yl.videocut.works.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.yl.videocut.R;
import com.yl.videocut.app.CutConstant;
import com.yl.videocut.utils.AppUtil;
import com.yl.videocut.utils.CustomLoadMoreView;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.videocut.works.adapter.VideoScanAdapter2;
import com.yl.videocut.works.bean.VideoInfo;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.LoopAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cut_Activity_VideoSacn2 extends VBaseActivity {
    /**
     * Scanned .mp4 paths in reversed scan order; deletion removes paths from it, and its size
     * decides when the empty view returns.
     */
    private List<String> beans;

    private VideoScanAdapter2 mAdapter;
    ImageView ivBack;
    RecyclerView recyclerView;
    LinearLayout llNoData;
    TextView tvTitle;

    /**
     * Adapter position of the row whose delete icon was tapped, counting any ad row; the delete
     * dialog's callback reads it later.
     */
    private int i_position;//文件位置

    CustomCancelDialog dialog;

    FrameLayout mFeedContainer;

    /**
     * Rows given to the adapter: one "not_ad" entry per scanned path plus at most one "ad" entry
     * inserted at index 1.
     */
    private List<VideoInfo> videoInfos;


    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_video_scan_layout2;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llNoData = findViewById(R.id.ll_no_data);
        mFeedContainer = findViewById(R.id.feed_container);

        //无数据
        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText("视频作品库");
        tvTitle.setTextSize(15);
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));

        //feed广告
        new Ad_Feed_Utils().show_ad(this,mFeedContainer,"video_scan", 16);

        //权限申请
        if (!XXPermissions.isGranted(this, LConstant.getFileManagerPermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermisss();
                }
            });
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        }
    }

    private void requestPermisss() {
        // Request code 1001; the outcome arrives in onPermissionsResult.
        requestPermission(new String[]{LConstant.getFileManagerPermission()}, 1001, true, false, "为了扫描您的视频文件，我们需要您的本地文件存储权限");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        // The folder is scanned whether or not access was granted; only the gate's visibility
        // depends on the result.
        if (XXPermissions.isGranted(this, LConstant.getFileManagerPermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        setVideoList();
    }

    private void setVideoList() {
        // Folder returned by CutFileUtil.getAppNamePath for index 0; listFiles gives its direct
        // entries.
        File videoPath = new File(CutFileUtil.getAppNamePath(this, 0));

        File[] allfiles = videoPath.listFiles();
        List<String> allpaths = new ArrayList<>();
        // Paths ending in ".mp4" are gathered through getFileName into the fresh allpaths list.
        List<String> localpaths = CutFileUtil.getFileName(allfiles, ".mp4", allpaths);

        beans = localpaths;

        // On a null or empty result the recycler is never built, so the play and delete handlers
        // cannot run.
        if (beans != null && beans.size() > 0) {
            // Reverses the list in place, so beans and the later rows share the reversed order.
            Collections.reverse(beans);
            initRecyclerView();
            llNoData.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化recyclerView列表
     */
    private void initRecyclerView() {

        // Rows are rebuilt from beans on each scan.
        videoInfos = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            VideoInfo vi = new VideoInfo();
            vi.setType("not_ad");
            vi.setPath(beans.get(i));

            // MediaPlayer.create returns null when the file can't be opened. getDuration then
            // throws, the catch sets the duration to 0, and the row still appears. Durations are
            // in milliseconds and stored as a string. The player is only for the duration, so it
            // is released at once.
            MediaPlayer mediaPlayer = MediaPlayer.create(Cut_Activity_VideoSacn2.this, Uri.fromFile(new File(beans.get(i))));
            int duration;
            try {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                duration = 0;
            }
            vi.setDuration(duration + "");

            videoInfos.add(vi);
        }

        // When the adapter reports success, the list scrolls back to the top.
        mAdapter = new VideoScanAdapter2(R.layout.cut_item_video_scan2, Cut_Activity_VideoSacn2.this,new VideoScanAdapter2.Listener() {
            @Override
            public void success() {
                recyclerView.scrollToPosition(0);
            }
        });
        // Loading ends right after the data is set, so the list shows everything at once with no
        // paging.
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
        mAdapter.setNewData(videoInfos);
        mAdapter.loadMoreEnd();
        initOnClick();
        // 没有feed广告位，或广告位id长度大于7且以0结尾时，不插入列表广告
        String currentFeedID = LoopAd.getCurrentFeedID();
        // For example, a slot id "12345670" has length 8 and ends in "0", so isFlv_ad is true and
        // no list ad is requested; "1234560" has length 7, so isFlv_ad is false.
        boolean isFlv_ad = TextUtils.isEmpty(currentFeedID) || (currentFeedID.length() > 7 && currentFeedID.endsWith("0"));


        // A list ad is requested only if the ADUtils check passes, a network connection exists and
        // the slot id does not exclude it.
        if (new ADUtils("GMNativeAd",this).regex() && AppUtil.connectStatus(LApp.getContext())  && !isFlv_ad ) {


            // The loaded ad is handed to init_sys_list on success.
            new Ad_Feed_Utils().get_ad(this, 16, new Ad_Feed_Utils.ListenerAD() {
                @Override
                public void success(TTFeedAd ad) {
                    init_sys_list(ad);
                }
            },"list_video");
        }

    }

    /**
     * Runs only after initRecyclerView has built at least one row, so inserting at index 1 puts
     * the ad just below the first video. A null ad only scrolls to the top.
     */
    private void init_sys_list(TTFeedAd ad){
        if (ad != null) {
            VideoInfo info = new VideoInfo();
            info.setType("ad");
            info.setAd(ad);
            videoInfos.add(1, info);
            // A full refresh is needed because the row was added straight to videoInfos rather
            // than through the adapter.
            mAdapter.notifyDataSetChanged();
        }

        recyclerView.scrollToPosition(0);
    }
    private void initOnClick() {
        // A row tap opens the player; a tap on a row's delete icon stores its position for
        // delFile.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                to_video_play(position, mAdapter);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_del:
                        i_position = position;
                        delFile();
                        break;

                }
            }
        });
    }

    /**
     * 进入播放
     */
    private void to_video_play(int position, VideoScanAdapter2 adapter) {
        List<VideoInfo> videolist = new ArrayList<>();
        // videoPosition is the tapped video's index among non-ad items only, because the player
        // list leaves ads out. For example, with an ad at adapter position 1, tapping position 2
        // gives videoPosition = 1. If no path matches, videoPosition stays 0.
        int videoPosition = 0;

        // The player list holds copies with only path, display name and title; ad rows are
        // skipped.
        for (int i = 0; i < videoInfos.size(); i++) {
            if ("not_ad".equals(videoInfos.get(i).getType())) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPath(videoInfos.get(i).getPath());
                videoInfo.setDisplayName(videoInfos.get(i).getDisplayName());
                videoInfo.setTitle(videoInfos.get(i).getTitle());

                videolist.add(videoInfo);
            }

        }
        // Matching is by path, and the first equal path wins.
        for (int i = 0; i < videolist.size(); i++) {
            if (adapter.getData().get(position).getPath().equals(videolist.get(i).getPath())) {
                videoPosition = i;
                break;
            }
        }

        // The player receives the tapped file's path and name as extras, while the full list
        // travels through the static CutConstant.videoInfolist.
        Intent intent = new Intent(Cut_Activity_VideoSacn2.this, Cut_Activity_Video.class);
        intent.putExtra("type", "videolist");
        intent.putExtra("file_path", adapter.getData().get(position).getPath());
        intent.putExtra("file_name", adapter.getData().get(position).getDisplayName());
        CutConstant.videoInfolist = videolist;
        intent.putExtra("position", videoPosition);
        startActivity(intent);

    }

    /**
     * 重命名
     */
    private void renameFile() {
        List<String> rename_beans = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            File file = new File(beans.get(i_position));
            if (file.exists() && file.isFile()) {
                rename_beans.add(beans.get(i));
            }
        }

        dialog =new CustomCancelDialog(Cut_Activity_VideoSacn2.this, "rename", "文件重命名", "请输入新文件名称", new CustomCancelDialog.Listener_Input() {
            @Override
            public void callBack(String input) {
                String parent = mAdapter.getData().get(i_position).getPath().replaceAll(new File(mAdapter.getData().get(i_position).getPath()).getName(), "");


                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(Cut_Activity_VideoSacn2.this, "文件名称不能为空！", Toast.LENGTH_SHORT).show();
                } else if (beans.contains(parent + input + ".mp4")) {
                    Toast.makeText(Cut_Activity_VideoSacn2.this, "文件名称已存在，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    String path = mAdapter.getData().get(i_position).getPath();
                    String ext = path.substring(path.lastIndexOf("."));
                    String newName = input + ext;
                    CutFileUtil.rename(new File(mAdapter.getData().get(i_position).getPath()), newName);
                    dialog.dismiss();
                    //更改数据
                    beans.set(i_position, parent + newName);
                    VideoInfo vi = new VideoInfo();
                    vi.setPath(parent + newName);
                    videoInfos.set(i_position, vi);
                    mAdapter.notifyItemChanged(i_position);
                }
            }
        });
        dialog.show();
    }

    /**
     * 删除文件
     */
    private void delFile() {
        // Confirmation text built from the file name only, without its folder.
        String text = "删除文件 '" + new File(mAdapter.getData().get(i_position).getPath()).getName() + "' ?";
        CustomCancelDialog dialog_del = new CustomCancelDialog(Cut_Activity_VideoSacn2.this, "del", text, new CustomCancelDialog.Listener() {
            @Override
            public void callBack() {
                // The file is deleted before the row is updated, using the path of the row at
                // i_position.
                CutFileUtil.deleteFolderFile(Cut_Activity_VideoSacn2.this, mAdapter.getData().get(i_position).getPath(), true);
                try {
                    // The path leaves the scanned paths too, so the empty view shows after the
                    // last video, whether or not an ad row is listed.
                    beans.remove(mAdapter.getData().get(i_position).getPath());
                    // The row is removed from the adapter data, and the rows after it are notified
                    // so their positions are refreshed.
                    mAdapter.remove(i_position);
                    mAdapter.notifyItemRemoved(i_position);
                    mAdapter.notifyItemRangeChanged(i_position, mAdapter.getData().size());

                    if (beans.size() <= 0) {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog_del.show();
    }

    /**
     * The back icon closes the activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
