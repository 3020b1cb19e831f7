package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class StickersDialog extends Dialog {

    public StickersDialog(EditorActivity activity) {
        super(activity);
    }
}
