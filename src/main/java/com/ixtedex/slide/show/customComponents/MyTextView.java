package com.ixtedex.slide.show.customComponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws an outline of the given width and colour around its glyphs, under the fill.
 */
public class MyTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;
    private boolean drawingStroke;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A width of 0 or less turns the outline off.
     */
    public void setStroke(float width, int color) {
        strokeWidth = width;
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // TextView paints with its current text colour, so the outline pass swaps it in and back
            // without the swap asking for another draw. Half the stroke lies under the fill.
            ColorStateList fill = getTextColors();
            drawingStroke = true;
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Doubled because the fill covers the inner half. setStroke(3, c) draws a 6 px stroke
            // that shows 3 px outside the glyphs.
            paint.setStrokeWidth(strokeWidth * 2);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            // The whole ColorStateList is put back, not only the current colour, so
            // state-dependent colours survive.
            setTextColor(fill);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Only invalidations raised during the outline pass are dropped. At any other time the
        // view invalidates as usual.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
