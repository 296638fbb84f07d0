package com.yl.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.TestMedia;
import com.yl.vlibrary.utils.VLibFileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the photo tests take as a user: grant, put pictures on the device, follow a screen to the
 * next one, wait for a picker's scan, confirm a dialog, find what was saved.
 */
final class CameraFlow {

    /**
     * The files made so far in this JVM. ffmpeg runs only for indexes not made yet, and later
     * calls reuse pic0.jpg, pic1.jpg and so on.
     */
    private static final List<File> made = new ArrayList<>();

    private CameraFlow() {
    }

    /** The user allows storage and camera. */
    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** n 320x240 pictures in the device's MediaStore, the first the oldest. */
    static List<File> pictures(int n) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "camera-test-media");
        while (made.size() < n) {
            made.add(TestMedia.image(new File(dir, "pic" + made.size() + ".jpg")));
        }
        List<File> files = new ArrayList<>(made.subList(0, n));
        for (int i = 0; i < n; i++) {
            // date_modified is 1000, 1001, …, so the last file is the newest. A picker sorting
            // newest first shows files.get(n - 1) at the top.
            TestMedia.addToMediaStore(files.get(i), "image/jpeg", 1000 + i);
        }
        return files;
    }

    /** Lets posted work and the layout run (the screens' 100 ms delays included). */
    static void settle() {
        // 300 ms of looper time covers the screens' 100 ms delays with room to spare. Work that
        // comes due in that time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The screen that from started: checks it resolves to cls, then opens it with the same intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Resolving through the package manager checks that a screen is declared for the intent,
        // not just that the intent names a class.
        ResolveInfo resolved = from.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing answers " + intent, resolved);
        assertEquals(cls.getName(), resolved.activityInfo.name);
        // The screen is built from the started intent itself, so it reads the same extras the
        // sender put in.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** A picker's grid once its scan is done. */
    static GridView scanned(Activity picker) throws InterruptedException {
        GridView grid = picker.findViewById(R.id.main_grid);
        // The scan ends off the main thread. This waits up to 500 rounds of 10 ms of real time
        // (about 5 s), running main-looper work each round so a posted adapter gets set.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the scan showed nothing", grid.getAdapter());
        settle();
        return grid;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        settle();
    }

    /** Taps the view with the id in the list's row at position, or the row itself for id 0. */
    static void clickRow(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not shown", holder);
        assertTrue((id == 0 ? holder.itemView : holder.itemView.findViewById(id)).performClick());
        settle();
    }

    /** Taps the confirm button of the dialog on top. */
    static void confirm() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // tv_right is the confirm button in the vlibrary dialog layout.
        ShadowDialog.getLatestDialog().findViewById(com.yl.vlibrary.R.id.tv_right).performClick();
        settle();
    }

    /** The pictures in the app's photo folder. */
    static File[] saved() {
        File[] files = new File(VLibFileUtil.getAppNamePath(RuntimeEnvironment.getApplication(), "Photo"))
                .listFiles((dir, name) -> name.endsWith(".jpg"));
        // listFiles gives null when the folder does not exist; that counts as no pictures.
        return files == null ? new File[0] : files;
    }

    /** The picture an ImageView shows. */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
