/*
 * Base activity on top of CMSAppCompatActivity with the same banner placement, back-button
 * interstitial routing and single stored permission request as the CMSActivity-based
 * MasterActivity. Unlike that class, the banner, takeover-hidden, interstitial and cmsStarted
 * callbacks do not call super, and the takeover-displayed, options, native and rewarded-video
 * callbacks have empty bodies. checkPermision stores the permission state in fields, and
 * onRequestPermissionsResult, the dialog buttons and onActivityResult read those fields later, so
 * each new request replaces the one before. Subclasses react by overriding the permission hooks or
 * by passing an IPermissionInterface.
 */
package com.ixtedex.slide.show;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cms.CMSAppCompatActivity;
import com.cms.CMSMain;
import com.ixtedex.slide.show.helpers.LoadingManagerNEW;

public class MasterAppCombatActivity extends CMSAppCompatActivity {

    /**
     * Permission name and request code from the latest checkPermision call; both the system result
     * and the settings return are matched against this stored code.
     */
    private String permission;
    private int permissionCode;
    /**
     * Rationale dialog text (message) and settings dialog text (message2); an empty argument is
     * replaced by a string resource.
     */
    private String message;
    private String message2;
    /**
     * Action id that drives onBackPressed and the finish in takeoverADhiddenForActionID; onCreate
     * sets it to the cms_app_exit resource.
     */
    protected String backButtonId;
    /**
     * Listener from the five-argument checkPermision; the three-argument form sets it to null, so
     * an earlier listener is not called for a new request.
     */
    IPermissionInterface instance;

    /**
     * Callback told of the final outcome of the tracked permission, whether it comes from the
     * system result, a dialog button or the return from settings.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    /**
     * Runs once, on the first window focus change after onCreate, when the view tree is attached;
     * empty by default.
     */
    protected void onFirstInit() {
    }

    /**
     * Hook for a permission that is already held or has just been granted; empty here.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Hook for a refusal made in one of the dialogs or confirmed on return from settings.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    /**
     * Container named "adView" in the subclass layout; null until a banner arrives, and also when
     * the layout has no such view.
     */
    RelativeLayout adView;
    boolean firstInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButtonId = getString(R.string.cms_app_exit);
        firstInit = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus gained and focus lost both trigger it; clearing the flag keeps onFirstInit to a
        // single call per onCreate.
        if (firstInit) {
            onFirstInit();
            firstInit = false;
        }
    }

    /**
     * Drawable id for a name in this package, or 0 when getIdentifier finds no match.
     */
    public int getRes(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());

    }

    @Override
    public void bannerAvaiableForActionID(String id) {
        // The banner is fetched for the cms_banner action id rather than the id argument, and the
        // base class is not notified.
        final ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        adView = (RelativeLayout) findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        // The old banner is replaced only when both views exist; otherwise the container is left
        // as it was.
        if (banner != null && adView != null) {
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(banner);
            adView.requestFocus();
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String id) {
        // Does nothing before a banner has ever arrived, because adView is only assigned in
        // bannerAvaiableForActionID.
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no active network; otherwise the connected state of that network.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    /**
     * This class has no early return for an empty id, so an empty backButtonId goes to
     * showInterstitialForActionID.
     */
    @Override
    public void onBackPressed() {
        // The exit id, compared without case, uses the exit interstitial. When CMSMain returns
        // false the activity finishes now; otherwise it finishes when takeoverADhiddenForActionID
        // reports the same id.
        if (getBackButtonId().equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            if (!CMSMain.showExitInterstitialForActionID(this, getBackButtonId())) {
                finish();
            }
        } else {
            if (!CMSMain.showInterstitialForActionID(this, getBackButtonId())) {
                finish();
            }
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String id) {

    }

    @Override
    public void takeoverADhiddenForActionID(String id) {
        // Finishing happens only for the id that the back press used, compared without case; super
        // is not called.
        if (id.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String id) {
        // Interstitial availability goes only to the loading manager, and the same holds for the
        // unavailable case below.
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String id) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void cmsStarted() {
        // Hands the showLoadingRestart flag and the cms_app_start action id to the loading
        // manager, without calling super.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void optionsReady() {

    }

    @Override
    public void nativeAvaiableForActionID(String s) {

    }

    @Override
    public void nativeDidClick(String s) {

    }

    @Override
    public void nativeUnavaiableForActionID(String s) {

    }

    @Override
    public void onNeedConsent() {
        // Unlike MasterActivity, super runs first, and then the loading manager shows consent with
        // the privacy policy URL resource.
        super.onNeedConsent();
        LoadingManagerNEW.getInstance().showConsent(this,getString(R.string.privacyPolicyURL));
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionId) {

    }

    @Override
    public void videoRewardedForActionID(String actionId) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionId) {

    }

    /**
     * Stores the request, then either asks the system or calls onRequestedPermission directly when
     * the permission is already held. message2 keeps its earlier value.
     */
    public void checkPermision(String permission, int permissionCode, String message) {
        instance = null;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;

        if (this.message.equals(""))
            this.message = getString(R.string.permission_storage);


        if (ContextCompat.checkSelfPermission(MasterAppCombatActivity.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back asynchronously in onRequestPermissionsResult with this code.
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
        }
    }

    /**
     * Also stores the listener and a default message2. An already-held permission triggers the
     * hook and permissionAllowed before this method returns.
     */
    public void checkPermision(String permission, int permissionCode, String message, String message2, IPermissionInterface instance) {
        this.instance = instance;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;
        this.message2 = message2;

        if (this.message.equals(""))
            this.message = getString(R.string.permission_storage);

        if (this.message2.equals(""))
            this.message2 = getString(R.string.permission_storage_save_settings);

        if (ContextCompat.checkSelfPermission(MasterAppCombatActivity.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
            if (this.instance != null)
                this.instance.permissionAllowed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int permissionCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(permissionCode, permissions, grantResults);
        // An empty result array does nothing. Only the first entry matters, since every request
        // here asks for one permission, and codes other than the stored one go only to super.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCode == this.permissionCode) {
                    onRequestedPermission(permission, this.permissionCode);
                    if (instance != null)
                        instance.permissionAllowed();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (permissionCode == this.permissionCode) {
                    // True means the user refused but may be asked again: "yes" repeats the
                    // request and returns here, while "no" reports the denial. False after a
                    // denial means the system will no longer prompt, so the other dialog points to
                    // the app's settings instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MasterAppCombatActivity.this,
                                        new String[]{permission},
                                        MasterAppCombatActivity.this.permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, MasterAppCombatActivity.this.permissionCode);
                                if (instance != null)
                                    instance.permissionDenied();
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message2);
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's details page in system settings, using the
                                // stored code so that onActivityResult checks the permission again
                                // afterwards.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, MasterAppCombatActivity.this.permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, MasterAppCombatActivity.this.permissionCode);
                                if (instance != null)
                                    instance.permissionDenied();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result with the stored code is treated as a settings return; resultCode and data
        // are not used, and super is not called.
        if (requestCode == permissionCode) {
            // The requested permission is checked after returning from settings; a denial there
            // is reported as after a request.
            if (ContextCompat.checkSelfPermission(MasterAppCombatActivity.this,
                    permission)
                    == PackageManager.PERMISSION_GRANTED) {
                onRequestedPermission(permission, permissionCode);
                if (instance != null)
                    instance.permissionAllowed();
            } else {
                onDeniedPermission(permission, permissionCode);
                if (instance != null)
                    instance.permissionDenied();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading manager hears about the pause after the base class.
        LoadingManagerNEW.getInstance().onPause(this);
    }
}
