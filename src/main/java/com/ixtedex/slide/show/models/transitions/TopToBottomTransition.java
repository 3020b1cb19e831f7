/*
 * Crossfades to the next slide in rendered frames, while the view preview slides the previous
 * slide downward off the view to uncover the next. draw paints the previous bitmap, then the next
 * with an alpha taken from progress. preview sets the next bitmap on the original view, lays an
 * overlay holding the previous bitmap over it and moves the overlay's y from 0 to the view height.
 * At the end or on cancel the overlay is removed and the original view is left on the next slide.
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

public class TopToBottomTransition extends Transition {

    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    ObjectAnimator slideAnimator;

    public TopToBottomTransition() {
        indexOfTransition = 2;
        iconForFooter = R.drawable.transition_icon_down;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prev = getPrevBitmap();
        Bitmap next = getNextBitmap();

        canvas.drawBitmap(prev, 0, 0, getPaint());
        // Alpha is progress times 255, truncated; progress 0.1 gives 25.
        getPaint().setAlpha((int) (progress * 255));
        canvas.drawBitmap(next, 0, 0, getPaint());
        // Leaves the shared paint opaque again.
        getPaint().setAlpha(255);
        UIApplication.drawWatermark(canvas);
    }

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

        // The y target is read from the view height when the preview starts; a view not yet laid
        // out reports 0, so the overlay would not move.
        slideAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0, imageView.getHeight());
        slideAnimator.setDuration(duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(newImageView);
                newImageView = null;
                // The base preview gets the original view before the reference is cleared.
                TopToBottomTransition.super.preview(TopToBottomTransition.this.imageView);
                TopToBottomTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (TopToBottomTransition.this.imageView != null) {
                    TopToBottomTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    TopToBottomTransition.this.imageView = null;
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
        // Cancelling triggers the cancel listener, which shows the next slide and removes the
        // overlay.
        if (slideAnimator != null)
            slideAnimator.cancel();
    }
}
