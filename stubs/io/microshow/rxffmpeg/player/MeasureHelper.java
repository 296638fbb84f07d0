/*
 * Stand-in for the RxFFmpeg player (io.microshow.rxffmpeg.player), whose renderer can't be had
 * here: the ways a video is fitted into the player view.
 */
package io.microshow.rxffmpeg.player;

public class MeasureHelper {

    public enum FitModel {
        FM_DEFAULT
    }
}
