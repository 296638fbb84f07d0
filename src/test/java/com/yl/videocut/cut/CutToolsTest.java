/*
 * Runs each tool end to end under Robolectric, checking the file that the real ffmpeg job writes.
 * Each test starts an editor or picker with the intent its caller would send, taps through it,
 * presses save and probes the output. The public static helpers at the bottom are also used by
 * CutRulesTest. listIntent and pathIntent build the two intent shapes editors take, start builds
 * and idles a screen, and drag with barX sends touch gestures. rows, cell, pick and
 * chooseFirstMusic work lists that scan threads fill, and waitForOutput polls the progress dialog,
 * then returns the newest file in a folder.
 */
package com.yl.videocut.cut;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.yl.TestMedia;
import com.yl.videocut.R;
import com.yl.videocut.cut.activity.Activity_Audio_Cut_Time;
import com.yl.videocut.cut.activity.Activity_Cut_Compress;
import com.yl.videocut.cut.activity.Activity_Cut_Pts;
import com.yl.videocut.cut.activity.Activity_Cut_Sizing;
import com.yl.videocut.cut.activity.Activity_Cut_Time;
import com.yl.videocut.cut.activity.Activity_GainAudio;
import com.yl.videocut.cut.activity.Activity_GainVideo;
import com.yl.videocut.cut.activity.Activity_Photo2Video;
import com.yl.videocut.cut.activity.Activity_Video2Gif;
import com.yl.videocut.cut.activity.Activity_VideoAddWatermark;
import com.yl.videocut.cut.activity.Activity_VideoChangeBgAudio;
import com.yl.videocut.cut.activity.Activity_VideoRotation;
import com.yl.videocut.cut.activity.Activity_VideoUpend;
import com.yl.videocut.cut.video.MyVideoView;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.vlibrary.utils.VLibFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each tool through its editor, started as its picker starts it, on media made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutToolsTest {

    /**
     * The shared clip, made fresh for each test. Its name holds a space, so every tool gets a path
     * with a space in it.
     */
    private File video;

    @Before
    public void setUp() throws Exception {
        // Granted in setUp, before start builds any screen that reads or writes storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        video = TestMedia.video(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in put.mp4"));
        TestMedia.describe(video);
    }

    @Test
    public void videoToGifWritesAGifOfTheVideo() throws Exception {
        // Video2Gif takes its input as a list of CheckedPhotoBean with type 2gif.
        Activity editor = start(Activity_Video2Gif.class, listIntent("2gif", video));
        editor.findViewById(R.id.iv_save).performClick();
        // The gif is looked for in VLibFileUtil's Photo folder, not in CutFileUtil's video folder.
        File out = waitForOutput(new File(VLibFileUtil.getAppNamePath(editor, "Photo")));
        assertEquals("gif", TestMedia.probe(out, "stream=codec_name"));
        // The 2-second clip should give a 2-second gif, within 0.3 s.
        assertEquals(2.0, duration(out), 0.3);
        Intent works = toWorks(editor, Cut_Activity_Photo_Works.class);
        // The works screen opened after a gif is sent type cut_photo.
        assertEquals("cut_photo", works.getStringExtra("type"));
    }

    @Test
    public void gainAudioWritesTheSoundAsMp3() throws Exception {
        // A null type leaves the type extra out of the intent.
        Activity editor = start(Activity_GainAudio.class, listIntent(null, video));
        // This screen's save button is tv_save, not iv_save.
        editor.findViewById(R.id.tv_save).performClick();
        // In these tests folder index 1 of getAppNamePath holds the audio output and index 0 the
        // video output.
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 1)));
        assertTrue(out.getName().endsWith(".mp3"));
        // The probe prints one line per field, here codec mp3 and then type audio, for the file's
        // single stream.
        assertEquals("mp3\naudio", TestMedia.probe(out, "stream=codec_name,codec_type"));
        toWorks(editor, Cut_Activity_AudioScan.class);
    }

    @Test
    public void gainVideoWritesTheVideoWithoutItsAudio() throws Exception {
        Activity editor = start(Activity_GainVideo.class, listIntent(null, video));
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // A single line means the output kept only the video stream.
        assertEquals("video", TestMedia.probe(out, "stream=codec_type"));
        toWorks(editor, Cut_Activity_VideoSacn.class);
    }

    @Test
    public void upendWritesTheVideoAndSoundReversed() throws Exception {
        Activity editor = start(Activity_VideoUpend.class, listIntent("upend_audio", video));
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        // Reversing keeps the clip's 2-second length.
        assertEquals(2.0, duration(out), 0.2);
    }

    @Test
    public void rotationTurnsTheVideo() throws Exception {
        Activity editor = start(Activity_VideoRotation.class, listIntent("video_rotation", video));
        // One tap on ll_bottom turns the picture a quarter turn, so 320x240 comes out as 240x320.
        editor.findViewById(R.id.ll_bottom).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals("240\n320", TestMedia.probe(out, "stream=width,height"));
    }

    @Test
    public void compressWritesTheVideoAtTheChosenRate() throws Exception {
        Activity editor = start(Activity_Cut_Compress.class, pathIntent(video));
        // After picking the rl2 rate, the size stays 320x240 and both streams are kept.
        editor.findViewById(R.id.rl2).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals("320\n240", TestMedia.probe(out, "stream=width,height"));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
    }

    @Test
    public void compressCutAndRotationKeepTheShownSizeOfATurnedClip() throws Exception {
        // The turned copy stores 320x240 pixels but carries a 90-degree tag, so it shows as
        // 240x320.
        File turned = turned(video);
        for (Class<? extends Activity> tool : Arrays.asList(Activity_Cut_Compress.class, Activity_Cut_Time.class)) {
            Activity editor = start(tool, pathIntent(turned));
            editor.findViewById(R.id.iv_save).performClick();
            // Compress and cut both write the shown 240x320 as the stored size.
            assertEquals("240\n320", TestMedia.probe(waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0))), "stream=width,height"));
        }
        Activity editor = start(Activity_VideoRotation.class, listIntent("video_rotation", turned));
        // One more quarter turn on the turned clip brings the size back to 320x240.
        editor.findViewById(R.id.ll_bottom).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals("320\n240", TestMedia.probe(waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0))), "stream=width,height"));
    }

    @Test
    public void speedTwoHalvesTheLength() throws Exception {
        Activity editor = start(Activity_Cut_Pts.class, pathIntent(video));
        editor.findViewById(R.id.tv4).performClick();
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        String[] durations = TestMedia.probe(out, "stream=duration").split("\n");
        assertEquals(1.0, Double.parseDouble(durations[0]), 0.25);
        assertEquals(1.0, Double.parseDouble(durations[1]), 0.1);
    }

    @Test
    public void cutTimeKeepsThePartBetweenTheThumbs() throws Exception {
        // 4 s of picture with a sine tone; -shortest ends both streams together.
        File longer = TestMedia.ffmpeg(new File(video.getParentFile(), "four.mp4"), "-f", "lavfi", "-i", "testsrc=duration=4:size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=duration=4", "-shortest", "-c:v", "mpeg4", "-c:a", "aac");
        TestMedia.describe(longer);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created from here on, so the open players can
        // be counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity editor = start(Activity_Cut_Time.class, pathIntent(longer));
        // the preview holds its player until the screen closes; the one that read the length is let go
        assertEquals(1, players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count());
        View bar = editor.findViewById(R.id.bar);
        // Left thumb to 25% and right thumb to 75% of 4 s keeps 1 s to 3 s, which is 2 s.
        drag(bar, barX(bar, 0), barX(bar, 25));
        drag(bar, barX(bar, 100), barX(bar, 75));
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals(2.0, duration(out), 0.2);
        // both thumbs within second 1: 1.2 s to 1.8 s
        drag(bar, barX(bar, 25), barX(bar, 30));
        // The same screen and bar are reused, so each thumb starts where the first cut left it, at
        // 25% and 75%.
        drag(bar, barX(bar, 75), barX(bar, 45));
        editor.findViewById(R.id.iv_save).performClick();
        assertEquals(0.6, duration(waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)))), 0.15);
    }

    @Test
    public void sizingCropsTheBoxedPart() throws Exception {
        Activity editor = start(Activity_Cut_Sizing.class, pathIntent(video));
        MyVideoView player = editor.findViewById(R.id.vv_play);
        // Fires the player's prepared callback by hand, after which the crop box is sized to the
        // player view.
        shadowOf(player).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        ShadowLooper.idleMainLooper();
        View cut = editor.findViewById(R.id.cv_video);
        // the box starts as the whole picture: its right-bottom corner goes to the picture's middle
        drag(cut, player.getRight() - 1, player.getBottom() - 1, player.getLeft() + player.getWidth() / 2f, player.getTop() + player.getHeight() / 2f);
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // Half of each side of 320x240.
        assertEquals("160\n120", TestMedia.probe(out, "stream=width,height"));
    }

    @Test
    public void bgAudioMixesTheChosenMusicIn() throws Exception {
        // Registered in the media store before the editor starts, so the music chooser can list
        // it.
        File music = TestMedia.audio(new File(video.getParentFile(), "music.mp3"));
        TestMedia.addToMediaStore(music, "audio/mpeg", 100);
        Activity editor = start(Activity_VideoChangeBgAudio.class, listIntent("bg_audio2", video));
        // chooseFirstMusic also hands the chooser's result back to the editor.
        Intent choose = chooseFirstMusic(editor);
        assertEquals("choose_bg_audio", choose.getStringExtra("type"));
        ((SeekBar) editor.findViewById(R.id.seek_bar2)).setProgress(80);
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // The mixed output lists its audio stream before its video stream.
        assertEquals("audio\nvideo", TestMedia.probe(out, "stream=codec_type"));
        assertEquals(2.0, duration(out), 0.2);
    }

    @Test
    public void bgAudioOnASilentClipEndsWithTheClip() throws Exception {
        // 3 s of picture with no audio stream, set against a 10-second tone below.
        File silent = TestMedia.ffmpeg(new File(video.getParentFile(), "silent.mp4"), "-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=10");
        TestMedia.describe(silent);
        File music = TestMedia.ffmpeg(new File(video.getParentFile(), "long.mp3"), "-f", "lavfi", "-i", "sine=duration=10");
        TestMedia.addToMediaStore(music, "audio/mpeg", 100);
        Activity editor = start(Activity_VideoChangeBgAudio.class, listIntent("bg_audio", silent));
        chooseFirstMusic(editor);
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals("audio\nvideo", TestMedia.probe(out, "stream=codec_type"));
        // The output ends with the 3-second clip, not with the 10-second music.
        assertEquals(3.0, duration(out), 0.2);
    }

    @Test
    public void watermarkLaysThePickedPictureOverTheVideo() throws Exception {
        // A single red frame, 80x60.
        File picture = TestMedia.ffmpeg(new File(video.getParentFile(), "mark.png"), "-f", "lavfi", "-i", "color=c=red:s=80x60", "-frames:v", "1");
        TestMedia.addToMediaStore(picture, "image/png", 100);
        Activity editor = start(Activity_VideoAddWatermark.class, listIntent("addWatermark2", video));
        // Lets two seconds of delayed main-looper work run before the choose button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        editor.findViewById(R.id.iv_choose_photo).performClick();
        // The picker is started for a result, and its result intent is handed back by hand with
        // receiveResult after the pick.
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = pick(choose, picture);
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        // the picture is red in the middle of the frame; around it the video shows through
        int[] middle = pixel(out, 160, 120), corner = pixel(out, 4, 4), source = pixel(video, 4, 4);
        // The middle of the frame is red: red above 200, green and blue below 60.
        assertTrue(middle[0] > 200 && middle[1] < 60 && middle[2] < 60);
        for (int i = 0; i < 3; i++) {
            // Corner (4,4) must match the source's pixel at the same place, within 40 per channel.
            assertEquals(source[i], corner[i], 40);
        }
    }

    @Test
    public void mirrorRunsInThePicker() throws Exception {
        // The picker lists media from the media store, so the clip is registered first.
        TestMedia.addToMediaStore(video, "video/mp4", 100);
        // With type video_mirror the output is looked up from the picker's folder, since no editor
        // screen is opened here.
        Activity picker = pick(new Intent().putExtra("type", "video_mirror"), video);
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(picker, 0)));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        // testsrc's left and right edges differ, so a flipped first frame has the source's right edge on its left
        assertArrayEquals(pixel(video, 316, 120), pixel(out, 2, 120), 40);
    }

    @Test
    public void addVideoJoinsTheTwoPickedVideos() throws Exception {
        // another size and frame rate: both are brought to the first's
        File second = TestMedia.ffmpeg(new File(video.getParentFile(), "second.mp4"), "-f", "lavfi", "-i",
                "testsrc=duration=2:size=240x240:rate=30", "-f", "lavfi", "-i", "sine=duration=2", "-shortest");
        TestMedia.addToMediaStore(video, "video/mp4", 100);
        TestMedia.addToMediaStore(second, "video/mp4", 200);
        // The files are ticked in this order, first clip then second.
        Activity picker = pick(new Intent().putExtra("type", "addvideo"), video, second);
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(picker, 0)));
        assertEquals("video\naudio", TestMedia.probe(out, "stream=codec_type"));
        // The joined file keeps the first clip's 320x240, and 2 s plus 2 s gives 4 s.
        assertEquals("320\n240", TestMedia.probe(out, "stream=width,height"));
        assertEquals(4.0, duration(out), 0.3);
    }

    @Test
    public void photoToVideoLastsTheChosenLength() throws Exception {
        File picture = TestMedia.image(new File(video.getParentFile(), "photo.jpg"));
        Activity editor = start(Activity_Photo2Video.class, listIntent("photo2video", picture));
        // Opens the length list, whose second row sets 4 s, as the title check confirms.
        editor.findViewById(R.id.iv_choose_time).performClick();
        rows(editor, R.id.recycler_view).getChildAt(1).performClick();
        assertEquals("视频时长: 4秒", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        editor.findViewById(R.id.tv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0)));
        // The picture comes out at 900x900.
        assertEquals("900\n900", TestMedia.probe(out, "stream=width,height"));
        assertEquals(4.0, duration(out), 0.1);
    }

    @Test
    public void photoToVideoConvertsTheFirstReadableImageItShows() throws Exception {
        File broken = new File(video.getParentFile(), "broken.jpg");
        // A file that is not an image, listed first, so the save has to skip it.
        Files.write(broken.toPath(), "no picture".getBytes());
        File red = TestMedia.ffmpeg(new File(video.getParentFile(), "red.png"), "-f", "lavfi", "-i", "color=c=red:s=320x240", "-frames:v", "1");
        File blue = TestMedia.ffmpeg(new File(video.getParentFile(), "blue.png"), "-f", "lavfi", "-i", "color=c=blue:s=320x240", "-frames:v", "1");
        Activity editor = start(Activity_Photo2Video.class, listIntent("photo2video", broken, red, blue));
        editor.findViewById(R.id.tv_save).performClick();
        // The middle of the 900x900 frame must be red, not blue, so the red image was used rather
        // than the blue one after it.
        int[] middle = pixel(waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 0))), 450, 450);
        assertTrue(middle[0] > 200 && middle[2] < 60);
        // nothing readable: the save asks for another image
        editor = start(Activity_Photo2Video.class, listIntent("photo2video", broken));
        editor.findViewById(R.id.tv_save).performClick();
        assertEquals("请重新选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addAudioJoinsTheTickedFiles() throws Exception {
        File one = TestMedia.audio(new File(video.getParentFile(), "one.mp3"));
        File two = TestMedia.audio(new File(video.getParentFile(), "two.mp3"));
        TestMedia.addToMediaStore(one, "audio/mpeg", 100);
        TestMedia.addToMediaStore(two, "audio/mpeg", 200);
        // The chooser is started straight away with a type and a count; rows then waits for its
        // list to fill.
        Activity chooser = start(Cut_Activity_ChooseAudio.class, new Intent().putExtra("type", "add_audio").putExtra("num", 9));
        rows(chooser, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        rows(chooser, R.id.recycler_view).getChildAt(1).findViewById(R.id.iv_choose).performClick();
        chooser.findViewById(R.id.tv_right).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(chooser, 1)));
        assertEquals("mp3", TestMedia.probe(out, "stream=codec_name"));
        // Two songs joined end to end should last 4 s in total.
        assertEquals(4.0, duration(out), 0.2);
    }

    @Test
    public void audioCutKeepsThePartBetweenTheThumbs() throws Exception {
        File song = TestMedia.audio(new File(video.getParentFile(), "song.mp3"));
        TestMedia.addToMediaStore(song, "audio/mpeg", 100);
        Activity chooser = start(Cut_Activity_ChooseAudio.class, new Intent().putExtra("type", "cut_audio").putExtra("num", 1));
        rows(chooser, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        chooser.findViewById(R.id.tv_right).performClick();
        // With type cut_audio the chooser runs no job; instead it starts the cut editor, whose
        // intent is reused to build that screen.
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Activity_Audio_Cut_Time.class.getName(), next.getComponent().getClassName());
        Activity editor = start(Activity_Audio_Cut_Time.class, next);
        View bar = editor.findViewById(R.id.bar);
        drag(bar, barX(bar, 0), barX(bar, 25));
        drag(bar, barX(bar, 100), barX(bar, 75));
        editor.findViewById(R.id.iv_save).performClick();
        File out = waitForOutput(new File(CutFileUtil.getAppNamePath(editor, 1)));
        assertEquals("mp3", TestMedia.probe(out, "stream=codec_name"));
        // 25% to 75% of the song keeps 1 s.
        assertEquals(1.0, duration(out), 0.15);
    }

    /**
     * Puts the files in the same order as a serializable list of CheckedPhotoBean under bean, each
     * with its absolute path and name.
     */
    public static Intent listIntent(String type, File... files) {
        List<CheckedPhotoBean> list = new ArrayList<>();
        for (File file : files) {
            CheckedPhotoBean bean = new CheckedPhotoBean();
            bean.set_path(file.getAbsolutePath());
            bean.set_name(file.getName());
            list.add(bean);
        }
        Intent intent = new Intent().putExtra("bean", (Serializable) list);
        return type == null ? intent : intent.putExtra("type", type);
    }

    /** A copy of the clip tagged to show turned by 90 degrees, as a phone's portrait recording is. */
    public static File turned(File clip) throws Exception {
        File turned = TestMedia.ffmpeg(new File(clip.getParentFile(), "turned-" + clip.getName()), "-i", clip.getAbsolutePath(),
                "-c", "copy", "-metadata:s:v:0", "rotate=90");
        TestMedia.describe(turned);
        // ffmpeg reads the container tag, but the shadowed MediaMetadataRetriever only returns
        // metadata added this way, so the app sees 90 as well.
        ShadowMediaMetadataRetriever.addMetadata(turned.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        return turned;
    }

    public static Intent pathIntent(File file) {
        // A single path string, under the same bean key that listIntent uses.
        return new Intent().putExtra("bean", (Serializable) file.getAbsolutePath());
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass replaces any component already in the intent, so an intent taken from
        // getNextStartedActivity can be passed in as is.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The container's duration in seconds, as ffprobe reports it.
     */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(TestMedia.probe(file, "format=duration"));
    }

    /** x of a percentage on the range bar. */
    public static float barX(View bar, int percent) {
        // The thumbs' centres lie a 10 dp radius inside the padding. With no padding, density 1
        // and a 1080-px bar, 0% is x=10, 100% is x=1070 and 50% is 10 + 1060 * 0.5 = 540.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        return left + (bar.getWidth() - bar.getPaddingRight() - radius - left) * percent / 100f;
    }

    public static void drag(View view, float fromX, float toX) {
        // A horizontal drag along the view's middle row.
        drag(view, fromX, view.getHeight() / 2f, toX, view.getHeight() / 2f);
    }

    /**
     * Sends down, a move halfway, a move at the target and up, 10 ms apart and all on this view,
     * then idles so posted updates run.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the editor's music button, then the first row of the chooser it opens; returns the chooser's intent. */
    public static Intent chooseFirstMusic(Activity editor) throws Exception {
        editor.findViewById(R.id.iv_choose_music).performClick();
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The chooser's class is read from the intent's component, so whichever chooser the editor
        // opens is the one that gets built.
        Activity chooser = start(Class.forName(choose.getComponent().getClassName()).asSubclass(Activity.class), choose);
        rows(chooser, R.id.recycler_view).getChildAt(0).performClick();
        // Delivers the chooser's result to the editor as a RESULT_OK activity result.
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        return choose;
    }

    /** Opens the second picker as its caller does, ticks the files in this order and taps start. */
    public static Activity pick(Intent intent, File... files) throws Exception {
        Activity picker = start(Cut_Activity_PhotoScan2.class, intent);
        for (File file : files) {
            // Looked up afresh for each file, after the previous tick and idle.
            RecyclerView days = rows(picker, R.id.recy_data);
            cell(days, file).performClick();
            ShadowLooper.idleMainLooper();
        }
        picker.findViewById(R.id.tv_start).performClick();
        return picker;
    }

    /** The picker's cell of the file. */
    public static View cell(RecyclerView days, File file) {
        // Each row of the outer list holds its own nested file list. A cell is found by matching
        // the bean's path to the file's absolute path, and only the outer rows that are laid out
        // are searched.
        for (int d = 0; d < days.getChildCount(); d++) {
            RecyclerView files = days.getChildAt(d).findViewById(R.id.rv_album_files);
            List<?> data = ((BaseQuickAdapter<?, ?>) files.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) {
                if (((CheckedPhotoBean) data.get(i)).get_path().equals(file.getAbsolutePath())) {
                    return files.getLayoutManager().findViewByPosition(i);
                }
            }
        }
        throw new AssertionError(file + " not listed");
    }

    /** The list once the scan thread has filled it. */
    public static RecyclerView rows(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        ShadowLooper.idleMainLooper();
        // Polls for up to 10 s, sleeping 20 ms and idling each time, until the list is visible and
        // has at least one child.
        long end = System.currentTimeMillis() + 10_000;
        while ((list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the list stays empty", list.getChildCount() > 0);
        return list;
    }

    /** The RGB of the first frame at (x, y), the mean of the 2x2 pixels there (x, y even). */
    public static int[] pixel(File file, int x, int y) throws Exception {
        // Crops the 2x2 block at x,y and scales it down to one pixel, which gives the block's mean
        // from the first frame only.
        File png = TestMedia.ffmpeg(new File(file.getParentFile(), file.getName() + ".pixel.png"), "-i", file.getAbsolutePath(),
                "-vf", "crop=2:2:" + x + ":" + y + ",scale=1:1", "-frames:v", "1");
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(png.getAbsolutePath());
        int color = bitmap.getPixel(0, 0);
        // Splits the ARGB int into red, green and blue, dropping alpha.
        return new int[]{(color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF};
    }

    public static void assertArrayEquals(int[] expected, int[] actual, int delta) {
        // Walks expected's length, comparing each channel within delta.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], actual[i], delta);
        }
    }

    /** Taps the finished dialog's "去作品": it closes and the works list opens. */
    public static Intent toWorks(Activity activity, Class<?> works) {
        // Takes the newest dialog, the one the finished job opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_to_works).performClick();
        assertFalse(dialog.isShowing());
        // Robolectric records the started works screen without running it, so its intent can be
        // checked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(works.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the progress dialog to tell the end; returns the newest file of the folder. */
    public static File waitForOutput(File folder) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.tv_content);
        // Waits up to 60 s, sleeping 20 ms and running the main looper so the job's posts reach
        // the dialog. The loop stops on either the done or the fail text, and the assert then
        // fails on anything but the done message, showing what it said.
        long end = System.currentTimeMillis() + 60_000;
        while (!content.getText().toString().contains("完成") && !content.getText().toString().contains("失败")
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(content.getText().toString(), content.getText().toString().endsWith("完成，可以在我的作品库查看"));
        File newest = null;
        for (File f : folder.listFiles()) {
            // Using >= lets a later file in the listing win a tie on modification time.
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }
}
