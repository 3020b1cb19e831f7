package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class CropImageDialog extends Dialog {

    public CropImageDialog(EditorActivity activity, ImagePreview preview) {
        super(activity);
    }
}
