/*
 * Stand-in for GPUImage's Difference blend filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {
}
