/*
 * Base for transitions whose frames come from draw, shown live in an ImageView. preview stacks a
 * SquareImageView overlay over the given view. A ValueAnimator from 0 to 1 then paints a fresh
 * square bitmap through draw on each update and shows it in the overlay. At the end the overlay is
 * removed and the base preview runs; on cancel the view is left showing the next image.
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

public class BookTransition extends Transition {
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
        // imageView must already sit in a ViewGroup parent; the overlay is created in and added to
        // that parent.
        parent = (ViewGroup) imageView.getParent();

        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());

        // Until the first frame arrives, the real view shows the previous image beneath the
        // still-empty overlay.
        imageView.setImageBitmap(getPrevBitmap());

        newImageView.bringToFront();
        parent.addView(newImageView);

        // Frames are square with this side, taken from the next image's width.
        imageWidth = getNextBitmap().getWidth();

        valueAnimator = ValueAnimator.ofFloat(0, 1);
        // setDuration throws on a negative value, so the sign is dropped.
        valueAnimator.setDuration(Math.abs(duration));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The end handler nulls the overlay, so any late update stops the animator instead
                // of drawing.
                if (newImageView == null) {
                    animation.cancel();
                    return;
                }

                float value = (float) animation.getAnimatedValue();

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
                BookTransition.super.preview(BookTransition.this.imageView);
                BookTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (BookTransition.this.imageView != null) {
                    BookTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    BookTransition.this.imageView = null;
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
