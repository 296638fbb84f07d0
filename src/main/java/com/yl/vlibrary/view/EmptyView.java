package com.yl.vlibrary.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.vlibrary.R;

/**
 * What a list shows while it has no rows (layout vlib_view_empty): a picture over a line of text.
 */
public class EmptyView extends LinearLayout {

    private final ImageView ivEmpty;
    private final TextView tvEmpty;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as the root puts the layout's views inside this vertical
        // LinearLayout, picture above text.
        inflate(context, R.layout.vlib_view_empty, this);
        // Both ids must be in vlib_view_empty, or the setters fail.
        ivEmpty = findViewById(R.id.vlib_iv_empty);
        tvEmpty = findViewById(R.id.vlib_tv_empty);
    }

    public void setEmptyPic(int resId) {
        ivEmpty.setImageResource(resId);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }
}
