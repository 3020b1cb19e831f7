/*
 * Robolectric tests that drive the slideshow editor's tools by clicking its views and dialogs,
 * then check the Slideshow singleton, the sticker area and the editor's views. setUp resets static
 * state, writes two photos and opens a fresh editor for each test. Every helper click is followed
 * by idling the main looper, so posted work such as showing a dialog or applying a choice has
 * finished before the next step or assertion. dialog() always means the most recently created
 * dialog, so helpers must be called in the order the screens open. photo(0) and photo(2) are read
 * as the two photos, with another element between them in Slideshow.elements.
 */
package com.ixtedex.slide.show;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.customComponents.StickerTextArea;
import com.ixtedex.slide.show.dialogs.DeleteDialog;
import com.ixtedex.slide.show.dialogs.FilterDialog;
import com.ixtedex.slide.show.helpers.ResourcesHelper;
import com.ixtedex.slide.show.models.BackgroundImage;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's tools: stickers, frames, filters, the photo's square and the durations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class ToolsTest {
    /**
     * A fresh editor for each test, opened by setUp over that test's own two photos.
     */
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // This runs before the photos are written and the editor is opened, so whatever it resets
        // is clear before the editor builds from them.
        TestSupport.resetSingletons();
        ArrayList<String> paths = new ArrayList<>();
        // This photo is 4:1 (400 by 100, blue), and the next is square (300 by 300, green); the
        // crop test depends on the first one's wide shape.
        paths.add(TestSupport.writePhoto("a.png", 400, 100, Color.BLUE));
        paths.add(TestSupport.writePhoto("b.png", 300, 300, Color.GREEN));
        editor = TestSupport.openEditor(paths);
    }

    /**
     * Each click is followed by idling, so for tap(R.id.edit, R.id.addFrame) the edit step has
     * taken effect before addFrame is clicked.
     */
    private void tap(int... ids) {
        for (int id : ids) {
            editor.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * This is the latest dialog created, not necessarily the one showing; after a dialog closes it
     * still returns that dialog until another opens.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void tapItem(int list, int position) {
        RecyclerView grid = (RecyclerView) dialog().findViewById(list);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would make this throw a NullPointerException.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event with a finger at each x, y pair. */
    private void touch(StickerTextArea area, int action, float... xy) {
        // The values are read as x, y pairs, so eight values give four fingers, and an odd last
        // value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in the order of the pairs, which matches the pointer index
            // packed into ACTION_POINTER_DOWN.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The event has a down and event time of 0, no meta or button state, precision 1 and
        // device, edge flags, source and flags all 0; it goes straight to the area, not through
        // its parents.
        area.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * This only works once the editor's edit mode is open, which is why every sticker test taps
     * R.id.edit first.
     */
    private StickerTextArea addSticker(int position) {
        tap(R.id.addSticker);
        tapItem(R.id.toolsGrid, position);
        return (StickerTextArea) editor.findViewById(R.id.stickerTextArea);
    }

    private ImagePreview photo(int index) {
        // The cast fails for an element that is not an ImagePreview, so only photo indices may be
        // passed.
        return (ImagePreview) Slideshow.getInstance().elements.get(index);
    }

    @Test
    public void stickersAreAddedMovedScaledDeletedAndCapped() {
        tap(R.id.edit);
        StickerTextArea area = addSticker(0);
        Bitmap first = area.getLastImage().bitmap;
        addSticker(1);
        // The sticker grid offers 8 items, so addSticker accepts positions 0 to 7.
        assertEquals(8, ((RecyclerView) dialog().findViewById(R.id.toolsGrid)).getAdapter().getItemCount());
        assertEquals(2, area.getNumOfImages());
        // The same value serves as y, and the pixel check further down reads (c, c) as the
        // stickers' centre.
        float c = area.getWidth() / 2f;
        // Both lie at the centre: the top one (the second) is dragged away.
        touch(area, MotionEvent.ACTION_DOWN, c, c);
        // The drag moves 200 right and 10 down, so centerX must end at c + 200, within 0.5.
        touch(area, MotionEvent.ACTION_MOVE, c + 200, c + 10);
        touch(area, MotionEvent.ACTION_UP, c + 200, c + 10);
        StickerTextArea.StickerItem second = area.getLastImage();
        assertNotSame(first, second.bitmap);
        assertEquals(c + 200, second.centerX, 0.5f);
        // The first is under the finger now: it becomes the last; two fingers double it.
        EditorActivity.LAST_SELECTED = EditorActivity.IMAGE;
        // The finger lands 100 left of the first sticker's centre and 300 from the moved one, so
        // it picks the first sticker.
        touch(area, MotionEvent.ACTION_DOWN, c - 100, c);
        assertSame(first, area.getLastImage().bitmap);
        assertEquals(EditorActivity.STICKER, EditorActivity.LAST_SELECTED);
        float scale = area.getLastImage().scale;
        // This second finger has pointer index 1 packed into the action; the two fingers start 200
        // apart (c - 100 to c + 100).
        touch(area, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c - 100, c, c + 100, c);
        // The fingers move to 400 apart, twice their starting distance, so the scale must double.
        touch(area, MotionEvent.ACTION_MOVE, c - 200, c, c + 200, c);
        assertEquals(scale * 2, area.getLastImage().scale, 0.001f);
        // What the area draws is what the video gets: the pink sticker at the centre.
        assertEquals(Color.rgb(233, 30, 99), editor.loadBitmapFromView(area).getPixel((int) c, (int) c) | 0xFF000000);

        tap(R.id.delete);
        ((DeleteDialog) dialog()).isDeleted = true;
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, area.getNumOfImages());
        assertSame(second, area.getLastImage());

        // One sticker is left, and five more make six, the number at which adding stops.
        for (int i = 0; i < 5; i++) {
            addSticker(i);
        }
        assertEquals(6, area.getNumOfImages());
        Dialog last = dialog();
        // At the cap no new dialog opens, so the latest dialog is unchanged and a toast is shown
        // instead.
        tap(R.id.addSticker);
        assertSame(last, dialog());
        assertEquals(editor.getString(R.string.max_stickers), ShadowToast.getTextOfLatestToast());
        // Calling addImage directly past the cap also adds nothing, so the limit is enforced in
        // the area itself.
        area.addImage(first, 2, null);
        assertEquals(6, area.getNumOfImages());
    }

    @Test
    public void textImagesFollowTheirAlignment() {
        StickerTextArea area = (StickerTextArea) editor.findViewById(R.id.stickerTextArea);
        Bitmap text = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        // With alignment 0, the 100-wide image's centre sits at 50, touching the left edge; 2 puts
        // it at myWidth - 50, and null centres it both ways.
        area.addImage(text, 2, 0);
        assertEquals(50, area.getLastImage().centerX, 0.5f);
        area.addImage(text, 2, 2);
        assertEquals(area.myWidth - 50, area.getLastImage().centerX, 0.5f);
        area.addImage(text, 2, null);
        assertEquals(area.myWidth / 2f, area.getLastImage().centerX, 0.5f);
        assertEquals(area.myHeight / 2f, area.getLastImage().centerY, 0.5f);
        assertEquals(EditorActivity.STICKER, EditorActivity.LAST_SELECTED);
    }

    @Test
    public void frameIsChosenThenRemoved() {
        ImageView frame = (ImageView) editor.findViewById(R.id.frame);
        tap(R.id.edit, R.id.addFrame);
        Dialog frames = dialog();
        // The frame grid has 5 items: item 0 removes the frame, and item 2 sets the frame_2
        // resource.
        assertEquals(5, ((RecyclerView) frames.findViewById(R.id.toolsGrid)).getAdapter().getItemCount());
        tapItem(R.id.toolsGrid, 2);
        assertFalse(frames.isShowing());
        assertEquals(ResourcesHelper.getRes("frame_2", editor),
                shadowOf(frame.getDrawable()).getCreatedFromResId());

        tap(R.id.addFrame);
        tapItem(R.id.toolsGrid, 0);
        assertNull(frame.getDrawable());
    }

    /**
     * answer 0 expects no second dialog; any other id must open a new dialog, whose button with
     * that id is clicked, and the test then waits up to 10000 for the progress view to hide.
     */
    private FilterDialog chooseFilter(int item, int answer) throws Exception {
        tap(R.id.addFilters);
        Dialog filters = dialog();
        ((ViewGroup) filters.findViewById(R.id.toolsFilterList)).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (answer != 0) {
            assertNotSame(filters, dialog());
            tapIn(dialog(), answer);
            TestSupport.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !editor.findViewById(R.id.progressContainer).isShown();
                }
            }, 10000);
        }
        return (FilterDialog) filters;
    }

    @Test
    public void filterGoesOnAllPhotosThenOnThisOne() throws Exception {
        // The bitmaps are kept so that identity checks can show that applying a filter replaces
        // them.
        Bitmap a = photo(0).bitmap, b = photo(2).bitmap;
        tap(R.id.edit);
        chooseFilter(1, R.id.toolsAllPhotos);
        assertTrue(photo(0).gpuImage != null && photo(2).gpuImage != null);
        assertNotSame(a, photo(0).bitmap);
        assertNotSame(b, photo(2).bitmap);

        Object gpuA = photo(0).gpuImage, gpuB = photo(2).gpuImage;
        b = photo(2).bitmap;
        // With "this photo" only photo 0 gets a new gpuImage, while photo 2 keeps both its
        // gpuImage and its bitmap.
        chooseFilter(2, R.id.toolsThisPhoto);
        assertNotSame(gpuA, photo(0).gpuImage);
        assertSame(gpuB, photo(2).gpuImage);
        assertSame(b, photo(2).bitmap);
    }

    @Test
    public void cancelLeavesThePhotosAndNoneTakesTheirFilterOff() throws Exception {
        tap(R.id.edit);
        chooseFilter(1, R.id.toolsAllPhotos);
        Object gpuA = photo(0).gpuImage, gpuB = photo(2).gpuImage;
        tap(R.id.addFilters);
        Dialog filters = dialog();
        // Cancel in the filter list itself opens nothing new, so the latest dialog stays the same.
        tapIn(filters, R.id.toolsCancel);
        assertSame(filters, dialog());
        // Choosing filter 3 and then cancelling in the second dialog leaves both photos' gpuImages
        // untouched.
        chooseFilter(3, R.id.toolsCancel);
        assertSame(gpuA, photo(0).gpuImage);
        assertSame(gpuB, photo(2).gpuImage);

        // None is a filter that changes nothing, put on the photos like any other.
        assertEquals(GPUImageFilter.class, chooseFilter(0, R.id.toolsAllPhotos).selectedFilter.getClass());
        assertNotSame(gpuA, photo(0).gpuImage);
        assertNotSame(gpuB, photo(2).gpuImage);
    }

    @Test
    public void cropZoomAndRedBackgroundThenCancel() {
        // The copy keeps the original pixels, since the crop changes or replaces photo(0).bitmap.
        Bitmap before = photo(0).bitmap.copy(Bitmap.Config.ARGB_8888, false);
        tap(R.id.edit, R.id.crop);
        Dialog crop = dialog();
        ((SeekBar) crop.findViewById(R.id.toolsZoom)).setProgress(50);
        ((ViewGroup) crop.findViewById(R.id.toolsColors)).getChildAt(0).performClick();
        // Progress 50 gives a scale of 1.5; only this point of the slider's mapping is checked.
        assertEquals(1.5f, photo(0).scale, 0.001f);
        // The 4:1 photo in its square: red above it, and zoomed it reaches nearer the top.
        Bitmap square = photo(0).bitmap;
        int w = square.getWidth();
        assertEquals(Color.RED, square.getPixel(w / 2, w / 5));
        assertEquals(Color.BLUE, square.getPixel(w / 2, w * 34 / 100));

        // Cancel brings back scale 1, the BLUR background and pixels equal to the saved copy.
        tapIn(crop, R.id.toolsCancel);
        assertFalse(crop.isShowing());
        assertEquals(1f, photo(0).scale, 0f);
        assertEquals(BackgroundImage.BLUR, photo(0).mBackgroundImage.myType);
        assertTrue(before.sameAs(photo(0).bitmap.copy(Bitmap.Config.ARGB_8888, false)));
    }

    @Test
    public void cropKeepsFilterBackgroundOnOk() {
        tap(R.id.edit, R.id.crop);
        Dialog crop = dialog();
        ((ViewGroup) crop.findViewById(R.id.toolsFilters)).getChildAt(2).performClick();
        tapIn(crop, R.id.toolsOk);
        BackgroundImage background = photo(0).mBackgroundImage;
        assertEquals(BackgroundImage.FILTER, background.myType);
        // The background keeps list position 2 and the very filter object at index 2 of
        // Slideshow.filters.
        assertEquals(2, background.cropImageFilterPosition);
        assertSame(Slideshow.getInstance().filters.get(2), background.filter);
    }

    @Test
    public void settingsDurationsReachThePreviewAndEveryElement() {
        tap(R.id.settings);
        Dialog settings = dialog();
        ((SeekBar) settings.findViewById(R.id.toolsPhotoDuration)).setProgress(2);
        ((SeekBar) settings.findViewById(R.id.toolsTransitionDuration)).setProgress(0);
        tapIn(settings, R.id.toolsOk);
        assertEquals(2000, Slideshow.getInstance().getImageDuration());
        assertEquals(500, Slideshow.getInstance().getTransitionDuration());
        for (SlideshowElement element : Slideshow.getInstance().elements) {
            // Transitions get the transition duration, and every other element gets the photo
            // duration.
            assertEquals(element instanceof Transition ? 500 : 2000, element.duration);
        }
        // Closing the dialog plays the preview again: the first photo for 2 s (not 3), then the next.
        // (Idling runs each animation to its end, which moves the clock on by up to 0.3 s here.)
        ImageView shown = (ImageView) ((ViewGroup) editor.findViewById(R.id.preview)).getChildAt(0);
        // Even with up to 300 ms added by animations, 1500 stays under the 2000 ms photo time, so
        // the first photo is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(photo(0).bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // This brings the total to 2200, past 2000, so the second photo has replaced the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertSame(photo(2).bitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
