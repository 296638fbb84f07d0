package com.yl.videocut.works.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.works.bean.VideoInfo;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of video works (layout cut_item_video_scan): a frame of the video, its file name and time,
 * and a "more" button (iv_more_h). An "ad" row would hold a feed ad; none is ever loaded here, so it
 * stays empty.
 */
public class VideoScanAdapter extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public interface Listener {
        /** An ad row has changed the list's height: the list goes back to the top (no ad row is loaded here). */
        void success();
    }

    public VideoScanAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * mContext is set here because bindVideo's Glide call needs it.
     */
    public VideoScanAdapter(int layoutResId, Context context, Listener listener) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        if (bindVideo(helper, item)) {
            // The time is the file's last-modified time, to the minute, in the device locale. A
            // missing file reads as 0, the start of the epoch.
            helper.setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(new File(item.getPath()).lastModified())));
            // A tap reaches the list's child-click listener together with the row's position.
            helper.addOnClickListener(R.id.iv_more_h);
        }
    }

    /** Shows the row's video frame and file name (ll_video, iv_cover, tv_name); false for an ad row. */
    boolean bindVideo(BaseViewHolder helper, VideoInfo item) {
        // A null or any other type counts as a video row.
        boolean ad = "ad".equals(item.getType());
        // setGone's flag means visible: the video part shows only for non-ad rows.
        helper.setGone(R.id.ll_video, !ad);
        if (!ad) {
            GlideLoadUtils.loadResource(mContext, item.getPath(), helper.getView(R.id.iv_cover));
            helper.setText(R.id.tv_name, new File(item.getPath()).getName());
        }
        return !ad;
    }
}
