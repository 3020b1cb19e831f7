/*
 * Mask transition using the triangle mask, grown to 3.5 times the frame width at full progress.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class TriangleTransition extends MaskTransition {

    public TriangleTransition() {
        indexOfTransition = 15;
        iconForFooter = R.drawable.transition_icon_triangle;
        maskResource = R.drawable.transition_triangle;
        scaleIndex = 3.5f;
    }

}
