/*
 * Stand-in for GPUImage 1.x's base filter (jp.co.cyberagent.android.gpuimage.GPUImageFilter): the
 * type the editor passes to GPUImage.setFilter. It renders nothing (see GPUImage).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
