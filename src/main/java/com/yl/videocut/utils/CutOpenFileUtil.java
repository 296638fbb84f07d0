package com.yl.videocut.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a work with another app: the user chooses which app opens the file.
 */
public class CutOpenFileUtil {

    /**
     * The path must lie in a folder the file provider shares, or getUri throws.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), getMimeType(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "打开方式"));
    }

    /** A content:// uri other apps may read, through the app's file provider. */
    static Uri getUri(Context context, File file) {
        // The authority must match the provider declared for this package.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".cut.fileprovider", file);
    }

    /** The file's type from its extension, e.g. "video/mp4"; "*&#47;*" when unknown. */
    static String getMimeType(File file) {
        String name = file.getName();
        // For a name without a dot, the whole name is taken as the extension, and then no type is
        // usually found.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "*/*" : mime;
    }
}
