package com.yl.videocut.utils.music;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rows of audio files (layout cut_item_scan_file): name and time. An "AUDIO" works row has a "more"
 * button (iv_file_del); an "add_audio" pickable row has a tick (iv_choose) and a delete button
 * (iv_file_del). An "ad" row would hold a feed ad; none is ever loaded here, so it stays empty.
 */
public class FileAdapter extends BaseQuickAdapter<CutAudioBean, BaseViewHolder> {

    public interface Listener {
        /** An ad row has changed the list's height: the list goes back to the top (no ad row is loaded here). */
        void success();
    }

    public FileAdapter(int layoutResId) {
        super(layoutResId);
    }

    public FileAdapter(int layoutResId, Context context, Listener listener) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CutAudioBean item) {
        boolean ad = "ad".equals(item.getType());
        // setGone's second argument means visible here: the file row shows only when this is not
        // an ad row.
        helper.setGone(R.id.ll_file, !ad);
        if (ad) {
            return;
        }
        boolean pick = "add_audio".equals(item.getType());
        helper.setText(R.id.tv_file_name, item.getFileName());
        // A new formatter is made each time, and the time shows in the device's zone and locale.
        helper.setText(R.id.tv_file_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(item.getlTime())));
        // The tick shows only on "add_audio" rows.
        helper.setGone(R.id.iv_choose, pick);
        helper.setImageResource(R.id.iv_choose, item.isChecked() ? R.drawable.cut_ic_checked : R.drawable.cut_ic_check);
        helper.setImageResource(R.id.iv_file_del, pick ? R.drawable.cut_ic_delete : R.drawable.cut_ic_more);
        // Taps on both buttons go to the adapter's child-click listener, not to the item click.
        helper.addOnClickListener(R.id.iv_file_del, R.id.iv_choose);
    }
}
