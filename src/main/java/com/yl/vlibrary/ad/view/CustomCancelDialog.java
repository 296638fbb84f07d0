package com.yl.vlibrary.ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.vlibrary.R;

/**
 * The library's one dialog (layout vlib_dialog_cancel): a title, a message or an input line, and
 * cancel (tv_left) / confirm (tv_right) buttons, plus a "去作品" button (tv_to_works) that stays
 * hidden until the progress caller shows it.
 * <ul>
 * <li>Message: confirm calls {@link Listener#callBack()} and closes; cancel only closes.</li>
 * <li>Input: confirm hands the typed text to {@link Listener_Input#callBack(String)} and leaves the
 * dialog open; the caller checks the text and closes it.</li>
 * <li>Progress: the caller fills and drives the texts; cancel calls {@link ListenerCut#callBack}
 * with false, confirm with true and closes.</li>
 * </ul>
 */
public class CustomCancelDialog extends Dialog {

    public interface Listener {
        void callBack();
    }

    public interface Listener_Input {
        void callBack(String input);
    }

    public interface ListenerCut {
        void callBack(boolean b);
    }

    private TextView tvTitle, tvContent, tvLeft, tvRight;
    private EditText etInput;

    /** Progress dialog of an FFmpeg task. */
    public CustomCancelDialog(Activity activity, ListenerCut listener) {
        super(activity);
        init();
        // Cancel does not close the dialog. The caller decides whether to stop the task and
        // dismiss.
        tvLeft.setOnClickListener(v -> listener.callBack(false));
        tvRight.setOnClickListener(v -> {
            // The listener runs before dismiss, while the dialog is still showing.
            listener.callBack(true);
            dismiss();
        });
    }

    /** Message dialog; without the cancel button when showCancel is false. */
    public CustomCancelDialog(Activity activity, String msg, boolean showCancel, Listener listener) {
        // Delegates to the Context message constructor, then hides the cancel button if asked.
        this(activity, msg, listener);
        tvLeft.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    /** Message dialog; without the cancel button when showCancel is false. */
    public CustomCancelDialog(Activity activity, String msg, Listener listener, boolean showCancel) {
        // Same as the constructor above with the arguments in a different order.
        this(activity, msg, showCancel, listener);
    }

    /** Message dialog asking to confirm. */
    public CustomCancelDialog(Context context, String msg, Listener listener) {
        super(context);
        init();
        tvContent.setText(msg);
        // Cancel only closes; the listener is not called.
        tvLeft.setOnClickListener(v -> dismiss());
        tvRight.setOnClickListener(v -> {
            // The callback runs first, then the dialog closes whatever the callback did.
            listener.callBack();
            dismiss();
        });
    }

    /** Message dialog asking to confirm; kind names the use (e.g. "delete") and looks the same. */
    public CustomCancelDialog(Context context, String kind, String msg, Listener listener) {
        // kind has no effect; the dialog is the plain confirm one.
        this(context, msg, listener);
    }

    /** Input dialog (kind "rename"): title, an input line with the hint, cancel and confirm. */
    public CustomCancelDialog(Context context, String kind, String title, String hint, Listener_Input listener) {
        super(context);
        init();
        tvTitle.setText(title);
        // The message line gives way to the input line.
        tvContent.setVisibility(View.GONE);
        etInput.setVisibility(View.VISIBLE);
        etInput.setHint(hint);
        tvLeft.setOnClickListener(v -> dismiss());
        // No dismiss here: the caller checks the text, which may be empty, and closes the dialog
        // itself.
        tvRight.setOnClickListener(v -> listener.callBack(etInput.getText().toString()));
    }

    private void init() {
        // Must come before setContentView; Android refuses a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every constructor calls init before wiring listeners, because the view fields stay null
        // until it runs.
        setContentView(R.layout.vlib_dialog_cancel);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        etInput = findViewById(R.id.vlib_et_input);
    }
}
