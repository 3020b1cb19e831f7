package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class SettingsDialog extends Dialog {

    public SettingsDialog(EditorActivity activity) {
        super(activity);
    }
}
