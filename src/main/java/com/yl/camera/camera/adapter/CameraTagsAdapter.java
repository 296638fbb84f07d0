/*
 * Loads each CameraTagsBean's int tag_path into the row's R.id.iv_tag image via GlideLoadUtils and
 * registers that image for item-child clicks.
 */
package com.yl.camera.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraTagsBean;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.GlideLoadUtils;

public class CameraTagsAdapter extends BaseQuickAdapter<CameraTagsBean, BaseViewHolder> {
    public CameraTagsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraTagsBean valueBean) {
        ImageView tagIcon = baseViewHolder.getView(R.id.iv_tag);
        // Unlike the filter adapter, a zero tag_path is passed on as is, with no separate branch.
        GlideLoadUtils.loadResource(LApp.getContext(), valueBean.getTag_path(), tagIcon);
        baseViewHolder.addOnClickListener(R.id.iv_tag);
    }
}
