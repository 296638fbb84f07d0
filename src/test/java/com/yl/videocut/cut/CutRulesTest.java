/*
 * Tests the limits the editing tools keep, each driving an editor activity through the static
 * helpers of CutToolsTest. Every test follows the same path: start builds the screen, clicks or
 * drags change its state, save starts a job, and waitForOutput waits on the progress dialog before
 * ffprobe reads the result. The speed test checks the length of each stream, and the range-bar
 * test checks its label and the refusal of an empty cut. The crop test checks the box's bounds and
 * the cropped pixels. The last two tests work the progress dialog directly, through its watchdog
 * and its cancel button.
 */
package com.yl.videocut.cut;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.yl.TestMedia;
import com.yl.videocut.R;
import com.yl.videocut.cut.activity.Activity_Cut_Compress;
import com.yl.videocut.cut.activity.Activity_Cut_Pts;
import com.yl.videocut.cut.activity.Activity_Cut_Sizing;
import com.yl.videocut.cut.activity.Activity_Cut_Time;
import com.yl.videocut.cut.activity.Activity_Video2Gif;
import com.yl.videocut.cut.video.CutView;
import com.yl.videocut.cut.video.MyVideoView;
import com.yl.videocut.utils.CutFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.yl.videocut.cut.CutToolsTest.barX;
import static com.yl.videocut.cut.CutToolsTest.drag;
import static com.yl.videocut.cut.CutToolsTest.listIntent;
import static com.yl.videocut.cut.CutToolsTest.pathIntent;
import static com.yl.videocut.cut.CutToolsTest.pixel;
import static com.yl.videocut.cut.CutToolsTest.start;
import static com.yl.videocut.cut.CutToolsTest.waitForOutput;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the tools rest on: the speed filters, the range bar, the crop box, the progress dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutRulesTest {

    /**
     * The app's cache directory, where each test writes its generated media.
     */
    private File dir;

    @Before
    public void setUp() {
        // Granted before any test builds a screen, since every editor is started inside the test
        // methods after this runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        dir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void speedsPastTwoChainTwoTempoFiltersAndSilentVideosKeepNoSound() throws Exception {
        File video = TestMedia.video(new File(dir, "clip.mp4"));
        TestMedia.describe(video);
        Activity editor = start(Activity_Cut_Pts.class, pathIntent(video));
        editor.findViewById(R.id.tv5).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        String[] durations = TestMedia.probe(waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0))), "stream=duration").split("\n");
        // The 2-second clip at the tv5 speed should last 2 / 3 s, about 0.67 s. The video stream
        // gets a 0.25 s tolerance and the audio stream a tighter 0.1 s.
        assertEquals(2 / 3.0, Double.parseDouble(durations[0]), 0.25);
        assertEquals(2 / 3.0, Double.parseDouble(durations[1]), 0.1);

        // Built from testsrc alone, so the clip has no audio stream for the speed change to carry.
        File silent = TestMedia.ffmpeg(new File(dir, "silent.mp4"), "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10", "-c:v", "mpeg4");
        TestMedia.describe(silent);
        editor = start(Activity_Cut_Pts.class, pathIntent(silent));
        editor.findViewById(R.id.tv1).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // A single line from the probe means a single stream, and it is video, so no sound stream
        // was made up.
        assertEquals("video", TestMedia.probe(out, "stream=codec_type"));
        // The tv1 speed of 0.75 stretches the 2-second clip to 2 / 0.75, about 2.67 s.
        assertEquals(2 / 0.75, Double.parseDouble(TestMedia.probe(out, "stream=duration")), 0.25);
    }

    @Test
    public void theBarsThumbsCannotCrossAndAnEmptyRangeIsRefused() throws Exception {
        // Four seconds long, so each percent of the bar is 0.04 s.
        File video = TestMedia.ffmpeg(new File(dir, "four.mp4"), "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10", "-c:v", "mpeg4");
        TestMedia.describe(video);
        Activity editor = start(Activity_Cut_Time.class, pathIntent(video));
        View bar = editor.findViewById(R.id.bar);
        TextView length = editor.findViewById(R.id.tv_long_time);
        // Pulling the right thumb from 100% to 50% keeps 0 to 2 s of the 4-second clip, shown as
        // 00:02.
        drag(bar, barX(bar, 100), barX(bar, 50));
        assertEquals("00:02", length.getText().toString());
        // The left thumb is dragged to 80%, past the right thumb at 50%. It cannot cross, so the
        // range closes to nothing and the label reads 00:00.
        drag(bar, barX(bar, 0), barX(bar, 80));
        assertEquals("00:00", length.getText().toString());
        // Save on an empty range only shows a toast; no progress dialog is opened.
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("视频长度不能为0！ ", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aGifLongerThanFifteenSecondsIsRefused() throws Exception {
        // 20 s is past the 15-second limit; the tiny frame and rate keep the file quick to make.
        File video = TestMedia.ffmpeg(new File(dir, "long.mp4"), "-f", "lavfi", "-i", "testsrc=duration=20:size=64x48:rate=5", "-c:v", "mpeg4");
        TestMedia.describe(video);
        Activity editor = start(Activity_Video2Gif.class, listIntent("2gif", video));
        // Saving at once keeps the whole 20-second range, so the limit message appears in a dialog
        // and no job starts.
        editor.findViewById(R.id.iv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("选取时段过长，最多能转换15秒的gif，请重新选择", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void theCropBoxStaysOnThePictureAndCutsWhereItIs() throws Exception {
        File video = TestMedia.video(new File(dir, "clip.mp4"));
        TestMedia.describe(video);
        Activity editor = start(Activity_Cut_Sizing.class, pathIntent(video));
        MyVideoView player = editor.findViewById(R.id.vv_play);
        // The prepared callback is fired by hand with a fresh MediaPlayer, and the looper is idled
        // so that whatever it posts has run before the box is read.
        shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        ShadowLooper.idleMainLooper();
        CutView cut = editor.findViewById(R.id.cv_video);
        // The crop box starts as the whole player view, and getCutArr gives left, top, right and
        // bottom in that view's pixels.
        int w = player.getWidth(), h = player.getHeight();
        assertEquals(w, cut.getRectWidth());
        assertEquals(h, cut.getRectHeight());
        assertArrayEquals(new float[]{0, 0, w, h}, cut.getCutArr(), 0.5f);
        // half the size, then dragged by its middle far past the picture's right-bottom corner
        drag(cut, player.getRight() - 1, player.getBottom() - 1, player.getLeft() + w / 2f, player.getTop() + h / 2f);
        // Grabbed at w/4,h/4, the middle of the half-size box, the box is pulled 500 px past the
        // corner. It stops with its bottom-right corner on the picture's, giving w/2,h/2,w,h.
        drag(cut, player.getLeft() + w / 4f, player.getTop() + h / 4f, player.getRight() + 500, player.getBottom() + 500);
        assertArrayEquals(new float[]{w / 2f, h / 2f, w, h}, cut.getCutArr(), 1f);
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // Half of each side of the 320x240 source gives 160x120.
        assertEquals("160\n120", TestMedia.probe(out, "stream=width,height"));
        // Output pixel (20,20) must match source pixel (180,140), an offset of 160,120, which
        // proves that the bottom-right quarter was kept. The tolerance of 40 per channel allows
        // for the re-encode.
        int[] kept = pixel(out, 20, 20), source = pixel(video, 180, 140);
        for (int i = 0; i < 3; i++) {
            assertEquals(source[i], kept[i], 40);
        }
    }

    @Test
    public void theWatchdogStopsOnlyASilentRunningJobAndATypelessDialogCloses() throws Exception {
        File video = TestMedia.video(new File(dir, "clip.mp4"));
        TestMedia.describe(video);
        Activity editor = start(Activity_Cut_Compress.class, pathIntent(video));
        File out = new File(dir, "out.mp4");
        // The file must exist beforehand, so the later exists check shows that the still-running
        // job's output is left in place.
        assertTrue(out.createNewFile());
        // reported as RxFFmpeg reports them: a long job still at 0%, a short job done before any
        // progress (built without a type), and a job that never reports
        new CutRxFFmpegSubscriber(editor, "cut_compress", out.getAbsolutePath()).onProgress(0, 0);
        TextView running = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The constructor without a type opens a dialog, and onFinish then reports the job as
        // done.
        CutRxFFmpegSubscriber done = new CutRxFFmpegSubscriber(editor);
        Dialog doneDialog = ShadowDialog.getLatestDialog();
        done.onFinish();
        // This job never reports progress or an end, so after the idle period its dialog shows the
        // failure text.
        new CutRxFFmpegSubscriber(editor, "cut_compress");
        TextView silent = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // Moves the main looper's clock on by 6 s, firing any delayed checks that the three
        // subscribers posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("压缩进度 0%", running.getText().toString());
        assertTrue(out.exists());
        assertTrue(((TextView) doneDialog.findViewById(R.id.tv_content)).getText().toString().endsWith("完成，可以在我的作品库查看"));
        assertEquals("压缩失败", silent.getText().toString());
        // Built without a type, the works button only closes the dialog and starts no works list.
        doneDialog.findViewById(R.id.tv_to_works).performClick();
        assertFalse(doneDialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theDialogShowsTheProgressAndCancelStopsTheJob() throws Exception {
        // 60 s of testsrc, which the next command loops ten times with stream copy, making ten
        // minutes without any re-encoding.
        File minute = TestMedia.ffmpeg(new File(dir, "minute.mp4"), "-f", "lavfi", "-i", "testsrc=duration=60:size=320x240:rate=10", "-c:v", "mpeg4");
        // ten minutes, copied, so the compress runs long enough to report progress on a fast machine
        File video = TestMedia.ffmpeg(new File(dir, "ten.mp4"), "-stream_loop", "9", "-i", minute.getAbsolutePath(), "-c", "copy");
        TestMedia.describe(video);
        Activity editor = start(Activity_Cut_Compress.class, pathIntent(video));
        editor.findViewById(R.id.iv_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        // Polls for up to 30 s for a progress of 1% to 99%. The pattern rejects 0% and 100%, so a
        // job that ends before any report fails the assert below.
        long end = System.currentTimeMillis() + 30_000;
        while (!content.getText().toString().matches("压缩进度 [1-9][0-9]?%") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(content.getText().toString(), content.getText().toString().matches("压缩进度 [1-9][0-9]?%"));
        // tv_left is the dialog's cancel button.
        dialog.findViewById(R.id.tv_left).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("压缩已取消", ShadowToast.getTextOfLatestToast());
        // ffmpeg stopped and its partial output lost its .mp4 name, so the works list won't show it
        Thread.sleep(500);
        // Only names ending in .mp4 are counted.
        assertEquals(0, new File(CutFileUtil.getAppNamePath(editor, 0)).list((d, name) -> name.endsWith(".mp4")).length);
    }
}
