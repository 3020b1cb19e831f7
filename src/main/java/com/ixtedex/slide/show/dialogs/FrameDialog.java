package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class FrameDialog extends Dialog {

    public FrameDialog(EditorActivity activity) {
        super(activity);
    }
}
