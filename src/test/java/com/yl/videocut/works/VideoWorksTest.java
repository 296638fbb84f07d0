/*
 * Tests the video works screens against .mp4 copies in the folder that CutFileUtil.getAppNamePath
 * gives for index 0, using the Works helpers to tap rows, pick menu entries and confirm dialogs.
 * setUp places 100.mp4 as the older work and 200.mp4 as the newer one; each test opens a screen
 * itself so it can add files first. The tests cover the newest-first list, the intent and the
 * shared CutConstant.videoInfolist that a tap prepares for the player, rename, delete, share
 * through a content Uri, and a second list screen that also shows each clip's length.
 */
package com.yl.videocut.works;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.app.CutConstant;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.works.activity.Cut_Activity_Video;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "my videos": the .mp4 works of the video folder, played, renamed, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class VideoWorksTest {

    /**
     * older and newer hold the two fixture files so tests can check their existence after a rename
     * or a delete.
     */
    private File dir, older, newer;

    @Before
    public void setUp() throws Exception {
        Works.grantStorage();
        Application app = RuntimeEnvironment.getApplication();
        dir = new File(CutFileUtil.getAppNamePath(app, 0));
        // 100.mp4 gets 1_000_000_000 and 200.mp4 gets 2_000_000_000, so in a newest-first list
        // 200.mp4 is row 0.
        older = Works.put(dir, "100.mp4", 1_000_000_000L);
        newer = Works.put(dir, "200.mp4", 2_000_000_000L);
    }

    /**
     * The screen is started per test, not in setUp, so a test can put extra files in the folder
     * before the list is built.
     */
    private Cut_Activity_VideoSacn open() {
        return Works.start(Cut_Activity_VideoSacn.class, new Intent());
    }

    @Test
    public void listsTheMp4WorksNewestFirst() throws Exception {
        // The jpg is the newest file, yet it must not appear, which checks that the list keeps
        // only mp4 files.
        Works.put(dir, "cover.jpg", 3_000_000_000L);
        Cut_Activity_VideoSacn screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("200.mp4", "100.mp4"), Works.rows(list, R.id.tv_name));
        // With works present, the empty view stays GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void tappingAWorkPlaysItInThePlayer() {
        Cut_Activity_VideoSacn screen = open();
        // Position 1 is 100.mp4, the older work, and child id 0 taps the whole row.
        Works.click(screen.findViewById(R.id.recycler_view), 1, 0);

        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Cut_Activity_Video.class.getName(), play.getComponent().getClassName());
        assertEquals("videolist", play.getStringExtra("type"));
        assertEquals(older.getAbsolutePath(), play.getStringExtra("file_path"));
        assertEquals(1, play.getIntExtra("position", -1));
        // Besides the intent extras, the tap leaves the static CutConstant.videoInfolist in the
        // displayed order, with the newer work at index 0.
        assertEquals(newer.getAbsolutePath(), CutConstant.videoInfolist.get(0).getPath());

        Cut_Activity_Video player = Works.start(Cut_Activity_Video.class, play);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(BaseVideoView.STATE_PLAYING, video.getCurrentPlayState());
        // The player is expected to report about 2000 ms, within 100 ms.
        assertEquals(2000, video.getDuration(), 100);
        assertEquals("100.mp4", ((android.widget.TextView) player.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void renameGivesTheFileTheTypedName() {
        Cut_Activity_VideoSacn screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // iv_more_h is the row button that opens the popup menu on this screen.
        Works.click(list, 0, R.id.iv_more_h);
        Works.choose(R.id.tv_option_rename);
        assertFalse(Works.confirm("trip").isShowing());

        assertFalse(newer.exists());
        assertTrue(new File(dir, "trip.mp4").isFile());
        // The same list reference is read again, so the rename updates the adapter in place
        // without replacing the view.
        assertEquals(Arrays.asList("trip.mp4", "100.mp4"), Works.rows(list, R.id.tv_name));
    }

    @Test
    public void aDeletedWorksNameCanBeGivenToAnotherThatStillPlays() {
        Cut_Activity_VideoSacn screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Deleting row 0 removes 200.mp4, which leaves 100.mp4 alone in row 0.
        Works.use(list, 0, R.id.iv_more_h, R.id.tv_option_delete, null);
        // Renaming that remaining work to "200" gives it the path of the deleted one, so newer's
        // path exists again, now holding the old file's content.
        assertFalse(Works.use(list, 0, R.id.iv_more_h, R.id.tv_option_rename, "200").isShowing());
        assertTrue(newer.isFile());
        assertFalse(older.exists());

        // The tap after the rename must carry the new path both in the intent and at its position
        // in the static list, so no stale entry for the deleted file can be played.
        Works.click(list, 0, 0);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("file_path"));
        assertEquals(newer.getAbsolutePath(), CutConstant.videoInfolist.get(play.getIntExtra("position", -1)).getPath());
    }

    @Test
    public void deleteRemovesTheFilesAndShowsTheEmptyViewAtTheEnd() {
        Cut_Activity_VideoSacn screen = open();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Each delete runs click, choose and confirm on row 0; after the first, 100.mp4 is the
        // only row left.
        Works.click(list, 0, R.id.iv_more_h);
        Works.choose(R.id.tv_option_delete);
        Works.confirm(null);
        assertFalse(newer.exists());
        assertEquals(Arrays.asList("100.mp4"), Works.rows(list, R.id.tv_name));

        Works.click(list, 0, R.id.iv_more_h);
        Works.choose(R.id.tv_option_delete);
        Works.confirm(null);
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void shareSendsTheFileToTheChosenApp() throws Exception {
        Cut_Activity_VideoSacn screen = open();
        // Row 1 is 100.mp4, whose name and size the provider query must report.
        Works.click(screen.findViewById(R.id.recycler_view), 1, R.id.iv_more_h);
        Works.choose(R.id.tv_option_share);

        Intent send = Works.chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content scheme shows the file is handed over through a provider, not as a raw file
        // path.
        assertEquals("content", stream.getScheme());
        // try-with-resources closes the cursor, and the size column must match the bytes of the
        // file on disk.
        try (Cursor file = screen.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("100.mp4", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(older.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void secondSkinShowsLengthsPlaysAndDeletesWithItsOwnButton() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener records the shadow of every MediaPlayer made from here on, so the
        // test can count the players the screen uses to read lengths.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Cut_Activity_VideoSacn2 screen = Works.start(Cut_Activity_VideoSacn2.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Each row shows its length as mm:ss, so two clips of about two seconds both read "00:02".
        assertEquals(Arrays.asList("00:02", "00:02"), Works.rows(list, R.id.tv_duration));
        // the players that read the lengths are let go
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            // The END state means each player was released after its length was read.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        Works.click(list, 1, 0);
        assertEquals(older.getAbsolutePath(), shadowOf(screen).getNextStartedActivity().getStringExtra("file_path"));
        // This screen deletes through its own iv_del button plus a dialog, with no popup menu; row
        // 1 goes first, then the remaining row 0.
        Works.click(list, 1, R.id.iv_del);
        Works.confirm(null);
        Works.click(list, 0, R.id.iv_del);
        Works.confirm(null);
        // An empty array shows that both files are gone and nothing else was written into the
        // folder.
        assertArrayEquals(new String[0], dir.list());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_data).getVisibility());
    }
}
