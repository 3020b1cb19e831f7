/*
 * Robolectric tests of photo picking, in the gallery and in the editor's add-photo chooser. A fake
 * media-store provider serves rows built from the static PATHS list. Each test writes real PNG
 * files through TestSupport and puts their paths there. It then taps grid cells and checks the
 * footer of picks, the alert messages, the result extras and the Slideshow singleton. setUp must
 * run before each test, because PATHS is static and MusicTest also fills it. The grid and tap
 * helpers idle the main looper, so later assertions see the settled UI.
 */
package com.ixtedex.slide.show;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtedex.slide.show.activity.ChoosePhotoActivity;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.activity.GalleryActivity;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos from the device's media store: the gallery (launcher) and the editor's add. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class GalleryPickTest {

    /** The device's media store: one row (_ID, DATA) per photo in PATHS. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates and the tests read and write
         * one list. Its contents outlive a test, so setUp clears it. Row i gets the _ID i + 1, so
         * ids start at 1.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns follow whatever projection the caller passes, and selection, args and
            // sort order are ignored. Every query therefore returns all paths in list order.
            // Example: projection {_ID, DATA} and PATHS {a, b} give the rows (1, a) and (2, b).
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < PATHS.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Every column other than _ID receives the path, so a DATA column holds the
                    // file path. The (Object) cast makes the id box as a Long rather than widening
                    // into the String branch's type.
                    row[c] = projection[c].equals(MediaStore.Images.Media._ID) ? (Object) (i + 1L) : PATHS.get(i);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports a successful start; the provider has no state of its own to
            // prepare.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The tests only read from the store, so insert, delete and update change nothing and
            // report no rows or URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Singletons are reset and PATHS emptied before registering. This way each test starts
        // with no picks, no slideshow elements and an empty store.
        TestSupport.resetSingletons();
        MediaStoreProvider.PATHS.clear();
        // Registering under MediaStore.AUTHORITY routes MediaStore content URIs to this provider
        // for the rest of the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Writes count 64x48 PNGs named p0.png, p1.png and so on, each an opaque colour from i *
     * 0x1F3A5B; for example, i = 1 gives 0xFF1F3A5B. It returns PATHS itself rather than a copy.
     */
    private static List<String> photosOnDevice(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            MediaStoreProvider.PATHS.add(TestSupport.writePhoto("p" + i + ".png", 64, 48, 0xFF000000 | (i * 0x1F3A5B)));
        }
        return MediaStoreProvider.PATHS;
    }

    /** Waits until the grid shows all the device's photos, with their thumbnails loaded. */
    static RecyclerView grid(Activity activity) throws Exception {
        // The RecyclerView is the first child of the gridGallery container, not the container
        // itself.
        final RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.gridGallery)).getChildAt(0);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait fails while any bound cell's thumbnail ImageView has no drawable yet.
                // It succeeds only once the cell count equals the number of photos. idleUntil
                // keeps polling up to the 10000 limit.
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (((ImageView) ((ViewGroup) grid.getChildAt(i)).getChildAt(0)).getDrawable() == null) {
                        return false;
                    }
                }
                return grid.getChildCount() == MediaStoreProvider.PATHS.size();
            }
        }, 10000);
        return grid;
    }

    static View tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for an unbound position; grid waits until
        // every photo has a cell, so any position in range works.
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        item.performClick();
        // Idling runs the work the click posts, so the footer and check marks are updated before
        // the caller asserts. The cell is returned so the caller can inspect its check mark.
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    private static ViewGroup footer(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.footer);
    }

    private static String alertMessage() {
        // Reads the message of the most recently shown dialog, so each alert must be checked
        // before another dialog appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Gives the image paths in slideshow order, skipping the Transition elements that sit between
     * photos.
     */
    private static List<String> slideshowPhotos() {
        List<String> paths = new ArrayList<>();
        for (SlideshowElement element : Slideshow.getInstance().elements) {
            if (element instanceof ImagePreview) {
                paths.add(((ImagePreview) element).path);
            }
        }
        return paths;
    }

    private static int transitions() {
        int count = 0;
        for (SlideshowElement element : Slideshow.getInstance().elements) {
            count += element instanceof Transition ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pickRemovePickCreateOpensTheEditorWithThePicks() throws Exception {
        List<String> device = photosOnDevice(3);
        GalleryActivity gallery = TestSupport.launchGallery().get();
        RecyclerView grid = grid(gallery);
        View first = tap(grid, 0);
        tap(grid, 1);
        // Child 1 of a cell is the check mark that a pick makes visible.
        View mark = ((ViewGroup) first).getChildAt(1);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(2, footer(gallery).getChildCount());
        footer(gallery).getChildAt(0).findViewById(R.id.close_btn).performClick();
        tap(grid, 2);
        assertEquals(2, footer(gallery).getChildCount());

        // Create sends the picks as the "result" string-list extra, then empties the footer and
        // hides the check marks.
        gallery.findViewById(R.id.createVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        List<String> picked = Arrays.asList(device.get(1), device.get(2));
        assertEquals(picked, intent.getStringArrayListExtra("result"));
        assertEquals(0, footer(gallery).getChildCount());
        assertEquals(View.GONE, ((ViewGroup) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(1).getVisibility());

        // Opening the editor with that intent must put exactly the picked photos into the
        // slideshow.
        TestSupport.startEditor(intent);
        assertEquals(picked, slideshowPhotos());
    }

    @Test
    public void createNeedsAPickAndTheThirteenthPickIsRefused() throws Exception {
        // Thirteen photos, one more than the cap of twelve picks.
        photosOnDevice(13);
        GalleryActivity gallery = TestSupport.launchGallery().get();
        RecyclerView grid = grid(gallery);
        // Create with no picks shows the no_images alert and starts no activity.
        gallery.findViewById(R.id.createVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.no_images), alertMessage());
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());

        // The first twelve taps are accepted; the thirteenth is refused with the too_many_images
        // alert, and the footer stays at 12.
        for (int i = 0; i < 13; i++) {
            tap(grid, i);
        }
        assertEquals(12, footer(gallery).getChildCount());
        assertEquals(gallery.getString(R.string.too_many_images), alertMessage());
    }

    @Test
    public void addedPhotosJoinTheSlideshowWithinTheCap() throws Exception {
        List<String> device = photosOnDevice(11);
        // The slideshow starts with photos 0 and 1.
        EditorActivity editor = TestSupport.openEditor(device.subList(0, 2));
        int transitionsBefore = transitions();

        // addNewImage starts the chooser for a result under request code 29.
        editor.addNewImage();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(29, request.requestCode);
        // The chooser is built from the editor's own request intent, so it sees whatever extras
        // the editor put there.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, request.intent).setup().get();
        // Running two seconds of delayed work before the grid wait gives the chooser's loading a
        // head start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = grid(chooser);
        // Two photos are in the slideshow already: ten more reach the cap of twelve.
        for (int i = 1; i < 11; i++) {
            tap(grid, i);
        }
        assertEquals(10, footer(chooser).getChildCount());
        // Photo 0 would be the thirteenth slide, so it is refused and the footer keeps its ten
        // entries.
        tap(grid, 0);
        assertEquals(10, footer(chooser).getChildCount());
        assertEquals(chooser.getString(R.string.too_many_images), alertMessage());

        // Done returns RESULT_OK with photos 1 to 10 in pick order.
        chooser.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(device.subList(1, 11), result.getStringArrayListExtra("result"));

        // The result is delivered against the original request intent. The wait ends once twelve
        // photos are in the slideshow.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, result);
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return slideshowPhotos().size() == 12;
            }
        }, 20000);
        // Existing photos come first, then the additions. Photo 1 appears twice, so a photo
        // already in the slideshow may be added again.
        List<String> expected = new ArrayList<>(device.subList(0, 2));
        expected.addAll(device.subList(1, 11));
        assertEquals(expected, slideshowPhotos());
        // Ten added photos bring exactly ten more transitions.
        assertEquals(transitionsBefore + 10, transitions());

        // A photo that can't be read adds no slide and no transition.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("/missing.png"))));
        // The slide count would not change for an unreadable file, so the test waits for the
        // progress container to hide instead.
        TestSupport.idleUntil(() -> editor.findViewById(R.id.progressContainer).getVisibility() == View.GONE, 20000);
        assertEquals(expected, slideshowPhotos());
        assertEquals(transitionsBefore + 10, transitions());
    }
}
