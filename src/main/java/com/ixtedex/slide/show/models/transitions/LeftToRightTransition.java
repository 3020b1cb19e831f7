/*
 * Slides the next slide in from the left over a previous slide that stays still. draw computes the
 * next bitmap's x offset from the progress. preview puts the outgoing image on a temporary
 * SquareImageView that sits over the live ImageView, and slides that overlay out to the right to
 * uncover the next image. A single ObjectAnimator drives the preview, and its listener removes the
 * overlay at the end and hands the view to the base preview. The fields link preview, the listener
 * and stopPreview.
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

public class LeftToRightTransition extends Transition {
    public LeftToRightTransition(){
        this.indexOfTransition = 9;
        this.iconForFooter = R.drawable.transition_icon_right;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        Bitmap bmpPrev = getPrevBitmap();
        Bitmap bmpNext = getNextBitmap();
        canvas.drawBitmap(bmpPrev, 0, 0, getPaint());
        // The next bitmap starts one width to the left and reaches x=0 at progress 1; width 1000
        // and progress 0.4 give x=-600.
        canvas.drawBitmap(bmpNext, canvas.getWidth() * (progress - 1.0F), 0, getPaint());
        UIApplication.drawWatermark(canvas);
    }
    ImageView imageView;
    SquareImageView newImageView;
    ViewGroup parent;
    ObjectAnimator slideAnimator;
    @Override
    public void preview(ImageView imageView){
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        // A null view is recorded and the method returns without starting an animator.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        // The real view already shows the next image and never moves; only the overlay above it
        // animates.
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // The overlay goes from x=0 to the view's width, read once at start; a width of 0 means no
        // visible slide.
        slideAnimator = ObjectAnimator.ofFloat(newImageView, View.X, 0.0f, imageView.getWidth());
        slideAnimator.setDuration(duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls this after a cancel, once the cancel handler has cleared
                // imageView.
                parent.removeView(newImageView);
                newImageView = null;
                LeftToRightTransition.super.preview(LeftToRightTransition.this.imageView);
                LeftToRightTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (LeftToRightTransition.this.imageView != null) {
                    // The real view never moves, so a cancel only sets the next bitmap and drops
                    // the overlay.
                    LeftToRightTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    LeftToRightTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideAnimator.start();
    }
    @Override
    public void stopPreview(){
        // The base preview is stopped before the animator is cancelled.
        super.stopPreview();
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }
}
