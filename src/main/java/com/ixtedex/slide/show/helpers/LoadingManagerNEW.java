package com.ixtedex.slide.show.helpers;

import android.app.Activity;

// SKELETON
public class LoadingManagerNEW {
    private static LoadingManagerNEW myInstance;

    public static LoadingManagerNEW getInstance() {
        if (myInstance == null) {
            myInstance = new LoadingManagerNEW();
        }
        return myInstance;
    }

    public void onCreate(Activity activity) {
    }

    public void cmsStarted(Activity activity, boolean showLoadingRestart, String startActionId) {
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void showConsent(Activity activity, String privacyPolicyURL) {
    }
}
