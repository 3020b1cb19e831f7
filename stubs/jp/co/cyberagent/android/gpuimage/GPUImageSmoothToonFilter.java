/*
 * Stand-in for GPUImage's SmoothToon filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageFilter {
}
