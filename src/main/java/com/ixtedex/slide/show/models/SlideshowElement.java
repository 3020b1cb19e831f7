/*
 * Base slide type. Drawing adds the application watermark, and preview passes the ImageView
 * straight to the next element in Slideshow order. At the end of the list it instead clears
 * isPlaying and notifies the listener.
 */
package com.ixtedex.slide.show.models;

import android.graphics.Canvas;
import android.widget.ImageView;

import com.ixtedex.slide.show.UIApplication;

public class SlideshowElement {

    public long duration = 1000;


    /**
     * Linear search of the shared list; returns -1 for an element that was never added.
     */
    public int getMyIndex() {
        return Slideshow.getInstance().elements.indexOf(this);
    }

    public void draw(Canvas canvas, float progress) {
        UIApplication.drawWatermark(canvas);
    }

    public void preview(ImageView imageView) {
        if (getMyIndex() < Slideshow.getInstance().elements.size() - 1) {
            Slideshow.getInstance().elements.get(getMyIndex() + 1).preview(imageView);
        } else {
            Slideshow.getInstance().isPlaying = false;
            Slideshow.getInstance().onPreviewStopped();
        }
    }

    public void stopPreview() {

    }

    public void recycle() {

    }
}
