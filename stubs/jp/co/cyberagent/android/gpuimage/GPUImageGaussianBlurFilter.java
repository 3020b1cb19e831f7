/*
 * Stand-in for GPUImage's GaussianBlur filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
}
