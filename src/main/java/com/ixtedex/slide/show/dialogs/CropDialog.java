package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import com.ixtedex.slide.show.models.music.CroppedMusic;
import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class CropDialog extends Dialog {

    public CropDialog(EditorActivity activity, CroppedMusic music) {
        super(activity);
    }
}
