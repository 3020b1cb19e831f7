/*
 * Renders one frame of a page-turn hinged at the middle of the right edge. The previous image
 * stays flat while the next image rotates about the Y axis from 90 to 180 degrees. The next image
 * is mirrored left-to-right once and cached, so the final half-turn shows it the right way round.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;

public class BookOpenRightToLeftTransition extends BookTransition {
    Bitmap nextBmp;
    Camera camera = new Camera();

    // Horizontally mirrored copy of the next image, built once
    protected Bitmap getNextBitmap() {
        if (nextBmp == null) {
            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.preScale(-1.0f, 1.0f);
            nextBmp = Bitmap.createBitmap(super.getNextBitmap(), 0,0, super.getNextBitmap().getWidth(), super.getNextBitmap().getHeight(), mirrorMatrix, true);
            nextBmp.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        }

        return nextBmp;
    }

    public BookOpenRightToLeftTransition() {
        indexOfTransition = 22;
        iconForFooter = R.drawable.transition_icon_book_open_left;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());

        canvas.translate(canvas.getWidth(), canvas.getHeight() / 2);

        Matrix matrix = new Matrix();

        camera.save();
        // Progress 0.5 gives 135 degrees; at 180 the bitmap's columns 0..w land at -w..0, covering
        // the canvas leftward from the hinge.
        camera.rotate(0, 90 + 90 * progress, 0);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(0, -canvas.getHeight() / 2);

        canvas.drawBitmap(bitmapNext, matrix, mPaint);
        // Restores the origin before the watermark is drawn.
        canvas.translate(-canvas.getWidth(), -canvas.getHeight() / 2);

        UIApplication.drawWatermark(canvas);
    }
}
