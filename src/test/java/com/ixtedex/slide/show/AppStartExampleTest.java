package com.ixtedex.slide.show;

import android.graphics.Bitmap;
import android.view.View;

import com.ixtedex.slide.show.activity.GalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertTrue;

/**
 * The start: the real UIApplication launches GalleryActivity as Android would, and a PNG of its
 * window is saved to target/start-screen.png to look at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppStartExampleTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void launcherOpensTheGallery() throws Exception {
        GalleryActivity gallery = TestSupport.launchGallery().get();
        View root = gallery.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(gallery.findViewById(R.id.gridGallery).isShown());
        assertTrue(file.length() > 0);
    }
}
