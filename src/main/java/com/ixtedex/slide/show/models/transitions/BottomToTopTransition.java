/*
 * Slide transition between two images. draw composes a frame with the previous image fixed and the
 * next one sliding up over it from below. preview works with views instead: the real ImageView
 * shows the next image, and a SquareImageView overlay holding the previous one slides up and out
 * of view to uncover it. The end handler removes the overlay and calls the base preview;
 * cancelling leaves the real view on the next image.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class BottomToTopTransition extends Transition {
    SquareImageView newImageView;
    ViewGroup parent;
    ImageView imageView;
    ObjectAnimator slideAnimator;

    public BottomToTopTransition() {
        indexOfTransition = 16;
        iconForFooter = R.drawable.transition_icon_up;
    }

    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapFrom = getPrevBitmap();
        Bitmap bitmapTo = getNextBitmap();

        // Drawn first, so the next image, painted afterwards, covers it where they overlap.
        canvas.drawBitmap(bitmapFrom, 0, 0, getPaint());
        // progress 0 puts the next image one full height below; at 1 its offset is 0. With a height
        // of 100 and progress 0.25, it sits at y 75.
        canvas.drawBitmap(bitmapTo, 0, (1 - progress) * canvas.getHeight(), getPaint());

        UIApplication.drawWatermark(canvas);
    }

    public void preview(final ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");

        this.imageView = imageView;
        // imageView must have a ViewGroup parent, which hosts the overlay.
        parent = (ViewGroup) imageView.getParent();

        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());

        // The real view holds the final image and the overlay on top holds the starting one, so
        // moving the overlay away is the whole effect.
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());

        newImageView.bringToFront();
        parent.addView(newImageView);

        // Animates the Y position from 0 up to minus the view height.
        slideAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0, -imageView.getHeight());
        slideAnimator.setDuration(duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(newImageView);
                newImageView = null;
                BottomToTopTransition.super.preview(BottomToTopTransition.this.imageView);
                BottomToTopTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Runs only while imageView is still set, so repeated cancels touch the views
                // once.
                if (BottomToTopTransition.this.imageView != null) {
                    BottomToTopTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    BottomToTopTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.start();
    }

    public void stopPreview() {
        super.stopPreview();

        // Cancelling a running animator triggers onAnimationCancel, which restores the final image
        // and drops the overlay.
        if (slideAnimator != null)
            slideAnimator.cancel();
    }
}
