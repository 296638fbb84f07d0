/*
 * Robolectric tests, using native graphics so bitmaps hold real pixels, that drive the photo
 * editor through taps and slider moves and check the bitmap it shows. setUp opens the editor on
 * one generated 320x240 picture and keeps the bitmap first shown; a tool's cross must bring back
 * that very instance while its tick must leave a changed picture. Pixel checks read the bitmap
 * directly or through light and PhotoJobsTest.assertClose, and the last test repeats one turn
 * across three editor activities and two ways of handing over the picture.
 */
package com.yl.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.camera.camera.activity.Camera_Activity_Photo;
import com.yl.camera.camera.activity.Camera_Activity_Photo2;
import com.yl.camera.camera.activity.Camera_Activity_Photo3;
import com.yl.camera.camera.bean.CameraPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.yl.camera.CameraFlow.click;
import static com.yl.camera.CameraFlow.clickRow;
import static com.yl.camera.CameraFlow.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo editor's tools: ✓ applies what the open tool shows, ✕ drops it; the crop ratios; the
 * quarter turns and flips; each editor skin edits a picture however it is handed over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorRulesTest {

    /**
     * Opened afresh by setUp before each test, so tools applied in one test never carry into
     * another.
     */
    private Camera_Activity_Photo editor;
    private ImageView photo;
    /**
     * Kept as the same object that was first shown, so assertSame can prove a cross restored the
     * untouched picture rather than an equal copy.
     */
    private Bitmap original;

    @Before
    public void setUp() throws Exception {
        // Storage permission lets the editor read the generated picture; pictures(1) reuses the
        // file made on an earlier call.
        CameraFlow.grant();
        File picture = CameraFlow.pictures(1).get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Camera_Activity_Photo.class)
                .putExtra("type", "photo").putExtra("photos", picture.getAbsolutePath());
        editor = Robolectric.buildActivity(Camera_Activity_Photo.class, intent).setup().get();
        // Lets the editor's delayed loading run so the ImageView has a bitmap before it is read.
        CameraFlow.settle();
        photo = editor.findViewById(R.id.iv_photo);
        original = shown(photo);
    }

    /**
     * Setting progress in code fires the bar's listener as a drag would; settle then lets the
     * preview redraw.
     */
    private void slide(int seekBar, int progress) {
        ((SeekBar) editor.findViewById(seekBar)).setProgress(progress);
        CameraFlow.settle();
    }

    /** The sum of the red, green and blue of a grid of points. */
    private static long light(Bitmap bitmap) {
        // Every eighth pixel in each direction is summed: a 320x240 picture gives 40 by 30, so
        // 1200 points worth at most 765 each, far below long's range.
        long sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x += 8) {
            for (int y = 0; y < bitmap.getHeight(); y += 8) {
                int c = bitmap.getPixel(x, y);
                sum += Color.red(c) + Color.green(c) + Color.blue(c);
            }
        }
        return sum;
    }

    @Test
    public void cropKeepsTheChosenRatioOnTickAndNothingOnCross() {
        // Each entry holds the ratio button and the expected width and height parts; the crops
        // build on one another, each starting from the last ticked result.
        int[][] ratios = {{R.id.iv_clip_2_1, 2, 1}, {R.id.iv_clip_1_2, 1, 2}, {R.id.iv_clip_2_3, 2, 3}, {R.id.iv_clip_3_2, 3, 2}};
        for (int[] ratio : ratios) {
            Bitmap before = shown(photo);
            click(editor, R.id.iv_photo_clip);
            click(editor, ratio[0]);
            click(editor, R.id.iv_photo_save_ok);
            Bitmap cropped = shown(photo);
            // Width times 1000 plus height packs both sizes into one number, 320x240 becoming
            // 320240, so the check fails only when neither side changed.
            assertNotEquals(before.getWidth() * 1000 + before.getHeight(), cropped.getWidth() * 1000 + cropped.getHeight());
            // 2:1 expects 2.0 and 2:3 expects about 0.667, with 0.05 allowed for whole-pixel
            // rounding.
            assertEquals(ratio[1] * 1f / ratio[2], cropped.getWidth() * 1f / cropped.getHeight(), 0.05f);
        }
        Bitmap before = shown(photo);
        click(editor, R.id.iv_photo_clip);
        click(editor, R.id.iv_clip_2_1);
        click(editor, R.id.iv_photo_close);
        // The cross after choosing a ratio must leave the same bitmap object, not merely one of
        // equal size.
        assertSame(before, shown(photo));
    }

    @Test
    public void adjustShowsTheSliderEffectAndAppliesItOnlyOnTick() {
        click(editor, R.id.iv_photo_adjust);
        // The slider alone must already change the preview, and the cross must discard it.
        slide(R.id.seekBar1, 250);
        assertFalse(original.sameAs(shown(photo)));
        click(editor, R.id.iv_photo_close);
        assertSame(original, shown(photo));

        click(editor, R.id.iv_photo_adjust);
        click(editor, R.id.iv_adjust_brightness);
        slide(R.id.seekBar3, 40);
        click(editor, R.id.iv_photo_save_ok);
        // A low brightness setting, once ticked, must cut the summed light to under half of the
        // original's.
        assertTrue(light(shown(photo)) < light(original) / 2);
    }

    @Test
    public void quarterTurnsAndFlipsApplyAtOnceTheSliderOnlyOnTick() {
        click(editor, R.id.iv_photo_rotate);
        click(editor, R.id.iv_rotate_left);
        // A left quarter turn swaps the sides, so the 320 wide picture becomes 240 wide and is
        // applied without a tick.
        assertEquals(240, shown(photo).getWidth());
        // A left turn carries the original's top-right pixel, (319, 0), to the top-left corner.
        assertEquals(original.getPixel(319, 0), shown(photo).getPixel(0, 0));
        slide(R.id.seekBar_rotate, 30);
        // Turning by a free angle makes the bounding bitmap wider than 240, but that stays a
        // preview.
        assertTrue(shown(photo).getWidth() > 240);
        click(editor, R.id.iv_photo_close);
        // After the cross the quarter turn is still there and only the free angle is gone.
        assertEquals(240, shown(photo).getWidth());

        click(editor, R.id.iv_photo_rotate);
        click(editor, R.id.iv_rotate_right);
        click(editor, R.id.iv_rotate_horizontal);
        // The right turn undoes the earlier left one, so pixels line up with the original again; a
        // horizontal flip moves x 10 to 319 - 10 = 309.
        assertEquals(original.getPixel(10, 20), shown(photo).getPixel(319 - 10, 20));
        click(editor, R.id.iv_rotate_vertical);
        // The vertical flip moves y 20 to 239 - 20 = 219, on top of the horizontal one.
        assertEquals(original.getPixel(10, 20), shown(photo).getPixel(319 - 10, 239 - 20));
        click(editor, R.id.iv_photo_save_ok);
        assertEquals(320, shown(photo).getWidth());
    }

    @Test
    public void frameAddsAWhiteBorderOnTickAndNothingOnCross() {
        click(editor, R.id.iv_photo_frame);
        slide(R.id.seekBar_frame, 10);
        // A frame value of 10 adds 10 pixels on each side: 320 + 2 * 10 = 340.
        assertEquals(340, shown(photo).getWidth());
        click(editor, R.id.iv_photo_close);
        assertSame(original, shown(photo));

        click(editor, R.id.iv_photo_frame);
        slide(R.id.seekBar_frame, 20);
        click(editor, R.id.iv_photo_save_ok);
        // A value of 20 gives 320 + 40 = 360 by 240 + 40 = 280, and (3, 3) lies inside the border.
        assertEquals(360, shown(photo).getWidth());
        assertEquals(280, shown(photo).getHeight());
        assertEquals(Color.WHITE, shown(photo).getPixel(3, 3));
    }

    @Test
    public void filterRefusesSavingWhileOpenAndTickWithoutChoiceKeepsThePicture() {
        click(editor, R.id.iv_photo_filter);
        click(editor, R.id.iv_save);
        // Saving while the filter tool is open must refuse with the expected toast text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前的存在未应用的美化效果"));
        // Ticking without picking a filter must keep the same bitmap object.
        click(editor, R.id.iv_photo_save_ok);
        assertSame(original, shown(photo));

        click(editor, R.id.iv_photo_filter);
        clickRow(editor.findViewById(R.id.rv_filter), 3, 0);
        Bitmap filtered = shown(photo);
        // Bitmap does not override equals, so this checks a different bitmap object is now shown.
        assertNotEquals(original, filtered);
        click(editor, R.id.iv_photo_close);
        assertSame(original, shown(photo));
    }

    @Test
    public void stickersAreDrawnIntoThePictureOnTickAndDroppedOnCross() {
        click(editor, R.id.iv_photo_tags);
        clickRow(editor.findViewById(R.id.rv_tag), 0, R.id.iv_tag);
        // The sticker placed before this cross must not survive to a later tick of the tool.
        click(editor, R.id.iv_photo_close);
        click(editor, R.id.iv_photo_tags);
        click(editor, R.id.iv_photo_save_ok);
        Bitmap plain = shown(photo);
        int centre = plain.getPixel(plain.getWidth() / 2, plain.getHeight() / 2);
        // A plain picture's centre must not already have the sticker colour, or the next check
        // would prove nothing.
        assertNotEquals(0xFFE53935, centre);

        click(editor, R.id.iv_photo_tags);
        clickRow(editor.findViewById(R.id.rv_tag), 0, R.id.iv_tag);
        click(editor, R.id.iv_photo_save_ok);
        Bitmap withSticker = shown(photo);
        // A ticked sticker lands at the centre, so the centre pixel must come close to the first
        // sticker's colour.
        PhotoJobsTest.assertClose(0xFFE53935, withSticker.getPixel(withSticker.getWidth() / 2, withSticker.getHeight() / 2));

        click(editor, R.id.iv_photo_tags);
        RecyclerView tags = editor.findViewById(R.id.rv_tag);
        clickRow(tags, 0, R.id.iv_tag);
        clickRow(tags, 1, R.id.iv_tag);
        // After taps on rows 0, 1 and 0 again, the ticked centre is expected near a second colour
        // rather than the first sticker's.
        clickRow(tags, 0, R.id.iv_tag);
        click(editor, R.id.iv_photo_save_ok);
        Bitmap second = shown(photo);
        PhotoJobsTest.assertClose(0xFFD81B60, second.getPixel(second.getWidth() / 2, second.getHeight() / 2));
    }

    @Test
    public void eachEditorTurnsAPictureHandedAsAPathOrInAList() throws Exception {
        // Storage permission is still granted from setUp, and the picture is the same file setUp
        // made.
        File picture = CameraFlow.pictures(1).get(0);
        CameraPhoto listed = new CameraPhoto();
        listed.path = picture.getAbsolutePath();
        for (Class<? extends Activity> cls : Arrays.asList(Camera_Activity_Photo.class, Camera_Activity_Photo2.class, Camera_Activity_Photo3.class)) {
            // The first intent passes a path with the type "custom_selsct"; the second passes a
            // list of CameraPhoto with no type.
            Intent[] intents = {
                    new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("type", "custom_selsct").putExtra("photos", picture.getAbsolutePath()),
                    new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("photos", new ArrayList<>(Arrays.asList(listed)))};
            for (Intent intent : intents) {
                Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
                ImageView view = screen.findViewById(R.id.iv_photo);
                // Loading may finish off the main thread, so the main looper is idled for up to
                // about 3 s until a drawable appears.
                for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                click(screen, R.id.iv_photo_rotate);
                click(screen, R.id.iv_rotate_right);
                click(screen, R.id.iv_photo_save_ok);
                // A right quarter turn makes the 320 wide picture 240 wide; the class name labels
                // which editor failed.
                assertEquals(cls.getSimpleName(), 240, shown(view).getWidth());
            }
        }
    }
}
