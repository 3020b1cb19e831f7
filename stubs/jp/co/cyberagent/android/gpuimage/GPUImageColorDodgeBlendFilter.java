/*
 * Stand-in for GPUImage's ColorDodge blend filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {
}
