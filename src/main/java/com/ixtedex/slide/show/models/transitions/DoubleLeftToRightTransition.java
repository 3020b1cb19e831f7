/*
 * Slides both images to the right together: the previous slide leaves to the right while the next
 * one follows it in from the left. draw renders one frame for a given progress onto a canvas,
 * while preview plays the same motion on a live ImageView. It lays a temporary SquareImageView
 * over that view and moves both with a single AnimatorSet. The preview state sits in fields shared
 * with the animator listener, so starting a new preview overwrites the previous one's references,
 * and stopPreview cancels the running set.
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

public class DoubleLeftToRightTransition extends Transition {
    public DoubleLeftToRightTransition(){
        this.indexOfTransition = 10;
        this.iconForFooter = R.drawable.transition_icon_right_move;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        Bitmap bmpPrev = getPrevBitmap();
        Bitmap bmpNext = getNextBitmap();
        // At progress p the previous bitmap sits p widths to the right and the next bitmap exactly
        // one width behind it; width 1000 and p 0.3 place them at x=300 and x=-700, and p 1 leaves
        // only the next bitmap, at x=0.
        canvas.drawBitmap(bmpPrev, canvas.getWidth() * progress, 0, getPaint());
        canvas.drawBitmap(bmpNext, canvas.getWidth() * (progress - 1.0F), 0, getPaint());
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
        // The null view is stored before returning, so no view kept from an earlier preview
        // survives in the field.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // Widths are read once here; a view that has not been laid out yet reports width 0, and
        // then neither view moves.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(newImageView, View.X, 0.0f, imageView.getWidth());
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(imageView, View.X, -imageView.getWidth(), 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls this after onAnimationCancel, and by then the cancel handler
                // has already cleared imageView.
                parent.removeView(newImageView);
                newImageView = null;
                DoubleLeftToRightTransition.super.preview(DoubleLeftToRightTransition.this.imageView);
                DoubleLeftToRightTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Moving the real view back to x=0 with the next bitmap leaves a stopped preview
                // looking like the finished one.
                if (DoubleLeftToRightTransition.this.imageView != null) {
                    DoubleLeftToRightTransition.this.imageView.setX(0);
                    DoubleLeftToRightTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    DoubleLeftToRightTransition.this.imageView = null;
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
        // The base class is stopped first, and then the set is cancelled, which runs both the
        // cancel and end handlers.
        super.stopPreview();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
