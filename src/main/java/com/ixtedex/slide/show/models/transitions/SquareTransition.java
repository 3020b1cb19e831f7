/*
 * Mask transition using the square mask, grown to 1.5 times the frame width at full progress, e.g.
 * 1536 px in a 1024 frame.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class SquareTransition extends MaskTransition {

    public SquareTransition() {
        indexOfTransition = 12;
        iconForFooter = R.drawable.transition_icon_square;
        maskResource = R.drawable.transition_square;
        scaleIndex = 1.5f;
    }

}
