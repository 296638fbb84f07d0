/*
 * Robolectric tests of the media pickers and music choosers. They cover which editor each
 * start-screen tool reaches through Cut_Activity_PhotoScan2, how many files each picker type
 * accepts, what the first picker and the first music chooser hand back, and how photos sharing a
 * timestamp are ordered. They also cover how a merge with an unknown video size and a deleted
 * ticked audio file are answered. setUp builds three one-second videos and one image in the cache
 * directory and registers them in the media store, where the tests expect the pickers to find
 * them. Results are read from the next started intent, from toasts and from whether an activity is
 * finishing.
 */
package com.yl.videocut.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yl.TestMedia;
import com.yl.videocut.R;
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
import com.yl.videocut.main.MainActivity;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan;
import com.yl.videocut.scanner.activity.Cut_Activity_PhotoScan2;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.scanner.bean.FileAlbumBean;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio;
import com.yl.videocut.utils.music.Cut_Activity_ChooseAudio2;

import io.microshow.rxffmpeg.player.RxFFmpegPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.yl.videocut.cut.CutToolsTest.cell;
import static com.yl.videocut.cut.CutToolsTest.listIntent;
import static com.yl.videocut.cut.CutToolsTest.pick;
import static com.yl.videocut.cut.CutToolsTest.rows;
import static com.yl.videocut.cut.CutToolsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers: from the start screen's entries to the editors, and how many files each type takes. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Created fresh in setUp for every test; video2 and video3 are stream copies of video, so all
     * three share content but differ in path.
     */
    private File video, video2, video3, image;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // ffmpeg renders a one-second 64x48 test pattern encoded as MPEG-4.
        video = TestMedia.ffmpeg(new File(dir, "a.mp4"), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48", "-c:v", "mpeg4");
        video2 = TestMedia.ffmpeg(new File(dir, "b.mp4"), "-i", video.getAbsolutePath(), "-c", "copy");
        video3 = TestMedia.ffmpeg(new File(dir, "c.mp4"), "-i", video.getAbsolutePath(), "-c", "copy");
        image = TestMedia.image(new File(dir, "p.jpg"));
        // The tests expect the pickers to list these registered files; most tests pick a cell by
        // its file, but the grid test below picks by position.
        TestMedia.addToMediaStore(video, "video/mp4", 100);
        TestMedia.addToMediaStore(video2, "video/mp4", 200);
        TestMedia.addToMediaStore(video3, "video/mp4", 300);
        TestMedia.addToMediaStore(image, "image/jpeg", 400);
    }

    @Test
    public void eachStartEntryLeadsThroughThePickerToItsEditor() throws Exception {
        // Only 12 of the 16 entries are mapped; the rest are clicked but not followed.
        Map<String, Object[]> editors = new HashMap<>();
        // tool entry -> editor, the type it is sent ("" none), whether it gets the list (else the path)
        editors.put("视频转GIF", new Object[]{Activity_Video2Gif.class, "2gif", true});
        editors.put("提取音频", new Object[]{Activity_GainAudio.class, "", true});
        editors.put("提取视频", new Object[]{Activity_GainVideo.class, "", true});
        editors.put("背景音乐", new Object[]{Activity_VideoChangeBgAudio.class, "bg_audio2", true});
        editors.put("视频倒放", new Object[]{Activity_VideoUpend.class, "upend_audio", true});
        editors.put("视频旋转", new Object[]{Activity_VideoRotation.class, "video_rotation", true});
        editors.put("添加水印", new Object[]{Activity_VideoAddWatermark.class, "addWatermark2", true});
        editors.put("尺寸裁剪", new Object[]{Activity_Cut_Sizing.class, "", false});
        editors.put("时长裁剪", new Object[]{Activity_Cut_Time.class, "", false});
        editors.put("视频压缩", new Object[]{Activity_Cut_Compress.class, "", false});
        editors.put("视频变速", new Object[]{Activity_Cut_Pts.class, "", false});
        editors.put("图片转视频", new Object[]{Activity_Photo2Video.class, "photo2video", true});
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tools = main.findViewById(R.id.ll_tools);
        // Counts every button, mapped or not, so the final check also guards the number of entries
        // in the layout.
        int entries = 0;
        for (int r = 0; r < tools.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) tools.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++, entries++) {
                Button entry = (Button) row.getChildAt(i);
                entry.performClick();
                // Read before the null check, so an unmapped entry's launch is consumed and cannot
                // be mistaken for the next entry's.
                Intent picker = shadowOf(main).getNextStartedActivity();
                Object[] editor = editors.get(entry.getText().toString());
                if (editor == null) {
                    continue;
                }
                assertEquals(Cut_Activity_PhotoScan2.class.getName(), picker.getComponent().getClassName());
                // Only the image-to-video tool is given the image; every other mapped tool gets
                // the first video.
                File file = editor[0] == Activity_Photo2Video.class ? image : video;
                // The picker is started with the exact intent the entry sent.
                Activity scan = start(Cut_Activity_PhotoScan2.class, picker);
                cell(rows(scan, R.id.recy_data), file).performClick();
                scan.findViewById(R.id.tv_start).performClick();
                Intent next = shadowOf(scan).getNextStartedActivity();
                // The button label is the failure message, so a mismatch names the entry.
                assertEquals(entry.getText().toString(), ((Class<?>) editor[0]).getName(), next.getComponent().getClassName());
                // A missing type extra is read as "", the table's marker for none.
                assertEquals(editor[1], next.hasExtra("type") ? next.getStringExtra("type") : "");
                // For list-taking editors the first element of bean must be a CheckedPhotoBean;
                // for the others bean is a bare path string, read in the next line.
                Object bean = (Boolean) editor[2] ? ((List<?>) next.getSerializableExtra("bean")).get(0) : null;
                assertEquals(file.getAbsolutePath(), bean != null ? ((CheckedPhotoBean) bean).get_path() : next.getStringExtra("bean"));
                // The picker must close itself after handing off.
                assertTrue(scan.isFinishing());
            }
        }
        assertEquals(16, entries);
    }

    @Test
    public void eachTypeTakesItsNumberOfFiles() throws Exception {
        // cut_time accepts one file: the second click only raises the limit toast, and the path
        // handed on is still the first video's.
        Activity one = start(Cut_Activity_PhotoScan2.class, new Intent().putExtra("type", "cut_time"));
        cell(rows(one, R.id.recy_data), video).performClick();
        cell(rows(one, R.id.recy_data), video2).performClick();
        assertEquals("最多只能选择1个", ShadowToast.getTextOfLatestToast());
        one.findViewById(R.id.tv_start).performClick();
        assertEquals(video.getAbsolutePath(), shadowOf(one).getNextStartedActivity().getStringExtra("bean"));

        // addvideo needs exactly two: starting with one is refused with a toast, and a third pick
        // after two is refused too.
        Activity two = start(Cut_Activity_PhotoScan2.class, new Intent().putExtra("type", "addvideo"));
        cell(rows(two, R.id.recy_data), video).performClick();
        two.findViewById(R.id.tv_start).performClick();
        assertEquals("请先选择2个视频", ShadowToast.getTextOfLatestToast());
        cell(rows(two, R.id.recy_data), video2).performClick();
        cell(rows(two, R.id.recy_data), video3).performClick();
        assertEquals("最多只能选择2个", ShadowToast.getTextOfLatestToast());

        // photo2video lists only images, so of the four stored files a single day group with a
        // single file remains.
        Activity images = start(Cut_Activity_PhotoScan2.class, new Intent().putExtra("type", "photo2video"));
        ViewGroup days = rows(images, R.id.recy_data);
        assertEquals(1, days.getChildCount());
        assertEquals(1, ((ViewGroup) days.getChildAt(0).findViewById(R.id.rv_album_files)).getChildCount());
    }

    @Test
    public void theFirstPickerChangesTheVideoToReverse() throws Exception {
        Activity upend = start(Activity_VideoUpend.class, listIntent("upend_audio", video));
        upend.findViewById(R.id.iv_change).performClick();
        Intent change = shadowOf(upend).getNextStartedActivity();
        // Changing the video finishes the editor and launches the picker, which is then started
        // here from that intent.
        assertTrue(upend.isFinishing());
        Activity picker = start(Cut_Activity_PhotoScan.class, change);
        GridView grid = picker.findViewById(R.id.main_grid);
        // The grid does not fill at once, so the test polls for up to ten seconds, sleeping and
        // draining the main looper until all three videos have cells.
        long end = System.currentTimeMillis() + 10_000;
        while (grid.getChildCount() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // newest first: c, b, a
        grid.getChildAt(2).performClick();
        // Idling lets the first selection take effect before the second click, which at index 1
        // picks b and must be refused because this picker takes one file.
        ShadowLooper.idleMainLooper();
        grid.getChildAt(1).performClick();
        assertEquals("最多只能选择1个", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_start).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(Activity_VideoUpend.class.getName(), next.getComponent().getClassName());
        assertEquals("upend_audio", next.getStringExtra("type"));
        // Only a, the first pick, is handed back to the editor together with the upend_audio type.
        assertEquals(video.getAbsolutePath(), ((CheckedPhotoBean) ((List<?>) next.getSerializableExtra("bean")).get(0)).get_path());
    }

    @Test
    public void theFirstMusicChooserGivesTheBackgroundMusicAndJoiningTakesTwoToNum() throws Exception {
        // Three audio files, so that row 1 exists for the single chooser and row 2 can exceed the
        // joining limit of two.
        File dir = video.getParentFile();
        for (String name : new String[]{"x.mp3", "y.mp3", "z.mp3"}) {
            TestMedia.addToMediaStore(TestMedia.audio(new File(dir, name)), "audio/mpeg", 500);
        }
        Activity editor = start(Activity_VideoChangeBgAudio.class, listIntent("bg_audio", video));
        editor.findViewById(R.id.iv_choose_music).performClick();
        // The chooser is started for a result, so its reply is delivered back with receiveResult
        // below.
        Intent choose = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Cut_Activity_ChooseAudio.class.getName(), choose.getComponent().getClassName());
        Activity chooser = start(Cut_Activity_ChooseAudio.class, choose);
        View row = rows(chooser, R.id.recycler_view).getChildAt(1);
        row.performClick();
        // Tapping a row picks it and closes the chooser at once.
        assertTrue(chooser.isFinishing());
        shadowOf(editor).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        String picked = ((RxFFmpegPlayerView) editor.findViewById(R.id.mPlayerView2)).getPath();
        // The editor's second player must now point at the chosen mp3.
        assertTrue(picked, picked.endsWith(".mp3"));

        // num limits the joining chooser to two: confirming with one ticked is refused, and
        // ticking a third after two is refused.
        Activity join = start(Cut_Activity_ChooseAudio.class, new Intent().putExtra("type", "add_audio").putExtra("num", 2));
        rows(join, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        join.findViewById(R.id.tv_right).performClick();
        assertEquals("最少选择两个音频才能拼接", ShadowToast.getTextOfLatestToast());
        rows(join, R.id.recycler_view).getChildAt(1).findViewById(R.id.iv_choose).performClick();
        rows(join, R.id.recycler_view).getChildAt(2).findViewById(R.id.iv_choose).performClick();
        assertEquals("最多只能选择2个音频", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosTakenAtTheSameMomentAreListedNewestFirst() throws Exception {
        // 32 photos from two moments, which the store lists alternately
        long moment = 1_000_000_000_000L;
        // Even i stays at moment and odd i is one minute later, so 16 photos share each timestamp;
        // for example, s3.jpg gets moment + 60000 and s4.jpg gets moment.
        for (int i = 0; i < 32; i++) {
            File photo = Files.copy(image.toPath(), new File(image.getParentFile(), "s" + i + ".jpg").toPath()).toFile();
            photo.setLastModified(moment + i % 2 * 60_000);
            TestMedia.addToMediaStore(photo, "image/jpeg", 1000 + i);
        }
        Activity picker = start(Cut_Activity_PhotoScan2.class, new Intent().putExtra("type", "photo2video"));
        // the day of p.jpg (made now), then theirs
        List<CheckedPhotoBean> files = ((FileAlbumBean) ((BaseQuickAdapter<?, ?>) rows(picker, R.id.recy_data).getAdapter()).getData().get(1)).list;
        // All 32 land in the second day group; newest first means indices 0 to 15 carry the later
        // moment and 16 to 31 the earlier, with no trace of the alternating insertion.
        assertEquals(32, files.size());
        assertEquals(moment + 60_000, new File(files.get(15).get_path()).lastModified());
        assertEquals(moment, new File(files.get(16).get_path()).lastModified());
    }

    @Test
    public void mergingAVideoOfUnknownSizeAsksForAnotherVideo() throws Exception {
        // Blanking the width metadata of the first video leaves its size unknown to any code
        // reading it through MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getAbsolutePath()), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, null);
        Activity picker = pick(new Intent().putExtra("type", "addvideo"), video, video2);
        assertEquals("请重新选择视频", ShadowToast.getTextOfLatestToast());
        // The picker stays open so that another video can be chosen.
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theSecondMusicChooserForgetsATickedFileThatIsDeleted() throws Exception {
        for (String name : new String[]{"x.mp3", "y.mp3"}) {
            TestMedia.addToMediaStore(TestMedia.audio(new File(video.getParentFile(), name)), "audio/mpeg", 500);
        }
        // The second chooser starts with two audio files and a limit of two.
        Activity join = start(Cut_Activity_ChooseAudio2.class, new Intent().putExtra("type", "add_audio").putExtra("num", 2));
        rows(join, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        // The ticked row is deleted through its confirm dialog, and idling lets the list refresh
        // before row 0, now the other file, is ticked.
        rows(join, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_file_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        rows(join, R.id.recycler_view).getChildAt(0).findViewById(R.id.iv_choose).performClick();
        join.findViewById(R.id.tv_right).performClick();
        // Only one remaining file is ticked, so joining is refused; the deleted file's tick no
        // longer counts.
        assertEquals("最少选择两个音频才能拼接", ShadowToast.getTextOfLatestToast());
    }
}
