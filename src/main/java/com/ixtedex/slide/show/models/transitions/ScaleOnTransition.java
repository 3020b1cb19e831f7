/*
 * Crossfades to the next slide in rendered frames, and in the view preview grows the next slide
 * out of nothing over the previous one. draw paints the previous bitmap opaque, then the next with
 * an alpha taken from progress. preview leaves the previous bitmap on the original view, puts the
 * next in an overlay above it and scales the overlay from 0 to 1 on both axes. Ending removes the
 * overlay and hands the view to the base preview; cancelling sets the next slide on the original
 * view and removes the overlay.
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

public class ScaleOnTransition extends Transition {

    ImageView imageView;
    ViewGroup parent;
    SquareImageView newImageView;
    AnimatorSet animatorSet;


    public ScaleOnTransition() {
        indexOfTransition = 19;
        iconForFooter = R.drawable.transition_icon_zoom_out;
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prev = getPrevBitmap();
        Bitmap next = getNextBitmap();

        canvas.drawBitmap(prev, 0, 0, getPaint());
        // Alpha is progress times 255, truncated to an int, e.g. 0.25 gives 63.
        getPaint().setAlpha((int) (progress * 255));
        canvas.drawBitmap(next, 0, 0, getPaint());
        // The shared paint is left opaque again for the next frame.
        getPaint().setAlpha(255);
        UIApplication.drawWatermark(canvas);
    }

    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        // Here the original view keeps the previous slide, because the overlay carries the
        // incoming one.
        imageView.setImageBitmap(getPrevBitmap());
        newImageView.setImageBitmap(getNextBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // Starting at scale 0 keeps the overlay invisible until the animation starts moving it.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(newImageView, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(newImageView, View.SCALE_Y, 0f, 1f);
        animatorSet = new AnimatorSet();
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
                ScaleOnTransition.super.preview(ScaleOnTransition.this.imageView);
                ScaleOnTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (ScaleOnTransition.this.imageView != null) {
                    // On cancel the original view switches to the next slide, since the overlay
                    // that held it is removed.
                    ScaleOnTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    ScaleOnTransition.this.imageView = null;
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
        if (animatorSet != null)
            animatorSet.cancel();
    }

}
