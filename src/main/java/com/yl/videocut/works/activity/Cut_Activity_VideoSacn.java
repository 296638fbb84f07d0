/*
 * Shows the app's saved .mp4 videos in a list and lets the user play, rename, share or delete
 * them. initData asks for file-manager permission, and the list is built only in
 * onPermissionsResult, which scans the app folder into beans (full paths) and turns them into
 * adapter rows. A feed ad may then be inserted as the second row. Tapping a row opens the player
 * with an ad-free copy of the list. The overflow menu works on the row saved in i_position and
 * updates both beans and the adapter list.
 */
package com.yl.videocut.works.activity;

import android.content.Intent;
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
import com.yl.videocut.utils.CutCustomOptionPw;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.videocut.works.adapter.VideoScanAdapter;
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

public class Cut_Activity_VideoSacn extends VBaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    LinearLayout llNoData;

    private VideoScanAdapter mAdapter;
    /**
     * Full paths of the scanned .mp4 files, kept in step with renames and deletes; used for
     * duplicate-name checks and the empty-view test.
     */
    private List<String> beans;
    /**
     * Adapter rows: one "not_ad" row per path, plus at most one "ad" row at index 1, so positions
     * here can be one ahead of the same path in beans.
     */
    private List<VideoInfo> list;
    /**
     * Adapter position of the last child click, set before the options menu opens and read later
     * by the rename, share and delete callbacks.
     */
    private int i_position;//当前点击的位置

    FrameLayout mFeedContainer;
    CustomCancelDialog dialog;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_video_scan_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);

        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llNoData = findViewById(R.id.ll_no_data);
        mFeedContainer = findViewById(R.id.feed_container);
        // The empty view starts visible and is hidden only once a scan finds at least one video.
        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText("作品-视频");
        tvTitle.setTextSize(15);
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));

        //feed
        new Ad_Feed_Utils().show_ad(this, mFeedContainer, "video_scan", 16);

        // Even when permission is already granted, the request still runs, because the list is
        // only built from onPermissionsResult.
        if (XXPermissions.isGranted(this, LConstant.getFileManagerPermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermisss();
                }
            });
        }

    }

    //申请权限
    private void requestPermisss() {
        requestPermission(new String[]{LConstant.getFileManagerPermission()}, 1001, true, false,
                "为了扫描您的视频文件，我们需要您的本地文件存储权限");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        if (XXPermissions.isGranted(this, LConstant.getFileManagerPermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }

        // Scans whether or not permission was granted, so the empty view or the list reflects
        // whatever the folder listing returns.
        setVideoList();
    }

    private void setVideoList() {
        // Lists the app's own output folder from CutFileUtil.getAppNamePath(this, 0), not the
        // whole device.
        File file = new File(CutFileUtil.getAppNamePath(this, 0));
        File[] files = file.listFiles();

        beans = new ArrayList<>();
        beans = CutFileUtil.getFileName(files, ".mp4", beans);//文件名称
        if (null != beans && beans.size() > 0) {
            // Reverses the order that getFileName returned before the rows are built.
            Collections.reverse(beans);
            initRecyclerView();
            llNoData.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        // Each path becomes a "not_ad" row; to_video_play uses this type string to drop ad rows
        // from the player list.
        list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setType("not_ad");
            videoInfo.setPath(beans.get(i));
            list.add(videoInfo);
        }
        mAdapter = new VideoScanAdapter(R.layout.cut_item_video_scan, this, new VideoScanAdapter.Listener() {
            @Override
            public void success() {
                recyclerView.scrollToPosition(0);
            }
        });
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView();
        mAdapter.setLoadMoreView(loadMoreView);
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
        //加载数据
        mAdapter.setNewData(list);
        // Every row is loaded at once, so paging is closed right away and the load-more view never
        // asks for more.
        mAdapter.loadMoreEnd();
        initOnClick();
        //信息流ID为空，或长度大于7且以0结尾时，不在列表中插入广告
        String feedId = LoopAd.getCurrentFeedID();
        // An empty ID gives false; "12345670" (8 chars, ends in 0) gives false; "1234560" (7
        // chars) gives true.
        boolean isOne = !TextUtils.isEmpty(feedId) && !(feedId.length() > 7 && feedId.endsWith("0"));
        // An ad row is requested only if the ad config check passes, the device is online and the
        // feed ID allows it; the row arrives later through init_sys_list.
        if (new ADUtils("GMNativeAd", this).regex() && AppUtil.connectStatus(LApp.getContext()) && isOne) {
            new Ad_Feed_Utils().get_ad(this, 16, new Ad_Feed_Utils.ListenerAD() {
                @Override
                public void success(TTFeedAd ad) {
                    init_sys_list(ad);
                }
            }, "list_video");
        }
    }

    //在列表第二项插入广告
    private void init_sys_list(TTFeedAd ad) {
        if (null != ad) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setType("ad");
            videoInfo.setAd(ad);
            // Rows [A, B, C] become [A, ad, B, C]; with a single video, index 1 equals the size,
            // so the ad is appended.
            list.add(1, videoInfo);
            mAdapter.notifyDataSetChanged();
        }
        // Scrolls back to the top after the insert, and also when no ad came back.
        recyclerView.scrollToPosition(0);
    }

    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                to_video_play(position, mAdapter);
            }
        });
        //点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before the menu is shown, since the menu callbacks get only an action
                // code, not the row.
                i_position = position;
                if (R.id.iv_more_h == view.getId()) {
                    try {
                        new CutCustomOptionPw(Cut_Activity_VideoSacn.this, "video", listener()).showAsDropDown(view, -390, -205);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }

    //打开播放页，播放列表中不含广告项
    private void to_video_play(int position, VideoScanAdapter adapter) {

        // Local list shadows the field; it copies only path, display name and title of non-ad
        // rows, so the player never sees the ad.
        List<VideoInfo> list = new ArrayList<>();
        int videoPosition = 0;
        for (int i = 0; i < this.list.size(); i++) {
            if ("not_ad".equals(this.list.get(i).getType())) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPath(this.list.get(i).getPath());
                videoInfo.setDisplayName(this.list.get(i).getDisplayName());
                videoInfo.setTitle(this.list.get(i).getTitle());
                list.add(videoInfo);
            }
        }
        // Maps the tapped adapter position to its index among videos by matching paths: rows [A,
        // ad, B, C], tapping position 2 (B) gives videoPosition 1. With no match it stays 0.
        for (int i = 0; i < list.size(); i++) {
            if (adapter.getData().get(position).getPath().equals(list.get(i).getPath())) {
                videoPosition = i;
                break;
            }
        }
        Intent intent = new Intent(this, Cut_Activity_Video.class);
        intent.putExtra("type", "videolist");
        intent.putExtra("file_path", adapter.getData().get(position).getPath());
        intent.putExtra("file_name", adapter.getData().get(position).getDisplayName());
        // The filtered list goes to the player through the static CutConstant.videoInfolist, not
        // through the intent extras.
        CutConstant.videoInfolist = list;
        intent.putExtra("position", videoPosition);
        startActivity(intent);
    }


    private CutCustomOptionPw.Success listener() {

        return new CutCustomOptionPw.Success() {
            @Override
            public void Success(int is_data) {
                // Codes 1, 2 and 3 mean rename, share and delete; any other code does nothing.
                switch (is_data) {
                    case 1:
                        //重命名
                        renameFile();
                        break;
                    case 2:
                        //分享
                        AppUtil.share(Cut_Activity_VideoSacn.this, new File(mAdapter.getData().get(i_position).getPath()));
                        break;
                    case 3:
                        //删除
                        delFile();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    //重命名
    private void renameFile() {
        List<String> name_list = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            String pathname = beans.get(i);
            File file = new File(pathname);
            if (file.exists() && file.isFile()) {
                name_list.add(beans.get(i));
            }
        }
        dialog = new CustomCancelDialog(Cut_Activity_VideoSacn.this, "rename", "文件重命名", "请输入新文件名称", new CustomCancelDialog.Listener_Input() {
            @Override
            public void callBack(String input) {

                String oldPath = mAdapter.getData().get(i_position).getPath();
                File name_file = new File(mAdapter.getData().get(i_position).getPath());
                String name = name_file.getName();
                // The folder is the path with the file name removed: "/x/y/clip.mp4" gives
                // "/x/y/".
                String folder = oldPath.replace(name, "");//文件路径

                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(Cut_Activity_VideoSacn.this, "文件名称不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (beans.contains(folder + input + ".mp4")) {
                    Toast.makeText(Cut_Activity_VideoSacn.this, "文件名称已存在，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    String newname = mAdapter.getData().get(i_position).getPath();
                    // The original extension is kept: input "trip" on "/x/y/clip.mp4" gives
                    // "trip.mp4".
                    int lastIndexOf = newname.lastIndexOf(".");
                    String ext = newname.substring(lastIndexOf);
                    newname = input + ext;
                    CutFileUtil.rename(new File(mAdapter.getData().get(i_position).getPath()), newname);
                    // The dialog closes only on success; the empty and duplicate branches return
                    // and leave it open for another try.
                    dialog.dismiss();

                    // The scanned path is updated where it is in beans (an ad row shifts adapter
                    // positions), and the adapter list at i_position, so later duplicate checks see
                    // the new name and the player still lists the video.
                    beans.set(beans.indexOf(oldPath), folder + newname);

                    // The replacement row carries only type and path, so the display name and
                    // title of the old row are dropped.
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setType("not_ad");
                    videoInfo.setPath(folder + newname);
                    list.set(i_position, videoInfo);
                    mAdapter.notifyItemChanged(i_position);
                }

            }
        });
        dialog.show();
    }

    //删除文件
    private void delFile() {
        // The prompt shows only the file name, not the full path.
        String msg = "删除文件 '" + new File(mAdapter.getData().get(i_position).getPath()).getName() + "' ?";
        new CustomCancelDialog(Cut_Activity_VideoSacn.this, msg, new CustomCancelDialog.Listener() {
            @Override
            public void callBack() {
                CutFileUtil.deleteFolderFile(Cut_Activity_VideoSacn.this, mAdapter.getData().get(i_position).getPath(), true);
                try {
                    // The path leaves the scanned paths too, so its name is free again and the
                    // empty view shows after the last video, whether or not an ad row is listed.
                    beans.remove(mAdapter.getData().get(i_position).getPath());
                    // The row leaves the adapter data by position; the ad row, if any, stays where
                    // it is.
                    mAdapter.remove(i_position);
                    mAdapter.notifyItemRemoved(i_position);
                    // Rebinds the rows from the removed position on so their positions match the
                    // shifted data.
                    mAdapter.notifyItemRangeChanged(i_position, mAdapter.getData().size());
                    // The empty test uses beans rather than adapter size, because a lone ad row
                    // would keep the adapter non-empty.
                    if (beans.size() <= 0) {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).show();
    }

    /**
     * Only the back arrow is wired here; it closes this screen.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
