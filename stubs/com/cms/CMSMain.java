/*
 * Stand-in for the ad-mediation SDK's entry point (com.cms). No ad is ever available here. After
 * startCMS, the base activities (CMSActivity, CMSAppCompatActivity) get the SDK's start callbacks
 * when they resume; the consent answer is kept in SharedPreferences.
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.cms.models.ads.CMSAd;

public class CMSMain {
    private static final String PREFS = "cms";
    private static final String CONSENT = "consent";

    private static boolean started;
    private static boolean consentAsked;

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        started = true;
        consentAsked = false;
    }

    /** Stores the user's consent answer, so the SDK asks no more. */
    public static void setConsent(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(CONSENT, accepted).apply();
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static boolean shouldRemoveNativeAd() {
        return false;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    static boolean isStarted() {
        return started;
    }

    /** True once per app run, for the first activity that resumes while no answer is stored. */
    static boolean shouldAskConsent(Context context) {
        if (consentAsked || prefs(context).contains(CONSENT)) {
            return false;
        }
        consentAsked = true;
        return true;
    }

    /** The start action id the app configures as its "cms_app_start" string. */
    static String startActionID(Context context) {
        return context.getString(context.getResources().getIdentifier("cms_app_start", "string",
                context.getPackageName()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
