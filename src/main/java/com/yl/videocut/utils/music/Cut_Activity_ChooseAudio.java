/*
 * Lists the device's audio files and, depending on the "type" extra, either joins several into one
 * MP3 with FFmpeg, hands one to the audio-cut screen, or returns one to the caller as a result.
 * initData reads the mode and the selection limit, then asks for storage permission.
 * onPermissionsResult scans on a worker thread and posts the list to initRv on the UI thread,
 * which sorts it and binds the adapter. Ticks collect into beans, and the confirm button checks
 * that selection before acting on it.
 */
package com.yl.videocut.utils.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.activity.Activity_Audio_Cut_Time;
import com.yl.videocut.utils.CustomLoadMoreView;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.videocut.utils.RecyclerViewHelper;
import com.yl.vlibrary.ad.Ad_Screen_Utils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.ThemeUtils;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Cut_Activity_ChooseAudio extends VBaseActivity {

    RecyclerView recyclerView;
    ImageView ivBack;
    TextView tvTitle;
    TextView tvPermissionMsg;
    LinearLayout llNoData;
    TextView tvRight;
    TextView tvNoDataMessage;
    LinearLayout llPb;

    /**
     * Filled by the scanner on the worker thread and read by initRv only after runOnUiThread hands
     * control back.
     */
    private List<CutAudioBean> audioBeans;
    /**
     * Chooses the behaviour: "add_audio" joins files, "cut_audio" opens the cut screen, and
     * "choose_bg_audio" returns a single file at once.
     */
    private String type;
    /**
     * Ticked items in tick order, which is also the order the files are joined in.
     */
    private List<CutAudioBean> beans;
    /**
     * Read only in the add_audio and cut_audio modes; if the "num" extra is absent it stays 0, and
     * then no row can be ticked.
     */
    private int maxNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_scanner_audio;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        // Both the back icon and the right-hand text route to the single onClick handler.
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        tvPermissionMsg = findViewById(R.id.tv_permission_msg);
        llNoData = findViewById(R.id.ll_no_data);
        tvRight = findViewById(R.id.tv_right);
        tvNoDataMessage = findViewById(R.id.tv_no_data_message);

        tvRight.setOnClickListener(this::onClick);

        // The empty-state panel shows from the start and only initRv hides it, once it has a
        // non-empty list.
        llNoData.setVisibility(View.VISIBLE);

        llPb = findViewById(R.id.ll_pb);

    }

    @Override
    protected void initData() {
        tvTitle.setText("选择音频");
        ThemeUtils.RenderIcon(ivBack, getResources().getColor(R.color.ylTitleBarTitleColor));

        type = getIntent().getStringExtra("type");
        if ("add_audio".equals(type) || "cut_audio".equals(type)) {
            tvRight.setText("确认");
            maxNum = getIntent().getIntExtra("num", 0);

        }

        // Created here so that pressing confirm before the scan finishes sees an empty list and
        // shows a toast instead of failing on null.
        beans = new ArrayList<>();


        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            // Even when permission is already held, it goes through the same request, so the scan
            // always starts from onPermissionsResult.
            requestPermisss();
        } else {
            tvPermissionMsg.setText("音频拼接功能需要获取您的本地音频文件进行拼接，为了获取可拼接的音频文件，我们需要您的本地文件存储权限，点击确定进行权限申请");
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestPermisss();
                }
            });
        }
    }

    private void requestPermisss() {
        requestPermission(new String[]{LConstant.getStorePermission()}, 1001, true, false, "音频拼接功能需要获取您的本地音频文件进行拼接，为了获取可拼接的音频文件，我们需要您的本地文件存储权限，点击确定进行权限申请");
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        // The scan below runs whichever way the permission went; only the prompt panel follows the
        // result.
        if(XXPermissions.isGranted(this,LConstant.getStorePermission())){
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        // The spinner stays up until initRv hides it on the UI thread.
        llPb.setVisibility(View.VISIBLE);

        new Ad_Screen_Utils().init(this);

        // Scan the local audio files off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAudioList();
            }
        }).start();
    }


    private void setAudioList() {
        // Runs on the worker thread and replaces any earlier selection, so a new scan starts with
        // nothing ticked.
        beans = new ArrayList<>();

        audioBeans = FileMusicScanManager.getInstance().scanMusic(this);
        // Each scanned item is marked "add_audio" whatever the screen's own mode is.
        for (int i = 0; i < audioBeans.size(); i++) {
            audioBeans.get(i).setType("add_audio");
        }

        // Views may only be touched on the main thread, so the binding is posted back there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRv();
            }
        });


    }


    private void initRv() {
        llPb.setVisibility(View.GONE);

        if (audioBeans != null && audioBeans.size() > 0) {
            llNoData.setVisibility(View.GONE);
            // Newest first
            Collections.sort(audioBeans, new Comparator<CutAudioBean>() {
                @Override
                public int compare(CutAudioBean lhs, CutAudioBean rhs) {
                    // Descending by getlTime: with lTime 5 on the left and 9 on the right it
                    // returns 1, so the 9 item sorts first.
                    if (lhs.getlTime() < rhs.getlTime()) {
                        return 1;
                    } else if (lhs.getlTime() == rhs.getlTime()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

            FileAdapter mAdapter = new FileAdapter(R.layout.cut_item_scan_file);
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
            mAdapter.setNewData(audioBeans);
            // The whole list is loaded at once, so paging ends straight away.
            mAdapter.loadMoreEnd();

            initOnClick(mAdapter);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            tvNoDataMessage.setText("仅支持mp3文件");
        }

    }


    private void initOnClick(final FileAdapter mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row itself only does something in choose_bg_audio mode, where the
                // file goes back under the "bean" extra with RESULT_OK.
                CutAudioBean file = mAdapter.getData().get(position);

                if ("choose_bg_audio".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", file);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                int id = view.getId();
                if (id == R.id.iv_file_del) {
                    // The file is deleted only after the user confirms the dialog.
                    new CustomCancelDialog(Cut_Activity_ChooseAudio.this, "删除'" + mAdapter.getData().get(position).getFileName() + "' ?", new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            try {
                                // If deletion throws, the catch only logs it, and the row and
                                // selection stay as they were.
                                CutFileUtil.deleteFolderFile(Cut_Activity_ChooseAudio.this, mAdapter.getData().get(position).getPath(), true);
                                // A ticked row leaves the selection too. remove() already notifies
                                // the adapter. The full refresh after it redraws every row as well.
                                beans.remove(mAdapter.getData().get(position));
                                mAdapter.remove(position);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                } else if (id == R.id.iv_choose) {

                    CutAudioBean audio = mAdapter.getData().get(position);
                    if (!"choose_bg_audio".equals(type)) {
                        // Unticking clears the flag and drops the item from beans, freeing a slot
                        // under maxNum.
                        if (audio.isChecked()) {
                            audio.setChecked(false);

                            mAdapter.notifyDataSetChanged();

                            if (beans.contains(audio)) {
                                beans.remove(audio);
                            }
                        } else {
                            // A new tick is allowed only while fewer than maxNum are ticked: with
                            // maxNum 3 and three already ticked, a fourth tap shows the limit
                            // toast and changes nothing.
                            if (beans != null && beans.size() < maxNum) {
                                audio.setChecked(true);

                                mAdapter.notifyDataSetChanged();
                                if (!beans.contains(audio)) {
                                    beans.add(audio);
                                }
                            } else {
                                Toast.makeText(Cut_Activity_ChooseAudio.this, "最多只能选择" + maxNum + "个音频", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // In choose_bg_audio mode the tick icon returns the file just as a row tap
                        // does.
                        Intent intent = new Intent();
                        intent.putExtra("bean", audio);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                }
            }
        });
    }


    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {


            for (int i = 0; i < beans.size(); i++) {
                LogKK.e(beans.get(i).getPath());
            }
            LogKK.e("-------------------------");
            if ("add_audio".equals(type)) {

                // Joining needs between two and maxNum files; the tick handler already caps the
                // count at maxNum, so the last check is a second guard.
                if (beans != null && beans.size() == 0) {
                    Toast.makeText(this, "请先选择要拼接的音频", Toast.LENGTH_SHORT).show();
                } else if (beans != null && beans.size() == 1) {
                    Toast.makeText(this, "最少选择两个音频才能拼接", Toast.LENGTH_SHORT).show();
                } else if (beans != null && beans.size() > maxNum) {
                    Toast.makeText(this, "最多只能选择" + maxNum + "个音频", Toast.LENGTH_SHORT).show();
                } else {


                    addAudio();
                }
            } else if ("cut_audio".equals(type)) {
                if (beans != null && beans.size() == 0) {
                    Toast.makeText(this, "请先选择裁剪的音频", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(this, Activity_Audio_Cut_Time.class);
                    // Only the first ticked file's path is passed on, even if more were ticked.
                    intent.putExtra("bean", (Serializable) beans.get(0).getPath());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }


    private void addAudio() {
        save();

    }


    /**
     * 合成MP3音频
     */
    private void save() {

        // The output goes in the app folder from getAppNamePath(this, 1), named by the current
        // time in milliseconds, so each join writes a new file.
        String audioFilePath = CutFileUtil.getAppNamePath(this, 1) + "/"+System.currentTimeMillis()+".mp3";

        StringBuffer mp3Path = new StringBuffer();
        // Paths are joined with "|" and no trailing separator: a.mp3, b.mp3 and c.mp3 give
        // "a.mp3|b.mp3|c.mp3".
        if (beans != null && beans.size() > 1)
            for (int i = 0; i < beans.size(); i++) {
                if (i == beans.size() - 1) {
                    mp3Path.append(beans.get(i).getPath());
                } else {
                    mp3Path.append(beans.get(i).getPath() + "|");
                }
            }
        else {
            Toast.makeText(this, "请重新选择两个音频或更多", Toast.LENGTH_SHORT).show();
        }


        // This builds "-i concat:a|b -acodec copy out": FFmpeg's concat protocol reads the files
        // back to back as one input, and copy writes the audio stream without re-encoding it.
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append("concat:" + mp3Path.toString());
        cmdlist.append("-acodec");
        cmdlist.append("copy");
        cmdlist.append(audioFilePath);

        for (int i = 0; i < cmdlist.size(); i++) {
            LogKK.e("cmd=" + cmdlist.get(i));
        }
        // The command runs asynchronously, and CutRxFFmpegSubscriber receives this activity, the
        // "add_audio" tag and the output path.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdlist.build()).subscribe(new CutRxFFmpegSubscriber(this, "add_audio", audioFilePath));
    }



}
