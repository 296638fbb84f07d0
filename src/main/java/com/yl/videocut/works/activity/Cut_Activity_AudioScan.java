/*
 * Lists the app's saved .mp3 works, newest first, and lets the user play, rename, share, delete or
 * open each file. initData checks storage permission: if it is granted, or this is the first
 * entry, a request is made. onPermissionsResult then always runs setAudioList, which rescans the
 * folder into beans and audioBeans and calls initRv to build a fresh adapter. A feed ad may be
 * inserted later as the second row. i_position is shared state. It is set when a row's menu icon
 * is tapped and read by the rename, share, delete and open actions chosen from the popup.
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
import com.yl.videocut.utils.AppUtil;
import com.yl.videocut.utils.CustomLoadMoreView;
import com.yl.videocut.utils.CutCustomOptionPw;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.CutOpenFileUtil;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.videocut.utils.music.CutAudioBean;
import com.yl.videocut.utils.music.FileAdapter;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.LoopAd;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 作品-音频文件列表界面
 */
public class Cut_Activity_AudioScan extends VBaseActivity {

    /**
     * Full paths from the last scan. The rename duplicate check and the empty-view check after a
     * delete both read this list, not the adapter rows.
     */
    private List<String> beans;//扫描到的所有文件路径
    /**
     * Rows given to the adapter: file rows of type "AUDIO", sorted by time, plus at most one "ad"
     * row at index 1.
     */
    private List<CutAudioBean> audioBeans;//自定义音频实体类
    /**
     * Rebuilt on every item click. It holds only the "AUDIO" rows, so an ad row is never passed to
     * the player screen.
     */
    private List<CutAudioBean> oldBeans;//自定义音频实体类
    private FileAdapter mAdapter;//语音文件适配器
    RecyclerView recyclerView;
    LinearLayout llNoData;//空页面视图
    TextView tvRight;
    ImageView ivBack;
    TextView tvTitle;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_scanner_audio;
    }

    /**
     * Adapter position of the row whose menu icon was last tapped. It must be set before any popup
     * action runs, because every action looks up its file through it.
     */
    private int i_position;
    LinearLayout llPb;
    FrameLayout mFeedContainer;
    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);

        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);//列表
        llNoData = findViewById(R.id.ll_no_data);//空视图
        tvRight = findViewById(R.id.tv_right);

        // The empty view starts visible and is hidden only when a scan finds at least one file.
        llNoData.setVisibility(View.VISIBLE);
        //加载进度
        llPb = findViewById(R.id.ll_pb);
        mFeedContainer = findViewById(R.id.m_feed_container);//广告容器
    }

    @Override
    protected void initData() {
        tvTitle.setText("作品-音频");//标题
        tvTitle.setTextSize(15);//标题字体大小

        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));//渲染主题色
        //显示信息流广告
        Ad_Feed_Utils adFeed = new Ad_Feed_Utils();
        adFeed.show_ad(this, mFeedContainer, "video_scan", 16);

        // 权限申请按钮点击事件
        findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cut_Activity_AudioScan.this.requestPermisss();
            }
        });

        TextView tvPermissionMsg = findViewById(R.id.tv_permission_msg);
        tvPermissionMsg.setText("当前页面需要展示您剪辑完成的作品信息，为了获取您的本地音频文件，我们需要您的文件存储权限，请点击下方权限获取按钮进行权限申请。");

        //检测权限
        if(XXPermissions.isGranted(this, LConstant.getFileManagerPermission())){//有权限
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();//读取文件
        }else{
            // The request is triggered through the button's own listener, so both paths share
            // requestPermisss.
            if(LConstant.isFirstEnter){// 是首次进入应用，执行权限申请
                findViewById(R.id.tv_permission).callOnClick();
                findViewById(R.id.ll_permission).setVisibility(View.GONE);
            }else{// 非首次进入应用，显示权限申请按钮
                findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 申请文件管理权限（读写文件）
     */
    private void requestPermisss() {
        // The result arrives in onPermissionsResult, or in onPermissionRefuse when the user
        // declines.
        requestPermission(new String[]{LConstant.getFileManagerPermission()}, 1001, true, false, "为了扫描您的本地音频作品文件，我们需要您的本地文件存储权限，请同意权限申请");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        // Only the panel depends on the grant. The progress view and the rescan below run either
        // way.
        if(XXPermissions.isGranted(this, LConstant.getFileManagerPermission())){//有权限
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        llPb.setVisibility(View.VISIBLE);
        setAudioList();
    }

    @Override
    public void onPermissionRefuse(int requestCode) {
        super.onPermissionRefuse(requestCode);
        findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);//开启跳转设置按钮
    }

    /**
     * 获取音频文件地址集合
     */
    private void setAudioList() {
        audioBeans = new ArrayList<>();//新建的文件实体类
        File file =  new File(CutFileUtil.getAppNamePath(this,1));//音频文件夹
        File[] files = file.listFiles();//获取文件夹中所有文件
        // Gathers the paths of the audio folder's files that match ".mp3".
        beans = CutFileUtil.getFileName(files,".mp3",new ArrayList<String>());

        //加载进度
        llPb.setVisibility(View.GONE);

        if (beans!=null&&beans.size()>0) {//有文件
            for (int i = 0; i <beans.size() ; i++) {
                CutAudioBean audioBean = new CutAudioBean();
                File fileName = new File(beans.get(i));//通过地址获取文件
                audioBean.setFileName(fileName.getName());//文件名字
                audioBean.setPath(beans.get(i));//文件路径
                audioBean.setType("AUDIO");//item类型 广告：ad 音频：AUDIO
                // The last-edit time is stored so initRv can sort by it.
                audioBean.setlTime(CutFileUtil.getLongLastEditTime(beans.get(i)));

                audioBeans.add(audioBean);
            }

            // A new adapter is built on every scan, so the rescan after a rename replaces the
            // whole list.
            initRv();//初始化列表

            llNoData.setVisibility(View.GONE);//隐藏空数据视图
        }else{//无文件
            llNoData.setVisibility(View.VISIBLE);//设置为空数据视图
        }
    }

    //RecyclerView列表
    private void initRv() {
        // Sorts in descending order: for times 100 and 200, compare returns 1, so the file edited
        // at 200 comes first.
        Collections.sort(audioBeans, new Comparator<CutAudioBean>() {
            @Override
            public int compare(final CutAudioBean object1, final CutAudioBean object2) {
                return  object1.getlTime() < object2.getlTime() ? 1 : object1.getlTime() == object2.getlTime() ? 0 : -1;
            }
        });

        // 创建适配器
        mAdapter = new FileAdapter(R.layout.cut_item_scan_file,
                Cut_Activity_AudioScan.this, new FileAdapter.Listener() {
            @Override
            public void success() {
                // The adapter's success callback brings the list back to the top.
                recyclerView.scrollToPosition(0);
            }
        });

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
        mAdapter.setNewData(audioBeans);
        // Every file is loaded in one go, so load-more is ended at once and no paging follows.
        mAdapter.loadMoreEnd();
        initOnClick();//点击事件

        //是否请求广告
        String feedID = LoopAd.getCurrentFeedID();
        boolean showAd;//是否显示广告
        // Ads are off when the feed ID is empty, or when it is longer than 7 characters and ends
        // in "0". For example, "12345670" gives false and "1234567" gives true.
        if(TextUtils.isEmpty(feedID)){
            showAd = false;
        }else if(feedID.length()>7 && feedID.endsWith("0")){
            showAd = false;
        }else{
            showAd = true;
        }

        ADUtils utils_init = new ADUtils("GMNativeAd", this);
        // An ad is requested only if ADUtils.regex passes, the network is connected and showAd is
        // true.
        if(utils_init.regex()&& AppUtil.connectStatus(LApp.getContext())&&showAd){//初始化成功 有网络 要展示广告
            Ad_Feed_Utils adFeed = new Ad_Feed_Utils();
            adFeed.get_ad(this, 16, new Ad_Feed_Utils.ListenerAD() {
                @Override
                public void success(TTFeedAd ad) {
                    init_sys_list(ad);
                }
            },"list_video");
        }
    }

    private void init_sys_list(TTFeedAd ad) {
        if(ad!=null) {
            CutAudioBean bean = new CutAudioBean();
            bean.setType("ad");
            bean.setAd(ad);
            // The ad goes in at index 1, just below the newest file. With a single file, index 1
            // appends it after that file.
            audioBeans.add(1, bean);
            mAdapter.notifyDataSetChanged();
        }

        // Scrolls to the top whether or not an ad was added.
        recyclerView.scrollToPosition(0);
    }

    private void initOnClick(){
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    oldBeans = new ArrayList<>();
                    for (int i = 0; i <audioBeans.size() ; i++){
                        if(audioBeans.get(i).getType().equals("AUDIO")){
                            oldBeans.add(audioBeans.get(i));
                        }
                    }

                    Intent intent = new Intent(Cut_Activity_AudioScan.this, CutActivity_Audio.class);
                    intent.putExtra("listbean",(Serializable) oldBeans);
                    // Passes the tapped row and the file-only list, so the player can move between
                    // files.
                    intent.putExtra("bean",audioBeans.get(position));
                    startActivity(intent);
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                i_position = position;
                // Only the row's menu icon opens the option popup. It shares i_position with the
                // four actions.
                if(view.getId()==R.id.iv_file_del){
                    try {
                        CutCustomOptionPw optionPop = new CutCustomOptionPw(Cut_Activity_AudioScan.this,"audio",listener());
                        // The pixel offsets set the popup's position relative to the tapped icon.
                        optionPop.showAsDropDown(view,-390,-205);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //重命名
    CustomCancelDialog dialog;
    /**
     * Asks for a new name for the row at i_position. The original extension is kept, and the
     * folder is rescanned on success.
     */
    private void renameFile() {
        List<String> beanList = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            File file = new File(beans.get(i));
            if (!file.exists() || !file.isFile()) {
                    continue;
            }
            beanList.add(beans.get(i));
        }

         dialog = new CustomCancelDialog(this, "rename","文件重命名", "请输入新文件名称", new CustomCancelDialog.Listener_Input() {
            @Override
            public void callBack(String input) {
                // The directory prefix of the full path, for the duplicate check below.
                String  folder = new File(mAdapter.getData().get(i_position).getPath()).getParent() + "/";
                // Empty input and a name that is already taken only show a toast and leave the
                // dialog open. Only a valid name dismisses it.
                if (TextUtils.isEmpty(input)) {//输入框为空
                        Toast.makeText(Cut_Activity_AudioScan.this, "文件名称不能为空！", Toast.LENGTH_SHORT).show();
                    } else if (beans.contains(folder+input + ".mp3")) {
                        Toast.makeText(Cut_Activity_AudioScan.this, "文件名称已存在，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {//重命名
                        String filePath = mAdapter.getData().get(i_position).getPath();//旧文件完整路径
                        // Keeps the original extension: for ".../a.mp3" and input "b", newName is
                        // "b.mp3".
                        String newName = input + filePath.substring(filePath.lastIndexOf("."));//新文件名：输入的文件名加后缀名
                        File file = new File(mAdapter.getData().get(i_position).getPath());//旧的文件
                        CutFileUtil.rename(file, newName);//名称修改

                        dialog.dismiss();
                        // The rescan rebuilds beans and the adapter, so the renamed file appears
                        // in its place by edit time.
                        setAudioList();//重新获取列表
                }

            }
        });

        dialog.show();

    }

    //删除文件
    private void delFile() {
        // Confirms before deleting. The row's file name is shown in the prompt.
        CustomCancelDialog dialog = new CustomCancelDialog(this, "删除'"+mAdapter.getData().get(i_position).getFileName()+"' ?", new CustomCancelDialog.Listener() {
            @Override
            public void callBack() {
                try {
                    //删除文件
                    CutFileUtil.deleteFolderFile(Cut_Activity_AudioScan.this,mAdapter.getData().get(i_position).getPath(),true);
                    // The path leaves the scanned paths too, so its name is free again.
                    beans.remove(mAdapter.getData().get(i_position).getPath());
                    // Removes the row from the adapter data, so the following position lookups no
                    // longer see it.
                    mAdapter.remove(i_position);
                    mAdapter.notifyDataSetChanged();

                    // The empty view is shown only after the last file is gone, ad row or not.
                    if(beans.size()<=0){
                        llNoData.setVisibility(View.VISIBLE);//设置为空数据视图
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }

            }
        });
        dialog.show();
    }

    /**
     * Maps the popup choice code to an action on the row at i_position: 1 renames, 2 shares, 3
     * deletes and 4 opens the path. Any other code does nothing.
     */
    private CutCustomOptionPw.Success listener() {
        return new CutCustomOptionPw.Success() {
            @Override
            public void Success(int i) {
                switch (i) {
                    case 1://重命名
                        renameFile();
                        break;
                    case 2://分享
                        AppUtil.share(Cut_Activity_AudioScan.this, new File(mAdapter.getData().get(i_position).getPath()));
                        break;
                    case 3://删除
                        delFile();
                        break;
                    case 4://打开路径
                        CutOpenFileUtil.openFile(Cut_Activity_AudioScan.this, mAdapter.getData().get(i_position).getPath());
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * Only the back icon is wired here, and it closes the screen.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

}
