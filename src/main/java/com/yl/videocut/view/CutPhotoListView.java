/*
 * Shows a grid of image files found in the app's "Photo" folder, or a no-data panel, inside a
 * layout padded and coloured from an optional BooShelfAssemblyBean. Construction inflates the
 * layout and calls setOthers, which scans at once when a storage permission is already held.
 * Otherwise the permission panel stays visible until tapped, and testRequestPermission scans once
 * the permission is granted. scanPhoto turns each found path into a CheckedPhotoBean and hands the
 * list to a new GridListAdapter on the grid.
 */
package com.yl.videocut.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hjq.permissions.XXPermissions;
import com.yl.videocut.R;
import com.yl.videocut.scanner.adapter.GridListAdapter;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.ad.bean.moduleassembly.BooShelfAssemblyBean;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.PermissionManager;
import com.yl.vlibrary.utils.VLibFileUtil;
import com.yl.vlibrary.utils.VSPUtils;
import com.yl.vlibrary.view.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutPhotoListView extends FrameLayout {
    GridView mainGrid;
    LinearLayout llNoData;
    private List<String> beans;
    private List<CheckedPhotoBean> checkedBeans;
    private GridListAdapter mAdapter;
    /**
     * Optional styling source; it stays null for the XML constructors, so padding and background
     * then stay as the layout defines them.
     */
    BooShelfAssemblyBean bean;
    private Context context;
    private LinearLayout llRequestPer;
    private ProgressDialog mProgressDialog;

    public CutPhotoListView(Context context, BooShelfAssemblyBean bean) {
        super(context);
        // Must be assigned before initView, because initView reads it to apply padding and
        // background.
        this.bean = bean;
        initView(context);
    }

    public CutPhotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CutPhotoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_layout_libs_photo_list, this);
        mainGrid = findViewById(R.id.main_grid);
        llNoData = findViewById(R.id.ll_no_data);
        LinearLayout llContent = findViewById(R.id.ll_content);
        llRequestPer = findViewById(R.id.ll_request_per);
        llRequestPer.setOnClickListener(v ->
                testRequestPermission()
        );
        if (bean != null) {
            // Each padding value is scaled through ScreenUtils.getPxWithPcScale first; the
            // background is applied only for a non-empty string, and Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            llContent.setPadding(ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingLeft()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingTop()),
                    ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingRight()), ScreenUtils.getPxWithPcScale(getContext(), bean.getPaddingBottom()));
            if (!TextUtils.isEmpty(bean.getBackground())) {
                llContent.setBackgroundColor(Color.parseColor(bean.getBackground()));
            }
        }
        setOthers();
    }

    public void setOthers() {
        // Returns early only when neither the read nor the write storage permission is granted, so
        // holding either one is enough: for example, read granted and write denied still hides the
        // panel and scans.
        if (!XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStorePermission()) && !XXPermissions.isGranted(LApp.getActivityTop(), LConstant.getStoreWritePermission())) {
            return;
        }
        llRequestPer.setVisibility(GONE);
        scanPhoto();
    }

    private void testRequestPermission() {
        // Only the write permission is requested, with a rationale message; on grant the grid is
        // scanned, and on denial a preference flag under this view's own key is stored as false
        // while the request panel stays visible.
        PermissionManager.requestPermission(LConstant.getStoreWritePermission(), "为了获取您本地已经处理完成的图片作品，我们获取您的存储权限，点击确定进行权限申请", new PermissionManager.PermissionCallBack() {
            @Override
            public void onGranted() {
                scanPhoto();
            }

            @Override
            public void onDenied() {
                VSPUtils.saveBoolean(getContext(), "vlibrary_permission_cutphotolistview", false);
            }
        });
    }

    private void scanPhoto() {
        llRequestPer.setVisibility(GONE);
        // The dialog is shown and dismissed within this same call, around a scan that runs on the
        // calling thread.
        mProgressDialog = ProgressDialog.show(context, null, "正在加载...");
        File file_photo = new File(VLibFileUtil.getAppNamePath(context, "Photo"));
        File[] files = file_photo.listFiles();
        // listFiles returns null when the folder is missing or unreadable; the array is passed on
        // unchanged, and a null or empty result selects the no-data panel below.
        beans = CutFileUtil.getFileName(files, ".gif_.jpg", new ArrayList<>());
        if (beans != null && beans.size() > 0) {
            checkedBeans = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                CheckedPhotoBean checkedPhotoBean = new CheckedPhotoBean();
                // The name is the last path segment, e.g. /x/Photo/a.jpg gives a.jpg, while the
                // path keeps the full string.
                checkedPhotoBean.set_name(new File(beans.get(i)).getName());
                checkedPhotoBean.set_path(beans.get(i));
                checkedBeans.add(checkedPhotoBean);
            }
            llNoData.setVisibility(GONE);
            // A new adapter replaces any earlier one on each scan, so a repeated scan shows only
            // the latest results rather than appending to old ones.
            mAdapter = new GridListAdapter(context, checkedBeans, mainGrid, "lookBig");
            mainGrid.setAdapter(mAdapter);
        } else {
            llNoData.setVisibility(VISIBLE);
        }
        mProgressDialog.dismiss();
    }

}
