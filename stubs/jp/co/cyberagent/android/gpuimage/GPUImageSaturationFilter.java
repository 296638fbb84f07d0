/*
 * Stand-in for GPUImage 1.x's saturation filter: keeps the value the editor sets (see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }
}
