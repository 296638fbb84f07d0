/*
 * Both buttons act on the player view held in the inherited mPlayerView field and do nothing while
 * it is null. Each action is then reported through tell, which skips the report when there is no
 * listener. The click does not set the play button's icon. onPause sets the play icon and onResume
 * sets the pause icon.
 */
package com.yl.videocut.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yl.videocut.R;

import io.microshow.rxffmpeg.player.RxFFmpegPlayerController;

/**
 * The editors' player controls (layout cut_rxffmpeg_controller): play/pause, play again from the
 * start, and a loading spinner. A listener hears what the user did: 0 paused, 1 playing again,
 * 3 started over.
 */
public class RxFFmpegPlayerControllerImplement extends RxFFmpegPlayerController {

    public interface Listener {
        /**
         * Receives 0 after a pause, 1 after a resume and 3 after a restart from the start; the
         * code here sends no other values.
         */
        void callBack(int play);
    }

    private final Listener listener;
    private final ImageView ivPlay;
    private final ProgressBar pbLoading;

    public RxFFmpegPlayerControllerImplement(Context context) {
        this(context, null);
    }

    public RxFFmpegPlayerControllerImplement(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        // Attaches the layout to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.cut_rxffmpeg_controller, this, true);
        ivPlay = findViewById(R.id.cut_iv_play);
        pbLoading = findViewById(R.id.cut_pb_loading);
        ivPlay.setOnClickListener(v -> {
            if (mPlayerView == null) {
                return;
            }
            // The current state picks the action, so the same button toggles between pause and
            // resume.
            if (mPlayerView.isPlaying()) {
                mPlayerView.pause();
                tell(0);
            } else {
                mPlayerView.resume();
                tell(1);
            }
        });
        findViewById(R.id.cut_iv_repeat).setOnClickListener(v -> {
            if (mPlayerView != null) {
                mPlayerView.repeatPlay();
                tell(3);
            }
        });
    }

    private void tell(int play) {
        if (listener != null) {
            listener.callBack(play);
        }
    }

    /** Shows or hides the loading spinner. */
    public void onLoading(boolean loading) {
        pbLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        ivPlay.setImageResource(R.drawable.cut_tool_ic_play);
    }

    @Override
    protected void onResume() {
        ivPlay.setImageResource(R.drawable.cut_tool_ic_pause);
    }
}
