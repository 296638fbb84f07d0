/*
 * Lets the user pick images or videos from the device media store and hands the picks to the
 * editing step chosen by the "type" intent extra. initType sets the media Uri and the selection
 * cap from that extra; once storage permission is granted, onPermissionsResult calls scanImage,
 * which queries the store on a worker thread and posts SCAN_OK to mHandler. On the main thread the
 * handler groups the files by modification day into albumList, binds ClipAlbumAdapter and tracks
 * picks in bean_checked, which initRv mirrors in a horizontal strip. The start button then
 * forwards bean_checked to another activity, returns it as a result, or runs an FFmpeg mirror or
 * merge on this screen.
 */
package com.yl.videocut.scanner.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.utils.currency.DateUtils;
import com.base.mclibrary.utils.currency.Utils;
import com.hjq.permissions.XXPermissions;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.activity.Activity_Cut_Compress;
import com.yl.videocut.cut.activity.Activity_Cut_Pts;
import com.yl.videocut.cut.activity.Activity_Cut_Sizing;
import com.yl.videocut.cut.activity.Activity_Cut_Time;
import com.yl.videocut.cut.activity.Activity_GainAudio;
import com.yl.videocut.cut.activity.Activity_GainVideo;
import com.yl.videocut.cut.activity.Activity_Photo2Video;
import com.yl.videocut.cut.activity.Activity_Video2Gif;
import com.yl.videocut.cut.activity.Activity_VideoAddWatermark;
import com.yl.videocut.cut.activity.Activity_VideoChangeBgAudio;
import com.yl.videocut.cut.activity.Activity_VideoRotation;
import com.yl.videocut.cut.activity.Activity_VideoUpend;
import com.yl.videocut.scanner.adapter.CheckedPhotoAdapter;
import com.yl.videocut.scanner.adapter.ClipAlbumAdapter;
import com.yl.videocut.scanner.adapter.OnFileClickListener;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.scanner.bean.FileAlbumBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 扫描图片/视频选择页面
 */
public class Cut_Activity_PhotoScan2 extends VBaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView recyData;
    LinearLayout llNoData;
    RecyclerView rvAddlist;
    LinearLayout llBottomRv;
    TextView tvStart;
    FrameLayout mFeedContainer;
    TextView tvChooseNum;

    List<FileAlbumBean> albumList;
    private ClipAlbumAdapter adapter;
    /**
     * checkedBeans receives every file the scan found and is recreated by each scanImage call;
     * bean_checked holds the current picks in the order they were made, is recreated on each
     * SCAN_OK, and is the list onClick sends on.
     */
    private List<CheckedPhotoBean> checkedBeans, bean_checked;
    /**
     * Upper bound on bean_checked's size, enforced in changeSelect. initType overwrites it per
     * type; it keeps its initial 9 when the type extra is empty or is PHOTO2PDF, whose case does
     * not set it.
     */
    private int checked_count = 9;
    private int maxPhoto = 9;
    private int maxVideo = 1;
    private static final int SCAN_OK = 1;  //结果标识
    private ProgressDialog mProgressDialog;//提升用户体验   扫描的时候显示
    /**
     * Media store collection that scanImage queries; initType sets it to either the image or the
     * video collection, and the handler compares it with the video one to put the adapter into
     * video mode.
     */
    private Uri mImageOrVideoUri;
    /**
     * Value of the "type" extra; it picks both the setup branch in initType and the dispatch
     * branch in onClick, so a new type needs a case in each.
     */
    private String type;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_photo_scan2;
    }

    @Override
    protected void initView() {
        // Binds the views and shows the no-data panel from the start; the handler hides it only
        // when the scan returns at least one file.
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        recyData = findViewById(R.id.recy_data);
        llNoData = findViewById(R.id.ll_no_data);
        rvAddlist = findViewById(R.id.rv_addlist);
        llBottomRv = findViewById(R.id.ll_bottom_rv);
        tvStart = findViewById(R.id.tv_start);
        tvStart.setOnClickListener(this::onClick);
        mFeedContainer = findViewById(R.id.feed_container);
        tvChooseNum = findViewById(R.id.tv_choose_num);
        llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // initType must run first because it decides mImageOrVideoUri, which the later scan reads.
        initType();
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));

        // scanImage is called only from onPermissionsResult in this class, so both branches reach
        // the scan through a permission request rather than starting it directly.
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            //点击后再请求权限
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermisss();
                }
            });
        }

    }

    private void requestPermisss() {
        // Requests only the storage permission named by LConstant, with request code 1001; the
        // Chinese text tells the user why local files must be read.
        requestPermission(new String[]{LConstant.getStorePermission()}, 1001, true, false, "为了读取您的本地图片文件用于剪辑，我们需要您的本地文件存储权限");
    }

    private void initType() {
        // The default title is set before the empty check so a missing extra still leaves a
        // heading; with a non-empty type the raw type string is shown briefly and then replaced,
        // since every case below sets its own title.
        tvTitle.setText("选择图片");
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        tvTitle.setText(type);
        switch (type) {
            // Single-video tools: cap of one, the video collection, and the bottom bar shown with
            // a one-video prompt.
            case "gain_audio"://提取音频
            case "sizing"://调整大小
            case "cut_time"://剪切视频
            case "cut_zip"://修改视频码率
            case "video_pts"://快慢视频
            case "gain_video"://提取视频
            case "2GIF":
            case "video_mirror":
            case "upend_audio"://倒放
            case "bg_audio":
                checked_count = 1;
                tvTitle.setText("选择视频");
                mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个视频");
                break;
            // Merging allows two videos, and onClick starts addvideo only when exactly two are
            // picked.
            case "addvideo"://合并视频
                checked_count = 2;
                tvTitle.setText("选择视频");
                mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个视频");
                break;
            // Same setup as the single-video group, except the start button reads as a
            // confirmation.
            case "addWatermark"://视频添加水印
            case "video_rotation"://调整角度
                checked_count = 1;
                tvTitle.setText("选择视频");
                mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个视频");
                tvStart.setText("确认选择");
                break;
            // Photo stitching allows up to nine images; the prompt text shows the range 2 to 9.
            case "photo_joint"://照片拼接
                tvTitle.setText("选择照片");
                mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvStart.setText("开始拼接");
                checked_count = 9;
                tvChooseNum.setText("选择2~" + checked_count + "张照片");
                break;
            // Photo-to-video takes a single image from the image collection.
            case "photo2video"://照片-视频
                checked_count = 1;
                tvTitle.setText("选择图片");
                mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个图片");
                tvStart.setText("确认选择");
                break;
            case "choose_photo_watermark"://照片-添加水印
                checked_count = 1;
                tvTitle.setText("选择图片");
                mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个图片");
                tvStart.setText("确认选择");
                break;
            // PDF conversion leaves checked_count and the prompt text untouched, so the cap is the
            // field's initial 9.
            case "PHOTO2PDF"://照片转PDF
                tvTitle.setText("选择照片");
                mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                break;
            // Cover replacement picks one image; onClick returns it to the caller through
            // setResult instead of opening a new screen.
            case "cover_audio_photo"://替换音频封面
                checked_count = 1;
                tvTitle.setText("选择封面");
                mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                llBottomRv.setVisibility(View.VISIBLE);
                tvChooseNum.setText("选择" + checked_count + "个图片");
                break;
            // Any other type falls back to a one-video pick; unlike the named cases it does not
            // make llBottomRv visible here.
            default:
                tvTitle.setText("选择视频");
                checked_count = 1;
                mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                tvChooseNum.setText("选择" + checked_count + "个视频");
                break;
        }
    }


    /**
     * Fills albumList from the scanned beans: it sorts them newest first by each file's
     * lastModified, then walks them and appends each to the group for its formatted day. Because
     * the walk is newest first and getAlbum appends new groups at the end, groups come out newest
     * day first and items inside a group stay newest first. For example, files changed on day A at
     * 10:00, day A at 09:00 and an earlier day B give two groups: A holding both in that order,
     * then B.
     */
    private void resolveFile(List<CheckedPhotoBean> checkedBeans) {
        //按文件最后修改时间降序
        Collections.sort(checkedBeans, new Comparator<CheckedPhotoBean>() {
            public int compare(CheckedPhotoBean first, CheckedPhotoBean second) {
                // Newest first; two files with the same timestamp compare as 0, so the sort keeps
                // its contract.
                return Long.compare(new File(second.get_path()).lastModified(), new File(first.get_path()).lastModified());
            }
        });


        //按修改日期分组
        for (CheckedPhotoBean bean : checkedBeans) {
            // Files share a group exactly when their formatted date strings are equal;
            // File.lastModified returns 0 for a file that has since gone, which places it under
            // the day of time zero.
            String timeString = DateUtils.getTimeString(new File(bean.get_path()).lastModified(), DateUtils.FORMAT_YMD2);
            FileAlbumBean albumBean = getAlbum(timeString);
            albumBean.list.add(bean);
        }
    }

    /**
     * 根据日期名获取分组对象，不存在则新建
     */
    private FileAlbumBean getAlbum(String path) {
        if (this.albumList == null) {
            this.albumList = new ArrayList<>();
        }
        for (FileAlbumBean bean : this.albumList) {
            if (bean.name.equals(path)) {
                return bean;
            }
        }

        FileAlbumBean albumBean = new FileAlbumBean();
        albumBean.name = path;
        albumBean.list = new ArrayList<>();

        this.albumList.add(albumBean);
        return albumBean;
    }

    /**
     * Created on the main thread while the activity is constructed, so the no-argument Handler
     * binds to the main looper and handleMessage runs there; that is what lets the scan thread
     * hand off UI work with a plain sendEmptyMessage.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN_OK) {
                // A missing or empty scan result keeps the no-data panel; the progress dialog is
                // dismissed below in either case.
                if (checkedBeans == null || checkedBeans.size() <= 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                    // Both lists are replaced on every SCAN_OK, which drops any picks from a
                    // previous scan.
                    albumList = new ArrayList<>();
                    bean_checked = new ArrayList<>();

                    resolveFile(checkedBeans);

                    adapter = new ClipAlbumAdapter(albumList);
                    // A reference comparison; it matches because initType assigns this same
                    // constant for the video types.
                    if (mImageOrVideoUri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                        adapter.setVideo(true);
                    }
                    recyData.setLayoutManager(new LinearLayoutManager(Cut_Activity_PhotoScan2.this));
                    adapter.setListener(new OnFileClickListener() {
                        @Override
                        public void changeSelect(CheckedPhotoBean bean) {
                            // Toggle: a checked bean is unchecked and removed; an unchecked one is
                            // added only while bean_checked is below checked_count, otherwise a
                            // toast shows the cap. With checked_count 2 and two picks, a third tap
                            // only shows the toast.
                            if (bean.is_check()) {
                                //取消选中
                                bean.set_check(false);
                                bean_checked.remove(bean);
                                adapter.notifyDataSetChanged();

                                //初始化选择列表
                                initRv();
                            } else {
                                if (bean_checked.size() >= checked_count) {
                                    Toast.makeText(Cut_Activity_PhotoScan2.this, "最多只能选择" + checked_count + "个", Toast.LENGTH_SHORT).show();
                                } else {
                                    //选中
                                    bean.set_check(true);
                                    bean_checked.add(bean);
                                    adapter.notifyDataSetChanged();

                                    //初始化选择列表
                                    initRv();
                                }
                            }


                        }
                    });
                    recyData.setAdapter(adapter);

                    recyData.setVisibility(View.VISIBLE);
                }
                // Dismissed here so the dialog closes whether or not any files were found.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }
    };


    /**
     * Rebuilds the horizontal strip of picks: ll_select is hidden when nothing is picked, and a
     * new CheckedPhotoAdapter is created on each call and given bean_checked. Tapping an item's
     * close icon unchecks that bean, removes it from the strip's data and refreshes both adapters,
     * so the check mark in the main grid clears too.
     */
    private void initRv() {
        findViewById(R.id.ll_select).setVisibility(Utils.isEmptyList(bean_checked) ? View.GONE : View.VISIBLE);
        CheckedPhotoAdapter mAdapter = new CheckedPhotoAdapter(R.layout.item_photo_scan_choose2);
        RecyclerViewHelper.initRecyclerViewH(this, rvAddlist, mAdapter);
        mAdapter.setNewData(bean_checked);
        mAdapter.loadMoreEnd();
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_close) {
                // Any exception from the lookup or the removal is logged and the tap has no
                // further effect.
                try {
                    //取消选中
                    mAdapter.getData().get(position).set_check(false);
                    mAdapter.getData().remove(position);
                    mAdapter.notifyDataSetChanged();
                    Cut_Activity_PhotoScan2.this.adapter.notifyDataSetChanged();
                    //更新选中状态
                    findViewById(R.id.ll_select).setVisibility(Utils.isEmptyList(bean_checked) ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 利用ContentProvider扫描存储卡上当前类型（图片或视频）的媒体文件。
     */
    public void scanImage(Context mContext) {//全局扫描
        new Ad_Screen_Utils().init(this);
        // A fresh list for each scan; the worker fills it and the handler reads it only after
        // SCAN_OK arrives, so the message send orders the two threads' access.
        checkedBeans = new ArrayList<>();
        mProgressDialog = ProgressDialog.show(Cut_Activity_PhotoScan2.this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // resolveFile later re-sorts by each file's lastModified, so this order only
                    // affects the order in which rows are read.
                    cursor = mContext.getContentResolver().query(mImageOrVideoUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
                    if (cursor == null) {
                        mHandler.sendEmptyMessage(SCAN_OK);
                        return;
                    }
                    while (cursor.moveToNext()) {
                        //获取文件的路径
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                        // Image rows may have no DURATION column; getColumnIndexOrThrow then
                        // throws and the default "0" stays.
                        String duration = "0";
                        try {
                            duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //用于展示相册初始化界面
                        if (path != null && new File(path).exists() && new File(path).isFile()) {
                            CheckedPhotoBean bean = new CheckedPhotoBean();
                            bean.set_name(name);
                            bean.set_path(path);
                            bean.set_check(false);
                            bean.setDuration(duration);
                            checkedBeans.add(bean);
                        }
                    }
                    //通知Handler扫描完成
                    mHandler.sendEmptyMessage(SCAN_OK);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                    // A failed scan still ends, so the loading dialog closes.
                    mHandler.sendEmptyMessage(SCAN_OK);
                }
            }
        }).start();
    }


    /**
     * Back closes the screen. Start first requires at least one pick, then dispatches on type.
     * Most branches send bean_checked as the "bean" extra (an ArrayList, hence the Serializable
     * cast) and finish; sizing, cut_time, cut_zip and video_pts send only the first path as a
     * String; cover_audio_photo and choose_photo_watermark return the picks with RESULT_OK;
     * video_mirror and addvideo run FFmpeg here and do not finish. A type with no branch, such as
     * photo_joint or PHOTO2PDF, does nothing here.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_start) {
            if (bean_checked == null || bean_checked.size() == 0) {
                Toast.makeText(this, "请先选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            if ("2GIF".equals(type)) {//视频转gif
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Video2Gif.class);
                // The receiving screen gets its own type string, which can differ from this
                // screen's: "2GIF" becomes "2gif", and elsewhere addWatermark and bg_audio become
                // "addWatermark2" and "bg_audio2".
                intent.putExtra("type", "2gif");
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("addWatermark".equals(type)) {//视频添加水印
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_VideoAddWatermark.class);
                intent.putExtra("type", "addWatermark2");
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("gain_audio".equals(type)) {//提取音频
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_GainAudio.class);
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("cover_audio_photo".equals(type)) {//替换音频封面
                Intent intent = new Intent();
                intent.putExtra("bean", (Serializable) bean_checked);
                setResult(RESULT_OK, intent);
                finish();
            } else if ("photo2video".equals(type)) {//照片转视频
                // Activity_Photo2Video starts only with exactly one image, matching the cap of one
                // set in initType.
                if (bean_checked.size() == 1) {
                    Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Photo2Video.class);
                    intent.putExtra("type", "photo2video");
                    intent.putExtra("bean", (Serializable) bean_checked);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "请先选择2个图片", Toast.LENGTH_SHORT).show();
                }
            } else if ("addvideo".equals(type)) {//合并视频
                // The merge runs only with exactly two videos, the cap initType sets for addvideo.
                if (bean_checked.size() == 2) {
                    if (bean_checked == null || bean_checked.get(0) == null)
                        return;
                    addvideo();
                } else {
                    Toast.makeText(this, "请先选择2个视频", Toast.LENGTH_SHORT).show();
                }
            } else if ("upend_audio".equals(type)) {//视频倒放
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_VideoUpend.class);
                intent.putExtra("type", "upend_audio");
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("video_mirror".equals(type)) {//视频镜像
                videoMirror();
            } else if ("gain_video".equals(type)) {//提取视频
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_GainVideo.class);
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("bg_audio".equals(type)) {//视频背景音乐
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_VideoChangeBgAudio.class);
                intent.putExtra("type", "bg_audio2");
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();

            } else if ("choose_photo_watermark".equals(type)) {//照片-添加水印
                Intent intent = new Intent();
                intent.putExtra("type", "choose_photo_watermark");
                intent.putExtra("bean", (Serializable) bean_checked);
                setResult(RESULT_OK, intent);
                finish();
            } else if ("video_rotation".equals(type)) {//调整角度
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_VideoRotation.class);
                intent.putExtra("type", "video_rotation");
                intent.putExtra("bean", (Serializable) bean_checked);
                startActivity(intent);
                finish();
            } else if ("sizing".equals(type)) {//视频大小调整
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Cut_Sizing.class);
                // These four video tools receive only the first pick's path string, since their
                // cap is one.
                intent.putExtra("bean", (Serializable) bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("cut_time".equals(type)) {//剪切视频时长
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Cut_Time.class);
                intent.putExtra("bean", (Serializable) bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("cut_zip".equals(type)) {//视频压缩
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Cut_Compress.class);
                intent.putExtra("bean", (Serializable) bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("video_pts".equals(type)) {//视频快慢变速
                Intent intent = new Intent(Cut_Activity_PhotoScan2.this, Activity_Cut_Pts.class);
                intent.putExtra("bean", (Serializable) bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            }
        }
    }


    /**
     * Mirroring has no checks of its own and goes straight to beginMirror.
     */
    private void videoMirror() {
        beginMirror();
    }

    /**
     * Runs ffmpeg -i <first pick> -vf hflip <out>, flipping the video left to right into a new mp4
     * named by the current time in milliseconds in the app's output folder at index 0. The result
     * goes to CutRxFFmpegSubscriber with the tag "video_mirror" and the output path.
     */
    private void beginMirror() {
        String desPath = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.clearCommands();
        cmdList.append("ffmpeg");
        cmdList.append("-i");
        cmdList.append(bean_checked.get(0).get_path());
        cmdList.append("-vf");
        cmdList.append("hflip");
        cmdList.append(desPath);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdList.build())
                .subscribe(new CutRxFFmpegSubscriber(this, "video_mirror", desPath));
    }

    /**
     * Joins the selected videos into one mp4. Every input is scaled to the first video's width and
     * height and brought to its frame rate, because concat needs all inputs to share a frame size
     * and mixed rates make ffmpeg write frames without end.
     */
    private void addvideo() {
        String desPath = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        int width, height;
        try {
            //用于获取视频属性
            media.setDataSource(bean_checked.get(0).get_path());
            width = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // The first file has no readable video width or height: nothing to scale to.
            e.printStackTrace();
            Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            CutFileUtil.release(media);
        }
        // The frame rate is read from the first file only; every input is forced to it by the fps
        // filter below.
        int fps = CutFileUtil.frameRate(bean_checked.get(0).get_path());

        //判断是否有音频
        boolean hasNoAudio = false;
        for (CheckedPhotoBean bean : bean_checked) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(bean.get_path());
            } catch (IOException e) {
                e.printStackTrace();
                // If any file cannot be opened, the merge is abandoned without running ffmpeg,
                // and the user is asked to choose again.
                mediaExtractor.release();
                Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            // selectAudioTrack returning -1 marks a file without audio; each extractor is released
            // on every path out of the loop body.
            if (CutFileUtil.selectAudioTrack(mediaExtractor) == -1) {
                hasNoAudio = true;
                mediaExtractor.release();
                break;
            }
            mediaExtractor.release();
        }

        // Inputs are added in bean_checked's order, so the [i:v] and [i:a] labels below refer to
        // the i-th pick and the merged output keeps pick order.
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        for (CheckedPhotoBean bean : bean_checked) {
            cmdList.append("-i").append(bean.get_path());
        }

        StringBuilder mStringBuilderVideo = new StringBuilder();
        cmdList.append("-filter_complex");

        // With two 1920x1080 inputs and audio in both, the full graph becomes:
        // [0:v]scale=1920:1080,setdar=1920/1080,fps=30[outv0];[1:v]scale=1920:1080,setdar=1920/1080,fps=30[outv1];[outv0][outv1]concat=n=2:v=1:a=0[outv];[0:a][1:a]concat=n=2:v=0:a=1[outa]
        for (int i = 0; i < bean_checked.size(); i++) {
            // Each input gets its own scale, setdar and fps chain ending in the label outv<i>;
            // with width 1280, height 720 and fps 25 the first chain is
            // [0:v]scale=1280:720,setdar=1280/720,fps=25[outv0];
            mStringBuilderVideo.append("["). append(i).append(":v]")
                    .append("scale=").append(width).append(":").append(height).append(",setdar=")
                    .append(width+"/"+height).append(",fps=").append(fps)
                    .append("[outv").append(i).append("];");
        }
        // The scaled labels are then listed in order as the concat inputs, and n is set to the
        // same count.
        for (int i = 0; i < bean_checked.size(); i++) {
            mStringBuilderVideo.append("[outv").append(i).append("]");
        }
        mStringBuilderVideo.append("concat=n=").append(bean_checked.size()).append(":v=1:a=0[outv]");

        if (!hasNoAudio){
            //只有所有视频都有声音才合成
            mStringBuilderVideo.append(";");
            // Audio streams are joined in the same order, so each stays aligned with its video
            // segment.
            for (int i = 0; i < bean_checked.size(); i++) {
                mStringBuilderVideo.append("["). append(i).append(":a]");
            }
            mStringBuilderVideo.append("concat=n=").append(bean_checked.size()).append(":v=0:a=1[outa]");
        }


        if (!mStringBuilderVideo.toString().equals("")) {
            cmdList.append(mStringBuilderVideo.toString());
        }
        // Only the labelled filter outputs are mapped, so the result holds exactly the joined
        // video and, when every input had audio, the joined audio.
        cmdList.append("-map").append("[outv]");
        if (!hasNoAudio) cmdList.append("-map").append("[outa]");
        // -preset superfast asks the encoder to favour speed over output size.
        cmdList.append("-preset").append("superfast");
        cmdList.append(desPath);

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdList.build())
                .subscribe(new CutRxFFmpegSubscriber(this, "addvideo", desPath));
    }

    /**
     * Returns true when every pick has the same width and height as the first; it returns false at
     * the first mismatch or when any file's size cannot be read, since missing metadata makes
     * parseInt throw. With one pick the loop compares nothing and the result is true.
     */
    private boolean regexVideoType() {
        //判断所选视频尺寸是否一样
        try {
            MediaMetadataRetriever aM = new MediaMetadataRetriever();
            aM.setDataSource(bean_checked.get(0).get_path());
            //获取第一个视频的视频尺寸
            int width = Integer.parseInt(aM.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(aM.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            for (int i = 0; i < bean_checked.size(); i++) {
                if (i > 0) {
                    MediaMetadataRetriever aM2 = new MediaMetadataRetriever();
                    aM2.setDataSource(bean_checked.get(i).get_path());
                    int width2 = Integer.parseInt(aM2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height2 = Integer.parseInt(aM2.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                    if (width != width2 || height != height2) {
                        return false;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Override
    protected void onPermissionsResult(int requestCode) {
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            scanImage(this);//全局扫描

        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
    }
}
