/*
 * Robolectric tests, using native graphics, that follow each photo job from a tile on the start
 * screen through the picker and editor to the file saved in the app's photo folder. Each test
 * opens MainActivity in setUp and starts the next screen from the intent the previous one sent,
 * through CameraFlow.next. pickFirst covers the single-picture pickers and save covers the shared
 * save, confirm and read-back ending, and assertClose compares colours loosely, here and in
 * PhotoEditorRulesTest.
 */
package com.yl.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.camera.camera.activity.Camera_Activity2;
import com.yl.camera.camera.activity.Camera_Activity_ImageSacn;
import com.yl.camera.camera.activity.Camera_Activity_Photo;
import com.yl.camera.camera.activity.Camera_Activity_PhotoPuzzle;
import com.yl.camera.camera.activity.Camera_Activity_PhotoRahmen;
import com.yl.camera.camera.activity.Camera_Activity_PhotoScan;
import com.yl.vlibrary.app.LConstant;
import com.yl.videocut.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.yl.camera.CameraFlow.click;
import static com.yl.camera.CameraFlow.clickRow;
import static com.yl.camera.CameraFlow.confirm;
import static com.yl.camera.CameraFlow.next;
import static com.yl.camera.CameraFlow.pictures;
import static com.yl.camera.CameraFlow.saved;
import static com.yl.camera.CameraFlow.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The photo part's jobs from the start screen's tiles to the picture saved in the app's photo
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest {

    /**
     * The start screen of the current test; every job begins with a tap on one of its tiles.
     */
    private MainActivity start;

    @Before
    public void setUp() {
        CameraFlow.grant();
        start = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void beautifyPicksTheNewestPictureEditsAndSavesIt() throws Exception {
        // The second picture is dated one second later, so it is the newest and must be listed
        // first.
        List<File> pictures = pictures(2);
        Camera_Activity_Photo editor = pickFirst(R.id.iv_beautify, pictures.get(1), 2, Camera_Activity_Photo.class);
        click(editor, R.id.iv_photo_rotate);
        click(editor, R.id.iv_rotate_right);
        click(editor, R.id.iv_photo_save_ok);
        Bitmap result = save(editor);
        // A right quarter turn makes the saved 320x240 picture 240 wide and 320 tall.
        assertEquals(240, result.getWidth());
        assertEquals(320, result.getHeight());
    }

    @Test
    public void frameLaysTheChosenFrameOverThePictureAndSavesTheSquare() throws Exception {
        File picture = pictures(1).get(0);
        Camera_Activity_PhotoRahmen rahmen = pickFirst(R.id.iv_rahmen, picture, 1, Camera_Activity_PhotoRahmen.class);

        // Picks the frame in row 2 of the frame strip, whose colour is then checked at the saved
        // square's left edge.
        clickRow(rahmen.findViewById(R.id.rv_bottom_rahmen), 2, R.id.iv_rahmen);
        Bitmap result = save(rahmen);
        assertEquals(result.getWidth(), result.getHeight());
        // x = 1 at half the height lies on the frame, not the photo.
        assertClose(0xFFF48FB1, result.getPixel(1, result.getHeight() / 2));
    }

    @Test
    public void puzzleLaysThePickedPicturesOutAndSavesTheSquare() throws Exception {
        pictures(3);
        start.findViewById(R.id.iv_puzzle).performClick();
        Camera_Activity_PhotoScan picker = next(start, Camera_Activity_PhotoScan.class);
        GridView grid = scanned(picker);
        for (int i = 0; i < 3; i++) {
            // Each tap on a cell's check mark adds that picture to the strip of picked pictures.
            grid.getChildAt(i).findViewById(R.id.iv_photo_puzzle_true_check).performClick();
        }
        CameraFlow.settle();
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rv_addlist)).getAdapter().getItemCount());

        click(picker, R.id.iv_puzzle);
        Camera_Activity_PhotoPuzzle puzzle = next(picker, Camera_Activity_PhotoPuzzle.class);
        // With three pictures the bar of three-picture templates must be the one shown.
        assertTrue(puzzle.findViewById(R.id.ll_03).isShown());
        click(puzzle, R.id.iv_03_02);
        Bitmap result = save(puzzle);
        // The saved picture has the size of the on-screen square, so it is square as well.
        assertEquals(puzzle.findViewById(R.id.rl_05).getWidth(), result.getWidth());
        assertEquals(result.getWidth(), result.getHeight());
    }

    @Test
    public void beautyCameraShutterOpensTheEditorWhichSavesThePicture() {
        start.findViewById(R.id.iv_beauty_camera).performClick();
        Camera_Activity2 camera = next(start, Camera_Activity2.class);
        click(camera, R.id.iv_camera_take);

        Camera_Activity_Photo editor = next(camera, Camera_Activity_Photo.class);
        assertEquals("bitmap", editor.getIntent().getStringExtra("type"));
        // The shutter leaves the taken picture in this static field; it is read before saving so
        // its size can be compared with the saved file.
        Bitmap taken = LConstant.bitmap;
        Bitmap result = save(editor);
        assertEquals(taken.getWidth(), result.getWidth());
        assertEquals(taken.getHeight(), result.getHeight());
    }

    /**
     * Taps the tile, checks the picker lists the device's pictures newest first, taps the first
     * and returns the screen it opens.
     */
    private <T extends Activity> T pickFirst(int tile, File newest, int count, Class<T> editor) throws Exception {
        start.findViewById(tile).performClick();
        Camera_Activity_ImageSacn picker = next(start, Camera_Activity_ImageSacn.class);
        GridView grid = scanned(picker);
        assertEquals(count, grid.getCount());
        // The grid item is the picture's path, and the newest one must be at position 0.
        assertEquals(newest.getAbsolutePath(), grid.getItemAtPosition(0));
        // performItemClick fires the grid's item listener as a tap on the first cell would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return next(picker, editor);
    }

    /** Saves and confirms: the screen says so and closes; the one picture in the photo folder. */
    private static Bitmap save(Activity screen) {
        // Saving asks for confirmation in a dialog; only its confirm button writes the file.
        click(screen, R.id.iv_save);
        confirm();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A finished save also closes the screen.
        assertTrue(screen.isFinishing());
        // Exactly one picture may be in the folder, so the file read back is the one this save
        // wrote.
        assertEquals(1, saved().length);
        return BitmapFactory.decodeFile(saved()[0].getAbsolutePath());
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha: (200, 100, 50) against
     * (220, 90, 50) gives 20 + 10 + 0 = 30, under 60, so it passes.
     */
    static void assertClose(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("#%08X is not near #%08X", actual, expected), d < 60);
    }
}
