/*
 * Working replacement for the text-styling keyboard panel library
 * (com.example.petarljubic.keyboardcontroller), which is not served. Written from KeyboardActivity's
 * calls; its views are built in code and it has no resources of its own.
 */
package com.example.petarljubic.keyboardcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The panel under the text: a hidden field that takes the typing, a row of options (keyboard, fonts,
 * text colour, outline, alignment) and the page of the open option. The hosting activity listens.
 */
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

    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW,
            Color.GREEN, Color.BLUE, 0xFF9C27B0};

    public EditText hiddenEdit;
    public ImageView textOption1, textOption2, textOption3, textOption4, textOption5, textOption6;
    public LinearLayout textOptionsContainer, textLayout;
    public SeekBar opacitySlider, outlineSlider;
    public int fontPreviewColor, fontSelectedColor, fontSelectedBackgroundColor;

    private IKeyboardController listener;
    private LinearLayout fontsPage, colorsPage;
    private ArrayList<FontItem> fonts = new ArrayList<>();
    private int selectedFont;
    private ColorType colorType = ColorType.FONT_COLOR;
    // The activity starts the text white with a 2 px white outline, which is width 0.1 times its 20.
    private int textColor = Color.WHITE, outlineColor = Color.WHITE;
    private float textOpacity = 1f, outlineOpacity = 1f, outlineWidth = 0.1f;
    private int mPosition;
    private int keyboardMax;

    public KeyboardController(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = (IKeyboardController) context;
        setOrientation(VERTICAL);

        hiddenEdit = new EditText(context);
        hiddenEdit.setSingleLine(true);
        hiddenEdit.setBackground(null);
        hiddenEdit.setTextColor(Color.TRANSPARENT);
        hiddenEdit.setCursorVisible(false);
        hiddenEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                listener.keyPressed(s.toString());
            }
        });
        addView(hiddenEdit, new LayoutParams(1, 1));

        textOptionsContainer = new LinearLayout(context);
        textOption1 = addOption(null);
        textOption2 = addOption("Font");
        textOption3 = addOption("Color");
        textOption4 = addOption("Outline");
        textOption5 = addOption("Align");
        textOption6 = addOption(null);
        addView(textOptionsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        textLayout.setVisibility(GONE);
        fontsPage = new LinearLayout(context);
        fontsPage.setOrientation(VERTICAL);
        textLayout.addView(fontsPage);
        colorsPage = new LinearLayout(context);
        colorsPage.setOrientation(VERTICAL);
        LinearLayout palette = new LinearLayout(context);
        for (final int color : PALETTE) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorType == ColorType.FONT_COLOR) {
                        textColor = withOpacity(color, textOpacity);
                    } else {
                        outlineColor = withOpacity(color, outlineOpacity);
                    }
                    listener.colorSelected(color, colorType);
                }
            });
            LayoutParams params = new LayoutParams(0, dp(40), 1);
            params.setMargins(dp(4), dp(4), dp(4), dp(4));
            palette.addView(swatch, params);
        }
        colorsPage.addView(palette);
        opacitySlider = new SeekBar(context);
        opacitySlider.setOnSeekBarChangeListener(new SliderListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (colorType == ColorType.FONT_COLOR) {
                    textOpacity = progress / 100f;
                    textColor = withOpacity(textColor, textOpacity);
                } else {
                    outlineOpacity = progress / 100f;
                    outlineColor = withOpacity(outlineColor, outlineOpacity);
                }
                listener.opacitySeekBarProgressChangedByUser(progress, colorType);
            }
        });
        colorsPage.addView(opacitySlider, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        outlineSlider = new SeekBar(context);
        outlineSlider.setOnSeekBarChangeListener(new SliderListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    outlineWidth = progress / 100f;
                    listener.outlineySeekBarProgressChangedByUser(outlineWidth, ColorType.OUTLINE);
                }
            }
        });
        colorsPage.addView(outlineSlider, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        textLayout.addView(colorsPage);
        addView(textLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textOption1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openKeyboardAndAllTextOptions(true);
            }
        });
        textOption2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(fontsPage);
                refreshFonts();
            }
        });
        textOption3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColors(ColorType.FONT_COLOR);
            }
        });
        textOption4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColors(ColorType.OUTLINE);
            }
        });
        textOption5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = (mPosition + 1) % 3;
                listener.onPositionChanged(mPosition);
            }
        });
    }

    /** Reports the keyboard's height, the part of the screen under the root's visible frame, when it grows. */
    public void setRootView(final View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int keyboard = rootView.getRootView().getHeight() - visible.bottom;
                if (keyboard > keyboardMax) {
                    keyboardMax = keyboard;
                    listener.keyboardMaxChanged(keyboardMax);
                }
            }
        });
    }

    /** "normal", "bold" and "italic" are the default typeface's styles; the others are asset paths. */
    public void setFonts(ArrayList<String> fontPaths) {
        fonts.clear();
        fontsPage.removeAllViews();
        for (String path : fontPaths) {
            FontItem font = new FontItem();
            String name = path;
            if (path.equals("normal")) {
                font.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            } else if (path.equals("bold")) {
                font.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            } else if (path.equals("italic")) {
                font.typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
            } else {
                font.typeface = Typeface.createFromAsset(getContext().getAssets(), path);
                name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
            }
            final int index = fonts.size();
            fonts.add(font);
            TextView row = new TextView(getContext());
            row.setText(name);
            row.setTypeface(font.typeface);
            row.setTextSize(20);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFont = index;
                    refreshFonts();
                    listener.fontSelected(fonts.get(index));
                }
            });
            fontsPage.addView(row);
        }
    }

    public void openKeyboardAndAllTextOptions(boolean withOptions) {
        textLayout.setVisibility(GONE);
        textOptionsContainer.setVisibility(withOptions ? VISIBLE : GONE);
        hiddenEdit.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(hiddenEdit, InputMethodManager.SHOW_IMPLICIT);
        listener.onKeyboardUp();
    }

    public TextOptions getAllTextOptions() {
        TextOptions options = new TextOptions();
        options.textColor = textColor;
        options.textOpacity = textOpacity;
        options.outlineColor = outlineColor;
        options.outlineOpacity = outlineOpacity;
        options.outlineWidth = outlineWidth;
        options.mPosition = mPosition;
        return options;
    }

    private void showColors(ColorType type) {
        colorType = type;
        opacitySlider.setProgress(Math.round(100 * (type == ColorType.FONT_COLOR ? textOpacity : outlineOpacity)));
        outlineSlider.setProgress(Math.round(100 * outlineWidth));
        outlineSlider.setVisibility(type == ColorType.OUTLINE ? VISIBLE : GONE);
        showPage(colorsPage);
    }

    /** Hides the keyboard and shows one page of the open option in its place. */
    private void showPage(View page) {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(hiddenEdit.getWindowToken(), 0);
        fontsPage.setVisibility(page == fontsPage ? VISIBLE : GONE);
        colorsPage.setVisibility(page == colorsPage ? VISIBLE : GONE);
        textLayout.setVisibility(VISIBLE);
    }

    private void refreshFonts() {
        for (int i = 0; i < fontsPage.getChildCount(); i++) {
            TextView row = (TextView) fontsPage.getChildAt(i);
            row.setTextColor(i == selectedFont ? fontSelectedColor : fontPreviewColor);
            row.setBackgroundColor(i == selectedFont ? fontSelectedBackgroundColor : Color.TRANSPARENT);
        }
    }

    private ImageView addOption(String word) {
        ImageView option = new ImageView(getContext());
        if (word != null) {
            Bitmap icon = Bitmap.createBitmap(dp(72), dp(32), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(dp(14));
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(icon).drawText(word, icon.getWidth() / 2f, dp(21), paint);
            option.setImageBitmap(icon);
        }
        textOptionsContainer.addView(option, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return option;
    }

    private static int withOpacity(int color, float opacity) {
        return ((int) Math.min(255f, 255 * opacity) << 24) | (color & 0xFFFFFF);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private abstract static class SliderListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
