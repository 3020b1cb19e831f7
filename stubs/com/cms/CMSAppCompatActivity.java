/*
 * Stand-in for the ad-mediation SDK's AppCompat base activity (com.cms): an AppCompatActivity that
 * receives the SDK's callbacks. After CMSMain.startCMS, each resume posts to the main looper:
 * onNeedConsent (when CMSMain says to ask) and cmsStarted, then in a later message the start
 * interstitial unavailable.
 */
package com.cms;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

public class CMSAppCompatActivity extends AppCompatActivity {
    private final Handler cmsHandler = new Handler(Looper.getMainLooper());
    private final Runnable cmsCallbacks = new Runnable() {
        @Override
        public void run() {
            if (CMSMain.shouldAskConsent(CMSAppCompatActivity.this)) {
                onNeedConsent();
            }
            cmsStarted();
            cmsHandler.post(startInterstitialCallback);
        }
    };
    private final Runnable startInterstitialCallback = new Runnable() {
        @Override
        public void run() {
            startInterstitialUnavaiableForActionID(CMSMain.startActionID(CMSAppCompatActivity.this));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (CMSMain.isStarted()) {
            cmsHandler.post(cmsCallbacks);
        }
    }

    @Override
    protected void onPause() {
        cmsHandler.removeCallbacks(cmsCallbacks);
        cmsHandler.removeCallbacks(startInterstitialCallback);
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
