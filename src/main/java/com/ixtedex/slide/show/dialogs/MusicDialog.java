package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class MusicDialog extends Dialog {
    public void refresh() {
    }
    public MusicDialog(EditorActivity activity) {
        super(activity);
    }
}
