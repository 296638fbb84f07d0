/*
 * Lets the user pick photos or videos from the device's media store in a grid and passes the
 * checked items to the puzzle screen. initView reads the "type" extra and chooses the images or
 * video content URI. initData checks the storage-write permission, and onPermissionsResult then
 * calls toData, which starts scanImage. scanImage queries the content resolver on a background
 * thread, fills puzzleBeans and posts SCAN_OK to mHandler, which builds the grid on the main
 * thread. Grid check changes update puzzleBeans_checked and rebuild the bottom strip through
 * initRv; the puzzle button forwards that list.
 */
package com.yl.camera.camera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.yl.camera.R;
import com.yl.camera.camera.adapter.CameraPuzzleAdapter;
import com.yl.camera.camera.bean.CameraPuzzleBean;
import com.yl.camera.camera.view.CameraGridListAdapter;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.RecyclerViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片、视频扫描
 */

public class Camera_Activity_PhotoScan extends VBaseActivity {

    /**
     * The only message value the scan thread posts; mHandler ignores any other what value.
     */
    private static final int SCAN_OK = 1;//扫描完成标志
    GridView mainGrid;//展示图片列表
    private CameraGridListAdapter adapter;
    /**
     * Checked items shared by the grid listener, the bottom strip adapter and the puzzle intent; a
     * new list is created each time a scan completes.
     */
    private List<CameraPuzzleBean> puzzleBeans_checked;
    /**
     * Replaced by a new adapter on every initRv call.
     */
    private CameraPuzzleAdapter mAdapter;
    LinearLayout llNoData, llBottomRv;
    RecyclerView rvAddlist;
    ImageView ivBack, ivPuzzle;
    TextView tvTitle;
    TextView tvRight;
    RelativeLayout relativeTitle;
    private String type;//媒体类型：photo_puzzle 图片， 非pzuzle为视频
    /**
     * 图片属性
     */
    private List<CameraPuzzleBean> puzzleBeans;
    /**
     * Created by scanImage and dismissed by mHandler, so a SCAN_OK message must follow a scanImage
     * call.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set in initView from the type extra; it stays null when the extra is empty.
     */
    private Uri mImageOrVideoUri;
    //用来处理线程回调
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN_OK) {
                // The scan thread sends SCAN_OK however it ends, so the dialog is dismissed here.
                mProgressDialog.dismiss();
                //设置图片文件夹adapter
                if (puzzleBeans != null && puzzleBeans.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    // The query sorts by DATE_MODIFIED ascending, so reversing shows the newest
                    // items first; modified times 100, 300, 200 are read as 100, 200, 300 and
                    // shown 300, 200, 100.
                    Collections.reverse(puzzleBeans);
                    // Reset together with the grid, matching scanImage's reset of
                    // check_count_current to 0.
                    puzzleBeans_checked = new ArrayList<>();
                    adapter = new CameraGridListAdapter(Camera_Activity_PhotoScan.this,
                            puzzleBeans, mainGrid, new CameraGridListAdapter.NotifyListener() {
                        @Override
                        public void notify(boolean isChecked, int action, CameraPuzzleBean puzzleBean) {
                            if (isChecked) {
                                // The action is an add/remove flag from the grid adapter:
                                // 0 adds the bean, any other value removes it. Nothing is done
                                // when isChecked is false.
                                if (action == 0) {
                                    puzzleBeans_checked.add(puzzleBean);
                                } else {
                                    puzzleBeans_checked.remove(puzzleBean);
                                }
                            }
                            // Runs on every notification, even when isChecked is false, so the
                            // strip always reflects the current checked list.
                            initRv();
                        }
                    });
                    mainGrid.setAdapter(adapter);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected int intiLayout() {
        return R.layout.camera_activity_photo_scan;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        relativeTitle = findViewById(R.id.relativeTitle);
        mainGrid = findViewById(R.id.main_grid);
        llNoData = findViewById(R.id.ll_no_data);
        rvAddlist = findViewById(R.id.rv_addlist);
        llBottomRv = findViewById(R.id.ll_bottom_rv);
        ivPuzzle = findViewById(R.id.iv_puzzle);
        ivPuzzle.setOnClickListener(this::onClick);
        // "photo_puzzle" selects images and shows the bottom strip; any other non-empty value
        // selects videos.
        type = getIntent().getStringExtra("type");
        tvTitle.setText("未授权");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "photo_puzzle":
                    tvTitle.setText("选择照片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvTitle.setText("选择视频");
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
            }

        }
    }

    @Override
    protected void initData() {
        // toData is called only from onPermissionsResult, so even when the permission is already
        // granted the scan depends on the request reaching that callback.
        if (!XXPermissions.isGranted(this, LConstant.getStoreWritePermission())) {
            ((TextView) findViewById(R.id.tv_permission_msg)).setText("图片拼接功能需要获取您的本地相册，为了获取拼图的素材文件，我们需要您的本地文件存储权限,点击权限获取按钮获取权限。");
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermisss();
                }
            });
            // On a first entry the request is fired at once and the panel hidden; otherwise the
            // panel waits for the user to tap its button.
            if (LConstant.isFirstEnter) {
                findViewById(R.id.tv_permission).callOnClick();
                findViewById(R.id.ll_permission).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        }
    }

    @Override
    public void onPermissionRefuse(int permissionsflag) {
        super.onPermissionRefuse(permissionsflag);
        findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
    }

    private void requestPermisss() {
        // Request code 1001 is passed, but onPermissionsResult here does not check the code.
        requestPermission(new String[]{LConstant.getStoreWritePermission()}, 1001, true, false, "图片拼接功能需要获取您的本地相册，为了获取拼图的素材文件，我们需要您的本地文件存储权限,点击权限获取按钮获取权限。");
    }

    @Override
    protected void onPermissionsResult(int permissionsflag) {
        if (XXPermissions.isGranted(this, LConstant.getStoreWritePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        // Scanning runs whether or not the permission was granted; a refused permission can leave
        // the query failing or empty, and the scan then ends with what it read.
        toData();
    }

    /**
     * 获取数据
     */
    private void toData() {
        //广告
        new Ad_Screen_Utils().init(Camera_Activity_PhotoScan.this);
        scanImage(Camera_Activity_PhotoScan.this);
    }

    /**
     * 用来扫描手机(内存卡)中所有图片信息
     */
    public void scanImage(final Context mContext) {
        // The static selection counter in CameraGridListAdapter is zeroed because every bean of
        // the new scan starts unchecked.
        CameraGridListAdapter.check_count_current = 0;
        puzzleBeans = new ArrayList<>();
        // Shown on the main thread before the worker starts, so the dialog exists before SCAN_OK
        // can arrive.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //查询
                    Cursor mCursor = mContext.getContentResolver().query(mImageOrVideoUri,
                            null, null, null,
                            MediaStore.Images.Media.DATE_MODIFIED);
                    // A null cursor still sends SCAN_OK so the dialog closes and the empty-list
                    // panel shows.
                    if (mCursor == null) {
                        mHandler.sendEmptyMessage(SCAN_OK);
                        return;
                    }
                    while (mCursor.moveToNext()) {
                        //获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                        // If reading the duration fails, for instance on image rows that lack that
                        // column, the value stays "0".
                        String _duration = "0";
                        try {
                            _duration = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CameraPuzzleBean puzzleBean = new CameraPuzzleBean();
                        puzzleBean.set_name(name);
                        puzzleBean.set_path(path);
                        // Every scanned item starts unchecked, consistent with the zeroed counter.
                        puzzleBean.set_check(false);
                        puzzleBean.set_duration(_duration);
                        puzzleBeans.add(puzzleBean);
                    }
                    // The cursor is closed only on normal completion; an exception in the loop
                    // skips the close, and the scan ends with the rows read so far.
                    mCursor.close();
                    //通知Handler扫描图片完成
                    mHandler.sendEmptyMessage(SCAN_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(SCAN_OK);
                }
            }
        }).start();
    }

    /**
     * Sorts the checked list by get_date, newest first, then binds it to a fresh horizontal
     * adapter whose close buttons uncheck items in the grid.
     */
    private void initRv() {
        Collections.sort(puzzleBeans_checked, new Comparator<CameraPuzzleBean>() {
            @Override
            public int compare(CameraPuzzleBean o1, CameraPuzzleBean o2) {
                // Dates are parsed as long text; for "200" and "100" diff is 100, so compare
                // returns -1 and "200" sorts first.
                long diff = Long.parseLong(o1.get_date()) - Long.parseLong(o2.get_date());
                return diff > 0 ? -1 : 1;
            }
        });
        mAdapter = new CameraPuzzleAdapter(R.layout.camera_item_photo_puzzle);
        RecyclerViewHelper.initRecyclerViewH(Camera_Activity_PhotoScan.this, rvAddlist, mAdapter);
        mAdapter.setNewData(puzzleBeans_checked);
        // Marks the end of loading so the strip treats the list as complete with no further pages.
        mAdapter.loadMoreEnd();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_close) {
                    try {
                        // Removal happens only while the shared counter shows at least one checked
                        // item.
                        if (CameraGridListAdapter.check_count_current > 0) {
                            CameraPuzzleBean puzzleBean = mAdapter.getData().get(position);
                            // The same bean is found in the full grid list by indexOf, marked
                            // unchecked, written back, and the grid is redrawn so its checkbox
                            // clears.
                            int pb_index = puzzleBeans.indexOf(puzzleBean);
                            puzzleBean.set_check(false);
                            puzzleBeans.set(pb_index, puzzleBean);
                            Camera_Activity_PhotoScan.this.adapter.notifyDataSetChanged();
                            mAdapter.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            mAdapter.notifyItemRangeChanged(position, adapter.getData().size());
                            // Decremented after removal so the counter stays in step with the
                            // remaining checked items.
                            CameraGridListAdapter.check_count_current--;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_puzzle) {
            try {
                // At least two checked items are required; the upper limit named in the message is
                // not checked here.
                if (puzzleBeans_checked == null || puzzleBeans_checked.size() <= 1) {
                    Toast.makeText(this, "请选择2~5张图片", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, Camera_Activity_PhotoPuzzle.class);
                    // The list goes into the intent under "bean" through the Serializable cast.
                    intent.putExtra("bean", (Serializable) puzzleBeans_checked);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
