/*
 * Crossfades to the next slide when rendering frames, and for the view preview simply runs the
 * base preview with no animation of its own.
 */
package com.ixtedex.slide.show.models.transitions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class SkipTransition extends Transition {

    ImageView imageView;

    public SkipTransition() {
        indexOfTransition = 11;
        iconForFooter = R.drawable.transition_icon_skip;
    }


    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap prev = getPrevBitmap();
        Bitmap next = getNextBitmap();

        canvas.drawBitmap(prev, 0, 0, getPaint());
        // Alpha follows progress, e.g. 0.5 gives 127; it goes back to 255 straight after so the
        // shared paint stays opaque.
        getPaint().setAlpha((int) (progress * 255));
        canvas.drawBitmap(next, 0, 0, getPaint());
        getPaint().setAlpha(255);
        UIApplication.drawWatermark(canvas);
    }

    RelativeLayout parent;
    SquareImageView newImageView;

    public void preview(ImageView imageView) {
        this.imageView = imageView;
        // The view is held only for the base call and cleared right after it.
        super.preview(this.imageView);
        this.imageView = null;

        Log.i("TAGG", "Preview FadeInTransition");
    }
}
