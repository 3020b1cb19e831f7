/*
 * Stand-in for the ad-mediation SDK's base activity (com.cms): a plain framework Activity that
 * receives the SDK's callbacks. After CMSMain.startCMS, each resume posts to the main looper:
 * onNeedConsent (when CMSMain says to ask) and cmsStarted, then in a later message the start
 * interstitial unavailable.
 */
package com.cms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CMSActivity extends Activity {
    private final Handler cmsHandler = new Handler(Looper.getMainLooper());
    private final Runnable cmsCallbacks = new Runnable() {
        @Override
        public void run() {
            if (CMSMain.shouldAskConsent(CMSActivity.this)) {
                onNeedConsent();
            }
            cmsStarted();
            cmsHandler.post(startInterstitialCallback);
        }
    };
    private final Runnable startInterstitialCallback = new Runnable() {
        @Override
        public void run() {
            startInterstitialUnavaiableForActionID(CMSMain.startActionID(CMSActivity.this));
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
