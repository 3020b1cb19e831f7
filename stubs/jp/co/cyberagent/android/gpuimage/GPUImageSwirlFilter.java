/*
 * Stand-in for GPUImage's Swirl filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSwirlFilter extends GPUImageFilter {
}
