/*
 * Describes how the area behind a photo is filled, and builds that fill as a bitmap: a solid
 * colour, a GPUImage filter applied to the photo, or a downscaled blur of it. The type field
 * selects one of the three constants and defaults to blur, and callers read it to choose the
 * matching builder.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

public class BackgroundImage {
    public int myType = 2;
    public static final int COLOR = 0;
    public static final int FILTER = 1;
    public static final int BLUR = 2;

    public BackgroundImage() {
    }

    public BackgroundImage(int type) {
        myType = type;
    }

    public int color;
    public GPUImageFilter filter;
    public int cropImageFilterPosition = 0;

    /**
     * Shrinks the photo to a quarter of its size in each dimension before blurring, so 800x600
     * becomes 200x150. This makes the blur cheaper and softer once it is scaled back up.
     */
    public static Bitmap blurImage(Context context, Bitmap bmp, int radius) {

        bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 4, bmp.getHeight() / 4, true);
        GPUImage mGPUImageLocal = new GPUImage(context);
        mGPUImageLocal.setFilter(new GPUImageGaussianBlurFilter());

        return mGPUImageLocal.getBitmapWithFilterApplied(bmp);
    }

    /**
     * Only the input's dimensions are used; the result is a new ARGB_4444 bitmap of that size
     * filled entirely with the colour.
     */
    public Bitmap getBitmapByColor(Bitmap bitmap, int color) {
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        bmp.eraseColor(color);
        return bmp;
    }

    public Bitmap getBitmapWithFilter(Bitmap bitmap, GPUImageFilter filter, Context context) {
        GPUImage mGPUImageLocal = new GPUImage(context);
        mGPUImageLocal.setFilter(filter);
        return mGPUImageLocal.getBitmapWithFilterApplied(bitmap);
    }

    /**
     * The copy shares the same filter instance rather than creating a new filter.
     */
    public BackgroundImage copy() {
        BackgroundImage bi = new BackgroundImage();
        bi.myType = myType;
        bi.filter = this.filter;
        bi.color = this.color;
        bi.cropImageFilterPosition = cropImageFilterPosition;
        return bi;
    }
}
