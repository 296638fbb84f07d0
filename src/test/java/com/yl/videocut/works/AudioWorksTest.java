/*
 * Drives the audio works screen the way a user would, through the Works helpers, against real .mp3
 * copies in the folder that CutFileUtil.getAppNamePath gives for index 1. Each test starts from
 * the same fixture built in setUp. It holds two mp3s with different modification times and one
 * mp4. The tests check the order of the rows, the intent and player that a tap starts, and what
 * the row menu's rename, delete, share and open entries do to the files and which intents they
 * send.
 */
package com.yl.videocut.works;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.utils.music.CutAudioBean;
import com.yl.videocut.works.activity.CutActivity_Audio;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "my audios": the .mp3 works of the audio folder, newest first, played, renamed, shared, deleted, opened. */
@RunWith(RobolectricTestRunner.class)
public class AudioWorksTest {

    /**
     * newer and older are kept so tests can check whether the files on disk still exist after a
     * rename or a delete.
     */
    private File dir, older, newer;
    private Cut_Activity_AudioScan screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Storage is granted and the file provider's cached roots are cleared before any file is
        // placed or the screen is built.
        Works.grantStorage();
        dir = new File(CutFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), 1));
        // a.mp3 gets the later time, 2_000_000_000 against 1_000_000_000, so it must come first in
        // a newest-first list.
        newer = Works.put(dir, "a.mp3", 2_000_000_000L);
        older = Works.put(dir, "b.mp3", 1_000_000_000L);
        // The mp4 has the latest time of all, so if the filter ever let it through it would take
        // row 0 and break the order assertion.
        Works.put(dir, "c.mp4", 3_000_000_000L);
        screen = Works.start(Cut_Activity_AudioScan.class, new Intent());
        list = screen.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsTheMp3WorksNewestFirst() {
        // Only the two mp3s appear, a.mp3 before b.mp3, which shows both the extension filter and
        // the descending date order.
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), Works.rows(list, R.id.tv_file_name));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingAWorkPlaysItWithTheList() {
        // Child id 0 clicks the whole row; position 1 is b.mp3, the older file.
        Works.click(list, 1, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(CutActivity_Audio.class.getName(), play.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), ((CutAudioBean) play.getSerializableExtra("bean")).getPath());
        // The list passed along has two entries, so the mp4 is kept out of what the player
        // receives too.
        assertEquals(2, ((List<CutAudioBean>) play.getSerializableExtra("listbean")).size());

        CutActivity_Audio player = Works.start(CutActivity_Audio.class, play);
        VideoView audio = player.findViewById(R.id.video_view);
        assertEquals(BaseVideoView.STATE_PLAYING, audio.getCurrentPlayState());
        // The clip is expected to last about 2000 ms, with a 100 ms tolerance.
        assertEquals(2000, audio.getDuration(), 100);
        assertEquals("b.mp3", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void renameGivesTheFileTheTypedName() {
        // The iv_file_del button opens the row's popup menu, which choose then reads from the
        // application's latest popup window.
        Works.click(list, 0, R.id.iv_file_del);
        Works.choose(R.id.tv_option_rename);
        // confirm returns the dialog, and a closed dialog shows that the typed name was accepted.
        assertFalse(Works.confirm("song").isShowing());
        assertFalse(newer.exists());
        assertTrue(new File(dir, "song.mp3").isFile());
        // The list is fetched from the screen again, so the rows read belong to the view the
        // screen holds after renaming.
        list = screen.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("song.mp3", "b.mp3"), Works.rows(list, R.id.tv_file_name));
    }

    @Test
    public void deleteRemovesTheFilesAndShowsTheEmptyViewAtTheEnd() {
        // Each pass deletes row 0: first a.mp3, after which b.mp3 moves up to row 0 for the second
        // pass.
        for (File file : new File[]{newer, older}) {
            Works.click(list, 0, R.id.iv_file_del);
            Works.choose(R.id.tv_option_delete);
            Works.confirm(null);
            assertFalse(file.exists());
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void shareAndOpenWithHandTheFileToAnotherApp() {
        // Row 1 is b.mp3, so the shared Uri's path must end with that name.
        Works.click(list, 1, R.id.iv_file_del);
        Works.choose(R.id.tv_option_share);
        Intent send = Works.chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/mpeg", send.getType());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getPath().endsWith("/b.mp3"));

        Works.click(list, 1, R.id.iv_file_del);
        Works.choose(R.id.tv_option_open);
        Intent view = Works.chosen(screen);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/mpeg", view.getType());
        // Open must point at the same Uri as share, and it must carry the read grant so the
        // receiving app can read the content Uri.
        assertEquals(shared, view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
