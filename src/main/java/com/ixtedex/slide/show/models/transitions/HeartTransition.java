/*
 * Configures the mask transition with the heart drawable as mask, index 5, scaleIndex 2.0 and a
 * heart footer icon.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class HeartTransition extends MaskTransition {
    public HeartTransition(){
        this.indexOfTransition = 5;
        this.iconForFooter = R.drawable.transition_icon_heart;
        this.maskResource = R.drawable.transition_heart;
        this.scaleIndex = 2.0F;
    }
}
