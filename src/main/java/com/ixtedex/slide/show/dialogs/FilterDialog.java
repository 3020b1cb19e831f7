package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class FilterDialog extends Dialog {
    public GPUImageFilter selectedFilter;
    public FilterDialog(EditorActivity activity, Bitmap bitmap) {
        super(activity);
    }
}
