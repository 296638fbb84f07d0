/*
 * Checks that the photo works screen lists only the .jpg and .gif files of the "Photo" folder and
 * opens a large view of one when it is tapped. The folder also holds an mp4 and a png, and the
 * grid must leave both out.
 */
package com.yl.videocut.works;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.yl.videocut.R;
import com.yl.videocut.scanner.bean.CheckedPhotoBean;
import com.yl.videocut.works.activity.Cut_Activity_Photo_Works;
import com.yl.vlibrary.utils.VLibFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** "my photos": the .gif and .jpg works of the photo folder, each shown large on a tap. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWorksTest {

    @Test
    public void listsTheGifAndJpgWorksAndShowsOneLarge() throws Exception {
        Works.grantStorage();
        // The folder comes from VLibFileUtil with the name "Photo", not from CutFileUtil's
        // numbered folders.
        File dir = new File(VLibFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), "Photo"));
        Works.put(dir, "1.jpg", 1_000_000_000L);
        Works.put(dir, "2.gif", 2_000_000_000L);
        Works.put(dir, "3.mp4", 3_000_000_000L);
        // The png is only an empty file made without Works.put, and it still must not appear,
        // since only the extension is being tested.
        new File(dir, "4.png").createNewFile();

        Cut_Activity_Photo_Works screen = Works.start(Cut_Activity_Photo_Works.class, new Intent());
        GridView grid = screen.findViewById(R.id.main_grid);
        // The count is two: the mp4 and the png are filtered out.
        assertEquals(2, grid.getAdapter().getCount());
        // 1.jpg comes before 2.gif, which is both name order and oldest-first order, so this
        // assertion does not pin down which key sorts the grid.
        assertEquals("1.jpg", ((CheckedPhotoBean) grid.getAdapter().getItem(0)).get_name());
        assertEquals("2.gif", ((CheckedPhotoBean) grid.getAdapter().getItem(1)).get_name());

        grid.getChildAt(1).performClick();
        // The looper is idled so that the dialog created by the click is already shown when it is
        // fetched.
        ShadowLooper.idleMainLooper();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        // The dialog must contain the iv_big view, which tells it apart from any other dialog.
        assertNotNull(big.findViewById(R.id.iv_big));
    }
}
