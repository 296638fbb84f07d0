/*
 * Multi-select grid over CameraPuzzleBean items. getView binds each cell's image from the bean's
 * path and shows a checked or unchecked mark from its check flag. Tapping the mark calls
 * toAddOrCut, which flips the flag, updates the mark, adjusts the static counter and notifies the
 * NotifyListener. Selection is capped by check_count, and because the counter is static it is
 * shared by every instance and is not reset by creating a new adapter.
 */
package com.yl.camera.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraPuzzleBean;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

public class CameraGridListAdapter extends BaseAdapter {

    /**
     * Nothing in this class resets it to 0; toAddOrCut only moves it by one per tap, keeping it
     * between 0 and check_count.
     */
    public static int check_count_current = 0;//当前选择照片的数量

    public void setNotifyListener(NotifyListener listener) {
        this.listener = listener;
    }

    public interface NotifyListener {
        void notify(boolean is_add, int action, CameraPuzzleBean puzzleBean);
    }

    private Context mContext;
    private NotifyListener listener;
    private LayoutInflater mInflater;
    private List<CameraPuzzleBean> list;
    /** The most photos that can be checked at once. */
    private int check_count = 5;

    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
    private GridView mGridView;

    /**
     * 重载构造函数
     */

    public CameraGridListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * The only constructor that sets list, mInflater and listener; the one-argument constructor
     * leaves them null, though setNotifyListener can supply the listener later.
     */
    public CameraGridListAdapter(Context context, List<CameraPuzzleBean> list, GridView mGridView, NotifyListener listener) {
        super();
        this.mContext = context;
        this.list = list;
        this.mGridView = mGridView;
        this.listener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 获取图片的个数
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 获取指定位置的图片
     */

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取图片ID
     */

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取视图
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        final String path = list.get(position).get_path();
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.camera_item_photo_scan_mult, null);
            holder.mImageView = view.findViewById(R.id.iv_photo);
            holder.mPhotoCheck = view.findViewById(R.id.iv_photo_puzzle_true_check);
            holder.mImageView.setOnMeasureListener(new CameraCustomImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            GlideLoadUtils.loadResource(mContext, path, holder.mImageView);
        }

        holder.mImageView.setTag(path);
        GlideLoadUtils.loadResource(mContext, path, holder.mImageView);
        // Set on every bind, since a recycled cell still shows the mark of the position it last
        // held.
        if (list.get(position).is_check()) {
            holder.mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.image_photo_puzzle_true_checked));
        } else {
            holder.mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.image_photo_puzzle_true_check));
        }

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlideLoadUtils.loadResource(mContext, path);
            }
        });
        // holder is reassigned above, so the anonymous listener needs this final copy to capture
        // it.
        final ViewHolder viewHolder = holder;
        // Replaced on every bind so that the captured position always matches the row the cell now
        // shows.
        holder.mPhotoCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAddOrCut(position, viewHolder.mPhotoCheck);
            }
        });

        return view;
    }

    /**
     * Toggles one bean and keeps the counter, mark image and listener in step. Example with
     * check_count 5 and the counter at 4: a tap on an unchecked cell raises it to 5 and notifies
     * action 0, and a further unchecked tap only shows a toast. A tap on a checked cell then drops
     * it to 4 and notifies action 1. listener must be non-null whenever a change happens.
     */
    public void toAddOrCut(int position, ImageView mPhotoCheck) {
        if (list.get(position).is_check()) {
            // A checked bean is only cleared while the counter is above 0, so the count never goes
            // negative; at 0 the tap changes nothing.
            if (check_count_current > 0) {
                check_count_current--;
                CameraPuzzleBean bean = list.get(position);
                bean.set_check(false);
                list.set(position, bean);
                mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.image_photo_puzzle_true_check));
                // The first argument is always true; the second carries the action
                // instead: 1 for removed, 0 for added.
                listener.notify(true, 1, list.get(position));
            }
        } else {
            if (check_count_current < check_count) {
                check_count_current++;
                CameraPuzzleBean bean = list.get(position);
                bean.set_check(true);
                // Stamps the check time as milliseconds since the epoch, in decimal string form.
                bean.set_date(System.currentTimeMillis()+"");
                list.set(position, bean);
                mPhotoCheck.setImageDrawable(mContext.getDrawable(R.mipmap.image_photo_puzzle_true_checked));
                listener.notify(true, 0, list.get(position));
            } else {
                // The message is fixed text and does not read check_count.
                Toast.makeText(mContext, "最多只能选择5个", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 内部类
     */
    public static class ViewHolder {
        public CameraCustomImageView mImageView;
        public ImageView mPhotoCheck;
    }
}
