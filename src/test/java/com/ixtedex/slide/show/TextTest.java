/*
 * Robolectric tests of adding text: the editor starts KeyboardActivity for a result with request
 * code 28, text arrives through the hidden edit's input connection, and option tabs on the panel
 * set font, fill colour with opacity, outline and alignment. The check button stores the text
 * options and a cropped bitmap in the Constants singleton, and feeding the result back to the
 * editor adds a text item to StickerTextArea. Other tests pin down how getMaskBorder crops and how
 * opacity and alignment behave. Helpers tap views, drag the slider, search the view tree and scan
 * pixels.
 */
package com.ixtedex.slide.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.activity.KeyboardActivity;
import com.ixtedex.slide.show.customComponents.StickerTextArea;
import com.ixtedex.slide.show.helpers.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Text: editor → text screen → styled text → a text item in the editor; and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class TextTest {
    /**
     * Set again for each test; openTextScreen replaces request, keyboard and panel each time it
     * opens a text screen.
     */
    private EditorActivity editor;
    private StickerTextArea area;
    private Intent request;
    private KeyboardActivity keyboard;
    private KeyboardController panel;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        editor = TestSupport.openEditor(Collections.singletonList(
                TestSupport.writePhoto("text.png", 640, 640, Color.rgb(30, 90, 160))));
        area = editor.findViewById(R.id.stickerTextArea);
        // Tapping edit comes first: tap asserts that each view is shown, and addText is tapped
        // next.
        tap(editor.findViewById(R.id.edit));
        openTextScreen();
    }

    private void openTextScreen() {
        tap(editor.findViewById(R.id.addText));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The editor's request code for the text screen; the saved intent is handed back with the
        // result so the editor matches it.
        assertEquals(28, started.requestCode);
        request = started.intent;
        keyboard = Robolectric.buildActivity(KeyboardActivity.class, request).setup().get();
        keyboard.onWindowFocusChanged(true);
        // Lets delayed work on the new screen run before the panel is looked up and used.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        panel = keyboard.findViewById(R.id.keyboardController);
    }

    @Test
    public void typedStyledTextBecomesATextItem() {
        int before = area.getNumOfImages();
        // Sends the text as a soft keyboard would, through the input connection; position 1 puts
        // the cursor after it.
        panel.hiddenEdit.onCreateInputConnection(new EditorInfo()).commitText("Hello Bars 14", 1);
        tap(panel.textOption2);
        tap(find(panel, v -> v instanceof TextView && "bold".equals(((TextView) v).getText().toString())));
        tap(panel.textOption3);
        tap(swatch(Color.RED));
        // Half opacity on the fill tab makes red's alpha 0x7F, giving 0x7FFF0000 below.
        drag(panel.opacitySlider, 0.5f);
        tap(panel.textOption4);
        tap(swatch(Color.WHITE));
        tap(panel.textOption5);
        TextView text = keyboard.findViewById(R.id.editText);
        assertEquals("Hello Bars 14", text.getText().toString());
        // The whole phrase must fit on a single line of the text view.
        assertEquals("whole on its one line", 1, text.getLineCount());
        assertTrue(text.getTypeface().isBold());
        assertEquals(0x7FFF0000, text.getCurrentTextColor());
        assertEquals(Gravity.CENTER, text.getGravity());

        tap(keyboard.findViewById(R.id.check));
        // Lets the capture and the finish posted by check run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(keyboard.isFinishing());
        KeyboardController.TextOptions options = Constants.getInstance().mTextOptions;
        // One tap of the alignment tab gives position 1, which is centre, as in the cycle test.
        assertEquals(1, (int) options.mPosition);
        assertEquals(Color.WHITE, options.outlineColor);
        Bitmap captured = Constants.getInstance().currentTextBitmap;
        assertTrue("cropped to the text", captured.getHeight() < text.getHeight());
        // Allows an alpha within 3 of 127 to cover rounding in the captured pixels.
        assertTrue("half-opaque red fill", has(captured, p -> isRed(p) && Math.abs(Color.alpha(p) - 127) < 3));
        assertTrue("white outline", has(captured, p -> p == Color.WHITE));

        // Hands the text screen's result code and intent to the editor as its activity result for
        // the saved request.
        shadowOf(editor).receiveResult(request, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
        assertEquals(before + 1, area.getNumOfImages());
        assertTrue(has(area.getLastImage().bitmap, TextTest::isRed));
    }

    @Test
    public void checkWithoutTextOrBackAddsNothing() {
        // Check with no text still saves the options but no bitmap, and the result brings no data
        // and adds nothing.
        tap(keyboard.findViewById(R.id.check));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNotNull(Constants.getInstance().mTextOptions);
        assertNull(Constants.getInstance().currentTextBitmap);
        shadowOf(editor).receiveResult(request, shadowOf(keyboard).getResultCode(), null);
        assertEquals(0, area.getNumOfImages());

        openTextScreen();
        panel.hiddenEdit.onCreateInputConnection(new EditorInfo()).commitText("Hi", 1);
        // Back after typing returns RESULT_CANCELED, so the typed text is dropped.
        tap(keyboard.findViewById(R.id.back));
        assertTrue(keyboard.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(keyboard).getResultCode());
        shadowOf(editor).receiveResult(request, shadowOf(keyboard).getResultCode(), null);
        assertEquals(0, area.getNumOfImages());
    }

    @Test
    public void cropKeepsTheDrawnRowsAndColumnsFromLeftOne() {
        // The rectangle fills columns 10 to 59 and rows 5 to 24, as its right and bottom edges are
        // exclusive.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        new Canvas(bitmap).drawRect(10, 5, 60, 25, paint);
        Bitmap cropped = keyboard.getMaskBorder(bitmap);
        // The crop starts at column 1, not at the first red column: 1 to 59 is 59 wide, and rows 5
        // to 24 are 20 high.
        assertArrayEquals(new int[]{1, 5, 59, 24}, keyboard.leftTopRightBottom);
        assertEquals(59, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        // Cropped x 8 is source column 9, still transparent; x 9 is column 10, the first red one.
        assertEquals(0, Color.alpha(cropped.getPixel(8, 0)));
        assertEquals(Color.RED, cropped.getPixel(9, 0));
        Bitmap empty = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap comes back as the same object, and null gives null.
        assertSame(empty, keyboard.getMaskBorder(empty));
        assertNull(keyboard.getMaskBorder(null));
    }

    @Test
    public void opacityGoesIntoTheOpenColoursAlphaAndAlignmentCycles() {
        tap(panel.textOption4);
        drag(panel.opacitySlider, 0.25f);
        tap(swatch(Color.BLUE));
        KeyboardController.TextOptions options = panel.getAllTextOptions();
        // Opacity 0.25 applied to blue on the open outline tab: 0.25 × 255 is 63.75, stored as
        // 0x3F, while the text colour stays white.
        assertEquals(0x3F0000FF, options.outlineColor);
        assertEquals(Color.WHITE, options.textColor);
        assertEquals(0.25f, options.outlineOpacity, 0.001f);

        TextView text = keyboard.findViewById(R.id.editText);
        // Each tap moves the position 1, 2, 0 in turn, giving centre, right-top, then left-top.
        int[] gravities = {Gravity.CENTER, Gravity.RIGHT | Gravity.TOP, Gravity.LEFT | Gravity.TOP};
        for (int i = 0; i < 3; i++) {
            tap(panel.textOption5);
            assertEquals((i + 1) % 3, (int) panel.getAllTextOptions().mPosition);
            assertEquals(gravities[i], text.getGravity());
        }
    }

    private static void tap(View view) {
        assertTrue(view + " is shown", view.isShown());
        view.performClick();
        // Advancing 50 ms after each click lets the view's posted work run before the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A user's tap on the slider at that fraction of its track. */
    private static void drag(SeekBar bar, float fraction) {
        // Track start plus the fraction of the track width between paddings, so 0.5 lands in the
        // middle of the track.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time, at mid-height, make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        shadowOf(getMainLooper()).idle();
    }

    private View swatch(int color) {
        // The first view shown, in depth-first order from the panel, whose background is a
        // ColorDrawable of exactly this colour.
        return find(panel, v -> v.isShown() && v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == color);
    }

    private static View find(View view, Predicate<View> test) {
        // Checks the view before its children, so the first match in pre-order wins; gives null
        // when nothing matches.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isRed(int p) {
        // The limits leave room for blended edge pixels; an alpha above zero rules out transparent
        // ones.
        return Color.alpha(p) > 0 && Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    private static boolean has(Bitmap bitmap, Predicate<Integer> test) {
        // Scans rows top to bottom and stops at the first pixel that passes.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (test.test(bitmap.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }
}
