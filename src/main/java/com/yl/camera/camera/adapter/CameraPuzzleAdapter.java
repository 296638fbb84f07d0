/*
 * Shows each CameraPuzzleBean as a row whose image is loaded from the bean's string path, with a
 * close button whose taps reach the adapter's item-child click listener.
 */
package com.yl.camera.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraPuzzleBean;
import com.yl.vlibrary.app.LApp;
import com.yl.vlibrary.utils.GlideLoadUtils;
import com.yl.vlibrary.utils.LogK;

public class CameraPuzzleAdapter extends BaseQuickAdapter<CameraPuzzleBean, BaseViewHolder> {
    public CameraPuzzleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraPuzzleBean valueBean) {
        ImageView photoView = baseViewHolder.getView(R.id.iv_photo_checked);
        // Passes the path to LogK.e on every bind, including rebinds while the list scrolls.
        LogK.e(valueBean.get_path());
        GlideLoadUtils.loadResource(LApp.getContext(), valueBean.get_path(), photoView);
        baseViewHolder.addOnClickListener(R.id.iv_close);
    }
}
