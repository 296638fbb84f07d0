/*
 * Backs a GridView over a list of CheckedPhotoBean. The first constructor sets pick mode with a
 * cap and a listener; the second sets a mode string, where only "lookBig" turns ticking off.
 * getView redraws every cell from its bean, and a tap either opens the full-screen preview or runs
 * toAddOrCut, which flips is_check, moves the shared static counter, redraws the grid and reports
 * to NotifyListener. The counter is shared by all instances and is changed here only on taps.
 */
package com.yl.videocut.scanner.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.videocut.R;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * Grid of photos or videos (layout cut_item_grid_photo). Pick mode: a tap ticks or unticks a cell,
 * up to maxCount ticked at a time, and tells the NotifyListener. "lookBig" mode: no ticks, a tap
 * shows the picture large.
 */
public class GridListAdapter extends BaseAdapter {

    /** How many cells are ticked; static, so the picker resets it before each scan. */
    public static int check_count_current = 0;

    public interface NotifyListener {
        /** type 0: bean was ticked, 1: bean was unticked. */
        void notify(boolean isAdd, int type, CheckedPhotoBean bean);
    }

    private final Context mContext;
    private final List<CheckedPhotoBean> list;
    private final GridView mGridView;
    /**
     * Ticks allowed at once; a tick past it shows a toast instead. It stays 0 with the second
     * constructor.
     */
    private int maxCount;
    private NotifyListener listener;
    /**
     * Only the value "lookBig" changes behaviour; null, as left by the first constructor, means
     * pick mode.
     */
    private String mode;
    private boolean isVideo;
    /**
     * Index-aligned with list: durations.get(i) is read for cell i whenever isVideo is true.
     */
    private List durations;

    public GridListAdapter(Context context, List<CheckedPhotoBean> list, GridView gridView, int maxCount, NotifyListener listener) {
        this.mContext = context;
        this.list = list;
        this.mGridView = gridView;
        this.maxCount = maxCount;
        this.listener = listener;
    }

    public GridListAdapter(Context context, List<CheckedPhotoBean> list, GridView gridView, String mode) {
        this.mContext = context;
        this.list = list;
        this.mGridView = gridView;
        this.mode = mode;
    }

    /** Video cells show their length, durations[i] in milliseconds as text. */
    public void setVideo(boolean isVideo, List durations) {
        this.isVideo = isVideo;
        this.durations = durations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view keeps the last cell's state, so every visibility, image and listener
        // below is set again each time.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.cut_item_grid_photo, parent, false);
        }
        CheckedPhotoBean bean = list.get(position);
        ImageView ivPhoto = view.findViewById(R.id.iv_photo);
        ImageView ivCheck = view.findViewById(R.id.iv_check);
        TextView tvDuration = view.findViewById(R.id.tv_duration);
        GlideLoadUtils.loadResource(mContext, bean.get_path(), ivPhoto);

        boolean lookBig = "lookBig".equals(mode);
        ivCheck.setVisibility(lookBig ? View.GONE : View.VISIBLE);
        ivCheck.setImageResource(bean.is_check() ? R.drawable.cut_ic_checked : R.drawable.cut_ic_check);
        tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            tvDuration.setText(durationText(durations.get(position)));
        }
        // A new listener on each bind captures this position, so a reused view never acts on an
        // earlier cell.
        view.setOnClickListener(v -> {
            if (lookBig) {
                lookBig(bean.get_path());
            } else {
                toAddOrCut(position);
            }
        });
        return view;
    }

    private static String durationText(Object ms) {
        try {
            // String.valueOf turns a null entry into "null", which fails to parse and gives an
            // empty label like any other non-number; the long is narrowed to int before
            // formatting.
            return PlayerUtils.stringForTime((int) Long.parseLong(String.valueOf(ms)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Ticks or unticks one cell, keeping check_count_current in step. */
    private void toAddOrCut(int position) {
        CheckedPhotoBean bean = list.get(position);
        if (bean.is_check()) {
            // The guard keeps the counter from going below 0; when it is 0, a tap on a ticked cell
            // does nothing.
            if (check_count_current > 0) {
                check_count_current--;
                bean.set_check(false);
                notifyDataSetChanged();
                // isAdd is true on both paths; the type tells a tick (0) from an untick (1). The
                // grid is redrawn before the listener runs.
                listener.notify(true, 1, bean);
            }
        } else if (check_count_current < maxCount) {
            check_count_current++;
            bean.set_check(true);
            // The tick time in milliseconds is stored on the bean as text.
            bean.set_date(System.currentTimeMillis() + "");
            notifyDataSetChanged();
            listener.notify(true, 0, bean);
        } else {
            Toast.makeText(mContext, "最多只能选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
        }
    }

    /** The picture (or GIF) over the whole screen; a tap closes it. */
    private void lookBig(String path) {
        // A full-screen theme without a title bar; tapping the image dismisses the dialog.
        Dialog dialog = new Dialog(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.cut_dialog_look_big);
        ImageView ivBig = dialog.findViewById(R.id.iv_big);
        GlideLoadUtils.loadResource(mContext, path, ivBig);
        ivBig.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
