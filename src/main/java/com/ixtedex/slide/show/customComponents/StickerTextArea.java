package com.ixtedex.slide.show.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class StickerTextArea extends View {
    public int myWidth, myHeight;

    public static class StickerItem {
        public Bitmap bitmap;
    }

    public StickerTextArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImage(int drawableRes, int type, Integer position) {
    }

    public void addImage(Bitmap bitmap, int type, Integer position) {
    }

    public int getNumOfImages() {
        return 0;
    }

    public StickerItem getLastImage() {
        return null;
    }

    public void removeLastImage() {
    }
}
