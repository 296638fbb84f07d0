package com.yl.videocut.main.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;

/**
 * A video's frames side by side (layout item_thumbnail_layout); a frame that could not be read is
 * left empty.
 */
public class ThumbnailAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public ThumbnailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        // A null item clears the view, which is how a frame that could not be read stays empty.
        ImageView imageView = helper.getView(R.id.iv_thumbnail);
        imageView.setImageBitmap(item);
    }
}
