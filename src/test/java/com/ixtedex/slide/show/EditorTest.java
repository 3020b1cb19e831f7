/*
 * Robolectric tests of EditorActivity, opened by TestSupport on generated photos. Helpers drive
 * the screen: tap clicks a view, item scrolls a RecyclerView and returns a bound holder, and idle
 * advances the paused main looper's clock so that animations and playback timers run. The
 * slideshow list alternates photo and transition, and the tests check it after playback,
 * transition choice, drag reorder and deletion. The drag test reaches the ItemTouchHelper callback
 * by reflection. The last two tests call ExifUtil and ImageHelper directly on photos with a red
 * left half and a blue right half.
 */
package com.ixtedex.slide.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.dialogs.DeleteDialog;
import com.ixtedex.slide.show.helpers.ExifUtil;
import com.ixtedex.slide.show.helpers.ImageHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor: loading, the slide list, preview, transitions, reorder and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class EditorTest {
    private EditorActivity editor;
    /**
     * Read from the Slideshow in openWithThreePhotos; the tests compare it with copies taken
     * before an edit.
     */
    private List<SlideshowElement> elements;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    private void openWithThreePhotos() throws Exception {
        editor = TestSupport.openEditor(Arrays.asList(TestSupport.writePhoto("a.png", 120, 80, Color.RED),
                TestSupport.writePhoto("b.png", 80, 120, Color.GREEN), TestSupport.writePhoto("c.png", 100, 100, Color.BLUE)));
        elements = Slideshow.getInstance().elements;
    }

    private void idle(long ms) {
        // Moves the fake clock ms forward and runs what falls due; idle(0) runs only what is
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void tap(int id) {
        editor.findViewById(id).performClick();
        idle(0);
    }

    private RecyclerView.ViewHolder item(int listId, int position) {
        RecyclerView list = (RecyclerView) editor.findViewById(listId);
        // Scrolls first, since only bound positions have a holder.
        list.scrollToPosition(position);
        idle(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    private void tapItem(int listId, int position) {
        item(listId, position).itemView.performClick();
        idle(0);
    }

    private Drawable shownIn(int listId, int position, int imageId) {
        return ((ImageView) item(listId, position).itemView.findViewById(imageId)).getDrawable();
    }

    private static int resId(Drawable drawable) {
        // The resource the drawable was loaded from, as Robolectric records it.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static Bitmap bitmap(SlideshowElement element) {
        return ((ImagePreview) element).bitmap;
    }

    private Bitmap onScreen() {
        return ((BitmapDrawable) ((ImageView) ((ViewGroup) editor.findViewById(R.id.preview)).getChildAt(0)).getDrawable()).getBitmap();
    }

    private int playButton() {
        return resId(((ImageView) editor.findViewById(R.id.playPauseButton)).getDrawable());
    }

    @Test
    public void opensThreePhotosListsThemAndPlaysThroughToTheEnd() throws Exception {
        openWithThreePhotos();
        // Three photos with a transition between each pair: photo, transition, photo, transition,
        // photo.
        assertEquals(5, elements.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(i % 2 == 0, elements.get(i) instanceof ImagePreview);
        }
        // The footer has one item more than elements: the add button at position 5.
        assertEquals(6, ((RecyclerView) editor.findViewById(R.id.footerList)).getAdapter().getItemCount());
        assertSame(bitmap(elements.get(0)), ((BitmapDrawable) shownIn(R.id.footerList, 0, R.id.editorSlideImage)).getBitmap());
        assertEquals(((Transition) elements.get(3)).iconForFooter, resId(shownIn(R.id.footerList, 3, R.id.editorSlideImage)));
        assertEquals(R.drawable.editor_add, resId(shownIn(R.id.footerList, 5, R.id.editorSlideImage)));

        // It starts playing once loaded: every photo shows in turn, the one playing is highlighted.
        List<Bitmap> shown = new ArrayList<>();
        int playingColor = editor.getResources().getColor(R.color.editor_playing);
        boolean highlighted = false;
        // Polls every 100 ms of fake time, at most 200 times (20 s), while playback lasts.
        for (int t = 0; t < 200 && Slideshow.getInstance().isPlaying; t++) {
            assertEquals(R.drawable.pause_btn, playButton());
            Bitmap now = onScreen();
            // Only changes are recorded, so the list gives the order in which distinct photos
            // appeared.
            if (shown.isEmpty() || shown.get(shown.size() - 1) != now) {
                shown.add(now);
            }
            // Position 2 is the second photo; its row must carry the playing colour while that
            // photo shows.
            Drawable background = item(R.id.footerList, 2).itemView.getBackground();
            highlighted |= now == bitmap(elements.get(2)) && background instanceof ColorDrawable
                    && ((ColorDrawable) background).getColor() == playingColor;
            idle(100);
        }
        assertEquals(Arrays.asList(bitmap(elements.get(0)), bitmap(elements.get(2)), bitmap(elements.get(4))), shown);
        assertTrue(highlighted);
        assertEquals(R.drawable.play_btn, playButton());

        // After the end, play starts over from the first photo.
        tap(R.id.playPauseButton);
        assertTrue(Slideshow.getInstance().isPlaying);
        assertSame(bitmap(elements.get(0)), onScreen());
        tap(R.id.playPauseButton);
        assertFalse(Slideshow.getInstance().isPlaying);
        assertEquals(R.drawable.play_btn, playButton());
        // While paused, ten fake seconds leave the first photo on screen.
        idle(10000);
        assertSame(bitmap(elements.get(0)), onScreen());
    }

    @Test
    public void tappedTransitionIsChosenFromTheListAppliedToAllOrRandomised() throws Exception {
        openWithThreePhotos();
        // Position 1 is the first transition; tapping it opens the transitions list.
        tapItem(R.id.footerList, 1);
        idle(300);
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.transitionsList);
        // The list has slid up above the footer within 300 ms.
        assertTrue(list.getY() < editor.findViewById(R.id.footer).getY());
        assertEquals(26, list.getAdapter().getItemCount());
        idle(2000);

        // Each item of the list is the transition of that index; choosing it plays only it.
        for (int i = 0; i < 26; i++) {
            // The icon is read before the tap so it can be compared with what the footer shows
            // afterwards.
            int icon = resId(shownIn(R.id.transitionsList, i, R.id.editorTransitionImage));
            tapItem(R.id.transitionsList, i);
            Transition chosen = (Transition) elements.get(1);
            assertEquals(i, chosen.indexOfTransition);
            assertEquals(chosen.iconForFooter, icon);
            assertEquals(icon, resId(shownIn(R.id.footerList, 1, R.id.editorSlideImage)));
            // 1500 ms lets the single transition preview finish; by then playback has stopped and
            // the preview holds one view.
            idle(1500);
            assertFalse(Slideshow.getInstance().isPlaying);
            assertEquals(R.drawable.play_btn, playButton());
            assertEquals("transition " + i, 1, ((ViewGroup) editor.findViewById(R.id.preview)).getChildCount());
        }
        // Stopped as it starts, a transition that slides the photo puts it back in place.
        item(R.id.transitionsList, 17).itemView.performClick();
        // Pausing right after choosing transition 17 must leave the photo at y 0.
        tap(R.id.playPauseButton);
        assertEquals(0f, ((ViewGroup) editor.findViewById(R.id.preview)).getChildAt(0).getY(), 0f);

        // Apply to all copies index 17 to the other transition, at position 3.
        tap(R.id.applyToAll);
        assertEquals(17, ((Transition) elements.get(3)).indexOfTransition);
        SlideshowElement first = elements.get(1);
        SlideshowElement second = elements.get(3);
        // Random puts new Transition objects at both positions, and the list's current position
        // follows the first.
        tap(R.id.random);
        assertNotSame(first, elements.get(1));
        assertNotSame(second, elements.get(3));
        Transition now = (Transition) elements.get(1);
        assertEquals(now.indexOfTransition, ((com.ixtedex.slide.show.adapters.TransitionsAdapter) list.getAdapter()).currentPosition);
    }

    @Test
    public void draggingThirdPhotoFirstKeepsTransitionsBetweenPhotos() throws Exception {
        openWithThreePhotos();
        List<SlideshowElement> before = new ArrayList<>(elements);
        RecyclerView footer = (RecyclerView) editor.findViewById(R.id.footerList);
        ItemTouchHelper.Callback callback = attachedCallback();
        // Position 4 is the third photo.
        RecyclerView.ViewHolder third = item(R.id.footerList, 4);

        // Photos drag, transitions neither drag nor take a drop; the photo passes photo by photo.
        assertEquals(0, callback.getMovementFlags(footer, item(R.id.footerList, 1)));
        assertTrue(callback.getMovementFlags(footer, third) != 0);
        assertFalse(callback.canDropOver(footer, third, item(R.id.footerList, 3)));
        // A drop on a transition is refused. A drop on the photo at 2 swaps the photos and leaves
        // the transitions in place: [p0,t1,p2,t3,p4] becomes [p0,t1,p4,t3,p2]. Moving on to 0 then
        // gives [p4,t1,p0,t3,p2].
        assertFalse(callback.onMove(footer, third, item(R.id.footerList, 3)));
        assertTrue(callback.onMove(footer, third, item(R.id.footerList, 2)));
        assertTrue(callback.onMove(footer, third, item(R.id.footerList, 0)));
        assertEquals(Arrays.asList(before.get(4), before.get(1), before.get(0), before.get(3), before.get(2)), elements);
        // The footer row is rebound to show the moved photo.
        assertSame(bitmap(before.get(4)), ((BitmapDrawable) shownIn(R.id.footerList, 0, R.id.editorSlideImage)).getBitmap());

        // A jump over several places keeps the transitions where they are too.
        assertTrue(callback.onMove(footer, item(R.id.footerList, 0), item(R.id.footerList, 4)));
        assertEquals(before, elements);
    }

    private ItemTouchHelper.Callback attachedCallback() throws Exception {
        // Private fields are read by name; renaming either field in EditorActivity or
        // ItemTouchHelper breaks this.
        Field helper = EditorActivity.class.getDeclaredField("mItemTouchHelper");
        helper.setAccessible(true);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(helper.get(editor));
    }

    private DeleteDialog deleteSelected() {
        tap(R.id.delete);
        // The latest dialog Robolectric saw, which may be an older one if delete opened none.
        return (DeleteDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletingSelectedPhotoTakesOneNeighbouringTransition() throws Exception {
        openWithThreePhotos();
        List<SlideshowElement> before = new ArrayList<>(elements);
        // Simulates a sticker being the last thing touched; the tapped photo must still be what
        // gets deleted.
        EditorActivity.LAST_SELECTED = EditorActivity.STICKER; // as after touching a sticker
        tapItem(R.id.footerList, 2);
        Bitmap selected = bitmap(before.get(2));
        DeleteDialog dialog = deleteSelected();
        assertSame(selected, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.editorDeleteImage)).getDrawable()).getBitmap());
        dialog.findViewById(R.id.editorDeleteYes).performClick();
        idle(0);
        // The middle photo goes with the transition before it: [p0,t1,p2,t3,p4] becomes
        // [p0,t3,p4].
        assertEquals(Arrays.asList(before.get(0), before.get(3), before.get(4)), elements);
        // Three elements plus the add item.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.footerList)).getAdapter().getItemCount());

        // A second slideshow starts with its first photo selected, whatever the first one had.
        tapItem(R.id.footerList, 2);
        EditorActivity.LAST_SELECTED = EditorActivity.STICKER;
        editor = TestSupport.openEditor(Arrays.asList(TestSupport.writePhoto("d.png", 90, 90, Color.CYAN),
                TestSupport.writePhoto("e.png", 90, 90, Color.YELLOW)));
        assertSame(bitmap(elements.get(0)), ((BitmapDrawable) ((ImageView) deleteSelected().findViewById(R.id.editorDeleteImage)).getDrawable()).getBitmap());
    }

    @Test
    public void deleteRules() throws Exception {
        openWithThreePhotos();
        List<SlideshowElement> before = new ArrayList<>(elements);
        tapItem(R.id.footerList, 4);
        // No leaves the list as it was.
        deleteSelected().findViewById(R.id.editorDeleteNo).performClick();
        idle(0);
        assertEquals(before, elements);

        // The last photo takes the transition before it, the first the one after it.
        deleteSelected().findViewById(R.id.editorDeleteYes).performClick();
        idle(0);
        // Photo 4 is still selected from the tap above, and it goes with t3.
        assertEquals(Arrays.asList(before.get(0), before.get(1), before.get(2)), elements);
        tapItem(R.id.footerList, 0);
        deleteSelected().findViewById(R.id.editorDeleteYes).performClick();
        idle(0);
        // From [p0,t1,p2], the first photo goes with t1.
        assertEquals(Arrays.asList(before.get(2)), elements);

        // The only photo left is kept, with a toast.
        DeleteDialog last = deleteSelected();
        // Either no dialog opened or it is not showing.
        assertFalse(last != null && last.isShowing());
        assertEquals(editor.getString(R.string.no_images_editor), ShadowToast.getTextOfLatestToast());
        assertEquals(1, elements.size());

        // An editor given only photos it can't read closes with the same toast.
        ShadowToast.reset();
        // A path with no file behind it.
        Intent intent = new Intent(editor, EditorActivity.class).putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("/missing.png")));
        EditorActivity unread = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        unread.onWindowFocusChanged(true);
        // Waits up to 20 s for the editor to finish itself.
        TestSupport.idleUntil(unread::isFinishing, 20000);
        assertEquals(editor.getString(R.string.no_images_editor), ShadowToast.getTextOfLatestToast());
    }

    private static String photo(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Left half red, right half blue, so a turn can be told from pixel colours.
        for (int x = 0; x < width / 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        // TestSupport.writePhoto only supplies the file path; the content written for it is
        // replaced below.
        File file = new File(TestSupport.writePhoto(name, 1, 1, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG for .jpg names, the format the EXIF test writes tags into; PNG otherwise.
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void exifOrientationTurnsPhotoUpright() throws Exception {
        String path = photo("turned.jpg", 40, 20);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // Turned a quarter clockwise: the left (red) half comes to the top.
        Bitmap upright = ExifUtil.rotateBitmap(path, BitmapFactory.decodeFile(path));
        // A quarter turn swaps the sizes: 40x20 becomes 20x40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // (10,5) lies in the top quarter and must be red; (10,35) lies in the bottom quarter and
        // must be blue.
        assertTrue(Color.red(upright.getPixel(10, 5)) > 200 && Color.blue(upright.getPixel(10, 35)) > 200);

        String plain = photo("plain.png", 40, 20);
        Bitmap decoded = BitmapFactory.decodeFile(plain);
        // Without an orientation tag the same object comes back, not recycled.
        assertSame(decoded, ExifUtil.rotateBitmap(plain, decoded));
        assertEquals(null, ExifUtil.rotateBitmap(plain, null));
    }

    @Test
    public void samplingKeepsAtLeastTheAskedSize() throws Exception {
        String path = photo("big.png", 800, 400);
        // Each case is {reqWidth, reqHeight, expected width} for an 800x400 file. For 200x100,
        // halving to 400x200 and then 200x100 still fits but 100x50 doesn't, so step 4 gives width
        // 200.
        int[][] cases = {{200, 100, 200}, {201, 100, 400}, {100, 100, 200}, {800, 400, 800}, {1000, 1000, 800}};
        for (int[] c : cases) {
            Bitmap decoded = ImageHelper.decodeSampledBitmapFromResource(path, c[0], c[1]);
            assertEquals(c[2], decoded.getWidth());
            // The height is always half the width, since sampling keeps the aspect.
            assertEquals(c[2] / 2, decoded.getHeight());
        }
    }
}
