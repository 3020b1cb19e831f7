/*
 * Stand-in for GPUImage's Dissolve blend filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDissolveBlendFilter extends GPUImageTwoInputFilter {
}
