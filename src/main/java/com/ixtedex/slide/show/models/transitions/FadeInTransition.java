/*
 * Cross-fades from the previous slide to the next one. draw paints the previous bitmap opaque and
 * overlays the next bitmap with an alpha that grows with progress. preview plays a fade on a live
 * ImageView by putting the next bitmap on a temporary SquareImageView above it and animating that
 * overlay's alpha. The listener then removes the overlay and hands the view to the base preview.
 * stopPreview cancels the fade, and the cancel handler leaves the view showing the next bitmap.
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

public class FadeInTransition extends Transition {
    public FadeInTransition(){
        this.indexOfTransition = 4;
        this.iconForFooter = R.drawable.transition_icon_fade;
    }
    @Override
    public void draw(Canvas canvas, float progress){
        Bitmap first = getPrevBitmap();
        Bitmap second = getNextBitmap();
        canvas.drawBitmap(first, 0, 0, getPaint());
        // Alpha is 255 times progress, truncated; progress 0.5 gives 127 and progress 1 gives a
        // fully opaque next image.
        getPaint().setAlpha((int) (255 * progress));
        canvas.drawBitmap(second, 0, 0, getPaint());
        // The alpha is restored to 255, so the next frame draws the previous image opaque again.
        getPaint().setAlpha(255);
        UIApplication.drawWatermark(canvas);
    }
    ImageView imageView;
    SquareImageView newImageView;
    ViewGroup parent;
    ObjectAnimator alphaAnimator;
    @Override
    public void preview(ImageView imageView){
        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;
        // The view must have a ViewGroup parent here, because the overlay is added to that parent.
        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        // The real view keeps the outgoing image under the overlay, so the fade shows it through
        // until alpha reaches 1.
        imageView.setImageBitmap(getPrevBitmap());
        newImageView.setImageBitmap(getNextBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // Only the overlay's alpha changes, from 0 to 1 over the inherited duration.
        alphaAnimator = ObjectAnimator.ofFloat(newImageView, View.ALPHA, 0.0f, 1.0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on completion and, through Android's cancel sequence, after
                // onAnimationCancel too.
                parent.removeView(newImageView);
                newImageView = null;
                FadeInTransition.super.preview(FadeInTransition.this.imageView);
                FadeInTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (FadeInTransition.this.imageView != null) {
                    // Showing the next bitmap directly on the real view makes the result match a
                    // finished fade once the overlay is removed.
                    FadeInTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    FadeInTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }
    @Override
    public void stopPreview(){
        super.stopPreview();
        if (alphaAnimator != null) {
            // cancel runs onAnimationCancel and then onAnimationEnd on the listener.
            alphaAnimator.cancel();
        }
    }
}
