package com.ixtedex.slide.show.customComponents;

import android.view.View;

// SKELETON
public class RenderHelper {
    public RenderHelper(View renderHelper) {
    }

    public void updateProgress(int progress) {
    }

    public void updateFinished() {
    }
}
