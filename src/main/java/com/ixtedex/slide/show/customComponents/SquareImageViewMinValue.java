/*
 * Measures as a normal ImageView, then shrinks the larger side so that both sides equal the
 * smaller one.
 */
package com.ixtedex.slide.show.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose sides both take the smaller of its measured width and height.
 */
public class SquareImageViewMinValue extends ImageView {
    public SquareImageViewMinValue(Context context) {
        super(context);
    }

    public SquareImageViewMinValue(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewMinValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured 300 by 200 ends up as 200 by 200; a zero on either side gives zero by zero.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
