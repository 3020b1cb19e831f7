/*
 * Part of the ad-mediation SDK stand-in (com.cms): after CMSMain.startCMS, posts the SDK's start
 * callbacks to a base activity when it resumes (onNeedConsent when CMSMain says to ask, and
 * cmsStarted, then in a later message the start interstitial unavailable), and drops them when it
 * pauses.
 */
package com.cms;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

class StartCallbacks {
    interface Receiver {
        void onNeedConsent();

        void cmsStarted();

        void startInterstitialUnavaiableForActionID(String actionID);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable started;
    private final Runnable startInterstitial;

    StartCallbacks(final Activity activity, final Receiver receiver) {
        startInterstitial = new Runnable() {
            @Override
            public void run() {
                receiver.startInterstitialUnavaiableForActionID(CMSMain.startActionID(activity));
            }
        };
        started = new Runnable() {
            @Override
            public void run() {
                if (CMSMain.shouldAskConsent(activity)) {
                    receiver.onNeedConsent();
                }
                receiver.cmsStarted();
                handler.post(startInterstitial);
            }
        };
    }

    void onResume() {
        if (CMSMain.isStarted()) {
            handler.post(started);
        }
    }

    void onPause() {
        handler.removeCallbacks(started);
        handler.removeCallbacks(startInterstitial);
    }
}
