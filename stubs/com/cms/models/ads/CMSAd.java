/*
 * Stand-in for the ad-mediation SDK's native ad (com.cms). The stand-in SDK never hands one out.
 */
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CMSAd {
    public String getAdID() {
        return null;
    }

    public void prepareNativeAdView(Activity activity, ViewGroup nativeAdView, View iconView,
                                    RelativeLayout mediaContainer, TextView title, TextView callToAction,
                                    RelativeLayout adLabelContainer, RelativeLayout mustIncludeContainer,
                                    List<View> clickableViews) {
    }
}
