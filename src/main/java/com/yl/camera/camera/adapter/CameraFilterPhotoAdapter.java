/*
 * Binds each CameraFilterBean to a list row by loading its filter_path drawable resource into the
 * R.id.iv_filter image through GlideLoadUtils; the row layout is the id given to the constructor.
 */
package com.yl.camera.camera.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraFilterBean;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.GlideLoadUtils;

public class CameraFilterPhotoAdapter extends BaseQuickAdapter<CameraFilterBean, BaseViewHolder> {
    public CameraFilterPhotoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraFilterBean valueBean) {
        // A zero filter_path counts as no resource, so the overload taking an empty string is
        // called instead of passing the id.
        if (valueBean.getFilter_path() != 0) {
            GlideLoadUtils.loadResource(LApp.getContext(), valueBean.getFilter_path(), baseViewHolder.getView(R.id.iv_filter));
        } else {
            GlideLoadUtils.loadResource(LApp.getContext(), "", baseViewHolder.getView(R.id.iv_filter));
        }
    }
}
