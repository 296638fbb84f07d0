/*
 * Robolectric tests of the start screen and of the camera screen's beautify entry. They check that
 * MainActivity hosts Camera_F_Main with its four tiles visible. They also check that tapping
 * iv_beautify ends in an image-scan intent of type photo, whether storage reading was granted
 * beforehand or refused. For the refusal case, the last recorded permission request is answered as
 * denied and the main looper is drained before the started intent is read.
 */
package com.yl.videocut.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.yl.camera.camera.activity.Camera_Main;
import com.yl.camera.camera.fragment.Camera_F_Main;
import com.yl.videocut.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /** Camera_Main that notes the refusal the base reports. */
    public static class RefusalNotingMain extends Camera_Main {
        /**
         * Request code last passed to onPermissionRefuse; it stays 0 until a refusal arrives.
         */
        int refused;

        @Override
        public void onPermissionRefuse(int requestCode) {
            // The base handling runs first, because the test expects the picker to open even after
            // a refusal.
            super.onPermissionRefuse(requestCode);
            refused = requestCode;
        }
    }

    @Test
    public void startScreenShowsTheCameraTiles() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_camera) instanceof Camera_F_Main);
        // Each of the four tile views must be shown, not merely present in the layout.
        for (int id : new int[]{R.id.iv_beauty_camera, R.id.iv_beautify, R.id.iv_puzzle, R.id.iv_rahmen}) {
            assertTrue(main.findViewById(id).isShown());
        }
    }

    @Test
    public void beautifyWithStorageGrantedOpensTheImagePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both screens carry iv_beautify, and both must end in the same intent once storage
        // reading is already granted.
        for (Class<? extends Activity> screen : new Class[]{MainActivity.class, Camera_Main.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.findViewById(R.id.iv_beautify).performClick();
            assertBeautifyFired(activity);
        }
    }

    @Test
    public void refusedStorageStillOpensThePickerAfterTheRefusal() {
        RefusalNotingMain main = Robolectric.setupActivity(RefusalNotingMain.class);
        main.findViewById(R.id.iv_beautify).performClick();
        refuseLastRequest(main);
        // The base is expected to report the refused request with code 1002.
        assertEquals(1002, main.refused);
        assertBeautifyFired(main);

        MainActivity start = Robolectric.setupActivity(MainActivity.class);
        start.findViewById(R.id.iv_beautify).performClick();
        refuseLastRequest(start);
        assertBeautifyFired(start);
    }

    private static void refuseLastRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was asked for", request);
        // Only the first requested permission is checked, and it must be storage reading.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Work posted while the denial is handled runs only once the main looper is idled; without
        // this the picker's launch may not be recorded yet.
        ShadowLooper.idleMainLooper();
    }

    private static void assertBeautifyFired(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh
        // launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("com.yl.videocut.camera.imagescan", intent.getAction());
        assertEquals("photo", intent.getStringExtra("type"));
    }
}
