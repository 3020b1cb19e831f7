/*
 * Slides the next slide in from the right over the previous one, both in rendered frames and in a
 * view-based preview. draw places the next bitmap at an x offset that shrinks as progress rises.
 * preview stacks an overlay showing the previous slide over the original view, which already shows
 * the next one, and animates the overlay off to the left. When the slide finishes or is cancelled,
 * the overlay is removed and the original view is left on the next slide.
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

public class RightToLeftTransition extends Transition {

    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    ObjectAnimator slideAnimator;

    public RightToLeftTransition() {
        indexOfTransition = 7;
        iconForFooter = R.drawable.transition_icon_left;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        canvas.drawBitmap(bitmapPrev, 0, 0, getPaint());
        // x is (1 - progress) times the canvas width: with width 1080, progress 0 gives 1080 (off
        // screen), 0.5 gives 540 and 1 gives 0.
        canvas.drawBitmap(bitmapNext, (1-progress)*canvas.getWidth(), 0, getPaint());

        UIApplication.drawWatermark(canvas);
    }

    @Override
    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);

        // Moves the overlay from x 0 to minus the view width, uncovering the next slide underneath
        // as it goes.
        slideAnimator = ObjectAnimator.ofFloat(newImageView, View.X, 0, -imageView.getWidth());
        slideAnimator.setDuration(duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The base preview runs with the original view before that reference is cleared.
                parent.removeView(newImageView);
                newImageView = null;
                RightToLeftTransition.super.preview(RightToLeftTransition.this.imageView);
                RightToLeftTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (RightToLeftTransition.this.imageView != null) {
                    RightToLeftTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    RightToLeftTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        slideAnimator.start();

    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        if (slideAnimator != null)
            slideAnimator.cancel();
    }
}
