/*
 * Makes real media files with the ffmpeg and ffprobe command-line tools and registers what a
 * device would report about them with Robolectric: rows served by a content provider for the
 * "media" authority, plus duration, size and track entries in the shadow MediaMetadataRetriever,
 * MediaPlayer and MediaExtractor. video, image and audio build files through ffmpeg, probe reads
 * single ffprobe values, describe turns those values into shadow entries, and addToMediaStore
 * calls describe and appends a row to the static list that Provider.query filters and sorts. The
 * row list and provider registration are shared static state, reset the first time addToMediaStore
 * runs under a new application object. Every command goes through run, which fails the test on a
 * non-zero exit.
 */
package com.yl;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Media for tests, made with Debian's ffmpeg, and what the device would know of it: MediaStore rows
 * (a provider for the "media" authority) and metadata (MediaMetadataRetriever, MediaPlayer).
 */
public final class TestMedia {

    /**
     * Column names in the order each row array stores its values; Provider looks up projection and
     * sort names by their index here, and index 15 (media_type) is what the uri kind is matched
     * against.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type", "_size",
            "date_added", "date_modified", "duration", "width", "height", "bucket_id", "bucket_display_name",
            "artist", "album", "media_type"};
    /**
     * Shared by every addToMediaStore call and every Provider instance; the position of a row in
     * the list also fixes its _id, so ids run 1, 2, 3 in the order files were added.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    /**
     * The application the provider was last registered for; a different one, as a new test brings,
     * means the rows must be cleared and the provider registered again.
     */
    private static Application registeredFor;

    private TestMedia() {
    }

    /** Runs ffmpeg with the given inputs/options, writing out; fails the test when ffmpeg fails. */
    public static File ffmpeg(File out, String... args) throws Exception {
        // The output's directory is created first because ffmpeg will not create it; out must
        // therefore have a parent in its path.
        out.getParentFile().mkdirs();
        // -y overwrites a file left from an earlier run, and -loglevel error keeps the captured
        // output to errors so a failure message stays short.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        // The output path goes last, after all inputs and options, which is where ffmpeg expects
        // it; its extension picks the container or picture format.
        cmd.add(out.getAbsolutePath());
        run(cmd);
        return out;
    }

    /** A 2 s, 320x240, 10 fps video with a sine tone. */
    public static File video(File out) throws Exception {
        // Two generated inputs, a test pattern and a 440 Hz tone, are encoded as MPEG-4 video and
        // AAC audio; -shortest ends the file with the shorter input, and both are 2 s.
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-shortest",
                "-c:v", "mpeg4", "-pix_fmt", "yuv420p", "-c:a", "aac");
    }

    /** A 320x240 picture (jpg or png by the name). */
    public static File image(File out) throws Exception {
        // -frames:v 1 writes a single frame of the pattern, so a .jpg or .png name yields one
        // still picture.
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1");
    }

    /** A 2 s sine tone (mp3 or any format by the name). */
    public static File audio(File out) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=660:duration=2");
    }

    /** ffprobe's value of one entry, e.g. probe(f, "format=duration") or probe(f, "stream=codec_type"). */
    public static String probe(File file, String entry) throws Exception {
        // nw=1:nk=1 drops section wrappers and keys, so only values are printed, one per line; a
        // file with several streams gives several lines, which callers split on whitespace.
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entry, "-of", "default=nw=1:nk=1",
                file.getAbsolutePath())).trim();
    }

    /**
     * Puts the file in the device's MediaStore (the "media" provider) and its metadata in the device's
     * MediaMetadataRetriever and MediaPlayer; modified is the date in seconds.
     */
    public static void addToMediaStore(File file, String mimeType, long modifiedSeconds) throws Exception {
        // Robolectric gives each test its own application, so comparing against registeredFor
        // detects the first call of a test.
        Application app = RuntimeEnvironment.getApplication();
        if (registeredFor != app) {
            rows.clear();
            // Rows are cleared before the provider is set up so files from an earlier test never
            // appear in this test's queries.
            Robolectric.setupContentProvider(Provider.class, "media");
            registeredFor = app;
        }
        // describe also registers the file with the media shadows, so adding to the store makes
        // the file readable through those APIs too.
        Map<String, String> meta = describe(file);
        String parent = file.getParentFile().getName();
        int mediaType = mimeType.startsWith("image") ? 1 : mimeType.startsWith("audio") ? 2 : 3;
        // Values follow COLUMNS: "pic0.jpg" gets title "pic0" with its last extension removed,
        // both dates take modifiedSeconds, and the parent folder's name is used as bucket name and
        // album with its hashCode as bucket id.
        rows.add(new Object[]{rows.size() + 1L, file.getAbsolutePath(), file.getName(), file.getName().replaceAll("\\.[^.]*$", ""),
                mimeType, file.length(), modifiedSeconds, modifiedSeconds, Long.parseLong(meta.get("duration")),
                Integer.parseInt(meta.get("width")), Integer.parseInt(meta.get("height")), (long) parent.hashCode(), parent,
                "<unknown>", parent, mediaType});
    }

    /**
     * Tells the device's MediaMetadataRetriever and MediaPlayer the file's duration and size, and its
     * MediaExtractor the file's tracks (mime "video/&lt;codec&gt;" or "audio/&lt;codec&gt;", a video's frame rate); returns duration and size.
     */
    public static Map<String, String> describe(File file) throws Exception {
        String path = file.getAbsolutePath();
        Map<String, String> meta = new HashMap<>();
        // ffprobe reports seconds, e.g. "2.000000", which becomes "2000" milliseconds; an empty or
        // "N/A" answer becomes "0" so the parse calls below still succeed.
        String duration = probe(file, "format=duration");
        meta.put("duration", duration.isEmpty() || duration.equals("N/A") ? "0"
                : String.valueOf(Math.round(Double.parseDouble(duration) * 1000)));
        // A video prints "320\n240", split into two tokens; fewer than two tokens, as an empty
        // answer split into one empty string, leaves width and height at "0".
        String[] size = probe(file, "stream=width,height").split("\\s+");
        meta.put("width", size.length >= 2 ? size[0] : "0");
        meta.put("height", size.length >= 2 ? size[1] : "0");
        // Every shadow entry is keyed by this path data source, so app code must open the file by
        // the same absolute path for the values to be found.
        DataSource source = DataSource.toDataSource(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, meta.get("duration"));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, meta.get("width"));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, meta.get("height"));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The player shadow gets the duration and a preparation delay of zero.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(Integer.parseInt(meta.get("duration")), 0);
        ShadowMediaPlayer.addMediaInfo(source, info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), info);
        // Each stream prints three values, read here as codec, type and rate; a video with sound
        // gives "mpeg4 video 10/1 aac audio 0/0".
        String[] streams = probe(file, "stream=codec_name,codec_type,r_frame_rate").split("\\s+");
        // i + 2 < length stops before an incomplete group of three, so a short or empty answer
        // adds no track.
        for (int i = 0; i + 2 < streams.length; i += 3) {
            MediaFormat format = new MediaFormat();
            // Type then codec gives mimes such as "video/mpeg4" and "audio/aac".
            format.setString(MediaFormat.KEY_MIME, streams[i + 1] + "/" + streams[i]);
            String[] rate = streams[i + 2].split("/");
            // Audio streams report a rate of 0/0; a zero denominator skips the frame rate instead
            // of dividing, while "10/1" gives 10.
            if (!rate[1].equals("0")) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1])));
            }
            // Each track is added with no sample data, so the extractor reports formats only.
            ShadowMediaExtractor.addTrack(source, format, new byte[0]);
        }
        return meta;
    }

    private static String run(List<String> cmd) throws Exception {
        // Merging stderr into stdout puts the tool's error text into the failure message and
        // leaves a single stream to read.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // The output is read to its end before waitFor, so the process never stalls on a full pipe
        // while the test waits for it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        if (process.waitFor() != 0) {
            // A failed command throws AssertionError, which JUnit reports as a test failure, with
            // the full command line and its output.
            throw new AssertionError(String.join(" ", cmd) + " failed:\n" + out);
        }
        return out.toString();
    }

    /** The device's MediaStore: rows of the files added, by kind of uri, in the order asked for. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri's path picks the kind; rows are narrowed only by that kind and ordered by the
         * sort string, and selection arguments play no part.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String path = uri.getPath();
            // Paths containing /images/, /audio/ or /video/ map to the media_type codes 1, 2 and
            // 3; any other path gives 0, which lists every row.
            int kind = path.contains("/images/") ? 1 : path.contains("/audio/") ? 2 : path.contains("/video/") ? 3 : 0;
            List<Object[]> found = new ArrayList<>();
            for (Object[] row : rows) {
                if (kind == 0 || (int) row[15] == kind) {
                    found.add(row);
                }
            }
            // Only the first word of the sort order is used as the column and an optional second
            // word DESC reverses it: "date_modified DESC" sorts by index 7 so a file dated 1001
            // comes before one dated 1000.
            if (sortOrder != null && !sortOrder.trim().isEmpty()) {
                String[] order = sortOrder.trim().split("\\s+");
                int column = Arrays.asList(COLUMNS).indexOf(order[0]);
                // An unknown sort column leaves rows in insertion order, that is by ascending _id.
                if (column >= 0) {
                    Comparator<Object[]> by = Comparator.comparing(r -> (Comparable) r[column]);
                    found.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
                }
            }
            // A null projection returns every column; a requested name missing from COLUMNS gets
            // null in each row.
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : found) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int column = Arrays.asList(COLUMNS).indexOf(columns[i]);
                    values[i] = column >= 0 ? row[column] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Only query answers; type lookups, inserts, deletes and updates change nothing and report
         * null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
