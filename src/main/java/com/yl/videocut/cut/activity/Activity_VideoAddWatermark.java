/*
 * Lets the user pick an image, place it as a movable sticker over a playing video, and burn that
 * sticker layer into a new MP4 with FFmpeg. initData reads the video list from the intent, starts
 * playback, fills a seven-cell thumbnail strip, and a second later sizes the sticker view to the
 * video's aspect ratio inside the player. Choosing a photo launches a scanner activity through
 * intentResult, whose result stores photoPath and adds the image as a sticker. Saving needs
 * photoPath to be set and the file permission to be granted; it then snapshots the sticker view,
 * writes it to disk and overlays it on the video at full width.
 */
package com.yl.videocut.cut.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.yl.videocut.R;
import com.yl.videocut.cut.CutRxFFmpegSubscriber;
import com.yl.videocut.cut.RxFFmpegPlayerControllerImplement;
import com.yl.videocut.main.adapter.ThumbnailAdapter;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.BitmapUtils;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.LogKK;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.base.VBaseActivity;
import com.yl.vlibrary.utils.PermissionManager;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.player.MeasureHelper;
import io.microshow.rxffmpeg.player.RxFFmpegPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Activity_VideoAddWatermark extends VBaseActivity {

    ImageView ivBack;
    TextView tvTitle;
    ImageView ivSave;
    RxFFmpegPlayerView mPlayerView;
    RecyclerView recyclerView;
    LinearLayout llBottom;
    ImageView ivChoosePhoto;
    StickerView mStickerView;
    ConstraintLayout rlPlayView;


    /**
     * Raw stored width and height from toThumbnail, without the rotation swap that resetPlayView
     * and save apply; in this class they are only logged.
     */
    private int width;
    private int height;
    /**
     * Total length in milliseconds, as METADATA_KEY_DURATION reports it; reset to 0 before each
     * read.
     */
    private int duration;
    /**
     * First entry of videoBean, the one video that is played, thumbnailed and watermarked.
     */
    private CheckedPhotoBean bean;
    /**
     * Intent extra; "addWatermark" routes photo picking to Cut_Activity_PhotoScan, and any other
     * value to Cut_Activity_PhotoScan2.
     */
    private String type;
    private String cmd;

    /**
     * Set to the picked image by intentResult, then overwritten by save() with the path of the
     * saved snapshot; while it is empty, the save button shows a dialog instead of saving.
     */
    private String photoPath;

    private List<CheckedPhotoBean> videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowTitleBar(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int intiLayout() {
        return R.layout.activity_videoaddwatermark_layout;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        ivSave = findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this::onClick);
        mPlayerView = findViewById(R.id.mPlayerView);
        recyclerView = findViewById(R.id.recycler_view);
        llBottom = findViewById(R.id.ll_bottom);
        ivChoosePhoto = findViewById(R.id.iv_choose_photo);
        ivChoosePhoto.setOnClickListener(this::onClick);
        mStickerView = findViewById(R.id.mStickerView);
        rlPlayView = findViewById(R.id.rl_play_view);
    }

    @Override
    protected void initData() {
        try {
            tvTitle.setText("添加水印");
            type = getIntent().getStringExtra("type");
            // For any other type, bean stays null, so the log call below throws and the catch
            // skips the rest of the setup.
            if ("addWatermark".equals(type) || "addWatermark2".equals(type)) {
                videoBean = (List<CheckedPhotoBean>) getIntent().getSerializableExtra("bean");
                bean = videoBean.get(0);
            }
            LogKK.e(bean.get_path());
            mPlayerView.switchPlayerCore(RxFFmpegPlayerView.PlayerCoreType.PCT_SYSTEM_MEDIA_PLAYER);
            mPlayerView.setController(new RxFFmpegPlayerControllerImplement(this), MeasureHelper.FitModel.FM_DEFAULT);
            mPlayerView.setVolume(30);
            mPlayerView.play(bean.get_path(), false);
            mPlayerView.setTextureViewEnabledTouch(false);
            toThumbnail(bean.get_path());


            // resetPlayView reads the player's measured size, so it is queued until after a layout
            // pass and then delayed a further second.
            mPlayerView.post(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetPlayView();
                        }
                    }, 1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Divides by screen density and adds 0.5 so the cast rounds to nearest: 302 px at density 3.0
     * gives 100.67 + 0.5 = 101; a density of 0 or less is treated as 1.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale <= 0) {
            scale = 1.0f;
        }
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Same rounding as px2dip but with no guard on density.
     */
    public static int pxTodp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Multiplies by density with the same rounding: 18 dp at density 2.75 gives 49.5 + 0.5 = 50
     * px.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Adding and then removing a throwaway sticker leaves no sticker selected, so the snapshot is
     * drawn without the selection frame and corner icons.
     */
    public Bitmap getViewBitmap(View v) {
        Drawable scaleIcon = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        mStickerView.addSticker(new DrawableSticker(scaleIcon));
        mStickerView.removeCurrentSticker();

        v.setDrawingCacheEnabled(true);
        v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = v.getDrawingCache();
        Bitmap copy = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            // The cached bitmap is copied before destroyDrawingCache releases it; if no cache
            // could be built, the method returns null.
            copy = Bitmap.createBitmap(bitmap);
        }
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return copy;
    }

    /**
     * Fits the sticker view over the picture the player shows, so sticker positions map onto video
     * pixels.
     */
    private void resetPlayView() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(bean.get_path());
        String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        int videoWidth = 0;
        int videoHeight = 0;
        //视频旋转了90度或270度,宽/高的值需要交换一下
        if (rotation.equals("90") || rotation.equals("270")) {
            videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } else {
            videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        }
        CutFileUtil.release(metadataRetriever);

        ConstraintLayout.LayoutParams mStickerViewLp = (ConstraintLayout.LayoutParams) mStickerView.getLayoutParams();
        // Landscape video takes the player's full width, and anything else takes its full height.
        // Multiplying before dividing keeps integer precision: a 1920x1080 video in a 1080 px wide
        // player gives 1080*1080/1920 = 607 px of height, and a 720x1280 video in a 1500 px tall
        // player gives 720*1500/1280 = 843 px of width.
        if (videoWidth > videoHeight) {
            mStickerViewLp.height = videoHeight * mPlayerView.getMeasuredWidth() / videoWidth;
            mStickerViewLp.width = mPlayerView.getMeasuredWidth();
        } else {
            mStickerViewLp.width = videoWidth * mPlayerView.getMeasuredHeight() / videoHeight;
            mStickerViewLp.height = mPlayerView.getMeasuredHeight();
        }
        mStickerView.setLayoutParams(mStickerViewLp);
    }

    /**
     * Back closes the activity. Save pauses playback first, and it proceeds only once an image has
     * been chosen and the permission callback grants access; a denial does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_choose_photo:
                choosePhoto();
                break;
            case R.id.iv_save:
                mPlayerView.pause();
                if (!TextUtils.isEmpty(photoPath)) {
                    String filemanagerstring = "为了将视频保存到外部存储路径，我们获取您的所有文件存储权限，点击确定进行权限申请";
                    PermissionManager.requestPermission(LConstant.getFileManagerPermission(),
                            filemanagerstring, new PermissionManager.PermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    save();
                                }

                                @Override
                                public void onDenied() {

                                }
                            });
                } else {
                    new CustomCancelDialog(this, "点击确定按钮去添加图片水印", new CustomCancelDialog.Listener() {
                        @Override
                        public void callBack() {
                            choosePhoto();
                        }
                    }, false).show();
                }
                break;
        }
    }

    /**
     * Removes the currently selected sticker before adding the new image, and sets the corner
     * icons: delete at the top-left, drag-to-zoom at the bottom-right.
     */
    private void addPicture(String path) {
        mStickerView.removeCurrentSticker();
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(closeIcon, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable scaleIcon = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(scaleIcon, BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        mStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
    }


    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. Only a RESULT_OK result that carries data is used, and only
     * the first picked item counts.
     */
    ActivityResultLauncher<Intent> intentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getData() != null) {
                if (result.getResultCode() == RESULT_OK) {
                    List<CheckedPhotoBean> list = (List<CheckedPhotoBean>) result.getData().getSerializableExtra("bean");
                    photoPath = list.get(0).get_path();
                    LogKK.e("photoPath=" + photoPath);

                    // Posted to the view's queue so the sticker is added after the returning
                    // activity has been laid out again.
                    rlPlayView.post(new Runnable() {
                        @Override
                        public void run() {
                            addPicture(photoPath);
                        }
                    });

                }
            }
        }
    });

    /**
     * Both scanners receive the same "choose_photo_watermark" extra, and their result comes back
     * through intentResult.
     */
    private void choosePhoto() {
        Intent intent = null;
        if ("addWatermark".equals(type)) {
            intent = new Intent(this, Cut_Activity_PhotoScan.class);
        } else {
            intent = new Intent(this, Cut_Activity_PhotoScan2.class);
        }
        intent.putExtra("type", "choose_photo_watermark");
        intentResult.launch(intent);
    }


    /**
     * Writes the sticker layer to water.jpg, reads its size back, then hands a filter_complex
     * command to RxFFmpeg. Any exception, such as a missing rotation tag or an unreadable file, is
     * printed and told as a failure, and no command runs.
     */
    private void save() {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            //获取当前stickerView的图片
            Bitmap bitmap = getViewBitmap(mStickerView);
            // From here on photoPath names the snapshot rather than the picked image; each save
            // takes a fresh snapshot, so this does not affect the next one.
            photoPath = BitmapUtils.saveBitmapToLocal(bitmap, "water.jpg");

            //获取视频的width  height
            metadataRetriever.setDataSource(bean.get_path());
            String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int videoWidth = 0;
            int videoHeight = 0;
            //视频旋转了90度或270度,宽/高的值需要交换一下
            if (rotation.equals("90") || rotation.equals("270")) {
                videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                videoWidth = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoHeight = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }

            // Scale is computed from the snapshot's size truncated to tenths. For a 1080-wide
            // video and a 1080x607 snapshot, 1080/108 = 10.0 and the height is 10 * 60 = 600, not
            // 607.
            final Bitmap watermark = BitmapFactory.decodeFile(photoPath);
            float scale = videoWidth * 1.0f / (watermark.getWidth() / 10);
            int watermarkHeight = (int) (scale * (watermark.getHeight() / 10));

            // The output file name comes from the current time in milliseconds, so repeated saves
            // do not overwrite each other.
            String outPutPath = CutFileUtil.getAppNamePath(this, 0) + "/" + System.currentTimeMillis() + ".mp4";

            RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
            cmdlist.append("-i");
            cmdlist.append(bean.get_path());
            cmdlist.append("-i");
            cmdlist.append(photoPath);
            cmdlist.append("-filter_complex");
            // The stream labelled [1:0] is the saved sticker snapshot, scaled to videoWidth x
            // watermarkHeight and laid over the video at the top-left corner, so the overlay lines up
            // only if the snapshot covers the whole sticker view.
            cmdlist.append("[0:v]scale=iw:ih[outv0];[1:0]scale=" + videoWidth + ":" + watermarkHeight + "[outv1];[outv0][outv1]overlay=0:0");
            // The superfast x264 preset trades a larger output file for a faster encode.
            cmdlist.append("-preset");
            cmdlist.append("superfast");
            cmdlist.append(outPutPath);
            // The command runs asynchronously and save() returns at once; progress and the result
            // go to CutRxFFmpegSubscriber along with the output path. Releasing the retriever in
            // finally does not affect the command.
            RxFFmpegInvoke.getInstance()
                    .runCommandRxJava(cmdlist.build())
                    .subscribe(new CutRxFFmpegSubscriber(this, "choose_photo_watermark", outPutPath));


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
        } finally {
            CutFileUtil.release(metadataRetriever);
        }
    }


    /**
     * Samples seven evenly spaced frames for the strip. With a duration of 10000 ms the step is
     * 1428 ms, so frames are taken at 1428, 2856 … 9996 ms, multiplied by 1000 because
     * getFrameAtTime takes microseconds. OPTION_PREVIOUS_SYNC returns the key frame at or before
     * each time.
     */
    public void toThumbnail(String path) {
        //截图集合
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        duration = 0;
        //获取MediaMetadataRetriever实例
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            //设置文件路径
            mmr.setDataSource(path);

            //获取总时长
            duration = Integer.parseInt(
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            LogKK.e("video width=" + width + " video height=" + height);
            Bitmap frame = null;
            for (int i = 1; i <= 7; i++) {
                frame = mmr.getFrameAtTime(i * (duration / 7) * 1000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
                // A frame that cannot be decoded is added as null and still occupies a cell.
                bitmaps.add(frame);
            }
            if (bitmaps.size() > 0) {
                // Seven grid columns put all seven thumbnails in one row.
                GridLayoutManager manager = new GridLayoutManager(this, 7);
                recyclerView.setLayoutManager(manager);
                ThumbnailAdapter adapter = new ThumbnailAdapter(R.layout.item_thumbnail_layout);
                adapter.setNewData(bitmaps);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CutFileUtil.release(mmr);
        }
    }

    /**
     * Keeps playback tied to the activity's lifecycle: it resumes here, pauses in onPause and
     * releases the player in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPlayerView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPlayerView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerView.release();
    }
}
