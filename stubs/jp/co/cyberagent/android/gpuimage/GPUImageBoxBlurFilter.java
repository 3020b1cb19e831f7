/*
 * Stand-in for GPUImage's BoxBlur filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBoxBlurFilter extends GPUImageFilter {
}
