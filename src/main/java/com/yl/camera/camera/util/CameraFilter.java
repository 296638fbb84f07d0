/*
 * Sets up a sticker view and a tag picker list for a given type. The sticker view gets a delete
 * handle and a zoom handle. A list of mipmap resource ids is chosen by type, each id is wrapped in
 * an unchecked CameraTagsBean, and the beans are bound to the recycler view through
 * CameraTagsAdapter. Tapping an item child toggles that bean: when unchecked, a new
 * DrawableSticker built from its resource is added; when checked, the sticker recorded for that
 * position is removed. The `added` array and the beans' check flags are the state shared by the
 * two branches.
 */
package com.yl.camera.camera.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.yl.camera.R;
import com.yl.camera.camera.adapter.CameraTagsAdapter;
import com.yl.camera.camera.bean.CameraTagsBean;
import com.yl.vlibrary.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraFilter {

    /**
     * Each call builds a new adapter and a new `added` array, and a null type throws
     * NullPointerException from the string switch.
     */
    public static void setTags(Context mContext, StickerView mStickerView, RecyclerView recyclerView, String type) {
        //图片贴纸
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(mContext,
                R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(mContext,
                R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        // Replaces the sticker view's icon list with just these two: delete at the top-left corner
        // and zoom at the bottom-right.
        mStickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));

        List<Integer> tagResIds = new ArrayList<>();
        //读取res/mipmap下的图片资源生成对应的列表
        switch (type) {
            case "camera":
                tagResIds.add(R.mipmap.image_tag_01);
                tagResIds.add(R.mipmap.image_tag_02);
                tagResIds.add(R.mipmap.image_tag_03);
                tagResIds.add(R.mipmap.image_tag_04);
                tagResIds.add(R.mipmap.image_tag_05);
                tagResIds.add(R.mipmap.image_tag_06);
                tagResIds.add(R.mipmap.image_tag_07);
                tagResIds.add(R.mipmap.image_tag_08);
                tagResIds.add(R.mipmap.image_tag_09);
                tagResIds.add(R.mipmap.image_tag_10);
                tagResIds.add(R.mipmap.image_tag_11);
                tagResIds.add(R.mipmap.image_tag_12);
                break;
            case "photo":
                tagResIds.add(R.mipmap.image_tag_101);
                tagResIds.add(R.mipmap.image_tag_102);
                tagResIds.add(R.mipmap.image_tag_103);
                tagResIds.add(R.mipmap.image_tag_104);
                tagResIds.add(R.mipmap.image_tag_105);
                tagResIds.add(R.mipmap.image_tag_106);
                tagResIds.add(R.mipmap.image_tag_107);
                tagResIds.add(R.mipmap.image_tag_108);
                tagResIds.add(R.mipmap.image_tag_109);
                tagResIds.add(R.mipmap.image_tag_110);
                tagResIds.add(R.mipmap.image_tag_111);
                tagResIds.add(R.mipmap.image_tag_112);
                break;
            // Any other type leaves the list empty, so the picker shows no items and `added` has
            // length 0.
            default:
                break;
        }
        //封装成数据类型，附加参数
        List<CameraTagsBean> tagBeans = new ArrayList<>();
        for (int i = 0; i < tagResIds.size(); i++) {
            CameraTagsBean tagsBean = new CameraTagsBean();
            // Names are built from the index, so the camera and photo sets both yield the names i0
            // to i11.
            tagsBean.setTag_name("i" + i);
            tagsBean.setTag_path(tagResIds.get(i));
            tagsBean.setCheck(false);
            tagBeans.add(tagsBean);
        }
        //recyclerview的配置
        CameraTagsAdapter mAdapter = new CameraTagsAdapter(R.layout.camera_item_photo_tags);
        RecyclerViewHelper.initRecyclerViewH(mContext, recyclerView, mAdapter);
        mAdapter.setNewData(tagBeans);
        mAdapter.loadMoreEnd();
        // The sticker each checked item added, by position, so unchecking removes that one.
        Sticker[] added = new Sticker[tagBeans.size()];
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //根据状态增加或者删除
                if (!mAdapter.getData().get(position).isCheck()) {
                    mAdapter.getData().get(position).setCheck(true);
                    int path = mAdapter.getData().get(position).getTag_path();
                    Drawable drawable = ContextCompat.getDrawable(mContext, path);
                    // Stored by position before adding, so a later uncheck can remove exactly this
                    // instance.
                    added[position] = new DrawableSticker(drawable);
                    mStickerView.addSticker(added[position]);
                } else {
                    mStickerView.remove(added[position]);
                    mAdapter.getData().get(position).setCheck(false);
                }
            }
        });


    }

}
