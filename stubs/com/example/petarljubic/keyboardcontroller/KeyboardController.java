/*
 * Replacement for the text-styling keyboard panel library: SKELETON.
 */
package com.example.petarljubic.keyboardcontroller;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class KeyboardController extends LinearLayout {
    public enum ColorType {FONT_COLOR, OUTLINE}

    public static class FontItem {
        public Typeface typeface;
    }

    public static class TextOptions {
        public int textColor;
        public float textOpacity;
        public int outlineColor;
        public float outlineOpacity;
        public float outlineWidth;
        public Integer mPosition;
    }

    public interface IKeyboardController {
        void onKeyboardUp();

        void onKeyboardWithoutOptionsClose();

        void onKeyboardAndOptionsClose();

        void keyPressed(String keyPressed);

        void colorSelected(int color, ColorType colorType);

        void opacitySeekBarProgressChangedProgrammaticaly(float opacitySlideValue, ColorType colorType);

        void opacitySeekBarProgressChangedByUser(int byValue, ColorType colorType);

        void outlineySeekBarProgressChangedProgrammaticaly(float opacitySlideValue, ColorType colorType);

        void outlineySeekBarProgressChangedByUser(float byValue, ColorType colorType);

        void onPositionChanged(int position);

        void fontSelected(String fontPath);

        void fontSelected(FontItem fontItem);

        void keyboardMaxChanged(int keyboardMax);
    }

    public EditText hiddenEdit;
    public ImageView textOption1, textOption2, textOption3, textOption4, textOption5, textOption6;
    public View textOptionsContainer, textLayout, opacitySlider, outlineSlider;
    public int fontPreviewColor, fontSelectedColor, fontSelectedBackgroundColor;

    public KeyboardController(Context context, AttributeSet attrs) {
        super(context, attrs);
        hiddenEdit = new EditText(context);
        textOption1 = new ImageView(context);
        textOption2 = new ImageView(context);
        textOption3 = new ImageView(context);
        textOption4 = new ImageView(context);
        textOption5 = new ImageView(context);
        textOption6 = new ImageView(context);
        textOptionsContainer = new LinearLayout(context);
        textLayout = new LinearLayout(context);
        opacitySlider = new View(context);
        outlineSlider = new View(context);
    }

    public void setRootView(View rootView) {
    }

    public void setFonts(ArrayList<String> fonts) {
    }

    public void openKeyboardAndAllTextOptions(boolean withOptions) {
    }

    public TextOptions getAllTextOptions() {
        return new TextOptions();
    }
}
