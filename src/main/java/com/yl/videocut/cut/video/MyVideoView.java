package com.yl.videocut.cut.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.yl.videocut.utils.CutFileUtil;

/**
 * A VideoView that can loop and tells the size of its video. It keeps the player it gets when the
 * video is prepared, so looping set before or after that applies to it.
 */
public class MyVideoView extends VideoView {

    private MediaPlayer mediaPlayer;
    private boolean looping;
    private int videoWidth, videoHeight;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Also reads the video's size from its metadata. */
    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Metadata comes as text. A missing key gives null, parseInt throws, and the catch
            // runs.
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            CutFileUtil.release(retriever);
        } catch (Exception e) {
            // 0 by 0 means the size is unknown.
            videoWidth = 0;
            videoHeight = 0;
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Keeps the player and applies looping before the caller's listener runs. A null listener
        // still gets the wrapper.
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            mp.setLooping(looping);
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }

    /**
     * Looping reaches the player only after setOnPreparedListener has been called and the video is
     * prepared. Until then only the flag is kept.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
