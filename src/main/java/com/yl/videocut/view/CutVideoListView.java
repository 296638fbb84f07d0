/*
 * Lists the .mp4 files found in the app's video folder in a RecyclerView, with per-row actions to
 * open, rename, share or delete a video. Construction inflates the layout, applies padding and
 * background from an optional BooShelfAssemblyBean and calls setOthers, which scans immediately if
 * a storage permission is held; otherwise tapping the permission panel requests it and scans on
 * grant. Rows are VideoInfo objects built from the scanned paths. beans and videoInfos are kept
 * index-aligned with the adapter, so i_position, set when a row's more button is tapped, addresses
 * the same file in all three during rename, share and delete.
 */
package com.yl.videocut.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.yl.videocut.R;
import com.yl.videocut.app.CutConstant;
import com.yl.videocut.utils.AppUtil;
import com.yl.videocut.utils.CustomLoadMoreView;
import com.yl.videocut.utils.CutCustomOptionPw;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.videocut.works.activity.Cut_Activity_Video;
import com.yl.videocut.works.adapter.VideoScanAdapter;
import com.yl.videocut.works.bean.VideoInfo;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.view.EmptyView;
import com.yl.vlibrary.view.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutVideoListView extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayout llPb;
    private VideoScanAdapter mAdapter;
    /**
     * Kept as a field so the rename callback can dismiss the dialog it belongs to; delFile uses
     * its own local dialog instead.
     */
    CustomCancelDialog dialog;
    private List<String> beans;//扫描到的视频文件路径
    private List<VideoInfo> videoInfos;
    private Context context;
    private int i_position;//点击更多按钮的列表位置
    private LinearLayout llRequestPer;
    BooShelfAssemblyBean bean;

    public CutVideoListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Must be assigned before initView, which reads it for padding and background.
        this.bean = bean;
        initView(context);
    }

    public CutVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CutVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_layout_libs_video_list, this);
        recyclerView = findViewById(R.id.recycler_view);
        llPb = findViewById(R.id.ll_pb);
        // Uses a custom load-more footer; initRecyclerView later calls loadMoreEnd because the
        // whole list is loaded in one pass.
        mAdapter = new VideoScanAdapter(R.layout.cut_item_video_scan);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewV(context, recyclerView, mAdapter);
        LinearLayout llContent = findViewById(R.id.ll_content);
        llRequestPer = findViewById(R.id.ll_request_per);
        llRequestPer.setOnClickListener(v ->
                testRequestPermission()
        );
        if (bean != null) {
            llContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
            if (!TextUtils.isEmpty(bean.getBackground())) {
                LogK.e("bean.getBackground()=" + bean.getBackground());
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }
        setOthers();

    }

    public void setOthers() {
        // Same rule as the photo list: it returns only when both the read and the write storage
        // permissions are missing, and either one alone lets the scan run.
        if (!XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStorePermission()) && !XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStoreWritePermission())) {
            return;
        }
        llRequestPer.setVisibility(GONE);
        scanVideo();
    }


    public void testRequestPermission() {
        // Requests only the write permission; on denial a preference flag under this view's key is
        // stored as false and the request panel stays visible.
        PermissionManager.requestPermission(LConstant.getStoreWritePermission(), "为了获取您本地生成的视频作品，我们需要您的存储权限,点击确定后方可进行操作", new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                scanVideo();
            }

            @Override
            public void onDenied() {
                VSPUtils.saveBoolean(getContext(), "vlibrary_permission_cutvideolistview", false);
            }
        });
    }


    private void scanVideo() {
        llRequestPer.setVisibility(GONE);
        llPb.setVisibility(VISIBLE);
        File file = new File(CutFileUtil.getAppNamePath(LApp.getContext(), 0));
        // listFiles returns null for a missing or unreadable folder; the array is passed to
        // CutFileUtil.getFileName as is.
        File[] files = file.listFiles();
        beans = CutFileUtil.getFileName(files, ".mp4", new ArrayList<>());
        // Rows and click listeners are set up only when at least one file is found; an empty scan
        // leaves the adapter without data.
        if (beans != null && beans.size() > 0) {
            initRecyclerView();
        }
        // The empty view is attached on every scan; the adapter shows it only while its data list
        // is empty.
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setEmptyPic(R.mipmap.image_no_content);
        emptyView.setEmptyText("暂无视频作品，请先去剪辑。");
        mAdapter.setEmptyView(emptyView);
        llPb.setVisibility(GONE);
    }

    private void initRecyclerView() {
        videoInfos = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            VideoInfo videoInfo = new VideoInfo();
            // Only type and path are set here; every row built by the scan is marked "no_ad".
            videoInfo.setType("no_ad");
            videoInfo.setPath(beans.get(i));
            videoInfos.add(videoInfo);
        }
        mAdapter.setNewData(videoInfos);
        // Signals that no further pages exist, since all scanned files were added at once.
        mAdapter.loadMoreEnd();
        initOnClick();
    }

    private void initOnClick() {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, Cut_Activity_Video.class);
                intent.putExtra("type", "videolist");
                intent.putExtra("file_path", mAdapter.getData().get(position).getPath());
                intent.putExtra("file_name", mAdapter.getData().get(position).getDisplayName());
                // The full list is shared through the static CutConstant.videoInfolist rather than
                // the Intent, and the position extra indexes into that list.
                CutConstant.videoInfolist = videoInfos;
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Recorded on every child click, before the view id check, so that the popup's
                // later callback acts on this row.
                i_position = position;
                if (view.getId() == R.id.iv_more_h) {//三个点
                    try {
                        // The popup opens anchored to the tapped icon, offset -390 px horizontally
                        // and -205 px vertically; any exception while building or showing it is
                        // printed and ignored.
                        new CutCustomOptionPw(context, "video", listener())
                                .showAsDropDown(view, -390, -205);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private CutCustomOptionPw.Success listener() {
        return new CutCustomOptionPw.Success() {
            @Override
            public void Success(int num) {
                // Option codes map to actions: 1 renames, 2 shares the file at i_position through
                // AppUtil.share, and 3 deletes; any other value does nothing.
                switch (num) {
                    case 1://重命名
                        renameFile();
                        break;
                    case 2://分享
                        AppUtil.share(context, new File(mAdapter.getData().get(i_position).getPath()));
                        break;
                    case 3://删除
                        delFile();
                        break;
                }
            }
        };
    }

    //重命名
    private void renameFile() {
        List<String> sameName = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            File file = new File(beans.get(i_position));
            if (file.exists() && file.isFile()) {
                sameName.add(beans.get(i));
            }
        }
        dialog = new CustomCancelDialog(context, "rename", "文件重命名", "请输入新文件名称",
                new CustomCancelDialog.Listener_Input() {
                    @Override
                    public void callBack(String name) {
                        // The folder is the path with the file name removed, e.g. path /v/clip.mp4
                        // with name clip.mp4 gives /v/.
                        String path = mAdapter.getData().get(i_position).getPath();
                        String oldName = new File(mAdapter.getData().get(i_position).getPath()).getName();
                        String folder = path.replace(oldName, "");
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(context, "文件名称不能为空！", Toast.LENGTH_SHORT).show();//1.用户没有重命名名称
                        } else if (beans.contains(folder + name + ".mp4")) {
                            Toast.makeText(context, "文件名称已存在，请重新输入", Toast.LENGTH_SHORT).show();//如果文件夹中存在这个名称的文件
                        } else {
                            // The extension is taken from the old path, everything from its last
                            // dot (e.g. .mp4), so the typed name needs none.
                            String ext=path.substring(path.lastIndexOf("."));
                            CutFileUtil.rename(new File(mAdapter.getData().get(i_position).getPath()), name+ext);
                            dialog.dismiss();
                            //更新显示相关数据
                            beans.set(i_position, folder + name+ext);
                            // beans was already updated at this index; the replacement VideoInfo
                            // carries only the new path and is written into videoInfos at the same
                            // index, so both lists stay aligned before the row is redrawn.
                            VideoInfo videoInfo = new VideoInfo();
                            videoInfo.setPath(folder + name+ext);
                            videoInfos.set(i_position, videoInfo);
                            mAdapter.notifyItemChanged(i_position);
                        }
                    }
                });
        dialog.show();
    }


    //删除文件
    private void delFile() {
        // The file name appears in the confirmation text; nothing is deleted until the dialog's
        // callback runs.
        File file = new File(mAdapter.getData().get(i_position).getPath());
        String sd = "删除文件 '" + file.getName() + "' ?";
        CustomCancelDialog dialog = new CustomCancelDialog(context, "delete", sd, new CustomCancelDialog.Listener() {
            @Override
            public void callBack() {
                // Runs before any list change, while i_position still points at the confirmed row.
                CutFileUtil.deleteFolderFile(context, mAdapter.getData().get(i_position).getPath(), true);
                try {
                    // The path leaves beans as the row leaves the adapter (and with it videoInfos,
                    // the adapter's data), so later indexes into them still line up with the list.
                    beans.remove(mAdapter.getData().get(i_position).getPath());
                    mAdapter.remove(i_position);
                    mAdapter.notifyItemRemoved(i_position);
                    // After the removal, the rows that shifted up are rebound, so their click
                    // positions match the shortened list; any exception in this block is printed
                    // and ignored.
                    mAdapter.notifyItemRangeChanged(i_position, mAdapter.getData().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
