package com.yl.videocut.works.activity;

import com.yl.videocut.utils.music.CutAudioBean;

import java.util.List;

/**
 * Plays an audio work with the video player's screen. Extras: listbean (the works, newest first)
 * and bean (the one tapped). When one ends the next one of the list plays.
 */
public class CutActivity_Audio extends Cut_Activity_Video {

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        CutAudioBean bean = (CutAudioBean) getIntent().getSerializableExtra("bean");
        List<CutAudioBean> list = (List<CutAudioBean>) getIntent().getSerializableExtra("listbean");
        if (list != null) {
            for (CutAudioBean audio : list) {
                paths.add(audio.getPath());
            }
        }
        // indexOf gives -1 when the tapped work's path is not in the list, and openList then plays
        // it alone. If a path appears twice, the first match is used. bean is required.
        position = paths.indexOf(bean.getPath());
        openList(bean.getPath(), bean.getFileName());
    }
}
