/*
 * Slides both images downward together: the previous slide drops out of the bottom while the next
 * one descends from above. draw offsets the two bitmaps vertically by the progress and then adds
 * the watermark. preview plays the same motion on a live ImageView: the outgoing image goes on a
 * temporary SquareImageView stacked over the real view, and both Y positions run in one
 * AnimatorSet. The view, overlay, parent and set are kept in fields read by the listener, so only
 * the most recent preview is tracked.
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

public class DoubleTopToBottomTransition extends Transition {
    public DoubleTopToBottomTransition(){
        // The base-class index is set to 3, together with the down-move footer icon drawable.
        this.indexOfTransition = 3;
        this.iconForFooter = R.drawable.transition_icon_down_move;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        Bitmap bmpPrev = getPrevBitmap();
        Bitmap bmpNext = getNextBitmap();
        // The offset is height*progress, which moves the previous bitmap down, as the preview
        // below does.
        canvas.drawBitmap(bmpPrev, 0, canvas.getHeight() * progress, getPaint());
        // Next bitmap starts one height above and reaches y=0 at progress 1; height 800 and
        // progress 0.25 give y=-600.
        canvas.drawBitmap(bmpNext, 0, canvas.getHeight() * (progress - 1.0F), getPaint());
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
        // A null view is recorded and nothing is animated, so later cancel handling skips
        // resetting the view.
        if (imageView == null) {
            Log.i("TAGG", "Preview FadeInTransition");
            return;
        }
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        // The real view gets the next bitmap and will slide in; the overlay gets the previous
        // bitmap and slides out.
        imageView.setImageBitmap(getNextBitmap());
        newImageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        // Being added as the last child, the overlay is drawn over the real view while it covers
        // it.
        parent.addView(newImageView);
        // Heights are sampled once; for height 800 the overlay goes from y=0 to y=800 while the
        // real view rises from y=-800 to 0.
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(newImageView, View.Y, 0.0f, imageView.getHeight());
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(imageView, View.Y, -imageView.getHeight(), 0.0f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(outAnimator, inAnimator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is removed before the base preview runs, so the base sees only the
                // real view in its parent.
                parent.removeView(newImageView);
                newImageView = null;
                // The base-class preview is given the same view that was animated.
                DoubleTopToBottomTransition.super.preview(DoubleTopToBottomTransition.this.imageView);
                DoubleTopToBottomTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (DoubleTopToBottomTransition.this.imageView != null) {
                    // A cancel can stop the real view mid-slide above its place; y=0 puts it back
                    // before the next bitmap is set.
                    DoubleTopToBottomTransition.this.imageView.setY(0);
                    DoubleTopToBottomTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    // Clearing the field makes the onAnimationEnd that Android fires after a
                    // cancel hand null to the base preview.
                    DoubleTopToBottomTransition.this.imageView = null;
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
        // stopPreview ends the base preview and then cancels this class's set if one was ever
        // created.
        super.stopPreview();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
