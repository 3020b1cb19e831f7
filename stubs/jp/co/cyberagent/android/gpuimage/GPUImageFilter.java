/*
 * Stand-in for GPUImage's base filter (an OpenGL shader program in the real library).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
