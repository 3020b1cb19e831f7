/*
 * Closing slide that shows the drawable resource named last_frame for one second. After that, the
 * base preview either ends playback or moves on if any elements follow. Its draw paints nothing
 * and does not call the base method, so no watermark is drawn for this frame.
 */
package com.ixtedex.slide.show.models;

import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.ixtedex.slide.show.helpers.ResourcesHelper;

public class LastSlide extends SlideshowElement {


    public LastSlide() {

    }

    @Override
    public void draw(Canvas canvas, float progress) {
    }


    Handler mHandler;

    Runnable mRunnable;
    ImageView imageView;

    /**
     * Created once and reused so stopPreview can cancel it. The delay is fixed at 1000 ms rather
     * than taken from the slideshow's image duration.
     */
    private void startHandler() {
        if (mHandler == null || mRunnable == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                public void run() {
                    LastSlide.super.preview(imageView);
                    imageView = null;
                }
            };
        }

        mHandler.postDelayed(mRunnable, 1000);

    }

    /**
     * With a null view no hand-off is scheduled, and playback stops at this slide.
     */
    @Override
    public void preview(ImageView view) {
        Slideshow.getInstance().slideChanged(getMyIndex());
        Log.i("TAGG", "Preview ImagePreview");
        imageView = view;
        if (imageView != null) {
            imageView.setImageResource(ResourcesHelper.getRes("last_frame", imageView.getContext()));
            startHandler();
        } else {
            Log.i("TAGG", "Preview FadeInTransition");
        }
    }


    public void stopPreview() {
        super.stopPreview();
        if (mHandler == null || mRunnable == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
    }

    public void recycle() {
        super.recycle();
        imageView = null;
    }
}
