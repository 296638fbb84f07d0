/*
 * Lets the user pick an image (or, for other request types, a video) from the device's media store
 * and opens the matching editor for it. initData checks the storage permission and shows, or
 * triggers at once, the permission panel. onPermissionsResult then calls toData, which picks the
 * media URI from the intent's "type" extra and calls scanImage. scanImage queries the provider on
 * a worker thread, fills three parallel lists and posts SCAN_OK to mHandler. On the UI thread the
 * handler dismisses the progress dialog, fills the grid and wires item clicks. The type field,
 * read from the intent, steers both the URI choice and which activity a click launches.
 */
package com.yl.camera.camera.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.yl.camera.R;
import com.yl.camera.camera.view.CameraGridAdapter;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Camera_Activity_ImageSacn extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvRight;
    RelativeLayout relativeTitle;
    GridView mainGrid;//图片grid
    LinearLayout llNoData;
    RecyclerView rvAddlist;
    LinearLayout llBottomRv;
    /**
     * Prefix for both permission messages; it keeps this default unless the refused-permission
     * branch of initData maps a known type, so the already-granted branch always prompts with it.
     */
    String functionName="当前功能";
    private ProgressDialog mProgressDialog;
    /**
     * Parallel to name_list and s_duration_list: index i in each describes the same media row,
     * since the scan adds to all three together and SCAN_OK reverses all three.
     */
    private List<String> path_list;//所有的图片的路径
    private List<String> name_list;
    private List<String> s_duration_list;
    private CameraGridAdapter adapter;
    //扫描图片成功后更新到界面
    private final static int SCAN_OK = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there; it is the hand-off point from the scanning thread to the views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case SCAN_OK:
                    //关闭进度条
                    mProgressDialog.dismiss();
                    // An empty result (nothing found, a null cursor or an early failure) shows the
                    // no-data panel and returns before any adapter is set on the grid.
                    if (path_list == null || path_list.size() <= 0) {
                        llNoData.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        llNoData.setVisibility(View.GONE);
                    }

                    // The query sorted by DATE_MODIFIED in SQL's default ascending order, so
                    // reversing puts the newest first: rows modified at times 1, 2, 3 arrive as
                    // [a, b, c] and become [c, b, a]. Reversing all three lists keeps their
                    // indexes aligned.
                    Collections.reverse(path_list);
                    Collections.reverse(name_list);
                    Collections.reverse(s_duration_list);

                    // The adapter gets the reversed paths, the grid it fills and the current type.
                    adapter = new CameraGridAdapter(Camera_Activity_ImageSacn.this, path_list, mainGrid, type);
                    mainGrid.setAdapter(adapter);
                    mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = null;
                            String item = adapter.getItem(position).toString();
                            // Only the four image-editing types launch an activity; for
                            // "photo_list", a video type or any other value the intent stays null
                            // and the click does nothing. Each target gets type "photo" and the
                            // file path under "photos", the same pair Camera_Activity_PhotoRahmen
                            // reads to decode its image.
                            switch (type) {
                                case "photo":
                                    intent = new Intent(Camera_Activity_ImageSacn.this, Camera_Activity_Photo.class);
                                    intent.putExtra("type", "photo");
                                    intent.putExtra("photos", item);
                                    break;
                                case "photo2":
                                    intent = new Intent(Camera_Activity_ImageSacn.this, Camera_Activity_Photo2.class);
                                    intent.putExtra("type", "photo");
                                    intent.putExtra("photos", item);
                                    break;
                                case "photo3":
                                    intent = new Intent(Camera_Activity_ImageSacn.this, Camera_Activity_Photo3.class);
                                    intent.putExtra("type", "photo");
                                    intent.putExtra("photos", item);
                                    break;
                                case "photoRahmen":
                                    intent = new Intent(Camera_Activity_ImageSacn.this, Camera_Activity_PhotoRahmen.class);
                                    intent.putExtra("type", "photo");
                                    intent.putExtra("photos", item);
                                    break;
                            }
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    break;
            }
        }
    };

    private Uri mImageOrVideoUri;
    private String type;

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
        tvTitle.setText("选择图片");
    }

    @Override
    protected void initData() {
        // With the permission already granted, the panel is hidden and requestPermisss runs
        // directly. type is not read in this branch, so functionName keeps its default; the scan
        // itself starts only from onPermissionsResult.
        if (XXPermissions.isGranted(this, LConstant.getStoreWritePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            //申请权限
            type = getIntent().getStringExtra("type");
            // Maps the type to the feature name used in the panel text; unknown types keep the
            // default name.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "photo":
                    case "photo2":
                    case "photo3":
                        functionName="图片编辑功能";
                        break;
                    case "photo_list":
                        functionName="当前页面功能";
                        break;
                    case "photoRahmen":
                        functionName="相框功能";
                        break;
                }
            }
            ((TextView)findViewById(R.id.tv_permission_msg)).setText(functionName+"需要获取您的本地相册，为了获取可剪辑的素材文件，我们需要您的本地文件读取权限,点击权限获取按钮获取权限。");
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_permission)).setText("开启文件存储权限");
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermisss();
                }
            });
            // On a first entry the button is clicked in code, so the request appears at once and
            // the panel is hidden; otherwise the panel stays up and waits for a tap.
            if (LConstant.isFirstEnter){
                findViewById(R.id.tv_permission).callOnClick();
                findViewById(R.id.ll_permission).setVisibility(View.GONE);
            }else{
                findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPermissionRefuse(int permissionType) {
        super.onPermissionRefuse(permissionType);
        // A refusal brings the panel back so the user can retry through its button.
        findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
    }

    private void requestPermisss() {
        requestPermission(new String[]{LConstant.getStoreWritePermission()}, 1001, true, false,
                 functionName+"需要获取您的本地相册，为了获取可剪辑的素材文件，我们需要您的本地文件存储权限,点击确定获取权限。");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        // The panel follows the grant state as checked again here, not anything derived from
        // requestCode.
        if (XXPermissions.isGranted(this, LConstant.getStoreWritePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        // The scan starts whether or not permission was granted; without it the query may fail,
        // and the scan then ends with what it read.
        toData();
    }

    private void toData() {
        new Ad_Screen_Utils().init(this);
        tvTitle.setText("选择图片");
        //接收传来的type，根据type不同，加载不同界面
        type = getIntent().getStringExtra("type");
        // A missing or empty type skips the switch, leaving the title as set above and
        // mImageOrVideoUri unchanged.
        if (!TextUtils.isEmpty(type)) {
            tvTitle.setText(type);
            switch (type) {
                case "photo":
                case "photo2":
                case "photo3":
                case "photoRahmen":
                    tvTitle.setText("选择图片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "photo_list":
                    tvTitle.setText("选择照片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Only "photo_list" reveals the bottom list area.
                    llBottomRv.setVisibility(View.VISIBLE);
                    break;
                // Any type not listed above is treated as a video request and queries the video
                // store.
                default:
                    tvTitle.setText("选择视频");
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
            }
        }
        scanImage();
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描
     */
    public void scanImage() {
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        // Fresh lists are created on each scan. The worker thread fills them, and the handler
        // reads them only after SCAN_OK, so a rescan never adds to an earlier result.
        path_list = new ArrayList<>();
        name_list = new ArrayList<>();
        s_duration_list = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor mCursor = null;
                try {
                    ContentResolver mContentResolver = getContentResolver();
                    // There is no projection, selection or arguments, so every column of every row
                    // in the chosen store is returned, ordered by DATE_MODIFIED.
                    mCursor = mContentResolver.query(mImageOrVideoUri, null, null, null, MediaStore.Files.FileColumns.DATE_MODIFIED);
                    // A null cursor ends the scan with nothing found.
                    if (mCursor == null) {
                        mHandler.sendEmptyMessage(SCAN_OK);
                        return;
                    }
                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        // A row without a path can't be shown or opened.
                        if (path == null) {
                            continue;
                        }

                        String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                        // If reading the duration column throws, "0" is kept, so the row still
                        // adds exactly one entry to each list.
                        String duration = "0";
                        try {
                            duration = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        path_list.add(path);
                        name_list.add(name);
                        s_duration_list.add(duration);
                    }
                    // 通知Handler扫描图片完成
                    mHandler.sendEmptyMessage(SCAN_OK);
                    mCursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed query or row ends the scan with the rows read so far.
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    mHandler.sendEmptyMessage(SCAN_OK);
                }
            }
        }).start();
    }

    /**
     * Only the back button, wired in initView, is handled here.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

}
