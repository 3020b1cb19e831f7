/*
 * Crossfades to the next slide in rendered frames, and in the view preview shrinks the previous
 * slide away to reveal the next. draw paints the previous bitmap opaque, then the next with an
 * alpha scaled from progress. preview puts an overlay holding the previous bitmap over the
 * original view, which holds the next, and scales the overlay from 1 to 0 on both axes together.
 * Ending removes the overlay and hands the view to the base preview; cancelling removes it and
 * leaves the next slide shown.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.AnimatorSet;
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

public class ScaleOffTransition extends Transition {

    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    AnimatorSet animatorSet;


    public ScaleOffTransition() {
        indexOfTransition = 18;
        iconForFooter = R.drawable.transition_icon_zoom_in;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prev = getPrevBitmap();
        Bitmap next = getNextBitmap();

        canvas.drawBitmap(prev, 0, 0, getPaint());
        // Alpha is progress times 255, truncated: progress 0.5 gives 127 and 1 gives 255.
        getPaint().setAlpha((int) (progress * 255));
        canvas.drawBitmap(next, 0, 0, getPaint());
        // The shared paint goes back to opaque for the previous bitmap of the next frame.
        getPaint().setAlpha(255);
        UIApplication.drawWatermark(canvas);
    }

    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        parent = (ViewGroup) imageView.getParent();
        // The overlay copies the original view's layout params so it covers the same area.
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(newImageView, View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(newImageView, View.SCALE_Y, 1f, 0f);
        animatorSet = new AnimatorSet();
        // Both axes run in one set, so the overlay keeps its aspect ratio while shrinking toward
        // its pivot.
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(newImageView);
                newImageView = null;
                ScaleOffTransition.super.preview(ScaleOffTransition.this.imageView);
                ScaleOffTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The null check limits cancel handling to a preview still in progress.
                if (ScaleOffTransition.this.imageView != null) {
                    ScaleOffTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    ScaleOffTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        // Cancelling the set triggers the cancel listener above.
        if (animatorSet != null)
            animatorSet.cancel();
    }

}
