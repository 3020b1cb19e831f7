/*
 * Reveals the next slide through two sets of alternating vertical stripes that slide in from above
 * and below until they meet, then hands the canvas to the parent draw. The constructor paints the
 * stripe masks once. Each draw positions them in a reusable work bitmap, clips the next slide to
 * them with a SRC_IN paint and draws the result over the previous slide.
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

public class VerticalGridTransition extends CustomMaskTransition {

    Bitmap topGrid;
    Bitmap bottomGrid;
    Bitmap bmp;
    Paint nextPaint;
    Canvas maskCanvas;
    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public VerticalGridTransition() {
        indexOfTransition = 24;
        iconForFooter = R.drawable.transition_icon_checkers_close_vertical;
        topGrid = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_4444);
        Canvas topCanvas = new Canvas(topGrid);

        bottomGrid = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_4444);
        Canvas bottomCanvas = new Canvas(bottomGrid);

        // alternate vertical stripes between the top and bottom grids
        boolean isTop = true;
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // Ten stripes of width 102.4 cover all 1024 columns between the two grids.
        for(int i = 0; i < 10; i++) {
            // Stripe i spans i*102.4 to (i+1)*102.4, e.g. stripe 3 covers 307.2 to 409.6; even
            // stripes go to the top grid and odd ones to the bottom.
            RectF rect = new RectF(i * 102.4f, 0f, (i + 1f) * 102.4f, 1024f);
            if (isTop)
                topCanvas.drawRect(rect, black);
            else
                bottomCanvas.drawRect(rect, black);
            isTop = !isTop;
        }

        bmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

        nextPaint = createPaint(false);
        nextPaint.setXfermode(mPorterDuffXferMode);

    }

    private Paint createPaint(boolean antiAlias) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);

        return paint;
    }

    @Override
    public void draw(Canvas canvas, float progress) {

        // When progress is 0 the work bitmap is replaced, because maskCanvas only adds to bmp and
        // stripes from an earlier run would otherwise remain.
        if (progress == 0)
            bmp = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());

        maskCanvas = new Canvas(bmp);
        // The top grid starts one canvas height above and the bottom grid one below; with height
        // 1024 and progress 0.25 they sit at -768 and 768, covering rows 0 to 255 and 768 to 1023.
        maskCanvas.drawBitmap(topGrid, 0, (progress-1)*canvas.getHeight(), null);
        maskCanvas.drawBitmap(bottomGrid, 0, (1-progress)*canvas.getHeight(), null);
        // Drawn after both grids so that SRC_IN keeps next-slide pixels only on the stripes.
        maskCanvas.drawBitmap(bitmapNext, 0, 0, nextPaint);
        canvas.drawBitmap(bmp, 0, 0, getPaint());

        super.draw(canvas, progress);
    }
}
