/*
 * Stand-in for RxFFmpeg (io.microshow.rxffmpeg), whose FFmpeg build can't be had here: what a run of
 * RxFFmpegInvoke reports to, called on the run's own thread.
 */
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {

    /** The command ended well (exit code 0). */
    public abstract void onFinish();

    /**
     * @param progress     percent of the output written, 0..100
     * @param progressTime the output's time reached, in microseconds
     */
    public abstract void onProgress(int progress, long progressTime);

    /** The run was stopped by RxFFmpegInvoke.exit(). */
    public abstract void onCancel();

    /** The command failed; message is the end of ffmpeg's report. */
    public abstract void onError(String message);
}
