/*
 * Fills each row's R.id.iv_rahmen image from the bean's int drawable id and makes that same image
 * report taps to the adapter's item-child click listener.
 */
package com.yl.camera.camera.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.camera.R;
import com.yl.camera.camera.bean.CameraRahmenBean;
import com.yl.vlibrary.app.LApp;

public class CameraRahmenAdapter extends BaseQuickAdapter<CameraRahmenBean, BaseViewHolder> {

    public CameraRahmenAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CameraRahmenBean valueBean) {
        ImageView rahmenImg = baseViewHolder.getView(R.id.iv_rahmen);
        // Loads synchronously from the app context, not through Glide as the other adapters do.
        rahmenImg.setImageDrawable(LApp.getContext().getDrawable(valueBean.get_path()));
        baseViewHolder.addOnClickListener(R.id.iv_rahmen);
    }

}
