package com.yl.videocut.works.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.works.bean.VideoInfo;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.io.File;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Rows of video works, second skin (layout cut_item_video_scan2): a frame of the video, its file
 * name, its length and a delete button (iv_del). An "ad" row would hold a feed ad; none is ever
 * loaded here, so it stays empty.
 */
public class VideoScanAdapter2 extends BaseQuickAdapter<VideoInfo, BaseViewHolder> {

    public interface Listener {
        /** An ad row has changed the list's height: the list goes back to the top. */
        void success();
    }

    private Listener listener;

    public VideoScanAdapter2(int layoutResId, Context context, Listener listener) {
        super(layoutResId);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoInfo item) {
        boolean ad = "ad".equals(item.getType());
        helper.setGone(R.id.ll_video, !ad);
        if (ad) {
            return;
        }
        GlideLoadUtils.loadResource(mContext, item.getPath(), helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_name, new File(item.getPath()).getName());
        helper.setGone(R.id.tv_duration, item.getDuration() != null);
        if (item.getDuration() != null) {
            helper.setText(R.id.tv_duration, PlayerUtils.stringForTime(Integer.parseInt(item.getDuration())));
        }
        helper.addOnClickListener(R.id.iv_del);
    }
}
