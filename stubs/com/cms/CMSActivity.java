/*
 * Stand-in for the ad-mediation SDK's base activity (com.cms): a plain framework Activity that
 * receives the SDK's callbacks. StartCallbacks brings the start callbacks.
 */
package com.cms;

import android.app.Activity;

public class CMSActivity extends Activity implements StartCallbacks.Receiver {
    private final StartCallbacks startCallbacks = new StartCallbacks(this, this);

    @Override
    protected void onResume() {
        super.onResume();
        startCallbacks.onResume();
    }

    @Override
    protected void onPause() {
        startCallbacks.onPause();
        super.onPause();
    }

    public void cmsStarted() {
    }

    public void onNeedConsent() {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }
}
