/*
 * Shows a choice of five image resources in a recycler view, with entry 0 being a no-style image,
 * and mirrors the selection onto a separate image view. The initial index `rahmen` and every later
 * item-child tap both go through toListener. It first reports the position to the Success
 * callback, then either hides the image view for position 0 or shows that entry's drawable in it.
 */
package com.yl.camera.camera.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.camera.R;
import com.yl.camera.camera.adapter.CameraRahmenAdapter;
import com.yl.camera.camera.bean.CameraRahmenBean;
import com.yl.vlibrary.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraRahmen {

    public static void setRahmen(Context mContext, ImageView mPhotoView, RecyclerView recyclerView, int rahmen, Success listener) {
        List<Integer> resIds = new ArrayList<>();
        resIds.add(R.mipmap.image_no_style);
        resIds.add(R.mipmap.image_rahmen_01);
        resIds.add(R.mipmap.image_rahmen_02);
        resIds.add(R.mipmap.image_rahmen_03);
        resIds.add(R.mipmap.image_rahmen_04);

        //封装成数据类型，附加参数
        List<CameraRahmenBean> rahmenBeans = new ArrayList<>();
        for (int i = 0; i < resIds.size(); i++) {
            CameraRahmenBean rahmenBean = new CameraRahmenBean();
            rahmenBean.set_name("i" + i);
            rahmenBean.set_path(resIds.get(i));
            rahmenBeans.add(rahmenBean);
        }
        //recyclerview的配置
        CameraRahmenAdapter mAdapter = new CameraRahmenAdapter(R.layout.camera_item_photo_rahmen);
        RecyclerViewHelper.initRecyclerViewH(mContext, recyclerView, mAdapter);
        mAdapter.setNewData(rahmenBeans);
        mAdapter.loadMoreEnd();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                toListener(mContext, mPhotoView, position, listener, mAdapter);
            }
        });

        // Applied after setNewData because toListener reads the bean list; rahmen must be 0 to 4,
        // since a larger or negative value makes get(position) throw.
        toListener(mContext, mPhotoView, rahmen, listener, mAdapter);
    }

    private static void toListener(Context mContext, ImageView mPhotoView, int position, Success listener, CameraRahmenAdapter mAdapter) {
        // The callback fires before the image view changes, and this includes position 0.
        listener.Success(position);
        if (position == 0) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            mPhotoView.setVisibility(View.VISIBLE);
            // The bean holds a drawable resource id; for example, position 2 gives
            // image_rahmen_02.
            int path = mAdapter.getData().get(position).get_path();
            mPhotoView.setImageDrawable(mContext.getResources().getDrawable(path));
        }
    }

    public interface Success {
        void Success(int position);
    }
}
