package com.yl.videocut.works;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.TestMedia;
import com.yl.videocut.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the works tests do as a user: files in the app's folders, screens, rows, menus and dialogs. */
final class Works {

    private Works() {
    }

    /**
     * Grants storage as a user tapping "allow" would. Each test has its own external storage folder,
     * so the file provider's roots, which it keeps for the life of the process, are forgotten first.
     */
    static void grantStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // This clears the provider's private static cache by reflection. The test breaks if the
        // library renames the field.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A copy of a media file made once with ffmpeg (kind "mp4", "mp3", "jpg", "gif"), put in dir as name. */
    static File put(File dir, String name, long modified) throws Exception {
        // kind is the text after the last dot. A name with no dot gives the whole name and falls
        // to the image case.
        String kind = name.substring(name.lastIndexOf('.') + 1);
        // Each kind is made once under target and reused by later calls in the run.
        File made = new File("target/works-media/made." + kind);
        if (!made.exists()) {
            switch (kind) {
                case "mp4": TestMedia.video(made); break;
                case "mp3": TestMedia.audio(made); break;
                case "gif": TestMedia.ffmpeg(made, "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=5"); break;
                // Any kind other than mp4, mp3 or gif, such as jpg, is made as an image.
                default: TestMedia.image(made);
            }
        }
        File file = new File(dir, name);
        // REPLACE_EXISTING lets a name be put again over an earlier copy.
        Files.copy(made.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // This is set after the copy, which gives the file a fresh time. The lists order the works
        // by this value.
        file.setLastModified(modified);
        TestMedia.describe(file);
        return file;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume. Idling then runs the work it
        // posted, such as filling its lists.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The text of view textId in each row shown. */
    static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A position with no laid-out holder gives null here, so every row must fit on screen.
            View row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            // Rows without textId, such as an empty-message row, are skipped.
            if (row != null) {
                texts.add(((TextView) row).getText().toString());
            }
        }
        return texts;
    }

    static void click(RecyclerView list, int position, int childId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an entry of the "more" menu that is open. */
    static void choose(int optionId) {
        // The latest popup is the menu that the last click opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(optionId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types into the dialog that is open (when text is given) and confirms; returns the dialog. */
    static Dialog confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.vlib_et_input)).setText(text);
        }
        // tv_right is the confirm button. The dialog is returned so callers can check that it
        // closed.
        dialog.findViewById(R.id.tv_right).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Opens row position's menu (its button moreId), picks optionId and confirms as confirm does. */
    static Dialog use(RecyclerView list, int position, int moreId, int optionId, String text) {
        click(list, position, moreId);
        choose(optionId);
        return confirm(text);
    }

    /** The intent inside the chooser the screen started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share and "open with" both go through a chooser, so the real intent is its EXTRA_INTENT.
        assertTrue(Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
