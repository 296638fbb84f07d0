/*
 * Shows a list of days, each bound to a nested four-column grid of that day's files. Each bind of
 * a day builds a fresh cell adapter over the day's own list and routes its taps to the shared
 * OnFileClickListener, which changes the bean's tick; the cells only draw is_check and, when
 * setVideo(true) was called, each file's length. Both isVideo and listener are read at bind time,
 * so setting them does not redraw shown rows until they are bound again.
 */
package com.yl.videocut.scanner.adapter;


import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.scanner.bean.FileAlbumBean;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The picker's days (layout cut_item_clip_album): the day's name over a grid of its files (layout
 * cut_item_grid_photo) with their tick and, for videos, their length. A tap on a file goes to the
 * listener, which does the ticking.
 */
public class ClipAlbumAdapter extends BaseQuickAdapter<FileAlbumBean, BaseViewHolder> {

    private boolean isVideo;
    private OnFileClickListener listener;

    public ClipAlbumAdapter(List<FileAlbumBean> albums) {
        super(R.layout.cut_item_clip_album);
        setNewData(albums);
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileAlbumBean item) {
        helper.setText(R.id.tv_album_name, item.name);
        RecyclerView files = helper.getView(R.id.rv_album_files);
        // Row views are recycled, so the grid manager and the scroll setting are made only once
        // per view; a new cell adapter is still set on every bind.
        if (files.getLayoutManager() == null) {
            files.setLayoutManager(new GridLayoutManager(mContext, 4));
            files.setNestedScrollingEnabled(false);
        }
        FileCellAdapter cells = new FileCellAdapter();
        cells.setNewData(item.list);
        // The lambda captures this bind's day, so the tapped position indexes that day's own list
        // of files.
        cells.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.changeSelect(item.list.get(position));
            }
        });
        files.setAdapter(cells);
    }

    private class FileCellAdapter extends BaseQuickAdapter<CheckedPhotoBean, BaseViewHolder> {

        FileCellAdapter() {
            super(R.layout.cut_item_grid_photo);
        }

        @Override
        protected void convert(BaseViewHolder helper, CheckedPhotoBean item) {
            GlideLoadUtils.loadResource(mContext, item.get_path(), helper.getView(R.id.iv_photo));
            helper.setImageResource(R.id.iv_check, item.is_check() ? R.drawable.cut_ic_checked : R.drawable.cut_ic_check);
            // setGone shows the length label only for videos and hides it otherwise.
            helper.setGone(R.id.tv_duration, isVideo);
            if (isVideo) {
                // getDuration holds milliseconds as text; null or text that is not a number makes
                // parseLong throw, leaving an empty label.
                try {
                    helper.setText(R.id.tv_duration, PlayerUtils.stringForTime((int) Long.parseLong(item.getDuration())));
                } catch (NumberFormatException e) {
                    helper.setText(R.id.tv_duration, "");
                }
            }
        }
    }
}
