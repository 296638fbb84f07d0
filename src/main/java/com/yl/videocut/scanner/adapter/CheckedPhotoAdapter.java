package com.yl.videocut.scanner.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.videocut.R;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.vlibrary.utils.GlideLoadUtils;

/**
 * The strip of picked files under a picker (layouts item_photo_scan_choose and
 * item_photo_scan_choose2): a thumbnail each and a close button (iv_close) that the picker hears
 * as a child click.
 */
public class CheckedPhotoAdapter extends BaseQuickAdapter<CheckedPhotoBean, BaseViewHolder> {

    public CheckedPhotoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckedPhotoBean item) {
        GlideLoadUtils.loadResource(mContext, item.get_path(), helper.getView(R.id.iv_photo_checked));
        // Taps on iv_close go to the adapter's child-click listener, not to the row's item click.
        helper.addOnClickListener(R.id.iv_close);
    }
}
