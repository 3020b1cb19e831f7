/*
 * Renders one frame of a page-turn. The previous image stays flat while the next image swings
 * about the Y axis, hinged at the middle of the left edge. It goes from edge-on at 90 degrees to
 * flat at 0. Because the end angle is 0, no mirrored copy is needed.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;

public class BookOpenLeftToRightTransition extends BookTransition {
    Camera camera = new Camera();

    public BookOpenLeftToRightTransition() {
        indexOfTransition = 21;
        iconForFooter = R.drawable.transition_icon_book_open_right;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());

        canvas.translate(0, canvas.getHeight() / 2);

        Matrix matrix = new Matrix();

        camera.save();
        // Progress 0.5 gives a Y angle of 45 degrees.
        camera.rotate(0, 90 - 90 * progress, 0);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(0, -canvas.getHeight() / 2);

        canvas.drawBitmap(bitmapNext, matrix, mPaint);
        canvas.translate(0, -canvas.getHeight() / 2);

        UIApplication.drawWatermark(canvas);
    }
}
