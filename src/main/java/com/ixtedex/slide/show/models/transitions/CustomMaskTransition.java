/*
 * Base for transitions rendered frame by frame through draw and previewed live in an ImageView.
 * preview lays a SquareImageView over the given view and runs a ValueAnimator from 0 to 1. Every
 * update draws into a new square bitmap and puts it in the overlay. At the end the overlay is
 * taken away and the base preview takes over; a cancel leaves the view on the next image.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class CustomMaskTransition extends Transition {
    int imageWidth;

    Bitmap bitmap;
    Canvas canvas;
    SquareImageView newImageView;
    ImageView imageView;
    ValueAnimator valueAnimator;
    ViewGroup parent;
    ObjectAnimator alphaAnimator;

    public void preview(ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");

        this.imageView = imageView;
        // Requires imageView to be attached under a ViewGroup, which receives the overlay.
        parent = (ViewGroup) imageView.getParent();

        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());

        imageView.setImageBitmap(getPrevBitmap());

        newImageView.bringToFront();
        parent.addView(newImageView);

        // Each frame bitmap is this many pixels on both sides, based on the next image's width.
        imageWidth = getNextBitmap().getWidth();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // A negative duration would make setDuration throw, hence the absolute value.
        valueAnimator.setDuration(Math.abs(duration));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (newImageView == null) {
                    animation.cancel();
                    return;
                }

                float value = (float) animation.getAnimatedValue();

                // A new bitmap per update, so the one already shown in the overlay is not painted
                // over.
                bitmap = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);

                draw(canvas, value);

                newImageView.setImageBitmap(bitmap);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(newImageView);
                newImageView = null;
                CustomMaskTransition.super.preview(CustomMaskTransition.this.imageView);
                CustomMaskTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Guarded by imageView, which is cleared here, so a second cancel does nothing.
                if (CustomMaskTransition.this.imageView != null) {
                    CustomMaskTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    CustomMaskTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    public void stopPreview() {
        super.stopPreview();

        if (valueAnimator != null)
            valueAnimator.cancel();

        if (alphaAnimator != null)
            alphaAnimator.cancel();
    }
}
