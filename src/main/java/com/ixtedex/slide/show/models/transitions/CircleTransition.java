/*
 * Mask transition set up with the circle mask drawable, its footer icon and scale factor 1.5.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class CircleTransition extends MaskTransition {
    public CircleTransition() {
        indexOfTransition = 0;
        iconForFooter = R.drawable.transition_icon_circle;
        maskResource = R.drawable.transition_circle;
        scaleIndex = 1.5f;
    }
}
