/*
 * Stand-in for the ad-mediation SDK's AppCompat base activity (com.cms): an AppCompatActivity that
 * receives the SDK's callbacks. StartCallbacks brings the start callbacks.
 */
package com.cms;

import android.support.v7.app.AppCompatActivity;

public class CMSAppCompatActivity extends AppCompatActivity implements StartCallbacks.Receiver {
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
