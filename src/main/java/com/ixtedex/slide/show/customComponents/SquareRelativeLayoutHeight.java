/*
 * Measures the layout and its children with the height's spec in place of the width's, so an exact
 * height also fixes the width and the layout comes out square.
 */
package com.ixtedex.slide.show.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as wide as it is high.
 */
public class SquareRelativeLayoutHeight extends RelativeLayout {
    public SquareRelativeLayoutHeight(Context context) {
        super(context);
    }

    public SquareRelativeLayoutHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayoutHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // widthMeasureSpec plays no part.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
