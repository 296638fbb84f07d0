/*
 * Robolectric tests, using native graphics, of the rules the puzzle and camera screens keep, each
 * opening its screen straight from an intent instead of walking from the start screen. They cover
 * the picker's limit of two to five pictures, that every template of each count tiles the puzzle
 * square, the frame editor's drag, pinch and turn gestures against the puzzle cells' fixed photos,
 * the camera's permission panel, ratios, frame lock, filters and library button, and how pickers
 * end a scan. Gestures are built by touch and read back as image matrix values through values;
 * media rows come from TestMedia's provider or the PathlessRow subclass.
 */
package com.yl.camera;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.TestMedia;
import com.yl.camera.camera.activity.Camera_Activity2;
import com.yl.camera.camera.activity.Camera_Activity_ImageSacn;
import com.yl.camera.camera.activity.Camera_Activity_PhotoPuzzle;
import com.yl.camera.camera.activity.Camera_Activity_PhotoRahmen;
import com.yl.camera.camera.activity.Camera_Activity_PhotoScan;
import com.yl.camera.camera.bean.CameraPuzzleBean;
import com.yl.camera.camera.rahmen.CameraPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.yl.camera.CameraFlow.click;
import static com.yl.camera.CameraFlow.clickRow;
import static com.yl.camera.CameraFlow.pictures;
import static com.yl.camera.CameraFlow.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the puzzle and the camera rest on: 2 to 5 pictures picked, the templates of each count,
 * the frame editor's photo gestures, the camera's ratios, frame lock, beauty mode and library button,
 * the pickers' end of a scan.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleAndCameraRulesTest {

    /**
     * The five photo cells of the puzzle square, in order; a count of n pictures uses the first n.
     */
    private static final int[] CELLS = {R.id.mPhotoView01, R.id.mPhotoView02, R.id.mPhotoView03, R.id.mPhotoView04, R.id.mPhotoView05};
    /**
     * Template bars for two to five pictures: index row belongs to count row + 2.
     */
    private static final int[] ROWS = {R.id.ll_02, R.id.ll_03, R.id.ll_04, R.id.ll_05};
    /**
     * TEMPLATES[n - 2][t] is template t + 1 of the bar for n pictures, five per count.
     */
    private static final int[][] TEMPLATES = {
            {R.id.iv_02_01, R.id.iv_02_02, R.id.iv_02_03, R.id.iv_02_04, R.id.iv_02_05},
            {R.id.iv_03_01, R.id.iv_03_02, R.id.iv_03_03, R.id.iv_03_04, R.id.iv_03_05},
            {R.id.iv_04_01, R.id.iv_04_02, R.id.iv_04_03, R.id.iv_04_04, R.id.iv_04_05},
            {R.id.iv_05_01, R.id.iv_05_02, R.id.iv_05_03, R.id.iv_05_04, R.id.iv_05_05}};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The adapter must be set, which holds once the list's screen has been laid out.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    @Test
    public void puzzleTakesTwoToFivePictures() throws Exception {
        CameraFlow.grant();
        pictures(6);
        Intent intent = new Intent(app, Camera_Activity_PhotoScan.class).putExtra("type", "photo_puzzle");
        Camera_Activity_PhotoScan picker = Robolectric.buildActivity(Camera_Activity_PhotoScan.class, intent).setup().get();
        GridView grid = CameraFlow.scanned(picker);
        RecyclerView strip = picker.findViewById(R.id.rv_addlist);

        grid.getChildAt(0).findViewById(R.id.iv_photo_puzzle_true_check).performClick();
        click(picker, R.id.iv_puzzle);
        // A single pick is refused with the expected toast and no puzzle screen starts.
        assertEquals("请选择2~5张图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Grid cells 1 to 5 bring the picks to six; the sixth is refused with a toast and the
        // strip stays at 5.
        for (int i = 1; i < 6; i++) {
            grid.getChildAt(i).findViewById(R.id.iv_photo_puzzle_true_check).performClick();
        }
        settle();
        assertEquals("最多只能选择5个", ShadowToast.getTextOfLatestToast());
        assertEquals(5, count(strip));

        // The first strip entry is read before removal so its check flag can be tested after its
        // close icon is tapped.
        CameraPuzzleBean removed = ((com.chad.library.adapter.base.BaseQuickAdapter<CameraPuzzleBean, ?>) strip.getAdapter()).getData().get(0);
        clickRow(strip, 0, R.id.iv_close);
        assertEquals(4, count(strip));
        // Removing a picture from the strip also clears its checked state, so the grid shows it as
        // free again.
        assertEquals(false, removed.is_check());
        // The picture refused earlier can now be picked, filling the fifth place again.
        grid.getChildAt(5).findViewById(R.id.iv_photo_puzzle_true_check).performClick();
        settle();
        assertEquals(5, count(strip));

        click(picker, R.id.iv_puzzle);
        Intent started = shadowOf(picker).getNextStartedActivity();
        // The puzzle screen receives the five picked beans as the "bean" extra.
        assertEquals(5, ((List<?>) started.getSerializableExtra("bean")).size());
    }

    @Test
    public void eachCountShowsItsTemplatesAndEachTemplateFillsTheSquare() throws Exception {
        List<File> files = pictures(5);
        // Counts 2 to 5 each get a fresh puzzle screen built from the first n generated pictures.
        for (int n = 2; n <= 5; n++) {
            ArrayList<CameraPuzzleBean> beans = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                CameraPuzzleBean bean = new CameraPuzzleBean();
                bean.set_path(files.get(i).getAbsolutePath());
                beans.add(bean);
            }
            Intent intent = new Intent(app, Camera_Activity_PhotoPuzzle.class).putExtra("bean", beans);
            Camera_Activity_PhotoPuzzle puzzle = Robolectric.buildActivity(Camera_Activity_PhotoPuzzle.class, intent).setup().get();
            settle();
            for (int row = 0; row < ROWS.length; row++) {
                // Only the bar for n pictures may be shown: for n = 3 only ROWS[1] is visible.
                assertEquals("count " + n + ", row " + (row + 2), row + 2 == n, puzzle.findViewById(ROWS[row]).isShown());
            }
            assertFilled(puzzle, n, "count " + n + ", first template");
            for (int t = 0; t < 5; t++) {
                // The template buttons of count n are tapped in turn, and the square is checked
                // after each one.
                click(puzzle, TEMPLATES[n - 2][t]);
                assertFilled(puzzle, n, "count " + n + ", template " + (t + 1));
            }
        }
    }

    /** Every point of the square lies in exactly one of the first n cells, each showing its picture. */
    private static void assertFilled(Camera_Activity_PhotoPuzzle puzzle, int n, String what) {
        View square = puzzle.findViewById(R.id.rl_05);
        // The square's width and height must match for each template.
        assertEquals(what, square.getWidth(), square.getHeight());
        for (int i = 0; i < CELLS.length; i++) {
            CameraPhotoView cell = puzzle.findViewById(CELLS[i]);
            // The first n cells must show a picture and the rest must be empty.
            assertEquals(what + ", cell " + (i + 1), i < n, cell.getDrawable() != null);
        }
        int side = square.getWidth();
        // Points start at side/20 and step side/10, so a 1000-pixel square is sampled at 50, 150,
        // ..., 950 on both axes, 100 points in all.
        for (int x = side / 20; x < side; x += side / 10) {
            for (int y = side / 20; y < side; y += side / 10) {
                int in = 0;
                for (int i = 0; i < n; i++) {
                    // Cell bounds are read in their parent's coordinates, taken here to be the
                    // square's; half-open bounds make a point on a shared edge count for one cell
                    // only.
                    View cell = puzzle.findViewById(CELLS[i]);
                    in += x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom() ? 1 : 0;
                }
                // Exactly one cell per point means the cells neither overlap nor leave gaps.
                assertEquals(what + ": cells at (" + x + "," + y + ")", 1, in);
            }
        }
    }

    /**
     * Builds a touch with one finger per x, y pair; finger ids are 0, 1 and so on, so a two-pair
     * call is a two-finger event.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0 and precision is 1; the remaining meta, button, device, edge,
        // source and flag values are 0.
        return MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(View view) {
        // A snapshot of the nine matrix values, so later gestures cannot alter numbers already
        // taken.
        float[] values = new float[9];
        Matrix matrix = new Matrix(((CameraPhotoView) view).getImageMatrix());
        matrix.getValues(values);
        return values;
    }

    @Test
    public void theFramedPhotoIsDraggedZoomedAndTurnedThePuzzleCellsStayPut() throws Exception {
        File picture = pictures(1).get(0);
        Intent intent = new Intent(app, Camera_Activity_PhotoRahmen.class).putExtra("type", "photo")
                .putExtra("photos", picture.getAbsolutePath());
        Camera_Activity_PhotoRahmen rahmen = Robolectric.buildActivity(Camera_Activity_PhotoRahmen.class, intent).setup().get();
        settle();
        View photo = rahmen.findViewById(R.id.mPhotoView);
        float[] start = values(photo);

        // A one-finger drag from (100, 100) to (130, 110) must move the photo by 30 and 10.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 110));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 110));
        float[] dragged = values(photo);
        assertEquals(start[Matrix.MTRANS_X] + 30, dragged[Matrix.MTRANS_X], 0.5f);
        assertEquals(start[Matrix.MTRANS_Y] + 10, dragged[Matrix.MTRANS_Y], 0.5f);

        // The pointer index 1 shifted into the action marks the second finger going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(touch(second, 100, 100, 200, 100));
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100));
        // The fingers move from 100 apart to 200 apart, so the scale must double.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        float[] zoomed = values(photo);
        assertEquals(2 * dragged[Matrix.MSCALE_X], zoomed[Matrix.MSCALE_X], 0.01f);
        // The line between the fingers turns from horizontal to vertical, 90 degrees, while their
        // distance stays 200, so the scale holds.
        photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 0, 150, 200));
        float[] turned = values(photo);
        // For a turn by angle θ at scale s the matrix has MSCALE_X = s cos θ and MSKEW_Y = s sin
        // θ, so atan2 of them returns θ.
        assertEquals(90, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.5);

        ArrayList<CameraPuzzleBean> beans = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CameraPuzzleBean bean = new CameraPuzzleBean();
            bean.set_path(picture.getAbsolutePath());
            beans.add(bean);
        }
        Camera_Activity_PhotoPuzzle puzzle = Robolectric.buildActivity(Camera_Activity_PhotoPuzzle.class,
                new Intent(app, Camera_Activity_PhotoPuzzle.class).putExtra("bean", beans)).setup().get();
        settle();
        View cell = puzzle.findViewById(R.id.mPhotoView01);
        float[] before = values(cell);
        cell.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // A drag on a puzzle cell must leave its photo's translation unchanged.
        cell.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60));
        assertEquals(before[Matrix.MTRANS_X], values(cell)[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void cameraRatiosFrameLockBeautyModeAndLibrary() {
        // The camera permission is not granted yet in this test, so the screen must offer its
        // permission panel.
        Camera_Activity2 refused = Robolectric.setupActivity(Camera_Activity2.class);
        settle();
        assertTrue(refused.findViewById(R.id.ll_permission).isShown());
        click(refused, R.id.iv_camera_take);
        assertEquals("请选授予相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(refused).getNextStartedActivity());
        // Two requests, each answered with a denial, must leave the panel in place.
        for (int i = 0; i < 2; i++) {
            click(refused, R.id.tv_permission);
            ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
            refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            settle();
        }
        assertTrue(refused.findViewById(R.id.ll_permission).isShown());
        // The filter list still holds its 15 entries without the camera.
        assertEquals(15, count(refused.findViewById(R.id.rv)));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera_Activity2 camera = Robolectric.setupActivity(Camera_Activity2.class);
        settle();
        View preview = camera.findViewById(R.id.rl_camera);
        View full = camera.findViewById(R.id.fl_preview);
        // A fresh camera preview starts at 3:4.
        assertEquals(3 / 4f, preview.getWidth() * 1f / preview.getHeight(), 0.01f);
        int[][] ratios = {{R.id.iv_ratio_1_1, 1, 1}, {R.id.iv_ratio_9_16, 9, 16}, {R.id.iv_ratio_3_4, 3, 4}};
        for (int[] ratio : ratios) {
            click(camera, R.id.iv_camera_ratio);
            assertTrue(camera.findViewById(R.id.ll_ratio).isShown());
            click(camera, ratio[0]);
            assertEquals(ratio[1] * 1f / ratio[2], preview.getWidth() * 1f / preview.getHeight(), 0.01f);
        }
        click(camera, R.id.iv_camera_ratio);
        // The full-size choice makes the preview fill its container.
        click(camera, R.id.iv_ratio_1);
        assertEquals(full.getWidth(), preview.getWidth());
        assertEquals(full.getHeight(), preview.getHeight());

        // Choosing a frame makes the preview square and shows the frame's photo view.
        click(camera, R.id.iv_camera_rahmen);
        assertEquals(preview.getWidth(), preview.getHeight());
        clickRow(camera.findViewById(R.id.rv_bottom_rahmen), 1, R.id.iv_rahmen);
        assertTrue(camera.findViewById(R.id.mPhotoView).isShown());
        click(camera, R.id.iv_camera_ratio);
        // While a frame is on, the ratio button is refused with the expected toast and the ratio
        // bar stays closed.
        assertEquals("相框功能暂不支持其他尺寸！", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, camera.findViewById(R.id.ll_ratio).getVisibility());

        click(camera, R.id.iv_camera_filter);
        RecyclerView filters = camera.findViewById(R.id.rv);
        // Filter 1 starts selected; the original button moves the selection to row 0 and clears
        // row 1.
        assertTrue(filters.findViewHolderForAdapterPosition(1).itemView.isSelected());
        click(camera, R.id.tv_original);
        assertTrue(filters.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertTrue(!filters.findViewHolderForAdapterPosition(1).itemView.isSelected());

        click(camera, R.id.iv_photo_lib);
        Intent library = shadowOf(camera).getNextStartedActivity();
        // The library button opens the single-picture picker with type "photo".
        assertEquals(Camera_Activity_ImageSacn.class.getName(), library.getComponent().getClassName());
        assertEquals("photo", library.getStringExtra("type"));
    }

    /** The device's media with a row that has no path and one whose path has no folder before the pictures. */
    public static class PathlessRow extends TestMedia.Provider {
        /**
         * Two rows with only path and name columns come before the provider's normal rows: one
         * with a null path and one whose path has no folder.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor row = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME});
            row.addRow(new Object[]{null, "pending.jpg"});
            row.addRow(new Object[]{"loose.jpg", "loose.jpg"});
            // super.query reads TestMedia's shared rows, so the picture added earlier in the test
            // still follows the two extra rows.
            return new MergeCursor(new Cursor[]{row, super.query(uri, projection, selection, selectionArgs, sortOrder)});
        }
    }

    @Test
    public void pickersEndTheirScanWhenTheQueryFailsAndReadOnPastARowWithoutAPathOrFolder() throws Exception {
        CameraFlow.grant();
        pictures(1);
        // Both pickers, opened without a type extra, must end their scan by showing the empty
        // view.
        for (Class<? extends Activity> cls : Arrays.asList(Camera_Activity_ImageSacn.class, Camera_Activity_PhotoScan.class)) {
            Activity picker = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
            View empty = picker.findViewById(R.id.ll_no_data);
            // The scan may run off the main thread, so the looper is idled for up to about 5 s
            // until the empty view shows.
            for (int i = 0; i < 500 && !empty.isShown(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(cls.getSimpleName(), empty.isShown());
            // The latest dialog, which the scan is expected to have opened, must be closed by the
            // end.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }

        // Replaces the "media" provider for the rest of the test, keeping the rows already added.
        Robolectric.setupContentProvider(PathlessRow.class, "media");
        Intent intent = new Intent(app, Camera_Activity_ImageSacn.class).putExtra("type", "photo");
        GridView grid = CameraFlow.scanned(Robolectric.buildActivity(Camera_Activity_ImageSacn.class, intent).setup().get());
        // Of the three rows, the grid must list 2, so the scan continued past the unusual rows and
        // reached the generated picture.
        assertEquals(2, grid.getCount());
    }
}
