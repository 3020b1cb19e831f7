/*
 * Mask transition using the sun mask, grown to 2.5 times the frame width at full progress.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class SunTransition extends MaskTransition {

    public SunTransition() {
        indexOfTransition = 14;
        iconForFooter = R.drawable.transition_icon_sun;
        maskResource = R.drawable.transition_sun;
        scaleIndex = 2.5f;
    }

}
