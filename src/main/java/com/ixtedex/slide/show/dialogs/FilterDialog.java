/*
 * Builds one tappable row per choice, each showing the given bitmap as it would look: row 0 shows
 * the bitmap untouched, and row i shows it through filters.get(i - 1). Every preview is rendered
 * with its own GPUImage while the dialog is constructed, so construction time grows with the
 * number of filters. The caller reads selectedFilter after the dialog closes.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.models.Slideshow;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * "None" and each of Slideshow's filters shown on the small photo; a tap keeps the choice in
 * selectedFilter (a plain GPUImageFilter for none; null on Cancel) and closes the dialog.
 */
public class FilterDialog extends Dialog {
    public GPUImageFilter selectedFilter;

    public FilterDialog(EditorActivity activity, Bitmap bitmap) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_filter);

        // initFilters runs every time this dialog is built, unlike CropImageDialog, which builds
        // the list only when it is null.
        Slideshow.getInstance().initFilters(activity);
        final ArrayList<GPUImageFilter> filters = Slideshow.getInstance().filters;
        String[] names = activity.getResources().getStringArray(R.array.tools_filter_names);
        ViewGroup list = (ViewGroup) findViewById(R.id.toolsFilterList);
        // The bound is inclusive, giving one row more than there are filters, with row 0 for None:
        // with 3 filters the rows are 0 to 3 and names[0] to names[3] are used.
        for (int i = 0; i <= filters.size(); i++) {
            View item = LayoutInflater.from(activity).inflate(R.layout.tools_item_filter, list, false);
            Bitmap preview = bitmap;
            if (i > 0) {
                GPUImage gpuImage = new GPUImage(activity);
                gpuImage.setFilter(filters.get(i - 1));
                preview = gpuImage.getBitmapWithFilterApplied(bitmap);
            }
            ((ImageView) item.findViewById(R.id.toolsFilterImage)).setImageBitmap(preview);
            ((TextView) item.findViewById(R.id.toolsFilterName)).setText(names[i]);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain GPUImageFilter stands for no filter, so the caller can tell None
                    // (non-null) from Cancel (null).
                    selectedFilter = position == 0 ? new GPUImageFilter() : filters.get(position - 1);
                    dismiss();
                }
            });
            list.addView(item);
        }
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
