/*
 * Stand-in for GPUImage 1.x's contrast filter: keeps the value the editor sets (see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    /**
     * GPUImage's own filter starts at 1.2, not 1.
     */
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
