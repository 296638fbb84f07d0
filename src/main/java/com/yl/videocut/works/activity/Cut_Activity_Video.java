/*
 * Plays one file from a list of paths and moves on through that list. initData, or a subclass's
 * version of it, fills paths and position. openList checks them against the requested path, and
 * play resets the player for one index. The completion listener set up in initView calls play with
 * the next index, so all of these share paths and position. The lifecycle callbacks resume, pause
 * and release the same player.
 */
package com.yl.videocut.works.activity;

import android.widget.TextView;

import com.yl.videocut.R;
import com.yl.videocut.app.CutConstant;
import com.yl.videocut.works.bean.VideoInfo;
import com.yl.vlibrary.base.VBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Plays a video work. Extras: type "videolist", file_path, file_name (may be null: the file's name
 * is shown), position in the play list CutConstant.videoInfolist. When a video ends the next one of
 * the list plays.
 */
public class Cut_Activity_Video extends VBaseActivity {

    VideoView videoView;
    TextView tvTitle;
    /** The files to play, and which one plays. */
    protected List<String> paths = new ArrayList<>();
    protected int position;

    @Override
    protected int intiLayout() {
        return R.layout.cut_activity_video;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tv_title);
        videoView = findViewById(R.id.video_view);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller);
        videoView.addOnStateChangeListener(new BaseVideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // Only a finished playback that has a further entry moves on, so after the last
                // entry playback stops. Passing a null name makes play show the file's own name.
                if (playState == BaseVideoView.STATE_PLAYBACK_COMPLETED && position + 1 < paths.size()) {
                    play(position + 1, null);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String path = getIntent().getStringExtra("file_path");
        // A missing extra gives 0, and openList still checks it against paths.
        position = getIntent().getIntExtra("position", 0);
        // Without type "videolist" or a shared list, paths stays empty, so openList falls back to
        // playing file_path alone.
        if ("videolist".equals(getIntent().getStringExtra("type")) && CutConstant.videoInfolist != null) {
            for (VideoInfo info : CutConstant.videoInfolist) {
                paths.add(info.getPath());
            }
        }
        openList(path, getIntent().getStringExtra("file_name"));
    }

    /** Plays path from the list at position; a path the list doesn't hold there plays alone. */
    protected void openList(String path, String name) {
        // Example: with 3 paths, position 5, or an entry at position that differs from path, gives
        // a new one-entry list played at index 0.
        if (position < 0 || position >= paths.size() || !paths.get(position).equals(path)) {
            paths = new ArrayList<>();
            paths.add(path);
            position = 0;
        }
        play(position, name);
    }

    private void play(int index, String name) {
        // Keeping position in step lets the completion listener count from the entry that is now
        // playing.
        position = index;
        String path = paths.get(index);
        tvTitle.setText(name != null ? name : new File(path).getName());
        // The current playback is freed before the new url is set and started.
        videoView.release();
        videoView.setUrl(path);
        videoView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, and only when it does not does the activity close.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
