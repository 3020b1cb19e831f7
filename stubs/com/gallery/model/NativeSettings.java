/*
 * Replacement for the photo-picker library's native-ad look settings (com.gallery): the colours and
 * flags the app sets. No native ad is ever shown.
 */
package com.gallery.model;

import android.content.Context;

public class NativeSettings {
    public int nativeBgdColor, nativeTitleColor, nativeCtaTextColor, nativeCtaBgdColor, nativeCtaStrokeColor;
    public boolean nativeCtaStroke, nativeCtaRadius;

    public NativeSettings(Context context) {
    }

    public void setNativeBgdColor(int color) {
        nativeBgdColor = color;
    }

    public void setNativeTitleColor(int color) {
        nativeTitleColor = color;
    }

    public void setNativeCtaTextColor(int color) {
        nativeCtaTextColor = color;
    }

    public void setNativeCtaBgdColor(int color) {
        nativeCtaBgdColor = color;
    }

    public void setNativeCtaStroke(boolean stroke) {
        nativeCtaStroke = stroke;
    }

    public void setNativeCtaStrokeColor(int color) {
        nativeCtaStrokeColor = color;
    }

    public void setNativeCtaRadius(boolean radius) {
        nativeCtaRadius = radius;
    }
}
