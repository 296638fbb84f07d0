package com.yl.videocut.utils.music;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's mp3 files through the media store.
 */
public class FileMusicScanManager {

    private static final FileMusicScanManager INSTANCE = new FileMusicScanManager();

    public static FileMusicScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mp3 files the media store knows and that are on the storage, with name, path and last
     * change (ms). Never null: empty when nothing is found or the store can't be read (e.g. no
     * permission).
     */
    public List<CutAudioBean> scanMusic(Context context) {
        List<CutAudioBean> list = new ArrayList<>();
        // DATA is the file path. The cursor is closed by the try-with-resources.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Only .mp3 paths that still exist as files are kept, so store rows for removed
                // files are skipped.
                if (path == null || !path.toLowerCase(Locale.ROOT).endsWith(".mp3") || !new File(path).isFile()) {
                    continue;
                }
                String name = cursor.getString(1);
                CutAudioBean bean = new CutAudioBean();
                // Falls back to the file name when the store gives no display name.
                bean.setFileName(name != null ? name : new File(path).getName());
                bean.setPath(path);
                // The time comes from the file itself, not from the store.
                bean.setlTime(new File(path).lastModified());
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
