/*
 * Keeps up to MAX_IMAGES bitmaps, each with a centre and a scale, and draws them in list order so
 * that later items lie on top. addImage places a new item and sets EditorActivity.LAST_SELECTED. A
 * touch picks the topmost item under the finger and moves it to the end of the list, then drags it
 * or pinch-scales it until the gesture ends. Because the end of the list holds the selected item,
 * getLastImage and removeLastImage act on whatever was last added or touched.
 */
package com.ixtedex.slide.show.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtedex.slide.show.activity.EditorActivity;

import java.util.ArrayList;

/**
 * The layer of stickers and texts over the preview. The last item is the selected one: a touch
 * brings the item under the finger to the end, one finger drags it and two fingers scale it.
 */
public class StickerTextArea extends View {
    public static final int MAX_IMAGES = 6;
    /**
     * When set above 0, these stand in for the view's own size in addImage, so items can be placed
     * before layout has given the view a size.
     */
    public int myWidth, myHeight;

    private ArrayList<StickerItem> images = new ArrayList<>();
    /**
     * Filtering smooths bitmaps drawn at scales other than 1.
     */
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * The item under the current gesture, or null when the gesture missed every item.
     */
    private StickerItem touched;
    private float lastX, lastY;
    /**
     * Pinch state: the finger spacing and the item's scale at the moment the second finger went
     * down.
     */
    private float startDistance, startScale;

    public static class StickerItem {
        public Bitmap bitmap;
        public float centerX, centerY;
        public float scale;

        /**
         * Scales the bitmap about its centre: a 200 by 100 bitmap at scale 1.5 centred on 300,300
         * covers 150 to 450 across and 225 to 375 down.
         */
        RectF getRect() {
            float halfWidth = bitmap.getWidth() * scale / 2;
            float halfHeight = bitmap.getHeight() * scale / 2;
            return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        }
    }

    public StickerTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImage(int drawableRes, int type, Integer position) {
        addImage(BitmapFactory.decodeResource(getResources(), drawableRes), type, position);
    }

    /**
     * Adds a sticker (type 1, a third of the area wide) or a text image (type 2, at most the area's
     * width), centred; a text is aligned by position: 0 left, 2 right, 1 or null centre.
     */
    public void addImage(Bitmap bitmap, int type, Integer position) {
        // A null bitmap or a full area makes the call do nothing.
        if (bitmap == null || images.size() >= MAX_IMAGES) {
            return;
        }
        int width = myWidth > 0 ? myWidth : getWidth();
        int height = myHeight > 0 ? myHeight : getHeight();

        StickerItem item = new StickerItem();
        item.bitmap = bitmap;
        if (type == 1) {
            // A sticker is sized to a third of the width: a width of 900 and a 150 pixel bitmap
            // give scale 2, drawn 300 wide.
            item.scale = width / 3f / bitmap.getWidth();
        } else {
            // A text is never enlarged, only shrunk to fit: a 1200 pixel bitmap on a width of 900
            // gets 0.75.
            item.scale = Math.min(1f, (float) width / bitmap.getWidth());
        }
        float halfWidth = bitmap.getWidth() * item.scale / 2;
        // Left and right alignment put the item's edge on the area's edge by offsetting the centre
        // by half the scaled width.
        if (position != null && position == 0) {
            item.centerX = halfWidth;
        } else if (position != null && position == 2) {
            item.centerX = width - halfWidth;
        } else {
            item.centerX = width / 2f;
        }
        item.centerY = height / 2f;
        images.add(item);
        EditorActivity.LAST_SELECTED = EditorActivity.STICKER;
        invalidate();
    }

    public int getNumOfImages() {
        return images.size();
    }

    public StickerItem getLastImage() {
        if (images.isEmpty()) {
            return null;
        }
        return images.get(images.size() - 1);
    }

    public void removeLastImage() {
        if (!images.isEmpty()) {
            images.remove(images.size() - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (StickerItem item : images) {
            canvas.drawBitmap(item.bitmap, null, item.getRect(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // The search runs from the end, so the item drawn on top wins where items overlap;
                // moving it to the end keeps it on top and makes it the last item.
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (images.get(i).getRect().contains(event.getX(), event.getY())) {
                        touched = images.remove(i);
                        images.add(touched);
                        break;
                    }
                }
                if (touched == null) {
                    // Returning false lets a touch that hits no item go to the views underneath,
                    // and no further events of that gesture arrive here.
                    return false;
                }
                EditorActivity.LAST_SELECTED = EditorActivity.STICKER;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third leaves the recorded start as it
                // is.
                if (touched != null && event.getPointerCount() == 2) {
                    startDistance = distance(event);
                    startScale = touched.scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    // A zero start distance, from both fingers landing on one spot, would divide
                    // by zero, so scaling waits.
                    if (startDistance > 0) {
                        // Scale follows the ratio of spacings: starting at scale 1 with fingers
                        // 100 apart, spreading them to 150 apart gives 1.5.
                        touched.scale = startScale * distance(event) / startDistance;
                    }
                } else {
                    // Moves by the change since the last event, then stores the new point for the
                    // next one.
                    touched.centerX += event.getX() - lastX;
                    touched.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasTouched = touched != null;
                touched = null;
                return wasTouched;
        }
        // Keeps claiming the gesture for as long as an item is held.
        return touched != null;
    }

    private float distance(MotionEvent event) {
        // Uses only the first two pointers.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
