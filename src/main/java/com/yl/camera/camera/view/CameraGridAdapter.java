/*
 * Grid adapter over a list of image path strings. Each cell inflates camera_item_photo_scan, loads
 * its string into a CameraCustomImageView through GlideLoadUtils, and tags the image view with the
 * path, while the cell view itself carries the ViewHolder tag for reuse. Every cell's measure
 * listener writes into the one shared mPoint, so it holds the size from the latest measure of any
 * cell.
 */
package com.yl.camera.camera.view;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.yl.camera.R;
import com.yl.vlibrary.utils.GlideLoadUtils;

import java.util.List;

public class CameraGridAdapter extends BaseAdapter {

    private Context mContext;
    protected LayoutInflater mInflater;
    private List<String> list;

    private Point mPoint = new Point(0, 0);//用来封装ImageView的宽和高的对象
    private GridView mGridView;

    private String type;

    /**
     * 重载构造函数
     */

    public CameraGridAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * The only constructor that sets list and mInflater; after the one-argument constructor they
     * stay null, and getCount or getView throw NullPointerException.
     */
    public CameraGridAdapter(Context context, List<String> list, GridView mGridView, String type) {
        super();
        this.mContext = context;
        this.list = list;
        this.mGridView = mGridView;
        this.type = type;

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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final String path = list.get(position);
        // A null view means there is nothing to recycle, so a new cell is inflated and the measure
        // listener is attached once; recycled cells reuse the holder stored in the view tag.
        if (view == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.camera_item_photo_scan, null);
            holder.mImageView = view.findViewById(R.id.iv_photo);
            holder.mImageView.setOnMeasureListener(new CameraCustomImageView.OnMeasureListener() {
                @Override
                public void onMeasureSize(int width, int height) {
                    mPoint.set(width, height);
                }
            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            GlideLoadUtils.loadResource(mContext, list.get(position), holder.mImageView);
        }

        GlideLoadUtils.loadResource(mContext, list.get(position), holder.mImageView);
        holder.mImageView.setTag(path);
        return view;
    }


    /**
     * 内部类
     */
    public static class ViewHolder {
        public CameraCustomImageView mImageView;
    }
}
