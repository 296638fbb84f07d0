/*
 * Shows a modal progress dialog for one FFmpeg job run through RxFFmpeg and updates it from the
 * job's callbacks. The constructor picks the title and the verb from the type string and arms a
 * 5-second check for a job that never starts. onProgress, onFinish, onCancel and onError all end
 * in setProgressDialog or cancelProgressDialog, which post their view changes to the activity's UI
 * thread. Cancel and error stop FFmpeg and rename the output file. On success, a button opens the
 * works screen that matches the type.
 */
package com.yl.videocut.cut;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.videocut.R;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.vlibrary.ad.view.CustomCancelDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;

public class CutRxFFmpegSubscriber extends RxFFmpegSubscriber {

    /**
     * Stays -1 until the first onProgress call, which lets the startup timeout tell "no progress
     * yet" from a real 0%.
     */
    private int lastProgress=-1;
    private CustomCancelDialog dialog;
    /**
     * These are looked up once in openProgressDialog, so every later method relies on that call
     * having run first.
     */
    private TextView tvConfirm, tvCancel, tvTitle, tvContent, tvToWorks;
    private Activity mActivity;
    /**
     * type chooses the title, the verb and the works screen. typeText is the verb put in front of
     * each status message. fileName is the output path, used for the success broadcasts and for
     * the rename on cancel or error; it may be null.
     */
    private String type, typeText, fileName;

    /**
     * Without a type, the title and the texts keep their GIF defaults.
     */
    public CutRxFFmpegSubscriber(Activity mActivity) {
        this.mActivity = mActivity;
        LogKK.e("dialog == null " + (dialog == null));
        if (dialog == null) openProgressDialog();
    }

    /**
     * Same as the one-argument constructor, but type chooses the title, the verb and the target of
     * the go-to-works button.
     */
    public CutRxFFmpegSubscriber(Activity mActivity, String type) {
        this.mActivity = mActivity;
        this.type = type;
        LogKK.e("dialog == null " + (dialog == null));
        if (dialog == null) openProgressDialog();
    }

    /**
     * fileName is kept for the completion broadcasts and for renaming the output when the job is
     * cancelled or fails. Without it, both steps are skipped.
     */
    public CutRxFFmpegSubscriber(Activity mActivity, String type, String fileName) {
        this.mActivity = mActivity;
        this.type = type;
        this.fileName = fileName;
        LogKK.e("dialog == null " + (dialog == null));
        if (dialog == null) openProgressDialog();
    }

    /**
     * dialog is still null when every constructor reaches its check, so each instance always
     * builds and shows its own dialog here, on the constructing thread.
     */
    private void openProgressDialog() {
        dialog = new CustomCancelDialog(mActivity, new CustomCancelDialog.ListenerCut() {
            @Override
            public void callBack(boolean b) {
                // A false callback counts as a user cancel and goes through onCancel. A true
                // callback does nothing in this class.
                if (!b) {
                    onCancel();
                    return;
                }
            }
        });
        // The dialog cannot be dismissed by back or by tapping outside it, so it can only close
        // through the cancel path or the works button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        tvTitle = dialog.findViewById(R.id.tv_title);
        tvContent = dialog.findViewById(R.id.tv_content);
        tvCancel = dialog.findViewById(R.id.tv_left);
        tvConfirm = dialog.findViewById(R.id.tv_right);
        tvToWorks = dialog.findViewById(R.id.tv_to_works);
        // While the job runs, only the cancel button shows. cancelProgressDialog brings the
        // confirm button back on finish or error.
        tvConfirm.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        tvTitle.setText("转换为GIF");
        tvContent.setText("转换进度 0%");
        typeText = "转换";

        // A type not listed here, or null, keeps the GIF title and the verb "转换". For example,
        // "cut_pts" sets the title to "视频变速" and the content to "变速进度 0%".
        if ("togif".equals(type)) {
            tvTitle.setText("转换为GIF");
            typeText = "转换";
        } else if ("gain_audio".equals(type)) {     // 提取音频
            tvTitle.setText("提取音频");
            typeText = "提取";
        } else if ("photo2video".equals(type)) {    // 图片转视频
            tvTitle.setText("转为视频");
            typeText = "转视频";
        } else if ("addvideo".equals(type)) {    // 拼接视频
            tvTitle.setText("拼接视频");
            typeText = "拼接";
        } else if ("upend_audio".equals(type)) {    // 倒放视频
            tvTitle.setText("倒放视频");
            typeText = "倒放";
        } else if ("video_mirror".equals(type)) {    // 视频镜像
            tvTitle.setText("视频镜像");
            typeText = "镜像转换";
        } else if ("gain_video".equals(type)) {  // 提取视频
            tvTitle.setText("提取视频");
            typeText = "提取";
        } else if ("bg_audio".equals(type)) {  // 添加背景音频
            tvTitle.setText("添加背景音频");
            typeText = "添加音频";
        } else if ("choose_photo_watermark".equals(type)) {  // 添加水印
            tvTitle.setText("添加水印");
            typeText = "添加";
        } else if ("video_rotation".equals(type)) {  // 视频旋转
            tvTitle.setText("视频旋转");
            typeText = "保存";
        } else if ("add_audio".equals(type)) {  // 音频拼接
            tvTitle.setText("音频拼接");
            typeText = "拼接";
        } else if ("sizing".equals(type)) {  // 视频裁剪
            tvTitle.setText("视频裁剪");
            typeText = "裁剪";
        } else if ("cut_time".equals(type)) {  // 时长裁剪
            tvTitle.setText("时长裁剪");
            typeText = "裁剪";
        } else if ("audio_cut_time".equals(type)) {  // 音频时长裁剪
            tvTitle.setText("时长裁剪");
            typeText = "裁剪";
        } else if ("cut_compress".equals(type)) {  // 视频压缩
            tvTitle.setText("视频压缩");
            typeText = "压缩";
        } else if ("cut_pts".equals(type)) {  // 视频变速
            tvTitle.setText("视频变速");
            typeText = "变速";
        }

        // Known types replace the generic verb with their own.
        if (!TextUtils.isEmpty(typeText)) {
            tvContent.setText(typeText + "进度 0%");
        }


        // 5秒内没有进度则视为失败
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            // The check is posted on the constructing thread's Looper, so the constructor must run
            // on a thread that has one, normally the main thread.
            @Override
            public void run() {
                // lastProgress starts at -1 and only onProgress changes it, so a task that has not
                // reported any progress, even 0%, within 5000 ms and is still running (the cancel
                // button shows in the open dialog) goes through the error path, which stops FFmpeg
                // and renames the output file.
                if (lastProgress<0 && dialog.isShowing() && tvCancel.getVisibility() == View.VISIBLE) {
                    onError("error");
                }
            }
        },5000);

        // 去作品
        tvToWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types map to three screens. Video jobs open Cut_Activity_VideoSacn, audio jobs
                // open Cut_Activity_AudioScan, and "togif" opens Cut_Activity_Photo_Works. An
                // unknown or null type opens nothing but still closes the dialog.
                if ("addvideo".equals(type)) {      // 拼接视频
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("sizing".equals(type)) { // 视频裁剪
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("cut_time".equals(type)) { // 时长裁剪
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("cut_pts".equals(type)) { // 变速
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("cut_compress".equals(type)) { // 压缩
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("photo2video".equals(type)) {    // 图片转视频
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("video_rotation".equals(type)) {    // 视频旋转
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("bg_audio".equals(type)) {   //添加背景音频
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("upend_audio".equals(type)) {   //倒放视频
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("video_mirror".equals(type)) {   //视频镜像
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("choose_photo_watermark".equals(type)) {   //添加水印
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("gain_video".equals(type)) {                // 视频提取
                    Intent intent = new Intent(mActivity, Cut_Activity_VideoSacn.class);
                    mActivity.startActivity(intent);
                } else if ("gain_audio".equals(type)) {                // 音频提取
                    Intent intent = new Intent(mActivity, Cut_Activity_AudioScan.class);
                    mActivity.startActivity(intent);
                } else if ("add_audio".equals(type)) {                // 音频拼接
                    Intent intent = new Intent(mActivity, Cut_Activity_AudioScan.class);
                    mActivity.startActivity(intent);
                } else if ("audio_cut_time".equals(type)) {                // 音频裁剪
                    Intent intent = new Intent(mActivity, Cut_Activity_AudioScan.class);
                    mActivity.startActivity(intent);
                } else if ("togif".equals(type)) {                // 转为gif
                    Intent intent = new Intent(mActivity, Cut_Activity_Photo_Works.class);
                    // This extra is the only one passed, and only for GIF output.
                    intent.putExtra("type", "cut_photo");
                    mActivity.startActivity(intent);
                }
                dialog.cancel();
            }
        });
    }

    /**
     * Normal completion maps to state 0 of cancelProgressDialog.
     */
    @Override
    public void onFinish() {
        cancelProgressDialog(0);
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        // This is set before the try, so even a callback that fails later still stops the 5-second
        // timeout from firing.
        lastProgress=progress;
        try {
            LogKK.e("进度= " + progress + " " + (progressTime / 1E06) + "秒");
            if (mActivity != null) {

                // The confirm button is hidden on every progress tick, so it cannot show while the
                // job is still running.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvConfirm.setVisibility(View.GONE);
                    }
                });

                // A value of 0 never updates the text, because the "0%" text is already set.
                // Values at or above 100 are held at 99, so a report of 100 shows "压缩进度 99%" for
                // "cut_compress". The full completion message comes only from onFinish.
                if (progress >= 1) {
                    if (progress < 100) {
                        setProgressDialog(progress);
                    } else {
                        setProgressDialog(99);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel() {
        // The check is needed because cancelProgressDialog calls mActivity.runOnUiThread without a
        // null check.
        if (mActivity != null) {
            cancelProgressDialog(1);
        }
    }

    @Override
    public void onError(String message) {
        Log.e("qyh", "message===" + message);
        // This path is reached both from RxFFmpeg and from the 5-second timeout, which passes
        // "error".
        if (mActivity != null) {
            cancelProgressDialog(2);
        }
    }

    /**
     * This can be called from any thread, because the text change is posted to the UI thread. It
     * needs mActivity and the dialog views to be set.
     */
    public void setProgressDialog(final int progress) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    tvContent.setText(typeText + "进度 " + progress + "%");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * state 0 means finished, 1 means cancelled and 2 means failed. Any other value changes
     * nothing. All work runs inside one UI-thread task, and exceptions are caught so a missing
     * view cannot crash the app.
     */
    public void cancelProgressDialog(final int state) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 转换完成
                    if (0 == state) {
                        // The cancel button is swapped for the confirm and go-to-works buttons,
                        // and the dialog stays open for the user to choose.
                        tvContent.setText(typeText + "完成，可以在我的作品库查看");
                        LogKK.e("完成，可以在我的作品库查看");
                        tvCancel.setVisibility(View.GONE);
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvToWorks.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(fileName))
                            CutFileUtil.sendBroadcastFile(mActivity, new File(fileName));
                        // An .mp3 or .mp4 output is passed to both broadcast helpers, while any
                        // other non-empty fileName gets only the first one.
                        if (!TextUtils.isEmpty(fileName) && (fileName.endsWith(".mp3") || fileName.endsWith(".mp4")))
                            CutFileUtil.sendBroadcastFileMp3(mActivity, new File(fileName));
                    }

                    // 转换取消
                    else if (1 == state) {
                        // FFmpeg is told to exit before the partial output is renamed to the
                        // current millisecond timestamp.
                        RxFFmpegInvoke.getInstance().exit();
                        tvContent.setText(typeText + "取消");
                        // The rename happens only when a fileName was given. Otherwise the partial
                        // output stays where FFmpeg wrote it.
                        if (!TextUtils.isEmpty(fileName))
                            CutFileUtil.rename(new File(fileName), System.currentTimeMillis() + "");
                        if (dialog != null) {
                            dialog.cancel();
                            Toast.makeText(mActivity, typeText + "已取消", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // 转换错误
                    else if (2 == state) {
                        // Unlike cancel, the error path keeps the dialog open and shows the
                        // failure text with the confirm button.
                        RxFFmpegInvoke.getInstance().exit();
                        tvContent.setText(typeText + "失败");
                        if (!TextUtils.isEmpty(fileName))
                            CutFileUtil.rename(new File(fileName), System.currentTimeMillis() + "");

                        // The null checks let this branch run without throwing before the views
                        // have been looked up.
                        if (tvCancel != null)
                            tvCancel.setVisibility(View.GONE);
                        if (tvConfirm != null)
                            tvConfirm.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
