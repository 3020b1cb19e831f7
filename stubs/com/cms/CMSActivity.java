/*
 * Stand-in for the ad-mediation SDK's base activity (com.cms): a plain framework Activity that
 * receives the SDK's callbacks.
 */
package com.cms;

import android.app.Activity;

public class CMSActivity extends Activity {
    public void cmsStarted() {
    }

    public void onNeedConsent() {
    }

    public void optionsReady() {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void videoRewardedAvaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }

    public void videoRewardedUnavaiableForActionID(String actionID) {
    }
}
