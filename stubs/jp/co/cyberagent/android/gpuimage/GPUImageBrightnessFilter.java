/*
 * Stand-in for GPUImage 1.x's brightness filter: keeps the value the editor sets (see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
