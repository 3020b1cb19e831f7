/*
 * Base activity on top of CMSActivity that does three jobs for its subclasses: it puts a CMSMain
 * banner into a layout view named "adView", it sends the back button through CMSMain interstitials
 * keyed by backButtonId, and it runs a request flow for one permission at a time. checkPermision
 * stores the permission, its code, the dialog texts and an optional listener.
 * onRequestPermissionsResult, the dialog buttons and onActivityResult read those values later, so
 * a new call replaces whatever request came before. Subclasses react by overriding
 * onRequestedPermission and onDeniedPermission or by passing an IPermissionInterface. Loading,
 * interstitial and consent callbacks are also handed to the LoadingManagerNEW singleton.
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

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.ixtedex.slide.show.helpers.LoadingManagerNEW;

public class MasterActivity extends CMSActivity {

    /**
     * Permission name and request code from the latest checkPermision call; incoming results are
     * matched against this stored code.
     */
    private String permission;
    private int permissionCode;
    /**
     * Text for the rationale dialog (message) and the settings dialog (message2); an empty
     * argument is replaced by a string resource.
     */
    private String message;
    private String message2;
    /**
     * Action id that onBackPressed and takeoverADhiddenForActionID compare against; onCreate sets
     * it to the cms_app_exit resource.
     */
    protected String backButtonId;
    /**
     * Listener set by the five-argument checkPermision; the three-argument form clears it to null,
     * so a listener from an earlier request is not told about this one.
     */
    IPermissionInterface instance;

    /**
     * Callback told when the tracked permission ends up granted or refused, whether that comes
     * from the request result, a dialog button or the return from settings.
     */
    public interface IPermissionInterface {
        void permissionAllowed();

        void permissionDenied();
    }

    /**
     * Runs once, on the first window focus change after onCreate, when the layout has been
     * attached; empty by default.
     */
    protected void onFirstInit() {
    }

    /**
     * Hook called when the permission is already held or becomes granted; empty here.
     */
    protected void onRequestedPermission(String permission, int permissionCode) {

    }

    /**
     * Hook called when the user declines in a dialog or comes back from settings without the
     * permission.
     */
    protected void onDeniedPermission(String permission, int permissionCode) {

    }

    /**
     * Banner container, looked up by the resource name "adView" in the subclass layout; it stays
     * null until a banner arrives, and also when the layout has no such view.
     */
    RelativeLayout adView;
    boolean firstInit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backButtonId= getString(R.string.cms_app_exit);
        firstInit=true;
    }

    /**
     * Gaining focus and losing focus both count; the flag is cleared right away, so onFirstInit
     * runs once per onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(firstInit)
        {
            onFirstInit();
            firstInit=false;
        }
    }

    /**
     * Resolves a drawable id by name in this package; Resources.getIdentifier returns 0 when no
     * drawable has that name.
     */
    public int getRes(String name){
        return   getResources().getIdentifier(name, "drawable", getPackageName());

    }

    @Override
    public void bannerAvaiableForActionID(String id) {
        // The banner is requested for the cms_banner action id, not for the id passed in.
        final ViewGroup banner = CMSMain.bannerViewForActionID(this,getString(R.string.cms_banner));
        adView = (RelativeLayout) findViewById(getResources().getIdentifier("adView", "id", getPackageName()));
        // Old content is replaced only when both the banner and the container exist; otherwise
        // nothing changes. The base class is notified in either case.
        if(banner!=null && adView!=null) {
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(banner);
            adView.requestFocus();
        }
        super.bannerAvaiableForActionID(id);
    }
    @Override
    public void bannerUnavaibleForActionID(String id) {
        // adView is only assigned in bannerAvaiableForActionID, so until a banner has arrived this
        // call does nothing.
        if(adView!=null)
        adView.setVisibility(View.GONE);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network, and otherwise whatever that network
        // reports for isConnected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public String getBackButtonId() {
        return backButtonId;
    }

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    @Override
    public void onBackPressed() {
        // An empty id finishes the activity without asking CMSMain for an interstitial.
        if (getBackButtonId().equals("")) {
            finish();
            return;
        }
        // The exit id, compared without case, uses the exit interstitial and any other id uses the
        // normal one. A false return means nothing was shown, so the activity finishes at once;
        // otherwise finishing waits for takeoverADhiddenForActionID.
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
    public void takeoverADhiddenForActionID(String id) {
        super.takeoverADhiddenForActionID(id);
        // Finishes only when the hidden ad's id matches backButtonId (ignoring case), which ends
        // the back press begun in onBackPressed.
        if (id.equalsIgnoreCase(getBackButtonId())) {
            finish();
        }
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Passes the showLoadingRestart flag and the cms_app_start action id to the loading
        // manager.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void startInterstitialAvaiableForActionID(String id) {
        super.startInterstitialAvaiableForActionID(id);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String id) {
        super.startInterstitialUnavaiableForActionID(id);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onNeedConsent() {
        // Consent is shown through the loading manager with the privacy policy URL resource; super
        // is not called here.
        LoadingManagerNEW.getInstance().showConsent(this,getString(R.string.privacyPolicyURL));
    }

    /**
     * Records the request, then either asks the system or, when the permission is already held,
     * calls onRequestedPermission at once. message2 keeps whatever value it had before.
     */
    public void checkPermision(String permission, int permissionCode, String message) {
        instance = null;
        this.permission = permission;
        this.permissionCode = permissionCode;
        this.message = message;

        if (this.message.equals(""))
            this.message = getString(R.string.permission_storage);


        if (ContextCompat.checkSelfPermission(MasterActivity.this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            // The system answers later, in onRequestPermissionsResult, with this code.
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    permissionCode);
        } else {
            onRequestedPermission(permission, permissionCode);
        }
    }

    /**
     * Same as the three-argument form, but it also stores the listener and a default for message2.
     * When the permission is already held, the hook and permissionAllowed both run before this
     * method returns.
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

        if (ContextCompat.checkSelfPermission(MasterActivity.this,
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
        // An empty result array, as for an interrupted request, does nothing. Only the first entry
        // is read, which matches the one-permission arrays requested here, and results with a
        // different code are left to super.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCode == this.permissionCode) {
                    onRequestedPermission(permission, this.permissionCode);
                    if (instance != null)
                        instance.permissionAllowed();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (permissionCode == this.permissionCode) {
                    // True means the user refused but can still be asked: "yes" requests again and
                    // lands back here, while "no" reports the denial. False after a denial means
                    // the system prompt will no longer appear, so the other dialog offers the
                    // app's settings page instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(message);
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(MasterActivity.this,
                                        new String[]{permission},
                                        MasterActivity.this.permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, MasterActivity.this.permissionCode);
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
                                // Opens this package's details screen in system settings, using
                                // the stored code so that onActivityResult checks the permission
                                // again on return.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, MasterActivity.this.permissionCode);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onDeniedPermission(permission, MasterActivity.this.permissionCode);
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
        // Any result carrying the stored permission code is treated as a return from settings;
        // resultCode and data are not read, and super is not called.
        if (requestCode == permissionCode) {
            // The stored permission, granted or refused in settings, is reported as after a request.
            if (ContextCompat.checkSelfPermission(MasterActivity.this,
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
        // The loading manager is told about the pause after the base class handles it.
        LoadingManagerNEW.getInstance().onPause(this);
    }
}
