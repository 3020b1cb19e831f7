/*
 * Robolectric tests of the launcher GalleryActivity's start: the loading view that covers it until
 * the main looper runs, the consent dialog asked once, back on the gallery and the photo chooser,
 * and the storage permission being refused. Every test begins from singletons cleared in setUp,
 * and relaunch repeats that reset and the application's onCreate so state carried across a restart
 * can be checked. Queued work runs only when a test advances the main looper, so each step idles
 * it before checking. TestSupport supplies launches and photo files, and GalleryPickTest supplies
 * the MediaStore provider and grid taps used after settings.
 */
package com.ixtedex.slide.show;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.ixtedex.slide.show.activity.ChoosePhotoActivity;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.activity.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the app's start (loading view, consent), back on the first screens, storage denied. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartAppTest {
    /**
     * The permission denyStorage expects as the first requested one, and the one whose rationale
     * flag the tests set.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive Robolectric's per-test application, so without this a previous
        // test's state would carry into this one.
        TestSupport.resetSingletons();
    }

    /** Runs the main looper one message at a time; true if the loading view showed on the way. */
    private static boolean loadingShownWhileIdling(Activity activity) {
        // Running one task at a time lets the check see a loading view that is added and removed
        // within a single full idle.
        ShadowLooper looper = shadowOf(getMainLooper());
        boolean shown = false;
        while (!looper.isIdle()) {
            looper.runOneTask();
            // The OR keeps the result true once the view has been seen, even after it is removed
            // by a later task.
            shown |= activity.findViewById(R.id.start_loading) != null;
        }
        return shown;
    }

    /** The app's process starts again: the application starts the ad SDK, the launcher opens. */
    private static GalleryActivity relaunch() throws Exception {
        TestSupport.resetSingletons();
        // Runs the application's start-up again on freshly cleared singletons, so only state the
        // app stores outside them survives.
        RuntimeEnvironment.getApplication().onCreate();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // Lets the launch's posted work, such as deciding whether to ask for consent, run before
        // the caller checks dialogs.
        shadowOf(getMainLooper()).idle();
        return gallery;
    }

    /**
     * The launch is built step by step without visible(), so the screen can be checked before its
     * window is shown.
     */
    @Test
    public void launchShowsLoadingUntilNoStartAdThenAsksConsentOnce() throws Exception {
        TestSupport.grantStorage();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class)
                .create().start().postCreate(null).resume();
        GalleryActivity gallery = controller.get();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.start_loading).getVisibility());
        // No consent dialog yet: it comes only after the window is visible and the looper has run.
        assertNull(ShadowDialog.getLatestDialog());

        controller.visible();
        shadowOf(getMainLooper()).idle();
        // The loading view is taken out of the hierarchy, not just hidden, so lookup returns null.
        assertNull(gallery.findViewById(R.id.start_loading));
        assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.start_consent_accept).performClick();
        assertFalse(consent.isShowing());

        relaunch();
        // Shown dialogs are counted for the whole test, so one means the relaunch asked nothing
        // new after the answer.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentLinkOpensPolicyAndDeclineIsAnAnswer() throws Exception {
        ActivityController<GalleryActivity> controller = TestSupport.launchGallery();
        GalleryActivity gallery = controller.get();
        // Unanswered, it is not asked again in the same run.
        controller.pause().resume();
        // After the pause and resume the count must still be one: the open, unanswered dialog is
        // not shown a second time.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        Dialog consent = ShadowDialog.getLatestDialog();
        // The policy link opens the privacy policy URL with ACTION_VIEW and leaves the dialog open
        // for an answer.
        consent.findViewById(R.id.start_consent_policy).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(gallery.getString(R.string.privacyPolicyURL)), view.getData());

        consent.findViewById(R.id.start_consent_decline).performClick();
        assertFalse(consent.isShowing());
        // Decline is stored like accept, so the restarted app again adds no dialog.
        relaunch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loadingComesBackOnlyWhenTheAppReturnsFromBackground() throws Exception {
        // Pausing and resuming the gallery with no other screen between is treated as coming back
        // from background.
        ActivityController<GalleryActivity> gallery = TestSupport.launchGallery();
        gallery.pause().resume();
        assertTrue(loadingShownWhileIdling(gallery.get()));
        assertNull(gallery.get().findViewById(R.id.start_loading));

        // Another screen opening, and the gallery coming back from it, show no loading view.
        gallery.pause();
        // The other screen is built while the gallery is paused, as when the gallery starts it.
        ActivityController<ChoosePhotoActivity> other = Robolectric.buildActivity(ChoosePhotoActivity.class).setup();
        assertFalse(loadingShownWhileIdling(other.get()));
        other.pause();
        gallery.resume();
        // Returning to the gallery from that screen is not a return from background, so no loading
        // view shows.
        assertFalse(loadingShownWhileIdling(gallery.get()));
    }

    @Test
    public void backFinishesTheGalleryAndReturnsFromThePhotoChooserToTheEditor() throws Exception {
        // Back on the launcher screen finishes it.
        GalleryActivity gallery = TestSupport.launchGallery().get();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        String photo = TestSupport.writePhoto("start.png", 64, 48, Color.RED);
        EditorActivity editor = TestSupport.openEditor(Collections.singletonList(photo));
        editor.addNewImage();
        // addNewImage starts the chooser for a result; the chooser is then built with that very
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoActivity.class.getName(), request.intent.getComponent().getClassName());
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        // Back on the chooser returns RESULT_CANCELED and leaves the editor open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertFalse(editor.isFinishing());
    }

    /** The gallery without storage access: the user denies the system request. */
    private static GalleryActivity denyStorage(boolean rationale) {
        // Storage is not granted here, so the gallery asks for it while it is set up and idled.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        // This flag picks the dialog: true gives the permission_storage explanation, false the
        // no_storage_permission one that offers settings.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        // Delivers the refusal straight to the callback, as the system would after the user taps
        // deny.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        return gallery;
    }

    private static AlertDialog deniedDialog(Activity activity, int message) {
        // Takes the latest alert dialog and checks that it is showing and that its message matches
        // the given string resource.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void storageDeniedOnTheGalleryExplainsAndNoFinishesIt() throws Exception {
        GalleryActivity gallery = denyStorage(true);
        AlertDialog dialog = deniedDialog(gallery, R.string.permission_storage);
        assertFalse(gallery.isFinishing());
        // The negative button closes the gallery, but only once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void storageDeniedYesAsksAgainAndDeniedForGoodOffersSettings() throws Exception {
        GalleryActivity gallery = denyStorage(true);
        ShadowActivity.PermissionsRequest first = shadowOf(gallery).getLastRequestedPermission();
        deniedDialog(gallery, R.string.permission_storage).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(gallery).getLastRequestedPermission();
        // A new request object proves the positive button asked again, with request code 123.
        assertNotSame(first, again);
        assertEquals(123, again.requestCode);

        // With no rationale, the refusal counts as permanent, so the gallery offers the app's
        // settings page instead.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        gallery.onRequestPermissionsResult(123, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        deniedDialog(gallery, R.string.no_storage_permission).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Settings open for a result, on the details page of this package.
        ShadowActivity.IntentForResult settings = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", gallery.getPackageName(), null), settings.intent.getData());
        assertFalse(gallery.isFinishing());

        // Storage turned on in the settings: back on the gallery, its photos show and Create opens the editor.
        GalleryPickTest.MediaStoreProvider.PATHS.clear();
        GalleryPickTest.MediaStoreProvider.PATHS.add(TestSupport.writePhoto("settings.png", 64, 48, Color.RED));
        Robolectric.setupContentProvider(GalleryPickTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        TestSupport.grantStorage();
        // Returning from settings with storage granted makes the gallery check again and load its
        // photos.
        shadowOf(gallery).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        GalleryPickTest.tap(GalleryPickTest.grid(gallery), 0);
        // Advancing two seconds lets the work posted by the tap run before Create is pressed.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        gallery.findViewById(R.id.createVideo).performClick();
        assertEquals(EditorActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // Turned off there again: back on the gallery, it closes as after a refusal.
        assertFalse(gallery.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // With storage taken away again, the same return closes the gallery at once, with no
        // dialog and no idling.
        shadowOf(gallery).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gallery.isFinishing());
    }
}
