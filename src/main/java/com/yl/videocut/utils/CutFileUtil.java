package com.yl.videocut.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.yl.vlibrary.utils.VLibFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Files of the video part: the works folders and what the lists and editors do with files.
 */
public class CutFileUtil {

    /**
     * The app's works folder, made if missing, without a trailing "/": 0 the video works
     * (&lt;app folder&gt;/Video), 1 the audio works (&lt;app folder&gt;/Audio).
     */
    public static String getAppNamePath(Context context, int kind) {
        // Any kind other than 1 gives the video folder.
        return VLibFileUtil.getAppNamePath(context, kind == 1 ? "Audio" : "Video");
    }

    /**
     * Adds to out the full paths of the files whose names end in one of the extensions (several
     * joined by "_", e.g. ".gif_.jpg"), oldest first, and returns out. files may be null (a missing
     * folder).
     */
    public static List<String> getFileName(File[] files, String extFilter, List<String> out) {
        if (files == null) {
            return out;
        }
        // Both sides are lowercased, so ".MP4" matches ".mp4". An empty piece between two "_"
        // would match every file.
        String[] exts = extFilter.toLowerCase(Locale.ROOT).split("_");
        List<File> found = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String ext : exts) {
                // Folders are left out even when their name matches.
                if (file.isFile() && name.endsWith(ext)) {
                    found.add(file);
                    break;
                }
            }
        }
        // Equal times are ordered by name, so the order is the same on every call.
        found.sort(Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File file : found) {
            out.add(file.getAbsolutePath());
        }
        return out;
    }

    /** Last change of the file in milliseconds. */
    public static long getLongLastEditTime(String path) {
        return new File(path).lastModified();
    }

    /** Gives the file a new name (with its extension) in the same folder. */
    public static boolean rename(File file, String newName) {
        // The result is File.renameTo's: false when the file wasn't renamed. Nothing is thrown.
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    /**
     * Deletes what a folder holds, and the path itself when deleteThisPath (a file is always
     * deleted), then has the media store forget it.
     */
    public static void deleteFolderFile(Context context, String path, boolean deleteThisPath) {
        File file = new File(path);
        // Children go first, because a folder can only be deleted once it is empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Each child is deleted itself whatever deleteThisPath says, and each one is
                    // rescanned.
                    deleteFolderFile(context, child.getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                file.delete();
            }
        } else {
            file.delete();
        }
        // Rescanning the path has the media store drop its entries for what was deleted.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The index of the first audio track, or -1. */
    public static int selectAudioTrack(MediaExtractor extractor) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                return i;
            }
        }
        return -1;
    }

    /** The frame rate of the file's video track, or 30 when the file gives none (or can't be read). */
    public static int frameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // The first track that carries a frame rate is used, whatever its kind.
                if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The extractor is released on every path, including the early return.
            extractor.release();
        }
        return 30;
    }

    /** Frees the retriever's native resources; a failure to do so is only logged. */
    public static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** True when the media file has no audio track (or can't be read). */
    public static boolean isNoAudioTrack(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return selectAudioTrack(extractor) == -1;
        } catch (Exception e) {
            // A file that can't be read counts as having no audio.
            return true;
        } finally {
            extractor.release();
        }
    }

    /** Milliseconds as "HH:mm:ss", the form ffmpeg takes for -ss. */
    public static String stringForTime(int ms) {
        // This rounds down to whole seconds, and hours are not capped at 24. For example,
        // 3,725,000 ms gives "01:02:05".
        int seconds = ms / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The file's length times scale, as text such as "1.25M" (B, K, M, G). */
    public static String stringForLength(File file, float scale) {
        // The scale estimates a size after processing. For example, 2,621,440 bytes at 0.5 gives
        // 1,310,720, shown as "1.25M".
        double size = file.length() * (double) scale;
        String[] units = {"B", "K", "M", "G"};
        int unit = 0;
        // The loop stops at G, so larger sizes show as a large number of G.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Bytes show as a whole number, e.g. "512B"; the larger units show two decimals.
        return unit == 0 ? Math.round(size) + units[0] : String.format(Locale.ROOT, "%.2f%s", size, units[unit]);
    }

    /** Tells the system a file was written, so galleries and players see it. */
    public static void sendBroadcastFile(Activity activity, File file) {
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Has the media store read a written audio or video file, so media lists show it. */
    public static void sendBroadcastFileMp3(Activity activity, File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
    }
}
