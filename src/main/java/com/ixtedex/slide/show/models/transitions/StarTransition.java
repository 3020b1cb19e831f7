/*
 * Mask transition using the star mask, grown to three times the frame width at full progress.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class StarTransition extends MaskTransition {

    public StarTransition() {
        indexOfTransition = 13;
        iconForFooter = R.drawable.transition_icon_star;
        maskResource = R.drawable.transition_star;
        scaleIndex = 3;
    }

}
