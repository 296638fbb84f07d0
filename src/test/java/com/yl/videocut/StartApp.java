/*
 * Runs as one Robolectric test that opens a single screen of the app and records it. It first
 * grants every permission that the package's manifest requests. It then registers a made video,
 * photo and song in the device's media and looks up the activity from the start property. After
 * adding any extras, it builds the activity, lays out its window at a fixed 1080x1920 and draws it
 * into a PNG under target. Last, it walks the view tree to print each visible text.
 */
package com.yl.videocut;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the start screen, or the activity named by -Dstart (a simple
 * or full class name), with the manifest's permissions granted as a user tapping "allow" would and
 * a video, a photo and a piece of music made with ffmpeg in the device's media,
 * writes target/screenshot-NAME.png and prints the screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_PERMISSIONS fills requestedPermissions for the grant below, and GET_ACTIVITIES fills
        // activities for the name lookup, so both flags are needed.
        PackageInfo info = pm.getPackageInfo("com.yl.videocut", PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        File media = RuntimeEnvironment.getApplication().getCacheDir();
        TestMedia.addToMediaStore(TestMedia.video(new File(media, "video.mp4")), "video/mp4", 100);
        TestMedia.addToMediaStore(TestMedia.image(new File(media, "photo.jpg")), "image/jpeg", 200);
        TestMedia.addToMediaStore(TestMedia.audio(new File(media, "music.mp3")), "audio/mpeg", 300);
        String name = System.getProperty("start", "MainActivity");
        String className = null;
        // The loop does not break, so when several activities match, the last one in manifest
        // order wins.
        for (android.content.pm.ActivityInfo a : info.activities) {
            // The name must be the whole class name or follow a dot. For example,
            // -Dstart=MainActivity matches com.yl.videocut.MainActivity but not
            // com.yl.videocut.XMainActivity.
            if (a.name.equals(name) || a.name.endsWith("." + name)) {
                className = a.name;
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no activity " + name + " in the manifest");
        }
        Intent intent = new Intent().setClassName("com.yl.videocut", className);
        // Extras come from -Dextras as comma-separated key=value pairs, and all are put as
        // strings. Each pair is split at its first '=', so a=b=c gives key a and value b=c. An
        // entry without '=', including the empty default, is skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards runs what those steps posted before the picture is taken.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at exactly 1080 by 1920, so the drawing
        // fills the bitmap of the same size whatever screen is configured.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file name uses the name as given in -Dstart, not the resolved class name, and the
        // path is relative to the working directory.
        File png = new File("target/screenshot-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + className + " (screenshot " + png.getAbsolutePath() + ")");
        printTexts(decor);
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped with its whole
     * subtree, so texts inside a hidden or gone parent are never printed, and empty TextViews
     * print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
