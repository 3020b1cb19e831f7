/*
 * Renders one frame of a page-turn hinged at the top-center. The previous image stays flat while
 * the next image rotates about the X axis from 270 degrees, edge-on, to 360, flat and unflipped.
 * Because it ends unflipped, it needs no mirrored copy.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;

public class BookOpenTopToBottomTransition extends BookTransition {
    Camera camera = new Camera();

    public BookOpenTopToBottomTransition() {
        indexOfTransition = 23;
        iconForFooter = R.drawable.transition_icon_book_open_bottom;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());

        canvas.translate(canvas.getWidth() / 2, 0);

        Matrix matrix = new Matrix();

        camera.save();
        // Progress 0.5 gives 315 degrees; at 360 the rotation is the identity.
        camera.rotate(270 + 90 * progress, 0, 0);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-canvas.getWidth() / 2, 0);

        canvas.drawBitmap(bitmapNext, matrix, mPaint);
        canvas.translate(-canvas.getWidth() / 2, 0);

        UIApplication.drawWatermark(canvas);
    }
}
