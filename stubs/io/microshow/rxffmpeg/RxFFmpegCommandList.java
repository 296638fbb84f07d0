/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg), whose FFmpeg build can't be had here: a command
 * line built one argument at a time. It starts as "ffmpeg -y".
 */
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        add("ffmpeg");
        add("-y");
    }

    public RxFFmpegCommandList append(String argument) {
        add(argument);
        return this;
    }

    /** Empties the list, the leading "ffmpeg -y" too. */
    public void clearCommands() {
        clear();
    }

    public String[] build() {
        return toArray(new String[0]);
    }
}
