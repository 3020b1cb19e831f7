package com.ixtedex.slide.show;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.gallery.model.Photo;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.activity.GalleryActivity;
import com.ixtedex.slide.show.models.Slideshow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app's start, photos on the device, waiting for background work. */
public class TestSupport {

    /** Clears the app's singletons, which outlive Robolectric's per-test application. */
    public static void resetSingletons() throws Exception {
        // Each listed class must keep its instance in a static field named myInstance; if that
        // field is renamed, getDeclaredField throws and every test fails in setup.
        for (String name : new String[]{"com.ixtedex.slide.show.models.Slideshow",
                "com.ixtedex.slide.show.helpers.Constants", "com.ixtedex.slide.show.helpers.MusicController",
                "com.ixtedex.slide.show.helpers.LoadingManagerNEW"}) {
            Field field = Class.forName(name).getDeclaredField("myInstance");
            // Needed for non-public fields.
            field.setAccessible(true);
            // Null target since the field is static.
            field.set(null, null);
        }
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, letting background threads work, until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // Wall-clock deadline, as background threads run in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idles first, so work that background threads posted to the main thread runs before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked only after the condition has been tested, so even a zero timeout tests it
            // once.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Gives background threads real time between passes.
            Thread.sleep(20);
        }
    }

    /** Writes a PNG photo of one colour, as a camera would leave one on the device. */
    public static String writePhoto(String name, int width, int height, int color) throws Exception {
        // App-specific external directory; mkdirs returns false when it already exists, which is
        // fine.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the pixels read back in exactly
            // the given colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Launches the gallery (the launcher) as Android would, with storage access granted. */
    public static ActivityController<GalleryActivity> launchGallery() {
        grantStorage();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        // Robolectric's setup reports no window focus, so it is passed in as a real launch would.
        controller.get().onWindowFocusChanged(true);
        // The device has been up a while: the screens' 1 s double-tap guards count from boot.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return controller;
    }

    /**
     * From the app's start: picks the photos on the gallery screen, taps create, and opens the editor
     * with the intent the gallery started; waits until the editor has loaded them.
     */
    public static EditorActivity openEditor(List<String> paths) throws Exception {
        GalleryActivity gallery = launchGallery().get();
        for (String path : paths) {
            Photo photo = new Photo();
            photo.setPath(path);
            // A Photo carrying only its path is enough to select it.
            gallery.itemClick(photo);
        }
        gallery.findViewById(R.id.createVideo).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertTrue("the gallery opened no editor", intent != null);
        return startEditor(intent);
    }

    /** The last editor started, to take it through the rest of its life. */
    public static ActivityController<EditorActivity> editorController;

    public static EditorActivity startEditor(Intent intent) throws Exception {
        // Kept so tests can drive this editor on through pause or destroy; replaced on every
        // start.
        editorController = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        final EditorActivity editor = editorController.get();
        editor.onWindowFocusChanged(true);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both must hold: the progress view hidden and at least one element in the
                // slideshow. The 20 s limit covers decoding photos on background threads.
                return editor.findViewById(R.id.progressContainer).getVisibility() != android.view.View.VISIBLE
                        && Slideshow.getInstance().elements.size() > 0;
            }
        }, 20000);
        return editor;
    }

    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the intent off the started-activity queue, so each call uses up one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
