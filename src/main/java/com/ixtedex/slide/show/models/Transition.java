/*
 * Slide between two images that finds the neighbouring ImagePreview bitmaps to blend from and to,
 * and it can be flagged to play on its own. Its preview passes control on immediately unless the
 * one-shot flag is set, in which case playback ends.
 */
package com.ixtedex.slide.show.models;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.widget.ImageView;

public class Transition extends SlideshowElement {
    public int indexOfTransition;
    public int iconForFooter;
    public Paint mPaint = new Paint();

    public Paint getPaint() {
        return mPaint;
    }

    /**
     * Checks the element one back (only from index 2 on), then two back (from index 3 on), then
     * the first ImagePreview in the list, else returns null. For example, in [image, transition,
     * image] the transition at index 1 skips both checks, and the scan returns element 0's bitmap.
     */
    protected Bitmap getPrevBitmap() {

        if (getMyIndex() > 1 && Slideshow.getInstance().elements.get(getMyIndex() - 1) instanceof ImagePreview) {
            return ((ImagePreview) Slideshow.getInstance().elements.get(getMyIndex() - 1)).bitmap;
        } else if (getMyIndex() > 2 && Slideshow.getInstance().elements.size() > 1 && Slideshow.getInstance().elements.get(getMyIndex() - 2) instanceof ImagePreview) {
            return ((ImagePreview) Slideshow.getInstance().elements.get(getMyIndex() - 2)).bitmap;
        } else {
            for (int i = 0; i < Slideshow.getInstance().elements.size(); i++) {
                if (Slideshow.getInstance().elements.get(i) instanceof ImagePreview) {
                    return ((ImagePreview) Slideshow.getInstance().elements.get(i)).bitmap;
                }
            }
        }
        return null;
    }

    /**
     * Requires the next element to exist and to be an ImagePreview; otherwise the get or the cast
     * throws.
     */
    protected Bitmap getNextBitmap() {

        return ((ImagePreview) Slideshow.getInstance().elements.get(getMyIndex() + 1)).bitmap;
    }


    boolean onlyOnePreview = false;

    public boolean isOnlyOnePreview() {
        return onlyOnePreview;
    }

    public void setOnlyOnePreview(boolean onlyOnePreview) {
        this.onlyOnePreview = onlyOnePreview;
    }

    @Override
    public void preview(ImageView imageView) {
        if (!onlyOnePreview)
            super.preview(imageView);
        else {
            Slideshow.getInstance().isPlaying = false;
            Slideshow.getInstance().onPreviewStopped();
        }
        // Reset after every call, so the one-shot mode lasts for a single preview.
        onlyOnePreview = false;
    }
}
