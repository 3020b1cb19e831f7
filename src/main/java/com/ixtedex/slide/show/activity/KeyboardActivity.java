/*
 * Edits a text overlay for the image selected in the slideshow. It shows that image as a preview
 * and lets a KeyboardController set the text, font, colors, outline, opacity and alignment. The
 * controller reports each change through the IKeyboardController callbacks, and those callbacks
 * restyle editText directly. On confirm, the text view is drawn into a bitmap and cropped to its
 * drawn pixels. The bitmap and the current text options are then stored in the Constants singleton
 * for other screens, and the activity finishes. Back cancels without storing anything.
 */
package com.ixtedex.slide.show.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.petarljubic.keyboardcontroller.KeyboardController;
import com.ixtedex.slide.show.MasterActivity;
import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.adapters.SlideshowAdapter;
import com.ixtedex.slide.show.customComponents.MyTextView;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.helpers.Constants;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;

import java.util.ArrayList;
import java.util.Arrays;

public class KeyboardActivity extends MasterActivity implements KeyboardController.IKeyboardController{

    @BindView(R.id.adView)
    RelativeLayout adView;
    @BindView(R.id.keyboardController)
    KeyboardController keyboardController;
    @BindView(R.id.preview)
    SquareImageView preview;
    @BindView(R.id.editText)
    MyTextView editText;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.check)
    ImageView check;
    /**
     * Last options fetched from the controller. It stays null until a color or opacity change, and
     * the outline slider callback does nothing before then.
     */
    KeyboardController.TextOptions textOptions;

    /**
     * Plain factory for an intent that opens this activity with no extras.
     */
    public static Intent getIntent(Context context){
        return new Intent(context, KeyboardActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard);
        ButterKnife.bind(this);
        // The controller gets the first child of the content frame, the root of
        // activity_keyboard's layout.
        keyboardController.setRootView(((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        // Three style names come first, then the fonts resource array, so font entries start at
        // index 3.
        ArrayList<String> fontPaths = new ArrayList<>(Arrays.asList("normal","bold", "italic"));
        fontPaths.addAll(Arrays.asList(this.getResources().getStringArray(R.array.fonts)));
        keyboardController.setFonts(fontPaths);
        keyboardController.fontPreviewColor=ContextCompat.getColor(this, R.color.fontPreviewColor);
        keyboardController.fontSelectedColor= ContextCompat.getColor(this, R.color.fontSelectedColor);
        keyboardController.fontSelectedBackgroundColor=ContextCompat.getColor(this, R.color.fontSelectedBackgroundColor);
        keyboardController.textOption1.setImageResource(getResources().getIdentifier("edit_icon", "drawable", getPackageName()));
        keyboardController.textOption6.setImageResource(0);
        keyboardController.outlineSlider.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.opacitySlider.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.textOptionsContainer.setBackgroundResource(getResources().getIdentifier("main_menu_bg", "drawable", getPackageName()));
        keyboardController.textLayout.setBackgroundResource(getResources().getIdentifier("text_editor_bg", "drawable", getPackageName()));
        // Assumes the element at SlideshowAdapter.currentSelected is an ImagePreview. Any other
        // element type makes this cast throw.
        preview.setImageBitmap(((ImagePreview) Slideshow.getInstance().elements.get(SlideshowAdapter.currentSelected)).bitmap);
        setBackButtonId(getString(R.string.cms_back));
        // Text height is a tenth of the screen width. For example, a WIDTH of 1080 gives 108 px.
        int textSize = (int) (UIApplication.WIDTH/10.f);

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);								// Set font size to editText
        editText.setMaxLines(1);
        editText.setTextColor(Color.WHITE);
        editText.setStroke(2.f, Color.WHITE);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                // Left gravity is forced before capture so the text starts at the left edge.
                // getMaskBorder crops from a fixed left column and relies on this.
                editText.setGravity(Gravity.LEFT);
                editText.invalidate();
                Handler handler = new Handler();
                // The 200 ms delay gives the gravity change time to be laid out and drawn before
                // the view is captured.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Constants.getInstance().mTextOptions = keyboardController.getAllTextOptions();
                        // Empty text stores a null bitmap, not an empty image.
                        if (editText.getText().length() > 0){
                            Constants.getInstance().currentTextBitmap = getMaskBorder(loadBitmapFromView(editText));
                        } else{
                            Constants.getInstance().currentTextBitmap = null;
                        }
                        // Hides the soft keyboard before finishing so it does not stay open over
                        // the next screen.
                        View view = getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        finish();
                    }
                }, 200);
            }
        });
    }

    /**
     * Returns null when the view has not been laid out yet and still has zero width or height.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        int width = view.getWidth();
        int height = view.getHeight();
        if (width > 0 && height > 0) {
            returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);
        }
        return returnedBitmap;
    }

    public int[] leftTopRightBottom = new int[4];
    /**
     * Finds the right, top and bottom edges of the non-transparent pixels, then crops to them.
     * Columns are scanned from right to left, each one top to bottom. The first column holding any
     * pixel with alpha above zero sets the right edge. Top and bottom are the smallest and largest
     * rows with such a pixel across the whole scan. The left edge is fixed at column 1. A fully
     * transparent bitmap leaves right at 0, which makes the crop width 0, so the bitmap is
     * returned uncropped.
     */
    public Bitmap getMaskBorder(Bitmap bitmap) {
        leftTopRightBottom = new int[4];
        if (bitmap == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x, y;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        boolean rightDone = false;
        int top = height;
        int bottom = 0;

        for (x = width - 1; x >= 0; x--) {
            for (y = 0; y < height; y++) {
                // Shifting the ARGB int right by 24 and masking the low byte leaves the alpha
                // channel.
                int alpha = 0xFF & (pixels[(y * width) + x] >> 24);
                if (alpha > 0) {
                    if (!rightDone) {
                        leftTopRightBottom[2] = x;
                        rightDone = true;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        leftTopRightBottom[1] = top;
        leftTopRightBottom[0] = 1;
        leftTopRightBottom[3] = bottom;
        return getCroppedBitmap(bitmap);
    }

    Bitmap getCroppedBitmap(Bitmap bmp) {
        // Right and bottom are clamped to the bitmap size. Width runs from left to right with both
        // columns kept; for example, left 1 and right 100 give a width of 100.
        int x = leftTopRightBottom[0], y = leftTopRightBottom[1], width = (leftTopRightBottom[2] > bmp.getWidth() ? bmp.getWidth() : leftTopRightBottom[2]) - leftTopRightBottom[0] + 1, height = (leftTopRightBottom[3] > bmp.getHeight() ? bmp.getHeight() : leftTopRightBottom[3]) - leftTopRightBottom[1] + 1;
        // Falls back to the uncropped bitmap when the rectangle is empty or would run past the
        // edges. For example, with top 10 and bottom 50 the height is 41 rows.
        if (y + height > bmp.getHeight() || x + width > bmp.getWidth() || height <= 0 || width <= 0)
            return bmp;
        return Bitmap.createBitmap(bmp, x,
                y,
                width, height);
    }
    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        // Opens the keyboard with all text options 300 ms after the first init, once the screen is
        // showing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyboardController.openKeyboardAndAllTextOptions(true);
            }
        }, 300);

    }

    @Override
    public void onKeyboardUp() {
        Log.i("", "Proba");
        // Moves focus to the controller's hidden edit field so the soft keyboard's input goes
        // there.
        keyboardController.hiddenEdit.requestFocus();
    }

    @Override
    public void onKeyboardWithoutOptionsClose() {

    }

    @Override
    public void onKeyboardAndOptionsClose() {

    }

    @Override
    public void keyPressed(String keyPressed) {
        // The text is replaced by the received string, not appended to.
        editText.setText(keyPressed);
    }


    @Override
    public void colorSelected(int color, KeyboardController.ColorType colorType) {
        textOptions = keyboardController.getAllTextOptions();
        // Converts the 0 to 1 opacity to an alpha byte, capped at 255. For example, 0.5 gives 127,
        // because 127.5 is truncated.
        int opacity = (int) Math.min(255f, 255 * textOptions.textOpacity);
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;

        if (colorType == KeyboardController.ColorType.FONT_COLOR) {
            // The alpha of the chosen color is dropped and replaced by the opacity alpha. For
            // example, color 0xFF336699 at opacity 0.5 becomes 0x7F336699.
            textOptions.textColor = ((opacity & 0xff) << 24) | (red<<16) | (green<<8) |  blue ;
            editText.setTextColor(textOptions.textColor);
            editText.invalidate();
        }
        else {
            // Outline colors use the separate outline opacity, and the stroke width is the stored
            // outlineWidth times 20.
            opacity = (int) Math.min(255f, 255 * textOptions.outlineOpacity);
            textOptions.outlineColor = ((opacity & 0xff) << 24) | (red<<16) | (green<<8) |  blue ;
            editText.setStroke(textOptions.outlineWidth * 20f, textOptions.outlineColor);
            editText.invalidate();
        }
    }

    @Override
    public void opacitySeekBarProgressChangedProgrammaticaly(float opacitySlideValue, KeyboardController.ColorType colorType) {

    }

    @Override
    public void opacitySeekBarProgressChangedByUser(int byValue, KeyboardController.ColorType colorType) {
        // Re-reads the options from the controller and reapplies the color matching the slider's
        // type.
        textOptions = keyboardController.getAllTextOptions();
        if (colorType == KeyboardController.ColorType.FONT_COLOR) {
            editText.setTextColor(textOptions.textColor);
        }
        else {
            editText.setStroke(textOptions.outlineWidth * 20f, textOptions.outlineColor);
            editText.invalidate();
        }
    }

    @Override
    public void outlineySeekBarProgressChangedProgrammaticaly(float opacitySlideValue, KeyboardController.ColorType colorType) {

    }

    @Override
    public void outlineySeekBarProgressChangedByUser(float byValue, KeyboardController.ColorType colorType) {
        if (colorType == KeyboardController.ColorType.OUTLINE && textOptions != null) {
            // Stores the slider value scaled by 20 and uses it directly as the stroke width. For
            // example, a slider value of 0.1 gives a 2 px stroke.
            textOptions.outlineWidth = byValue * 20f;
            editText.setStroke(textOptions.outlineWidth, textOptions.outlineColor);
            editText.invalidate();
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // Positions 0, 1 and 2 map to left, center and right. Any other value leaves the gravity
        // unchanged.
        switch (position) {
            case 0:
                editText.setGravity(Gravity.LEFT);
                break;
            case 1:
                editText.setGravity(Gravity.CENTER);
                break;
            case 2:
                editText.setGravity(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void fontSelected(String fontPath) {

    }

    @Override
    public void fontSelected(KeyboardController.FontItem fontItem) {
        editText.setTypeface(fontItem.typeface);
    }

    @Override
    public void keyboardMaxChanged(int keyboardMax) {
        // Sets the text's top edge halfway down the height left over after keyboardMax. For
        // example, a HEIGHT of 1920 with keyboardMax 800 places it at y 560.
        editText.setY((UIApplication.HEIGHT - keyboardMax) / 2f);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard first so it is not left open after the activity closes.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onBackPressed();
    }

}
