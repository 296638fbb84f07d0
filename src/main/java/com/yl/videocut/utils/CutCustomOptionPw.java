package com.yl.videocut.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yl.videocut.R;

/**
 * The "more" menu of a work (layout cut_pw_option): rename (1), share (2), delete (3), and for
 * kind "audio" also open with (4). A choice closes the menu and goes to Success.
 */
public class CutCustomOptionPw extends PopupWindow {

    public interface Success {
        void Success(int which);
    }

    public CutCustomOptionPw(Context context, String kind, Success success) {
        // The popup is focusable, so it takes touches and Back. Together with the transparent
        // background, a tap outside dismisses it.
        super(LayoutInflater.from(context).inflate(R.layout.cut_pw_option, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        // The open item is hidden for other kinds, so 4 can only come from "audio".
        view.findViewById(R.id.tv_option_open).setVisibility("audio".equals(kind) ? View.VISIBLE : View.GONE);
        int[] ids = {R.id.tv_option_rename, R.id.tv_option_share, R.id.tv_option_delete, R.id.tv_option_open};
        for (int i = 0; i < ids.length; i++) {
            // which is the array index plus one, so the order of ids must stay rename, share,
            // delete, open (1 to 4).
            final int which = i + 1;
            view.findViewById(ids[i]).setOnClickListener(v -> {
                dismiss();
                success.Success(which);
            });
        }
    }
}
