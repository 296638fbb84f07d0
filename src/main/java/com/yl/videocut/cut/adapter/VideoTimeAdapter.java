package com.yl.videocut.cut.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;

/**
 * The lengths a picture's video can have ("3秒" .. "30秒"), one row each (layout
 * item_photo2video_time).
 */
public class VideoTimeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoTimeAdapter(int layoutResId) {
        // The layout must hold a TextView with the id tv_time, which convert fills.
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_time, item);
    }
}
