/*
 * Push-up transition in which both images move: the previous image leaves through the top while
 * the next one rises from below, edge to edge. draw renders that as a single frame. preview
 * animates two views instead, moved together by one AnimatorSet: a SquareImageView overlay with
 * the previous image and the real ImageView with the next one. The end handler removes the overlay
 * and runs the base preview; cancel snaps the real view back into place showing the next image.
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

public class DoubleBottomToTopTransition extends Transition {
    SquareImageView newImageView;
    ViewGroup parent;
    ImageView imageView;
    AnimatorSet animatorSet;

    public DoubleBottomToTopTransition() {
        indexOfTransition = 17;
        iconForFooter = R.drawable.transition_icon_up_move;
    }

    public void draw(Canvas canvas, float step) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        // Frame offsets: with a height of 100 and step 0.3, the previous image sits at y -30 and
        // the next at y 70; they meet with no gap.
        canvas.drawBitmap(bitmapPrev, 0, -canvas.getHeight() * step, getPaint());
        canvas.drawBitmap(bitmapNext, 0, (1 - step) * canvas.getHeight(), getPaint());

        UIApplication.drawWatermark(canvas);
    }

    @Override
    public void preview(final ImageView imageView) {
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        // With no view there is nothing to animate, so the method returns before touching parent
        // or animators, and imageView stays null.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }

        parent = (ViewGroup) imageView.getParent();

        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());

        // The real view gets the final image and the overlay the starting one; both are then
        // moved.
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());

        newImageView.bringToFront();
        parent.addView(newImageView);

        // Both animators move the Y position: the overlay goes up and out while the real view
        // rises from one height below.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0, -imageView.getHeight());
        // If the view has not been laid out yet, getHeight is 0 and neither animator moves
        // anything.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(imageView, View.Y, imageView.getHeight(), 0);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnimator, bottomAnimator);
        // The set's duration applies to both children, so they stay in step and the gap between
        // the images stays zero.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(newImageView);
                newImageView = null;
                // The base preview receives the real view, which by now sits back at y 0.
                DoubleBottomToTopTransition.super.preview(DoubleBottomToTopTransition.this.imageView);
                DoubleBottomToTopTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (DoubleBottomToTopTransition.this.imageView != null) {
                    // Cancel mid-move puts imageView back at the top with the final image.
                    DoubleBottomToTopTransition.this.imageView.setY(0);
                    DoubleBottomToTopTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    DoubleBottomToTopTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void stopPreview() {
        super.stopPreview();

        // Cancelling the set cancels both movements and triggers the handler that resets y.
        if (animatorSet != null)
            animatorSet.cancel();
    }
}
