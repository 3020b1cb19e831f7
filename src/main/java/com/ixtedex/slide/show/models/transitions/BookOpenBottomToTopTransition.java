/*
 * Renders one frame of a page-turn effect. The previous image is painted flat. A shared Camera
 * then rotates the next image about the X axis, hinged at the bottom-center of the canvas. The
 * next image is flipped upside down once and cached, so the closing half-turn leaves it upright.
 * Each draw undoes its canvas translation before the watermark goes on.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;

public class BookOpenBottomToTopTransition extends BookTransition {
    Camera camera = new Camera();

    Bitmap nextBmp;

    // Vertically mirrored copy of the next image, built once
    protected Bitmap getNextBitmap() {
        if (nextBmp == null) {
            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.preScale(1.0f, -1.0f);
            // Pre-flipping cancels the vertical flip of the final 180-degree turn, so at progress
            // 1 the image reads upright.
            nextBmp = Bitmap.createBitmap(super.getNextBitmap(), 0,0, super.getNextBitmap().getWidth(), super.getNextBitmap().getHeight(), mirrorMatrix, true);
            nextBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        }

        return nextBmp;
    }

    public BookOpenBottomToTopTransition() {
        indexOfTransition = 20;
        iconForFooter = R.drawable.transition_icon_book_open_top;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());

        canvas.translate(canvas.getWidth() / 2, canvas.getHeight());

        Matrix matrix = new Matrix();

        camera.save();
        // progress runs 0 to 1, so the X angle goes 270 to 180: at 0 the page is edge-on and
        // invisible, at 1 it lies flat, seen flipped.
        camera.rotate(270 - 90 * progress, 0, 0);
        camera.getMatrix(matrix);
        camera.restore();

        // Centers the bitmap horizontally on the hinge; after the half-turn its rows 0..h land at
        // -h..0, filling the canvas upward from the bottom edge.
        matrix.preTranslate(-canvas.getWidth() / 2, 0);

        canvas.drawBitmap(bitmapNext, matrix, mPaint);
        canvas.translate(-canvas.getWidth() / 2, -canvas.getHeight());

        UIApplication.drawWatermark(canvas);
    }
}
