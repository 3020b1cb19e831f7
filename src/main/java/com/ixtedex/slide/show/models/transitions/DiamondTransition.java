/*
 * Mask transition set up with the diamonds mask drawable, its footer icon and scale factor 2.5.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class DiamondTransition extends MaskTransition {
    public DiamondTransition() {
        indexOfTransition = 1;
        iconForFooter = R.drawable.transition_icon_diamonds;
        maskResource = R.drawable.transition_diamonds;
        scaleIndex = 2.5f;
    }
}
