/*
 * Each seek bar stores a step count rather than milliseconds. getImageDuration and
 * getTransitionDuration turn progress into ms, and the constructor does the reverse from
 * Slideshow's current values. Moving either bar only relabels; nothing is written until OK, which
 * sets both durations on Slideshow and rewrites the duration of every ImagePreview and Transition
 * among its elements. Cancel just closes.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;

/**
 * Photo (1 to 10 s) and transition (0.5 to 3 s) durations in half-second steps; OK sets them on
 * the slideshow and on every element already in it.
 */
public class SettingsDialog extends Dialog {
    private static final int HALF_SECOND = 500;
    private SeekBar photoDuration, transitionDuration;
    private TextView photoLabel, transitionLabel;

    public SettingsDialog(EditorActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_settings);
        photoLabel = (TextView) findViewById(R.id.toolsPhotoLabel);
        transitionLabel = (TextView) findViewById(R.id.toolsTransitionLabel);
        photoDuration = (SeekBar) findViewById(R.id.toolsPhotoDuration);
        transitionDuration = (SeekBar) findViewById(R.id.toolsTransitionDuration);

        // Photo steps start at 1 s, transition steps at 0.5 s.
        photoDuration.setProgress((int) (Slideshow.getInstance().getImageDuration() / HALF_SECOND) - 2);
        // Integer division rounds down to a step: 3000 ms gives 6 - 1 = 5, and 1200 ms gives 2 - 1
        // = 1, which reads back as 1000 ms.
        transitionDuration.setProgress((int) (Slideshow.getInstance().getTransitionDuration() / HALF_SECOND) - 1);
        SeekBar.OnSeekBarChangeListener labelUpdater = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateLabels();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        photoDuration.setOnSeekBarChangeListener(labelUpdater);
        transitionDuration.setOnSeekBarChangeListener(labelUpdater);
        // Sets the initial labels, since the setProgress calls above ran before the listener was
        // attached.
        updateLabels();

        findViewById(R.id.toolsOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long imageDuration = getImageDuration();
                // This local long shadows the transitionDuration SeekBar field for the rest of the
                // handler.
                long transitionDuration = getTransitionDuration();
                Slideshow.getInstance().setImageDuration(imageDuration);
                Slideshow.getInstance().setTransitionDuration(transitionDuration);
                // Elements of any other type keep their duration.
                for (SlideshowElement element : Slideshow.getInstance().elements) {
                    if (element instanceof ImagePreview) {
                        element.duration = imageDuration;
                    } else if (element instanceof Transition) {
                        element.duration = transitionDuration;
                    }
                }
                dismiss();
            }
        });
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private long getImageDuration() {
        // Progress 0 is 1000 ms and each step adds 500: progress 18 is 10000 ms.
        return (photoDuration.getProgress() + 2) * HALF_SECOND;
    }

    private long getTransitionDuration() {
        // Progress 0 is 500 ms and each step adds 500: progress 5 is 3000 ms.
        return (transitionDuration.getProgress() + 1) * HALF_SECOND;
    }

    private void updateLabels() {
        // Shown in seconds as a float, e.g. 1500 ms as 1.5.
        photoLabel.setText(getContext().getString(R.string.tools_photo_duration, getImageDuration() / 1000f));
        transitionLabel.setText(getContext().getString(R.string.tools_transition_duration, getTransitionDuration() / 1000f));
    }
}
