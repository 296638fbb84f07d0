/*
 * Stand-in for GPUImage 1.x's Kuwahara (oil painting) filter: keeps the radius the editor sets
 * (see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageKuwaharaFilter extends GPUImageFilter {

    /**
     * Zero until set, unlike GPUImage, whose radius starts at 3.
     */
    private int radius;

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
