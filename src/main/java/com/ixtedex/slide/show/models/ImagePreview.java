/*
 * Represents one photo slide. It composes the photo onto a square canvas over a background chosen
 * by its BackgroundImage and stores the 1024x1024 result in bitmap. During preview it shows that
 * bitmap and advances after the slideshow's image duration. The composed bitmap is what draw
 * paints and what transitions read as neighbouring frames, so it must be built before playback.
 */
package com.ixtedex.slide.show.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;


import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ImagePreview extends SlideshowElement {

    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 20f;
    /**
     * Source photo before squaring; when gpuImage is set, its filter is applied to this photo
     * first.
     */
    public Bitmap nativeBitmap;
    public float scale = 1f;
    public Bitmap bitmap;

    public GPUImage gpuImage;

    public String path;
    public BackgroundImage mBackgroundImage;
    Paint mPaint = new Paint();
    ImageView imageView;

    public ImagePreview() {
        mBackgroundImage = new BackgroundImage();
    }

    public ImagePreview(BackgroundImage backgroundImage) {
        mBackgroundImage = backgroundImage;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (gpuImage != null) {
            return gpuImage.getBitmapWithFilterApplied(nativeBitmap);
        }
        return nativeBitmap;
    }

    public Bitmap getSquareBitmap(Context context) {
        if (gpuImage != null) {
            return generateSquareBitmap(gpuImage.getBitmapWithFilterApplied(nativeBitmap), context);
        } else {
            return generateSquareBitmap(nativeBitmap, context);
        }
    }

    /**
     * Returns null for a null input; otherwise it also overwrites the bitmap field with its
     * result.
     */
    public Bitmap generateSquareBitmap(Bitmap bmp, Context context) {


        if (bmp == null) {
            return null;
        }
        // The square's side is the longer edge, so the whole photo fits inside it.
        int size = Math.max(bmp.getWidth(), bmp.getHeight());


        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);


        Bitmap backgroundImage = getBackgroundImage(bmp, context, mBackgroundImage);


        // This local scale holds the background's aspect ratio and shadows the field, which is
        // therefore read as this.scale below. Scaling the photo's dimensions by this ratio, or
        // dividing when it is under 1, makes the background overfill the square. For example, an
        // 800x600 photo with a 200x150 blur gives a ratio of 1.333. The background becomes
        // 1066x800 and is drawn at x = -133 on the 800x800 square, cropping its sides.
        float scale = ((float) backgroundImage.getWidth()) / backgroundImage.getHeight();
        if (scale > 1) {
            backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
        } else {
            backgroundImage = Bitmap.createScaledBitmap(backgroundImage, (int) (bmp.getWidth() / scale), (int) (bmp.getHeight() / scale), true);
        }


        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backgroundImage, (bitmap.getWidth() - backgroundImage.getWidth()) / 2, (bitmap.getHeight() - backgroundImage.getHeight()) / 2, new Paint());
        if (this.scale > 1) {
            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * this.scale), (int) (bmp.getHeight() * this.scale), true);
        }
        // The photo is centred over the background; in the 800x600 example it lands at (0, 100).
        canvas.drawBitmap(bmp, (bitmap.getWidth() - bmp.getWidth()) / 2, (bitmap.getHeight() - bmp.getHeight()) / 2, new Paint());

        // The output is always 1024x1024, whatever the source size.
        bitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);
        return bitmap;
    }

    /**
     * A null background or BLUR gives a blur, COLOR gives a solid fill, and any other type value
     * takes the filter path.
     */
    public Bitmap getBackgroundImage(Bitmap bmp, Context context, BackgroundImage backgroundImage) {
        if (backgroundImage == null || backgroundImage.myType == BackgroundImage.BLUR) {
            return BackgroundImage.blurImage(context, bmp, 25);
        } else if (backgroundImage.myType == BackgroundImage.COLOR) {
            return backgroundImage.getBitmapByColor(bmp, backgroundImage.color);
        } else {
            return backgroundImage.getBitmapWithFilter(bmp, backgroundImage.filter, context);
        }
    }

    @Override
    public void draw(Canvas canvas, float progress) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }
    }


    Handler mHandler;

    Runnable mRunnable;

    /**
     * The Handler and Runnable are created once and reused, so stopPreview can cancel the pending
     * post. When the post fires, the base preview hands the same view to the next element, and
     * then the view reference is dropped.
     */
    private void startHandler() {
        if (mHandler == null || mRunnable == null) {
            mHandler = new Handler();
            mRunnable = new Runnable() {
                public void run() {
                    ImagePreview.super.preview(imageView);
                    imageView = null;
                }
            };
        }

        mHandler.postDelayed(mRunnable, Math.abs(Slideshow.getInstance().getImageDuration()));

    }

    /**
     * Reports this slide's index to the listener, shows the square bitmap and schedules the
     * hand-off. With a null view nothing is scheduled, so the chain stops here.
     */
    @Override
    public void preview(ImageView view) {
        Slideshow.getInstance().slideChanged(getMyIndex());
        Log.i("TAGG", "Preview ImagePreview");
        imageView = view;
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            startHandler();
        } else {
            Log.i("TAGG", "Preview FadeInTransition");
        }
    }


    /**
     * Cancels only the pending hand-off; the bitmap already shown stays in the view.
     */
    public void stopPreview() {
        super.stopPreview();
        if (mHandler == null || mRunnable == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
    }

    public void recycle() {
        super.recycle();
        if (bitmap != null)
            bitmap.recycle();
        bitmap = null;
        if (nativeBitmap != null)
            nativeBitmap.recycle();
        nativeBitmap = null;
        gpuImage = null;
        mBackgroundImage = null;
        imageView = null;
    }
}
