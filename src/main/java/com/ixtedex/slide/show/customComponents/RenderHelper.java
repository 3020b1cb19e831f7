/*
 * Drives a render progress overlay inside the given view. Each progress update makes the overlay
 * visible and sets both the bar and a text formatted from R.string.render_progress with the same
 * number; finishing hides the overlay again.
 */
package com.ixtedex.slide.show.customComponents;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtedex.slide.show.R;

/** The editor's render overlay: a progress bar and "p %" while the video is made. */
public class RenderHelper {
    private View renderHelper;
    private ProgressBar progressBar;
    private TextView progressText;

    public RenderHelper(View renderHelper) {
        this.renderHelper = renderHelper;
        progressBar = (ProgressBar) renderHelper.findViewById(R.id.renderProgressBar);
        progressText = (TextView) renderHelper.findViewById(R.id.renderProgressText);
    }

    public void updateProgress(int progress) {
        // The overlay is shown on every update, so no separate start call is needed.
        renderHelper.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressText.setText(renderHelper.getContext().getString(R.string.render_progress, progress));
    }

    public void updateFinished() {
        // GONE rather than INVISIBLE, so the overlay takes no room in the layout.
        renderHelper.setVisibility(View.GONE);
    }
}
