/*
 * Reveals the next slide through horizontal bands that close in from both sides. The constructor
 * paints two 1024-pixel mask bitmaps with alternating black bands. Each frame, draw slides one
 * mask in from the left and the other from the right onto a working bitmap. It then paints the
 * next image into it with SRC_IN so that only banded areas keep that image. The result is drawn
 * over the previous slide before the base class's draw runs.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.ixtedex.slide.show.R;

public class HorizontalGridTransition extends CustomMaskTransition {
    private PorterDuffXfermode mPorterDuffXferMode;
    public HorizontalGridTransition(){
        mPorterDuffXferMode  = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        this.indexOfTransition = 25;
        this.iconForFooter = R.drawable.transition_icon_checkers_close_horizontal;
        leftGrid = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_4444);
        Canvas leftCanvas = new Canvas(leftGrid);
        rightGrid = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_4444);
        Canvas rightCanvas = new Canvas(rightGrid);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        boolean isLeft = true;
        // Ten bands of 102.4 px cover all 1024 rows of the masks.
        for (int i = 0; i < 10; i++) {
            RectF rect = new RectF(0, 102.4f * i, 1024, 102.4f * (i + 1));
            // Bands alternate, so leftGrid gets bands 0, 2, 4, 6, 8 and rightGrid gets 1, 3, 5, 7,
            // 9.
            if (isLeft){
                leftCanvas.drawRect(rect, paint);
            } else {
                rightCanvas.drawRect(rect, paint);
            }
            isLeft = !isLeft;
        }
        // Opaque black bands in the masks give alpha for SRC_IN to test against.
        bmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        nextPaint = createPaint(false);
        nextPaint.setXfermode(mPorterDuffXferMode);
    }
    Bitmap bmp;
    Canvas maskCanvas;

    Bitmap leftGrid;
    Bitmap rightGrid;
    Paint nextPaint;
    private Paint createPaint(boolean antiAlias) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAntiAlias(antiAlias);
        p.setFilterBitmap(true);
        p.setDither(false);
        return p;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        // Only an exact progress of 0 starts a fresh transparent bitmap, so a frame sequence that
        // never reaches 0 keeps earlier coverage.
        if (progress == 0) {
            bmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        }
        Bitmap bmpPrev = getPrevBitmap();
        Bitmap bmpNext = getNextBitmap();
        canvas.drawBitmap(bmpPrev, 0F, 0F, getPaint());
        // bmp is not cleared between frames, so coverage drawn by earlier frames stays and the
        // revealed area grows.
        maskCanvas = new Canvas(bmp);
        // Masks move from one width off each side to x=0; width 1000 and progress 0.25 put
        // leftGrid at x=-750 and rightGrid at x=750.
        maskCanvas.drawBitmap(leftGrid, canvas.getWidth() * (-1.0F + progress), 0, null);
        maskCanvas.drawBitmap(rightGrid, canvas.getWidth() * (1.0F - progress), 0, null);

        // SRC_IN keeps the next image's pixels only where bmp already has alpha, which is in the
        // bands.
        maskCanvas.drawBitmap(bmpNext, 0F, 0F, nextPaint);


        canvas.drawBitmap(bmp, 0F, 0F, getPaint());
        super.draw(canvas, progress);
    }
}
