/*
 * Stand-in for the RxFFmpeg player (io.microshow.rxffmpeg.player), whose renderer can't be had
 * here: a view that holds its controller and keeps the file it was told to play, its volume and its
 * play state. No picture or sound is decoded.
 */
package io.microshow.rxffmpeg.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RxFFmpegPlayerView extends FrameLayout {

    public enum PlayerCoreType {
        PCT_SYSTEM_MEDIA_PLAYER
    }

    private RxFFmpegPlayerController controller;
    private String path;
    private boolean playing;
    private int volume = 100;

    public RxFFmpegPlayerView(Context context) {
        super(context);
    }

    public RxFFmpegPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored in this stub; RxFFmpeg's player switches to the given core.
     */
    public void switchPlayerCore(PlayerCoreType type) {
    }

    public void setController(RxFFmpegPlayerController controller, MeasureHelper.FitModel fitModel) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setPlayerView(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTextureViewEnabledTouch(boolean enabled) {
    }

    /** Volume 0..100. */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * looping is ignored here; RxFFmpeg's player replays the file when true.
     */
    public void play(String path, boolean looping) {
        this.path = path;
        setPlaying(true);
    }

    /** Plays the same file again from its start. */
    public void repeatPlay() {
        if (path != null) {
            setPlaying(true);
        }
    }

    public void pause() {
        setPlaying(false);
    }

    public void resume() {
        if (path != null) {
            setPlaying(true);
        }
    }

    public void release() {
        setPlaying(false);
        path = null;
    }

    public String getPath() {
        return path;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (controller != null) {
            if (playing) {
                controller.onResume();
            } else {
                controller.onPause();
            }
        }
    }
}
