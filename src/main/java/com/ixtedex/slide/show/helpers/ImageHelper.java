package com.ixtedex.slide.show.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

// SKELETON
public class ImageHelper {
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return BitmapFactory.decodeFile(path);
    }
}
