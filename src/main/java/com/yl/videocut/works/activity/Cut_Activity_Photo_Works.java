/*
 * Shows the images saved in the app's "Photo" folder as a grid. initData asks for storage
 * permission, and the permission callback runs scanImage whatever the result. scanImage lists the
 * folder, turns each matching path into a CheckedPhotoBean and hands the list to a GridListAdapter
 * in "lookBig" mode. The empty view stays visible when no file matches.
 */
package com.yl.videocut.works.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.scanner.adapter.GridListAdapter;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;
import com.yl.vlibrary.utils.VLibFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品图片扫描列表
 */
public class Cut_Activity_Photo_Works extends VBaseActivity {

    /**
     * Created anew on each scan and dismissed at the end of that same scan.
     */
    private ProgressDialog mProgressDialog;

    ImageView ivBack;//返回按钮
    TextView tvTitle;//标题
    TextView tvRight;//右标题按钮
    LinearLayout llNoData;//无数据时显示
    ImageView ivStart;

    private List path_list;
    /**
     * Full paths matched by the last scan. Each one becomes one CheckedPhotoBean in checkedBeans.
     */
    private List<String> beans;// 图片扫描的列表所有数据
    private List<CheckedPhotoBean> bean_checked;// 选中的图片数据
    private List<CheckedPhotoBean> checkedBeans;
    private GridListAdapter adapter;
    private int checked_count = 9;
    private int maxPhoto =9;
    private int maxVideo =1;

    GridView mainGrid;
    RecyclerView rvAddlist;
    LinearLayout llBottomRv;
    FrameLayout mFeedContainer;//广告容器
    TextView tvChooseNum;

    @Override
    protected int intiLayout() {
        return R.layout.activity_photo_works;
    }

    @Override
    protected void initView() {

        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);

        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);

        mainGrid = findViewById(R.id.main_grid);
        llNoData = findViewById(R.id.ll_no_data);
        rvAddlist = findViewById(R.id.rv_addlist);
        llBottomRv = findViewById(R.id.ll_bottom_rv);
        ivStart = findViewById(R.id.iv_start);
        mFeedContainer = findViewById(R.id.feed_container);
        tvChooseNum = findViewById(R.id.tv_choose_num);

        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        tvTitle.setText("作品-图片");
        tvTitle.setTextSize(15);
        ivStart.setVisibility(View.GONE);

        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));//渲染主题色

        // Request code 1001. The result comes back through onPermissionsResult.
        requestPermission(new String[]{LConstant.getFileManagerPermission()}, 1001, true, false, "为了从本地读取您保存的图片作品，我们需要您的本地文件存储权限");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {//权限申请结果回调
        // Runs the scan no matter whether permission was granted.
        scanImage();//扫描图片文件并显示
    }


    public void scanImage() {
        Ad_Screen_Utils utils = new Ad_Screen_Utils();
        // Initializes a screen ad helper with this activity on each scan.
        utils.init(this);

        // 显示进度框
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

        File file = new File(VLibFileUtil.getAppNamePath(this,"Photo") );//图片文件夹
        File[] files = file.listFiles();//获取文件夹中所有文件
        // Passes ".gif_.jpg" as the suffix filter, so only the matching image paths are kept.
        beans = CutFileUtil.getFileName(files,".gif_.jpg",new ArrayList<>());

        if (beans!=null && beans.size()>0) {//有文件
            // Filled only when files exist. On an empty folder it keeps its earlier value, or
            // stays null.
            checkedBeans = new ArrayList<>();
            for (int i = 0; i <beans.size() ; i++) {
                CheckedPhotoBean bean = new CheckedPhotoBean();
                File fileName = new File(beans.get(i));//通过地址获取文件
                bean.set_name(fileName.getName());
                bean.set_path(beans.get(i));
                checkedBeans.add(bean);
            }

            llNoData.setVisibility(View.GONE);//隐藏空数据视图

            // "lookBig" selects the adapter's viewing mode for these grid items.
            adapter = new GridListAdapter(this,checkedBeans,mainGrid,"lookBig");
            mainGrid.setAdapter(adapter);

        }else{//无文件
            llNoData.setVisibility(View.VISIBLE);//设置为空数据视图
        }
        // Dismissed after both branches, so the progress dialog never stays open when a scan
        // finishes.
        mProgressDialog.dismiss();

    }

    /**
     * Only the back icon is handled, and it finishes the activity.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

}
