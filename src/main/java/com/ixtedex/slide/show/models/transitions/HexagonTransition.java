/*
 * Configures the mask transition with the hexagon drawable as mask, index 6, scaleIndex 1.8 and a
 * footer icon.
 */
package com.ixtedex.slide.show.models.transitions;

import com.ixtedex.slide.show.R;

public class HexagonTransition extends MaskTransition {
    public HexagonTransition(){
        this.indexOfTransition = 6;
        this.iconForFooter = R.drawable.transition_icon_hexagon;
        this.maskResource = R.drawable.transition_hexagon;
        this.scaleIndex = 1.8F;
    }
}
