package com.yl.videocut.works.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.works.bean.VideoInfo;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Rows of video works, second skin (layout cut_item_video_scan2): a frame of the video, its file
 * name, its length and a delete button (iv_del).
 */
public class VideoScanAdapter2 extends VideoScanAdapter {

    public VideoScanAdapter2(int layoutResId, Context context, Listener listener) {
        super(layoutResId, context, listener);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        if (bindVideo(helper, item)) {
            // The length is shown only when it is known.
            helper.setGone(R.id.tv_duration, item.getDuration() != null);
            if (item.getDuration() != null) {
                // Duration is milliseconds as text and must parse as an int; for example "75000"
                // shows "01:15".
                helper.setText(R.id.tv_duration, PlayerUtils.stringForTime(Integer.parseInt(item.getDuration())));
            }
            // This skin offers delete in place of the "more" button.
            helper.addOnClickListener(R.id.iv_del);
        }
    }
}
