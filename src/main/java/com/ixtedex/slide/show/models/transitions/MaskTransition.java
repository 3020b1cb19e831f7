/*
 * Reveals the next slide through a mask image that grows from the centre, both in rendered frames
 * and in a view-based preview. The mask is drawn with a plain paint into a square buffer. The next
 * bitmap is then drawn over it with a SRC_IN paint, so next-slide pixels survive only where the
 * mask has pixels, and the buffer is drawn over the previous slide. draw needs mask loaded first
 * through setMask, while preview decodes its own copy. Subclasses pick the mask through
 * maskResource and its final size through scaleIndex.
 */
package com.ixtedex.slide.show.models.transitions;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.UIApplication;
import com.ixtedex.slide.show.customComponents.SquareImageView;
import com.ixtedex.slide.show.models.Transition;

public class MaskTransition extends Transition {

    public int maskResource;
    Bitmap mask;
    Bitmap bitmap;
    Bitmap frame;
    Canvas canvas;
    /**
     * Mask side at full progress as a multiple of the frame width; above 1 the mask ends larger
     * than the frame, e.g. 1.5 gives 1536 px in a 1024 frame.
     */
    float scaleIndex;
    Paint p = new Paint();
    int imageWidth;
    ViewGroup parent;
    ImageView imageView;
    SquareImageView newImageView;
    ValueAnimator valueAnimator;
    private PorterDuffXfermode mPorterDuffXferMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public MaskTransition() {
        getPaint().setAntiAlias(false);
        getPaint().setFilterBitmap(true);
        getPaint().setDither(false);
        // The shared paint from getPaint() carries SRC_IN, so in draw the next bitmap keeps only
        // pixels where the mask is already painted.
        getPaint().setXfermode(mPorterDuffXferMode);
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        Bitmap bitmapPrev = getPrevBitmap();
        Bitmap bitmapNext = getNextBitmap();

        // The frame is always a 1024x1024 square whatever the canvas size.
        imageWidth = 1024;

        canvas.drawBitmap(bitmapPrev, 0, 0, p);

        frame = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(frame);
        // Size grows linearly with progress: scaleIndex 1.5 and progress 0.5 give 768 and offset
        // 128, so the mask fills 128..896; at progress 1 size is 1536 and offset -256, spilling
        // past every edge.
        int size = (int) (imageWidth * scaleIndex * progress);
        int offset = (imageWidth - size) /2;
        // The mask has to be in the buffer before the SRC_IN draw on the next line, which clips
        // the next bitmap to it.
        tempCanvas.drawBitmap(mask, null, new Rect(offset, offset, offset + size, offset + size), p);
        tempCanvas.drawBitmap(bitmapNext, 0, 0, getPaint());
        canvas.drawBitmap(frame, 0, 0, p);
        Log.i("","");
        UIApplication.drawWatermark(canvas);
    }

    public void setMask(Context context) {
        // Decodes only once; later calls keep the cached bitmap even if maskResource has changed.
        if (mask == null)
            mask = BitmapFactory.decodeResource(context.getResources(), maskResource);
    }

    public void preview(ImageView imageView) {
        // Decodes afresh on each preview, replacing any mask from setMask; a failed decode ends
        // the preview before any view is touched.
        mask = BitmapFactory.decodeResource(imageView.getResources(), maskResource);
        if (mask == null)
            return;

        final Paint nextPaint = createPaint(false);
        nextPaint.setXfermode(mPorterDuffXferMode);

        Log.i("TAGG", "Preview FadeInTransition");
        this.imageView = imageView;

        parent = (ViewGroup) imageView.getParent();
        newImageView = new SquareImageView(parent.getContext());
        newImageView.setLayoutParams(imageView.getLayoutParams());
        imageView.setImageBitmap(getPrevBitmap());
        newImageView.bringToFront();
        parent.addView(newImageView);
        // The preview buffer takes the next bitmap's width, not the fixed 1024 used in draw, and
        // is made square from it.
        imageWidth = getNextBitmap().getWidth();

        final int toSize = (int) (imageWidth * scaleIndex);
        valueAnimator = ValueAnimator.ofInt(0, toSize);
        // Math.abs turns a negative duration positive, as ValueAnimator.setDuration rejects
        // negative values.
        valueAnimator.setDuration(Math.abs(duration));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) animation.getAnimatedValue();
                // After onAnimationEnd clears the overlay, a late update stops the animator
                // instead of drawing.
                if (newImageView == null) {
                    animation.cancel();
                    return;
                }

                // A new buffer each update means no earlier, smaller mask lingers; with imageWidth
                // 1024 and scaleIndex 3, size runs from 0 to 3072.
                bitmap = Bitmap.createBitmap(imageWidth, imageWidth, Bitmap.Config.ARGB_4444);
                canvas = new Canvas(bitmap);

                int offset = (imageWidth - size) /2;
                canvas.drawBitmap(mask, null, new Rect(offset, offset, offset + size, offset + size), p);
                canvas.drawBitmap(getNextBitmap(), 0, 0, nextPaint);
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
                MaskTransition.super.preview(MaskTransition.this.imageView);
                MaskTransition.this.imageView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The null check limits the cancel work to a preview that is still in progress.
                if (MaskTransition.this.imageView != null) {
                    MaskTransition.this.imageView.setImageBitmap(getNextBitmap());
                    parent.removeView(newImageView);
                    MaskTransition.this.imageView = null;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * setAntiAlias overrides the ANTI_ALIAS_FLAG passed to the constructor, so only the argument
     * decides anti-aliasing.
     */
    private Paint createPaint(boolean antiAlias) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(antiAlias);
        paint.setFilterBitmap(true);
        paint.setDither(false);

        return paint;
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
        // Cancelling fires onAnimationCancel, which puts the next slide on the view and removes
        // the overlay.
        if (valueAnimator != null)
            valueAnimator.cancel();
    }
}
