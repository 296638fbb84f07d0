/*
 * Stand-in for GPUImage 1.x's levels filter: keeps, per channel, the five values the editor sets
 * (input minimum, middle, maximum, output minimum, output maximum; see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLevelsFilter extends GPUImageFilter {

    private final float[] red = {0f, 1f, 1f, 0f, 1f};
    private final float[] green = {0f, 1f, 1f, 0f, 1f};
    private final float[] blue = {0f, 1f, 1f, 0f, 1f};

    public void setRedMin(float min, float mid, float max, float minOut, float maxOut) {
        set(red, min, mid, max, minOut, maxOut);
    }

    public void setGreenMin(float min, float mid, float max, float minOut, float maxOut) {
        set(green, min, mid, max, minOut, maxOut);
    }

    public void setBlueMin(float min, float mid, float max, float minOut, float maxOut) {
        set(blue, min, mid, max, minOut, maxOut);
    }

    private static void set(float[] channel, float min, float mid, float max, float minOut, float maxOut) {
        channel[0] = min;
        channel[1] = mid;
        channel[2] = max;
        channel[3] = minOut;
        channel[4] = maxOut;
    }
}
