package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class DeleteDialog extends Dialog {
    public boolean isDeleted = false;
    public DeleteDialog(EditorActivity activity, Bitmap bitmap) {
        super(activity);
    }
}
