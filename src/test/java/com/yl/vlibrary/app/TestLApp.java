package com.yl.vlibrary.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The application Robolectric runs the tests with (it takes "Test" + the manifest's application).
 * With native graphics, the runtime sets up its JNI class references the first time a thread needs
 * them; when two of Glide's loader threads do that at once the JVM hangs or aborts. Decoding and
 * copying one pixel here does it on the main thread before any loader thread starts.
 */
public class TestLApp extends LApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // ARGB_8888 uses 4 bytes per pixel, so the 1×1 decoded copy fits the 4-byte buffer.
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoding and decoding the pixel sets up both paths on the main thread. PNG ignores the
        // quality value.
        pixel.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size()).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
