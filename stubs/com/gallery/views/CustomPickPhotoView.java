/*
 * Replacement for the photo-picker library's grid view (com.gallery): SKELETON.
 */
package com.gallery.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallery.model.NativeSettings;

import java.util.ArrayList;

public class CustomPickPhotoView extends FrameLayout {
    public enum TYPE {GALLERY_WITH_IMAGES}

    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();

        void dataReady();
    }

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
    }

    public void setup(TYPE type, ArrayList<String> resources, int a, int spanCount, int pickMode, int maxPick,
                      boolean b, int c, int d, int e, int f, int g) {
    }

    public void setNativeSettings(NativeSettings settings) {
    }

    public void refreshNativeAds(boolean show, String actionID) {
    }

    public void onNativeClick(String actionID) {
    }

    public void deselectAll() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void stop() {
    }
}
