/*
 * Lets the user pick local images or videos from MediaStore in a grid and then either passes the
 * picked items to another screen, returns them to the caller, or runs FFmpeg on them here. The
 * "type" extra read in initType picks the collection, the pick limit and the labels, and onClick
 * later branches on the same string. A storage permission grant leads to onPermissionsResult,
 * which calls scanImage. scanImage fills parallel lists on a worker thread and posts SCAN_OK; the
 * handler then builds GridListAdapter, whose callback keeps bean_checked and rebuilds the bottom
 * strip through initRv. The static GridListAdapter.check_count_current is reset for each scan and
 * lowered when an item is removed from the strip.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.yl.videocut.scanner.adapter.GridListAdapter;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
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
 * 选择图片/视频
 */
public class Cut_Activity_PhotoScan extends VBaseActivity {


    /**
     * The only message "what" that mHandler acts on; the worker thread sends it on success, on a
     * null cursor and on failure.
     */
    private static final int SCAN_OK = 1;
    /**
     * path_list, name_list and s_duration_list are parallel: index i in each describes the same
     * file. The worker thread fills them and the main thread reads them after SCAN_OK.
     */
    private List path_list;
    private List name_list;
    private List s_duration_list;
    private GridListAdapter adapter;
    /**
     * Picked items shown in the bottom strip and sent on by onClick. It is created only when a
     * scan completes, so it is null before that, which onClick checks.
     */
    private List<CheckedPhotoBean> bean_checked;
    private ProgressDialog mProgressDialog;
    ImageView ivBack;
    GridView mainGrid;
    LinearLayout llNoData;
    TextView tvTitle;
    TextView tvRight;
    RecyclerView rvAddlist;
    LinearLayout llBottomRv;
    TextView tvStart;
    FrameLayout mFeedContainer;
    TextView tvChooseNum;

    /**
     * Pick limit passed to GridListAdapter. The initial 9 stays for any type whose branch does not
     * set it, such as "PHOTO2PDF".
     */
    private int checked_count = 9;
    /**
     * Collection to query; it is assigned only inside initType when the type extra is non-empty,
     * and always from one of the two MediaStore constants.
     */
    private Uri mImageOrVideoUri;
    /**
     * Every scanned item, one per grid cell, each with its own check flag; GridListAdapter gets
     * this list, and the strip's close button clears flags in it.
     */
    private List<CheckedPhotoBean> checkedBeans;
    private String type;
    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_photo_scan;
    }

    @Override
    protected void initView() {
        this.ivBack = this.findViewById(R.id.iv_back);
        this.ivBack.setOnClickListener(this::onClick);
        this.tvTitle = this.findViewById(R.id.tv_title);
        this.tvRight = this.findViewById(R.id.tv_right);
        this.mainGrid = this.findViewById(R.id.main_grid);
        this.llNoData = this.findViewById(R.id.ll_no_data);
        this.rvAddlist = this.findViewById(R.id.rv_addlist);
        this.llBottomRv = this.findViewById(R.id.ll_bottom_rv);
        this.tvStart = this.findViewById(R.id.tv_start);
        this.tvStart.setOnClickListener(this::onClick);
        this.mFeedContainer = this.findViewById(R.id.feed_container);
        this.tvChooseNum = this.findViewById(R.id.tv_choose_num);

        // The empty view stays visible until the handler finds at least one existing file.
        this.llNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));
        // Runs before any permission request so that mImageOrVideoUri and checked_count are set
        // before scanImage can read them.
        initType();
        findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermisss();
            }
        });
        // scanImage is called only from onPermissionsResult, so even with the permission already
        // granted this path goes through the request instead of scanning directly.
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            // On first entry the request starts at once and the prompt panel stays hidden; on
            // later entries the panel is shown and the user starts the request from tv_permission.
            if (LConstant.isFirstEnter) {
                findViewById(R.id.tv_permission).callOnClick();
                findViewById(R.id.ll_permission).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestPermisss() {
        // Request code 1001 comes back to onPermissionsResult and onPermissionRefuse; the Chinese
        // text tells the user why storage access is needed.
        requestPermission(new String[]{LConstant.getStorePermission()}, 1001, true, false, "为了读取您的本地媒体文件用于剪辑，我们需要您的本地文件存储权限");
    }


    /**
     * The title is set three times: a default, then the raw type string, then the branch's own
     * label. Each branch picks the image or video collection, the pick limit and the button texts.
     * For example, "cut_time" gives limit 1, the video collection, a visible strip and the label
     * "选择1个视频".
     */
    private void initType() {
        tvTitle.setText("选择图片");
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            tvTitle.setText(type);

            switch (type) {
                case "2GIF":
                case "gain_video":
                case "upend_audio":
                case "video_mirror":
                case "video_pts":
                case "cut_time":
                case "cut_zip":
                case "sizing":
                case "bg_audio":
                case "gain_audio":
                    checked_count = 1;
                    tvTitle.setText("选择视频");
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvChooseNum.setText("选择" + checked_count + "个视频");
                    break;

                case "addWatermark": //视频添加水印
                case "video_rotation": //视频旋转
                    checked_count = 1;
                    tvTitle.setText("选择视频");
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvChooseNum.setText("选择" + checked_count + "个视频");
                    tvStart.setText("确认选择");
                    break;

                case "choose_photo_watermark": //选择图片添加水印
                case "photo2video": //图片生成视频
                    checked_count = 1;
                    tvTitle.setText("选择图片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvChooseNum.setText("选择" + checked_count + "个图片");
                    tvStart.setText("确认选择");
                    break;

                case "cover_audio_photo": //选择封面
                    checked_count = 1;
                    tvTitle.setText("选择封面");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvChooseNum.setText("选择" + checked_count + "个图片");
                    break;

                // checked_count keeps its current value here, so the pick limit for PDF building
                // is the field's initial 9.
                case "PHOTO2PDF": //图片生成PDF
                    tvTitle.setText("选择照片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    break;

                case "photo_joint": //图片拼接
                    tvTitle.setText("选择照片");
                    mImageOrVideoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvStart.setText("开始拼接");
                    checked_count = 9;
                    tvChooseNum.setText("选择2~" + checked_count + "张照片");
                    break;
                case "addvideo": //合并视频
                    checked_count = 2;
                    tvTitle.setText("选择视频");
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    llBottomRv.setVisibility(View.VISIBLE);
                    tvChooseNum.setText("选择" + checked_count + "个视频");
                    break;


                // Unknown types still get one video, but unlike the other branches the bottom
                // strip is not made visible.
                default:
                    tvTitle.setText("选择视频");
                    checked_count = 1;
                    mImageOrVideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    tvChooseNum.setText("选择" + checked_count + "个视频");
                    break;
            }
        }
    }

    /**
     * Rebuilds the strip from scratch after every pick change, with bean_checked sorted newest
     * date first.
     */
    private void initRv() {
        //排序
        Collections.sort(bean_checked, new Comparator<CheckedPhotoBean>() {
            @Override
            public int compare(CheckedPhotoBean o1, CheckedPhotoBean o2) {
                // Returns -1 when o1's date is larger, so later dates come first; it never returns
                // 0. Example: dates "200" and "100" give 100 > 0, so -1 and the "200" item is
                // placed first.
                return ((int) (Long.parseLong(o1.get_date()) - Long.parseLong(o2.get_date())) > 0) ? -1 : 1;
            }
        });
        // A new adapter is made on each call, and the listener below uses this instance's data for
        // the position lookup.
        CheckedPhotoAdapter mAdapter = new CheckedPhotoAdapter(R.layout.item_photo_scan_choose);
        RecyclerViewHelper.initRecyclerViewH(this, rvAddlist, mAdapter);
        mAdapter.setNewData(bean_checked);
        mAdapter.loadMoreEnd();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removal undoes a pick in both views: it finds the same bean in checkedBeans with
                // indexOf, clears its check flag, redraws the grid, then drops the row from the
                // strip.
                if (view.getId() == R.id.iv_close) {
                    try {
                        // The guard keeps the shared counter from going below zero.
                        if (GridListAdapter.check_count_current > 0) {
                            CheckedPhotoBean checkedPhotoBean = mAdapter.getData().get(position);
                            // If the bean is not in checkedBeans, indexOf gives -1 and set throws.
                            // The catch below then prints it, and the strip and counter stay as
                            // they were.
                            int indexOf = checkedBeans.indexOf(checkedPhotoBean);
                            checkedPhotoBean.set_check(false);
                            checkedBeans.set(indexOf, checkedPhotoBean);
                            Cut_Activity_PhotoScan.this.adapter.notifyDataSetChanged();

                            mAdapter.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            mAdapter.notifyItemRangeChanged(position, adapter.getData().size());//重新标记position避免position越界
                            // Keeps the static counter that GridListAdapter shares in step with
                            // the strip after a removal.
                            GridListAdapter.check_count_current--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views and
     * the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCAN_OK) {
                if (path_list != null && path_list.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    // The query returns rows in ascending modified time, and reversing all four
                    // lists together shows the newest first while keeping the index match.
                    // Example: files modified at 10, 20 and 30 arrive in that order and are shown
                    // as 30, 20, 10.
                    Collections.reverse(path_list);
                    Collections.reverse(name_list);
                    Collections.reverse(s_duration_list);
                    Collections.reverse(checkedBeans);

                    // Each finished scan starts with an empty pick list for the new adapter.
                    bean_checked = new ArrayList<>();
                    adapter = new GridListAdapter(Cut_Activity_PhotoScan.this, checkedBeans, mainGrid, checked_count, new GridListAdapter.NotifyListener() {
                        @Override
                        public void notify(boolean isAdd, int type, CheckedPhotoBean checkedPhotoBean) {
                            // The list changes only when isAdd is true: type 0 appends the bean
                            // and any other type removes it. The strip is rebuilt on every call
                            // either way.
                            if (isAdd) {
                                if (type == 0) {
                                    bean_checked.add(checkedPhotoBean);
                                } else {
                                    bean_checked.remove(checkedPhotoBean);
                                }
                            }

                            initRv();
                        }
                    });
                    // Reference comparison works because initType assigns this field from the same
                    // constant; only video grids get the durations list.
                    if (mImageOrVideoUri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                        //视频
                        adapter.setVideo(true, s_duration_list);
                    }
                    mainGrid.setAdapter(adapter);
                } else {
                    // Reached for a null cursor, an empty collection or a scan that failed before
                    // adding any file.
                    llNoData.setVisibility(View.VISIBLE);
                }
                // The dialog opened in scanImage is closed in both branches.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }
    };


    public void scanImage(final Context mContext) {
        Ad_Screen_Utils ad_screen_utils = new Ad_Screen_Utils();
        ad_screen_utils.init(this);
        // The counter is static, so it is reset here to keep picks from an earlier scan from
        // counting against the limit.
        GridListAdapter.check_count_current = 0;

        // Fresh lists are made on the main thread before the worker starts; the worker only
        // appends to them.
        this.checkedBeans = new ArrayList<>();
        // Closed by the handler when SCAN_OK arrives.
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        this.path_list = new ArrayList();
        this.name_list = new ArrayList();
        this.s_duration_list = new ArrayList();
        new Thread(new Runnable() {
            public void run() {
                Cursor mCursor = null;
                try {
                    // Null projection asks for all columns and null selection for all rows;
                    // DATE_MODIFIED sorts in ascending order by default.
                    mCursor = mContext.getContentResolver()
                            .query(mImageOrVideoUri,
                                    null, null, null, MediaStore.MediaColumns.DATE_MODIFIED);//按修改时间排序
                    // With no cursor the lists stay empty, so the handler shows the empty view.
                    if (mCursor == null) {
                        mHandler.sendEmptyMessage(SCAN_OK);
                        return;
                    }

                    while (mCursor.moveToNext()) {
                        // A missing DATA or DISPLAY_NAME column makes getColumnIndexOrThrow throw,
                        // which ends the loop through the outer catch.
                        String path = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));

                        // If the collection has no DURATION column, the lookup throws, the
                        // exception is printed and "0" stays as the duration.
                        String duration = "0";
                        try {
                            duration = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Rows with a null path, a file that no longer exists or a directory are
                        // skipped, so the four lists always grow together.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                if (file.isFile()) {
                                    path_list.add(path);
                                    name_list.add(name);
                                    s_duration_list.add(duration);
                                    CheckedPhotoBean checkedPhotoBean = new CheckedPhotoBean();
                                    checkedPhotoBean.set_name(name);
                                    checkedPhotoBean.set_path(path);
                                    checkedPhotoBean.set_check(false);
                                    checkedBeans.add(checkedPhotoBean);
                                }
                            }
                        }
                    }

                    // The message is posted before the cursor is closed. The handler reads the
                    // lists on the thread that created it, so those lists must not be replaced
                    // while a scan is running. A null cursor or a failed scan sends SCAN_OK too,
                    // so the loading dialog always closes.
                    mHandler.sendEmptyMessage(SCAN_OK);
                    if (mCursor != null) {
                        mCursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    mHandler.sendEmptyMessage(SCAN_OK);
                }
            }
        }).start();
    }


    /**
     * Dispatches on the same type string that initType read; each forwarding branch finishes this
     * activity after starting the next one.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_start) {
            // Shared empty-pick guard for every type; the same video prompt is shown even for
            // image types.
            if (bean_checked == null || bean_checked.size() == 0) {
                Toast.makeText(this, "请先选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            // Merging goes ahead only with exactly two picks, which is also this type's limit.
            if ("addvideo".equals(this.type)) { //视频合成
                if (bean_checked.size() == 2) {
                    if (bean_checked != null && bean_checked.get(0) != null) {
                        addvideo();
                    }
                } else {
                    Toast.makeText(this, "请先选择2个视频", Toast.LENGTH_SHORT).show();
                }
            } else if ("2GIF".equals(this.type)) {
                Intent mIntent = new Intent(this, Activity_Video2Gif.class);
                mIntent.putExtra("type", "2gif");
                // bean_checked is an ArrayList built in the handler, so the cast to Serializable
                // holds and the whole pick list travels under "bean".
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("gain_audio".equals(this.type)) { //获取音频
                Intent mIntent = new Intent(this, Activity_GainAudio.class);
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("gain_video".equals(this.type)) { //获取视频
                Intent mIntent = new Intent(this, Activity_GainVideo.class);
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("bg_audio".equals(this.type)) {//视频更换背景音乐
                Intent mIntent = new Intent(this, Activity_VideoChangeBgAudio.class);
                mIntent.putExtra("type", "bg_audio");
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("cover_audio_photo".equals(this.type)) {//选择封面
                // Returns the picks to the calling activity instead of opening a new screen.
                Intent intent = new Intent();
                intent.putExtra("bean", (Serializable) this.bean_checked);
                setResult(RESULT_OK, intent);
                finish(); // 返回时关闭当前 Activity
            } else if ("addWatermark".equals(this.type)) {
                Intent mIntent = new Intent(this, Activity_VideoAddWatermark.class);
                mIntent.putExtra("type", "addWatermark");
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("upend_audio".equals(this.type)) {//视频倒放
                Intent mIntent = new Intent(this, Activity_VideoUpend.class);
                mIntent.putExtra("type", "upend_audio");
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("video_mirror".equals(this.type)) { //视频镜像
                // Runs FFmpeg here without leaving this screen; the subscriber handles the result.
                videoMirror();
            } else if ("photo2video".equals(this.type)) { //图片生成视频
                // The limit for this type is 1, so this check passes for any single pick.
                if (bean_checked.size() == 1) {
                    Intent intent = new Intent(this, Activity_Photo2Video.class);
                    intent.putExtra("type", "photo2video");
                    intent.putExtra("bean", (Serializable) this.bean_checked);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "请先选择2个图片", Toast.LENGTH_SHORT).show();
                }
            } else if ("choose_photo_watermark".equals(this.type)) {
                Intent intent = new Intent();
                intent.putExtra("type", "choose_photo_watermark");
                intent.putExtra("bean", (Serializable) this.bean_checked);
                setResult(RESULT_OK, intent);
                finish(); // 返回时关闭当前 Activity
            } else if ("video_rotation".equals(this.type)) { //视频旋转
                Intent mIntent = new Intent(this, Activity_VideoRotation.class);
                mIntent.putExtra("type", "video_rotation");
                mIntent.putExtra("bean", (Serializable) this.bean_checked);
                startActivity(mIntent);
                finish();
            } else if ("sizing".equals(this.type)) {//视频剪裁
                Intent intent = new Intent(this, Activity_Cut_Sizing.class);
                // These four branches send only the first pick's path string under "bean", not the
                // list, so their target screens must read a String.
                intent.putExtra("bean", (Serializable) this.bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("cut_time".equals(this.type)) {//视频裁剪
                Intent intent = new Intent(this, Activity_Cut_Time.class);
                intent.putExtra("bean", (Serializable) this.bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("cut_zip".equals(this.type)) {//视频压缩
                Intent intent = new Intent(this, Activity_Cut_Compress.class);
                intent.putExtra("bean", (Serializable) this.bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            } else if ("video_pts".equals(this.type)) {//视频变速
                Intent intent = new Intent(this, Activity_Cut_Pts.class);
                intent.putExtra("bean", (Serializable) this.bean_checked.get(0).get_path());
                startActivity(intent);
                finish();
            }
        }
    }

    //镜像视频
    private void videoMirror() {
        mirror();
    }

    private void mirror() {
        // Output goes to a millisecond-named .mp4 under the directory CutFileUtil gives for index
        // 0.
        String out_path = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.clearCommands();
        cmdlist.append("ffmpeg");
        cmdlist.append("-i");
        // Only the first pick is used; the limit for "video_mirror" is 1.
        cmdlist.append(bean_checked.get(0).get_path());
        // 水平翻转
        cmdlist.append("-vf");
        cmdlist.append("hflip");
        cmdlist.append(out_path);

        // Runs asynchronously; CutRxFFmpegSubscriber gets the "video_mirror" tag and the output
        // path to handle progress and the result.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build())
                .subscribe(new CutRxFFmpegSubscriber(this, "video_mirror", out_path));
    }


    /**
     * Builds one FFmpeg command that scales every input to the first video's size and frame rate and
     * concatenates them. Audio is joined too, unless some input has no audio track.
     */
    private void addvideo() {
        // Millisecond-named output file in the same directory that mirror uses.
        String outpath = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int width, height;
        try {
            // Size and, below, frame rate come from the first video only, and every input is
            // scaled to match them.
            mmr.setDataSource(bean_checked.get(0).get_path());
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // parseInt throws if the retriever returns no width or height: an unreadable first
            // file stops the merge, and the user is asked to choose again.
            e.printStackTrace();
            Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // Runs on both the success path and the early return, so the retriever is always
            // released.
            CutFileUtil.release(mmr);
        }
        int fps = CutFileUtil.frameRate(bean_checked.get(0).get_path());

        // Becomes true at the first input without an audio track, and the loop then stops.
        // Example: if the second video is silent, no audio concat or [outa] mapping is added and
        // the result has no sound.
        boolean hasNoAudio = false;
        for (CheckedPhotoBean photoBean : bean_checked) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(photoBean.get_path());
            } catch (IOException e) {
                e.printStackTrace();
                // If any input cannot be opened, the method returns without running FFmpeg, and
                // the user is asked to choose again.
                mediaExtractor.release();
                Toast.makeText(this, "请重新选择视频", Toast.LENGTH_SHORT).show();
                return;
            }
            // -1 from selectAudioTrack means no audio track was found.
            int audioTrack = CutFileUtil.selectAudioTrack(mediaExtractor);
            if (audioTrack == -1) {//没有音频轨
                hasNoAudio = true;// 没有音频工作流
                mediaExtractor.release();
                break;
            }
            mediaExtractor.release();
        }

        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        // Input order sets the stream indexes: the first pick is 0 and matches the [0:v] and [0:a]
        // labels below.
        for (CheckedPhotoBean photoBean : bean_checked) {
            cmdlist.append("-i").append(photoBean.get_path());
        }

        cmdlist.append("-filter_complex");
        StringBuilder resultIntoString = new StringBuilder();
        // Example for two 1920x1080 inputs:
        // "[0:v]scale=1920:1080,setdar=1920/1080,fps=30[outv0];[1:v]scale=1920:1080,setdar=1920/1080,fps=30[outv1];".
        for (int i = 0; i < bean_checked.size(); i++) {
            //将所有文件高宽统一，并设置统一显示比例
            resultIntoString.append("[");
            resultIntoString.append(i);
            resultIntoString.append(":v]");
            resultIntoString.append("scale=");
            resultIntoString.append(width);
            resultIntoString.append(":");
            resultIntoString.append(height);
            // setdar gets the same width and height, for example "1280/720", so every segment has
            // one display aspect.
            resultIntoString.append(",setdar=").append(width + "/" + height).append(",fps=").append(fps);
            resultIntoString.append("[outv" + i + "];");
        }

        for (int i = 0; i < bean_checked.size(); i++) {
            resultIntoString.append("[outv" + i + "]");
        }
        // For two inputs this adds "[outv0][outv1]concat=n=2:v=1:a=0[outv]", joining the scaled
        // streams into one video output.
        resultIntoString.append("concat=" + "n=" + bean_checked.size() + ":" + "v=1:a=0[outv]");

        if (!hasNoAudio) {
            resultIntoString.append(";");
            for (int i = 0; i < bean_checked.size(); i++) {
                resultIntoString.append("[");
                resultIntoString.append(i);
                resultIntoString.append(":a]");
            }
            // For two inputs this adds "[0:a][1:a]concat=n=2:v=0:a=1[outa]", joining the raw audio
            // streams in the same order as the video.
            resultIntoString.append("concat=" + "n=" + bean_checked.size() + ":" + "v=0:a=1[outa]");

        }
        if (!resultIntoString.toString().equals("")) {
            cmdlist.append(resultIntoString.toString());
        }
        // Maps the filter output labels so that only the joined streams are written.
        cmdlist.append("-map").append("[outv]");
        if (!hasNoAudio) {
            cmdlist.append("-map").append("[outa]");
        }
        // The x264 "superfast" preset trades file size for encoding speed; the output path must be
        // the last argument.
        cmdlist.append("-preset").append("superfast")
                .append(outpath);

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build())
                .subscribe(new CutRxFFmpegSubscriber(this, "addvideo", outpath));
    }


    //判断所选视频类型是否一致
    private boolean regexVideoType() {
        // Returns true only when every pick reports the same width and height as the first; any
        // open or parse failure returns false. Example: 1920x1080 followed by 1280x720 returns
        // false at i = 1, and a single pick returns true.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(bean_checked.get(0).get_path());
            int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            for (int i = 0; i < bean_checked.size(); i++) {
                if (i > 0) {
                    MediaMetadataRetriever mmr_small = new MediaMetadataRetriever();
                    mmr_small.setDataSource(bean_checked.get(i).get_path());
                    int width_small = Integer.parseInt(mmr_small.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height_small = Integer.parseInt(mmr_small.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));


                    if (width != width_small || height != height_small) {//所有比较视频宽高，不一致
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
        // The only place a scan starts; without the permission the prompt panel stays, so the user
        // can retry through tv_permission.
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            scanImage(this);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionRefuse(int requestCode) {
        super.onPermissionRefuse(requestCode);
        // A refusal shows the panel again so the request can be retried.
        findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
    }
}
