/*
 * Robolectric test of the app start. It fills a fake media store with six generated photos,
 * launches GalleryActivity through TestSupport and waits for six grid cells. It then draws the
 * window's decor view into a bitmap and writes it as a PNG. The assertions check only that the
 * grid is shown and the file isn't empty.
 */
package com.ixtedex.slide.show;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.ixtedex.slide.show.activity.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the real UIApplication launches GalleryActivity as Android would, and a PNG of its
 * window is saved to target/start-screen.png to look at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStartExampleTest {

    @Before
    public void setUp() throws Exception {
        // Static singletons outlive a test in the same JVM, so they are reset first.
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherOpensTheGallery() throws Exception {
        // A device with a few photos in its media store.
        GalleryPickTest.MediaStoreProvider.PATHS.clear();
        for (int i = 0; i < 6; i++) {
            // Hues 0, 60 ... 300, so each of the six cells differs.
            GalleryPickTest.MediaStoreProvider.PATHS.add(TestSupport.writePhoto("start" + i + ".png", 160, 120,
                    android.graphics.Color.HSVToColor(new float[]{i * 60, 0.7f, 0.9f})));
        }
        // Registered after PATHS is filled, so queries to MediaStore.AUTHORITY reach it.
        Robolectric.setupContentProvider(GalleryPickTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        GalleryActivity gallery = TestSupport.launchGallery().get();
        // Cells are counted in the grid's first child.
        final ViewGroup grid = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.gridGallery)).getChildAt(0);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getChildCount() == 6;
            }
        }, 10000);
        // A real half-second wait, then everything queued on the main looper runs, so late updates
        // land before the snapshot.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        View root = gallery.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // Relative to the test's working directory.
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(gallery.findViewById(R.id.gridGallery).isShown());
        assertTrue(file.length() > 0);
    }
}
