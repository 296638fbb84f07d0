/*
 * Lists the device's audio files and either returns one picked file to the caller or merges
 * several checked files into a single new mp3. initData checks the storage permission and requests
 * it, and onPermissionsResult runs the scan on a worker thread. setAudioList then hands back to
 * the UI thread, where initRv sorts the files newest first and fills the adapter. initOnClick
 * wires the row taps, and type decides whether a tap returns a file or toggles a check. The beans
 * list holds the checked files and is the only input that onClick and save read when building the
 * FFmpeg concat command.
 */
package com.yl.videocut.utils.music;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Cut_Activity_ChooseAudio2 extends VBaseActivity {


    TextView tvPermissionMsg;
    ImageView ivBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    LinearLayout llNoData;
    TextView tvNoDataMessage;
    TextView tvRight;
    /**
     * Full result of the last scan, sorted in place by initRv and handed to the adapter as its
     * data.
     */
    private List<CutAudioBean> audioBeans;
    /**
     * Checked files in tap order, which sets the order in which they are concatenated.
     */
    private List<CutAudioBean> beans;
    private String type;
    /**
     * Upper limit on checked files, read from the intent only for "add_audio" and 0 otherwise.
     */
    private int maxNum;
    LinearLayout llPb;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_scanner_audio2;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        llNoData = findViewById(R.id.ll_no_data);
        tvRight = findViewById(R.id.tv_right);
        tvPermissionMsg = findViewById(R.id.tv_permission_msg);
        tvRight.setOnClickListener(this::onClick);
        tvNoDataMessage = findViewById(R.id.tv_no_data_message);
        // Starts visible so the empty message covers the list until a scan result arrives.
        llNoData.setVisibility(View.VISIBLE);
        llPb = findViewById(R.id.ll_pb);
    }

    @Override
    protected void initData() {
        tvTitle.setText("选择音频");
        ThemeUtils.RenderIcon(ivBack,getResources().getColor(R.color.ylTitleBarTitleColor));
        type = getIntent().getStringExtra("type");
        if ("add_audio".equals(type)) {
            tvRight.setText("确定");
            maxNum = getIntent().getIntExtra("num",0);
        }
        findViewById(R.id.tv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermisss();
            }
        });
        beans = new ArrayList<>();
        // The scan is started only from onPermissionsResult, so even with the permission already
        // held this path issues the request to reach it.
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
            requestPermisss();
        } else {
            tvPermissionMsg.setText("音频拼接功能需要获取您的本地音频文件进行拼接，为了获取可拼接的音频文件，我们需要您的本地文件存储权限，点击确定进行权限申请");
            // On a first entry the request fires at once instead of showing the explanation panel
            // and waiting for a tap.
            if(LConstant.isFirstEnter){
                findViewById(R.id.tv_permission).callOnClick();
                findViewById(R.id.ll_permission).setVisibility(View.GONE);
            }else {
                findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 权限申请
     */
    private void requestPermisss() {
        requestPermission(new String[]{LConstant.getStorePermission()}, 1001, true, false,
                "音频拼接功能需要获取您的本地音频文件进行拼接，为了获取可拼接的音频文件，我们需要您的本地文件存储权限，点击确定进行权限申请");
    }


    @Override
    public void onPermissionRefuse(int requestCode) {
        super.onPermissionRefuse(requestCode);
        findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPermissionsResult(int requestCode) {
        if (XXPermissions.isGranted(this, LConstant.getStorePermission())) {
            findViewById(R.id.ll_permission).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_permission).setVisibility(View.VISIBLE);
        }
        // The spinner and scan start whichever way the grant check went, and initRv hides the
        // spinner again.
        llPb.setVisibility(View.VISIBLE);
        new Ad_Screen_Utils().init(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                setAudioList();
            }
        }).start();
    }

    private void setAudioList() {
        // Runs on the worker thread and replaces the selection, so every permission result clears
        // earlier checks.
        beans = new ArrayList<>();
        audioBeans = FileMusicScanManager.getInstance().scanMusic(this);
        for (int i = 0; i < audioBeans.size(); i++) {
            // Every scanned bean gets the same type tag, whichever mode the screen was opened in.
            audioBeans.get(i).setType("add_audio");
        }
        // Views may only be touched on the main thread, so building the list is posted back there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRv();
            }
        });
    }


    private void initRv() {
        llPb.setVisibility(View.GONE);
        // A null or empty scan leaves the no-data panel showing with its message instead of an
        // adapter.
        if (audioBeans != null && audioBeans.size() > 0) {
            llNoData.setVisibility(View.GONE);
            // 按时间倒序排列
            Collections.sort(audioBeans, new Comparator<CutAudioBean>() {
                @Override
                public int compare(CutAudioBean o1, CutAudioBean o2) {
                    // Descending by time: with times 5 and 9, compare(5, 9) returns 1, so the file
                    // at 9 is placed first.
                    if (o1.getlTime() < o2.getlTime()) {
                        return 1;
                    }
                    if (o1.getlTime() == o2.getlTime()) {
                        return 0;
                    }
                    return -1;
                }
            });
            FileAdapter2 mAdapter = new FileAdapter2(R.layout.cut_item_scan_file2);
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            RecyclerViewHelper.initRecyclerViewV(this, recyclerView, mAdapter);
            mAdapter.setNewData(audioBeans);
            // The whole list is set at once, so load-more is ended immediately and no further
            // pages are requested.
            mAdapter.loadMoreEnd();
            initOnClick(mAdapter);
        } else {
            llNoData.setVisibility(View.VISIBLE);
            tvNoDataMessage.setText("仅支持mp3文件");
        }
    }


    private void initOnClick(FileAdapter2 mAdapter) {
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CutAudioBean bean = mAdapter.getData().get(position);
                // In background-audio mode a tap on the row itself returns the bean and closes,
                // while in merge mode row taps do nothing.
                if ("choose_bg_audio".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_file_del) {
                    // position is captured when the delete icon is tapped and reused after the
                    // dialog is confirmed.
                    new CustomCancelDialog(Cut_Activity_ChooseAudio2.this, "删除'" + mAdapter.getData().get(position).getFileName() + "'" + " ?", new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            try {
                                // The file on disk is removed before the row, and any exception is
                                // only printed, leaving list and selection unchanged.
                                CutFileUtil.deleteFolderFile(Cut_Activity_ChooseAudio2.this, mAdapter.getData().get(position).getPath(), true);
                                // The row leaves the adapter and, when it was checked, the
                                // selection, so the merge never names the deleted file.
                                beans.remove(mAdapter.getData().get(position));
                                mAdapter.remove(position);
                                mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                } else if (id == R.id.iv_choose) {
                    CutAudioBean bean = mAdapter.getData().get(position);
                    // In merge mode the choose icon toggles a check, and in background mode it
                    // returns the bean just like a row tap.
                    if (!"choose_bg_audio".equals(type)) {
                        if (bean.isChecked()) {
                            bean.setChecked(false);
                            mAdapter.notifyItemChanged(position);
                            if (beans.contains(bean)) {
                                beans.remove(bean);
                            }
                        } else {
                            // A new check is accepted only while the selection is below maxNum, so
                            // with maxNum 3 and three already checked a fourth tap shows the limit
                            // toast and stays unchecked.
                            if (beans != null && beans.size() < maxNum) {
                                bean.setChecked(true);
                                mAdapter.notifyItemChanged(position);
                                if (!beans.contains(bean)) {
                                    beans.add(bean);
                                }
                            } else {
                                Toast.makeText(Cut_Activity_ChooseAudio2.this, "最多只能选择" + maxNum + "个音频", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        Cut_Activity_ChooseAudio2.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            for (int i = 0; i < beans.size(); i++) {
                LogKK.e(beans.get(i).getPath());
            }
            LogKK.e("-------------------------");
            // Accepts only a selection of two up to maxNum files: with maxNum 3, zero or one
            // checked shows a toast and two or three go on to merge.
            if (beans != null && beans.size() == 0) {
                Toast.makeText(this, "请先选择要拼接的音频", Toast.LENGTH_SHORT).show();
            } else if (beans != null && beans.size() == 1) {
                Toast.makeText(this, "最少选择两个音频才能拼接", Toast.LENGTH_SHORT).show();
            } else if (beans != null && beans.size() > maxNum) {
                Toast.makeText(this, "最多只能选择" + maxNum + "个音频", Toast.LENGTH_SHORT).show();
            } else {
                addAudio();
            }
        }
    }

    private void addAudio() {
        save();
    }

    private void save() {
        // Output goes to the app's folder under a millisecond timestamp name, so each save writes
        // a new file.
        String destPath = CutFileUtil.getAppNamePath(this, 1) + "/" + System.currentTimeMillis() + ".mp3";
        //把多个音频合成一个音频文件
        StringBuffer buffer = new StringBuffer();
        if (beans != null && beans.size() > 1) {
            // Paths are joined with "|" and no trailing separator, so checks on a.mp3 then b.mp3
            // give "a.mp3|b.mp3".
            for (int i = 0; i < beans.size(); i++) {
                if (i == beans.size() - 1) {
                    buffer.append(beans.get(i).getPath());
                } else {
                    buffer.append(beans.get(i).getPath() + "|");
                }
            }
        } else {
            Toast.makeText(this, "请重新选择两个音频或更多", Toast.LENGTH_SHORT).show();
        }
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        // FFmpeg's concat protocol reads the listed files back to back as one input stream.
        cmdlist.append("concat:" + buffer.toString());
        cmdlist.append("-acodec");
        // The audio stream is copied without re-encoding, so the output keeps the inputs' codec.
        cmdlist.append("copy");
        cmdlist.append(destPath);
        for (int i = 0; i < cmdlist.size(); i++) {
            LogKK.e("cmd=" + cmdlist.get(i));
        }
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmdlist.build()).subscribe(new CutRxFFmpegSubscriber(this, "add_audio", destPath));
    }

}
