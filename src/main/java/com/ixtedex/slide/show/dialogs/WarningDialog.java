package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class WarningDialog extends Dialog {
    public static final int FILTER = 0;
    public int myType = 0;
    public WarningDialog(EditorActivity activity, int type) {
        super(activity);
    }
}
