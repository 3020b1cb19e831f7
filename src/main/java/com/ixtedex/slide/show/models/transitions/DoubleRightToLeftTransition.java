/*
 * Slides both images to the left together: the previous slide leaves to the left while the next
 * one enters from the right edge. draw computes both offsets from the progress for a canvas frame.
 * preview reproduces the motion on a live ImageView with a temporary SquareImageView overlay and
 * one AnimatorSet. Fields hold the view, the overlay, its parent and the set, and they are shared
 * with the listener that cleans up when the set ends or is cancelled.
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

public class DoubleRightToLeftTransition extends Transition {
    public DoubleRightToLeftTransition(){
        this.indexOfTransition = 8;
        this.iconForFooter = R.drawable.transition_icon_left_move;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        Bitmap bmpPrev = getPrevBitmap();
        Bitmap bmpNext = getNextBitmap();
        // At progress p the previous bitmap is shifted p widths left and the next bitmap starts
        // one width to its right; width 1000 and p 0.3 give x=-300 and x=700, and they meet the
        // edges at p 1.
        canvas.drawBitmap(bmpPrev, -canvas.getWidth() * progress, 0, getPaint());
        canvas.drawBitmap(bmpNext, canvas.getWidth() * (1.0F - progress), 0, getPaint());
        UIApplication.drawWatermark(canvas);
    }
    ImageView imageView;
    SquareImageView newImageView;
    ViewGroup parent;
    AnimatorSet animatorSet;
    @Override
    public void preview(ImageView imageView){
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        // The stored null overwrites any earlier view before the early return, and nothing is
        // animated.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        // The real view holds the incoming image, and the overlay holds the outgoing one, which
        // sits on top because it is added last.
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // The overlay travels from 0 to minus the width while the real view comes from plus the
        // width; a view with width 0 does not move.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(newImageView, View.X, 0.0f, -imageView.getWidth());
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(imageView, View.X, imageView.getWidth(), 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on normal completion and again after a cancel; the overlay is removed and
                // the base preview receives the stored view.
                parent.removeView(newImageView);
                newImageView = null;
                DoubleRightToLeftTransition.super.preview(DoubleRightToLeftTransition.this.imageView);
                DoubleRightToLeftTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (DoubleRightToLeftTransition.this.imageView != null) {
                    // The cancelled slide may stop part way, so x is reset before the next bitmap
                    // is shown.
                    DoubleRightToLeftTransition.this.imageView.setX(0);
                    DoubleRightToLeftTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    DoubleRightToLeftTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
    @Override
    public void stopPreview(){
        // Cancelling an AnimatorSet triggers onAnimationCancel and then onAnimationEnd on the
        // listener above.
        super.stopPreview();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
