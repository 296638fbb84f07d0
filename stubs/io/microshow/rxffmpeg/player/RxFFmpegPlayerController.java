/*
 * Stand-in for the RxFFmpeg player (io.microshow.rxffmpeg.player), whose renderer can't be had
 * here: the controls laid over a RxFFmpegPlayerView. The player tells its controller when it
 * pauses or plays again.
 */
package io.microshow.rxffmpeg.player;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class RxFFmpegPlayerController extends FrameLayout {

    /** The player this controller was set on. */
    protected RxFFmpegPlayerView mPlayerView;

    public RxFFmpegPlayerController(Context context) {
        super(context);
    }

    void setPlayerView(RxFFmpegPlayerView playerView) {
        mPlayerView = playerView;
    }

    /** The player stopped playing. */
    protected abstract void onPause();

    /** The player plays (again). */
    protected abstract void onResume();
}
