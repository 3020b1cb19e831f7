package com.ixtedex.slide.show.helpers;

import android.graphics.Bitmap;

// SKELETON
public class ExifUtil {
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        return bitmap;
    }
}
