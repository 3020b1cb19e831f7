/*
 * Reads the EXIF orientation of the photo file and redraws the decoded bitmap through a matching
 * rotate or mirror matrix. When a new bitmap is made, the input is recycled, so callers must use
 * only the returned bitmap afterwards. Unreadable EXIF, a missing tag or an upright tag give back
 * the input itself.
 */
package com.ixtedex.slide.show.helpers;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {
    /**
     * Turns the bitmap upright by the EXIF orientation of the file it came from; without EXIF it
     * is returned as it is.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            // A missing tag reads as ORIENTATION_NORMAL, which reaches the default case and
            // returns the input untouched.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // postScale mirrors after the turn: a quarter turn first, then a left-right flip.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        // For quarter turns the width and height swap, e.g. 40x20 becomes 20x40; the filter flag
        // smooths the resampling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The guard keeps the result from being recycled if it is the same object as the input.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
