/*
 * Shared across the app's activities, it covers a screen with a loading overlay in onCreate and
 * takes it down when the start interstitial callbacks arrive. onPause and cmsStarted together
 * detect a return from the background, and the overlay shows again if cmsStarted is asked to.
 * ignoreNextPause keeps pauses the app causes itself from counting. cmsStarted must run before
 * startInterstitialAvaiableForActionID, since it stores the action id that call uses. showConsent
 * stands apart: a non-cancelable dialog whose buttons record consent through CMSMain.
 */
package com.ixtedex.slide.show.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cms.CMSMain;
import com.ixtedex.slide.show.R;

import java.lang.ref.WeakReference;

/**
 * One object for the app: the loading view that covers a screen until the start interstitial is
 * shown or known to be missing, and the consent dialog.
 */
public class LoadingManagerNEW {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoadingManagerNEW myInstance;

    /**
     * The overlay while it is attached; null once removed, which makes a later
     * interstitial-available call do nothing.
     */
    private View loadingView;
    private String startActionId;
    /** The last activity that paused; the app is back from the background when it resumes again. */
    private WeakReference<Activity> pausedActivity;
    /** Set while the app itself leaves its screen (start interstitial, privacy page). */
    private boolean ignoreNextPause;

    public static LoadingManagerNEW getInstance() {
        if (myInstance == null) {
            myInstance = new LoadingManagerNEW();
        }
        return myInstance;
    }

    public void onCreate(Activity activity) {
        showLoading(activity);
    }

    public void cmsStarted(Activity activity, boolean showLoadingRestart, String startActionId) {
        this.startActionId = startActionId;
        // Only the same activity instance that paused counts; a first launch or a move to another
        // activity does not. The field is cleared so that one pause counts for one resume only.
        boolean backFromBackground = pausedActivity != null && pausedActivity.get() == activity;
        pausedActivity = null;
        if (backFromBackground && showLoadingRestart) {
            showLoading(activity);
        }
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
        if (loadingView != null) {
            // The returned flag becomes ignoreNextPause, so when it is true the pause caused by
            // showing the interstitial records nothing.
            ignoreNextPause = CMSMain.showInterstitialForActionID(activity, startActionId);
            removeLoading();
        }
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        removeLoading();
    }

    public void onPause(Activity activity) {
        // The flag covers exactly one pause and is reset here.
        pausedActivity = ignoreNextPause ? null : new WeakReference<>(activity);
        ignoreNextPause = false;
    }

    public void showConsent(final Activity activity, final String privacyPolicyURL) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.start_consent);
        // An answer is needed: the SDK keeps asking on later runs until it has one.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.start_consent_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreNextPause = true;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyURL)));
            }
        });
        dialog.findViewById(R.id.start_consent_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMSMain.setConsent(activity, true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.start_consent_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMSMain.setConsent(activity, false);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Set after show(), this stretches the dialog across the screen's width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showLoading(Activity activity) {
        // Any earlier overlay is removed first, so at most one is attached.
        removeLoading();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Inflated against content for its layout params, then attached by addView on top of the
        // screen's views.
        loadingView = LayoutInflater.from(activity).inflate(R.layout.start_loading, content, false);
        content.addView(loadingView);
    }

    private void removeLoading() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }
}
