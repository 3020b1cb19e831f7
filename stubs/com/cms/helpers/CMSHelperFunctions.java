/*
 * Stand-in for the ad-mediation SDK's helper functions (com.cms).
 */
package com.cms.helpers;

import android.content.Context;

public class CMSHelperFunctions {
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
