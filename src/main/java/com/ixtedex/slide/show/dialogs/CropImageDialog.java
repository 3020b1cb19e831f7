/*
 * Lets the user adjust one ImagePreview in place and watch the result. The seek bar writes
 * preview.scale, and the blur, colour and filter options write fields of preview.mBackgroundImage;
 * each change is followed by refresh(), which redraws the square preview and dims every background
 * option except the current one. Because edits go straight into the preview, OK only has to
 * dismiss. Cancel and back go through the cancel listener, which puts back the background object
 * and scale captured before the first change.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.models.BackgroundImage;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;

/**
 * How the photo sits in its square: zoom (scale 1 to 3) and the background around it (blur, a
 * colour or one of Slideshow's filters), previewed live. OK keeps the choice, Cancel (or back)
 * puts the old one back.
 */
public class CropImageDialog extends Dialog {
    private ImagePreview preview;
    private ImageView previewImage;
    private ViewGroup colors, filters;
    private View blur;

    public CropImageDialog(EditorActivity activity, ImagePreview imagePreview) {
        super(activity);
        preview = imagePreview;
        // Captured before any listener runs, because every handler below edits fields of
        // preview.mBackgroundImage in place; the cancel listener swaps this object back in.
        final BackgroundImage oldBackground = preview.mBackgroundImage.copy();
        final float oldScale = preview.scale;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_crop);
        previewImage = (ImageView) findViewById(R.id.toolsCropPreview);
        blur = findViewById(R.id.toolsBlur);
        colors = (ViewGroup) findViewById(R.id.toolsColors);
        filters = (ViewGroup) findViewById(R.id.toolsFilters);

        SeekBar zoom = (SeekBar) findViewById(R.id.toolsZoom);
        // Inverse of the listener's mapping, set before the listener is attached so it triggers no
        // redraw; the cast truncates, e.g. scale 1.257 gives progress 25.
        zoom.setProgress((int) ((preview.scale - 1) * 100));
        zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress counts hundredths above 1: progress 0 is scale 1.0, 50 is 1.5.
                preview.scale = 1 + progress / 100f;
                refresh();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.mBackgroundImage.myType = BackgroundImage.BLUR;
                refresh();
            }
        });
        for (int i = 0; i < colors.getChildCount(); i++) {
            colors.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview.mBackgroundImage.myType = BackgroundImage.COLOR;
                    // Each swatch's colour is read from its own ColorDrawable background, so a
                    // swatch needs a plain colour background for this cast; refresh() matches on
                    // the same value.
                    preview.mBackgroundImage.color = ((ColorDrawable) v.getBackground()).getColor();
                    refresh();
                }
            });
        }

        // Filters are built on the shared Slideshow only when nothing has built them yet.
        if (Slideshow.getInstance().filters == null) {
            Slideshow.getInstance().initFilters(activity);
        }
        String[] names = activity.getResources().getStringArray(R.array.tools_filter_names);
        for (int i = 0; i < Slideshow.getInstance().filters.size(); i++) {
            final int position = i;
            TextView option = new TextView(activity);
            // Names are offset by one: index 0 of tools_filter_names is the None entry that
            // FilterDialog shows for row 0, so filter i takes name i + 1.
            option.setText(names[i + 1]);
            option.setTextColor(ContextCompat.getColor(activity, R.color.tools_text));
            option.setGravity(Gravity.CENTER);
            option.setPadding(24, 0, 24, 0);
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
            option.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview.mBackgroundImage.myType = BackgroundImage.FILTER;
                    preview.mBackgroundImage.filter = Slideshow.getInstance().filters.get(position);
                    // The index is stored as well because refresh() highlights the option by
                    // position.
                    preview.mBackgroundImage.cropImageFilterPosition = position;
                    refresh();
                }
            });
            filters.addView(option);
        }

        findViewById(R.id.toolsOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so the edits already made to the
                // preview remain.
                dismiss();
            }
        });
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the listener below, the same path the back button takes.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                preview.mBackgroundImage = oldBackground;
                preview.scale = oldScale;
                refresh();
            }
        });
        // First draw, with the values the dialog opened with.
        refresh();
    }

    /**
     * Makes the photo's square again with the current choice and marks the chosen background.
     */
    private void refresh() {
        Context context = getContext().getApplicationContext();
        // The square is rebuilt from getBitmapWithFilterApplied() on every call, so each seek bar
        // step redraws the whole image.
        previewImage.setImageBitmap(preview.generateSquareBitmap(preview.getBitmapWithFilterApplied(), context));

        BackgroundImage background = preview.mBackgroundImage;
        // The chosen option is shown at full opacity and the rest at 0.4.
        blur.setAlpha(background.myType == BackgroundImage.BLUR ? 1f : 0.4f);
        for (int i = 0; i < colors.getChildCount(); i++) {
            int color = ((ColorDrawable) colors.getChildAt(i).getBackground()).getColor();
            // Matching is by colour value, so two swatches with the same colour would both light
            // up.
            colors.getChildAt(i).setAlpha(background.myType == BackgroundImage.COLOR && background.color == color ? 1f : 0.4f);
        }
        for (int i = 0; i < filters.getChildCount(); i++) {
            // Child i stands for filter i, in the order the constructor added them.
            filters.getChildAt(i).setAlpha(background.myType == BackgroundImage.FILTER && background.cropImageFilterPosition == i ? 1f : 0.4f);
        }
    }
}
