/*
 * Checks the start screen's three works entries and the video and photo works views it hosts
 * inside ll_works, then checks every works list when its folder is empty. The hosted video list
 * orders the works oldest first, unlike the standalone screen, and lets a user play, rename and
 * delete them just as that screen does. Views are found by class among ll_works' direct children,
 * and the empty-list message is found by collecting the text of shown TextViews.
 */
package com.yl.videocut.works;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.videocut.R;
import com.yl.videocut.main.MainActivity;
import com.yl.videocut.utils.CutFileUtil;
import com.yl.videocut.view.CutPhotoListView;
import com.yl.videocut.view.CutVideoListView;
import com.yl.videocut.works.activity.Cut_Activity_AudioScan;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.videocut.works.activity.Cut_Activity_Video;
import com.yl.videocut.works.activity.Cut_Activity_VideoSacn;
import com.yl.vlibrary.utils.VLibFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's works entries and works views, and what every works list shows when it has nothing. */
@RunWith(RobolectricTestRunner.class)
public class WorksStartTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs storage granted and the provider roots cleared before it starts
        // MainActivity or places files.
        Works.grantStorage();
    }

    /**
     * Only the direct children of ll_works are searched; if none has the given type, the
     * AssertionError names the missing class.
     */
    private static <T extends View> T hosted(MainActivity main, Class<T> type) {
        ViewGroup works = main.findViewById(R.id.ll_works);
        for (int i = 0; i < works.getChildCount(); i++) {
            if (type.isInstance(works.getChildAt(i))) {
                return type.cast(works.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void entriesOpenTheWorksLists() {
        MainActivity main = Works.start(MainActivity.class, new Intent());
        // Entries and screens are matched by index: videos, audios, photos.
        int[] entries = {R.id.cut_entry_my_videos, R.id.cut_entry_my_audios, R.id.cut_entry_my_photos};
        Class<?>[] screens = {Cut_Activity_VideoSacn.class, Cut_Activity_AudioScan.class, Cut_Activity_Photo_Works.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Each click is checked right away, so the next started activity is always the one
            // that click launched.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void hostedViewsListTheWorksPlayRenameAndDelete() throws Exception {
        File videos = new File(CutFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), 0));
        File clip = Works.put(videos, "1.mp4", 1_000_000_000L);
        Works.put(videos, "2.mp4", 2_000_000_000L);
        // One jpg goes in the photo folder, so the hosted grid should count exactly one item.
        Works.put(new File(VLibFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), "Photo")), "1.jpg", 1_000_000_000L);
        MainActivity main = Works.start(MainActivity.class, new Intent());
        RecyclerView list = hosted(main, CutVideoListView.class).findViewById(R.id.recycler_view);
        // 1.mp4 carries the earlier time yet comes first, so this hosted list sorts oldest first.
        assertEquals(Arrays.asList("1.mp4", "2.mp4"), Works.rows(list, R.id.tv_name));
        assertEquals(1, ((GridView) hosted(main, CutPhotoListView.class).findViewById(R.id.main_grid)).getAdapter().getCount());

        Works.click(list, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Cut_Activity_Video.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("file_path"));
        // Position 0 is the first row of this oldest-first list, which is 1.mp4.
        assertEquals(0, play.getIntExtra("position", -1));

        Works.click(list, 0, R.id.iv_more_h);
        Works.choose(R.id.tv_option_rename);
        Works.confirm("trip");
        assertEquals(Arrays.asList("trip.mp4", "2.mp4"), Works.rows(list, R.id.tv_name));
        assertTrue(new File(videos, "trip.mp4").isFile());

        // Each pass deletes row 0, so two passes empty the two-file folder.
        for (int i = 0; i < 2; i++) {
            Works.click(list, 0, R.id.iv_more_h);
            Works.choose(R.id.tv_option_delete);
            Works.confirm(null);
        }
        assertEquals(0, videos.list().length);
        // The hosted list shows its empty message as visible text inside the list, not through an
        // ll_no_data view.
        assertTrue(texts(list).contains("暂无视频作品，请先去剪辑。"));
    }

    @Test
    public void theHostedListGivesADeletedWorksNameToAnother() throws Exception {
        File videos = new File(CutFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), 0));
        Works.put(videos, "1.mp4", 1_000_000_000L);
        Works.put(videos, "2.mp4", 2_000_000_000L);
        RecyclerView list = hosted(Works.start(MainActivity.class, new Intent()), CutVideoListView.class).findViewById(R.id.recycler_view);
        // In this oldest-first list, deleting row 0 removes 1.mp4 and leaves 2.mp4 in row 0.
        Works.use(list, 0, R.id.iv_more_h, R.id.tv_option_delete, null);
        // 2.mp4 is then renamed to the deleted work's name "1".
        Works.use(list, 0, R.id.iv_more_h, R.id.tv_option_rename, "1");
        assertEquals(Arrays.asList("1.mp4"), Works.rows(list, R.id.tv_name));
        // Both the rows and the folder listing hold only 1.mp4, so the rename neither kept a copy
        // nor brought back the deleted entry.
        assertEquals(Arrays.asList("1.mp4"), Arrays.asList(videos.list()));
    }

    @Test
    public void emptyFoldersShowTheEmptyViews() {
        // Each standalone screen is started with an empty folder, and its ll_no_data view must be
        // visible.
        for (Class<? extends android.app.Activity> screen : new Class[]{Cut_Activity_VideoSacn.class, Cut_Activity_AudioScan.class, Cut_Activity_Photo_Works.class}) {
            assertEquals(View.VISIBLE, Works.start(screen, new Intent()).findViewById(R.id.ll_no_data).getVisibility());
        }
        MainActivity main = Works.start(MainActivity.class, new Intent());
        assertTrue(texts(hosted(main, CutVideoListView.class)).contains("暂无视频作品，请先去剪辑。"));
        // The hosted photo view uses its own ll_no_data view for the empty case.
        assertEquals(View.VISIBLE, hosted(main, CutPhotoListView.class).findViewById(R.id.ll_no_data).getVisibility());
    }

    /**
     * The method walks the tree depth first and collects only the TextViews that are shown, so
     * hidden text cannot satisfy a contains check.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof android.widget.TextView && view.isShown()) {
            texts.add(((android.widget.TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
