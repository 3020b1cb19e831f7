/*
 * Base of the frame and sticker pickers. It collects resource ids by trying prefix1, prefix2 and
 * so on, then hands them to the subclass's adapter in a grid with the given number of columns.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.helpers.ResourcesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled grid of every drawable named prefix + N (N from 1 while one exists) and a cancel button.
 */
abstract class ImageGridDialog extends Dialog {

    ImageGridDialog(EditorActivity activity, int title, String prefix, int columns) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_grid);
        ((TextView) findViewById(R.id.toolsTitle)).setText(title);

        ArrayList<Integer> images = new ArrayList<>();
        int id;
        // Probing stops at the first missing name, where getRes gives 0: with frame_1 to frame_3
        // present and frame_4 missing, frame_5 is never tried.
        while ((id = ResourcesHelper.getRes(prefix + (images.size() + 1), activity)) != 0) {
            images.add(id);
        }
        RecyclerView grid = (RecyclerView) findViewById(R.id.toolsGrid);
        grid.setLayoutManager(new GridLayoutManager(activity, columns));
        // createAdapter runs inside this constructor, before any subclass field initialisers, so
        // an override can rely only on its arguments.
        grid.setAdapter(createAdapter(activity, images));
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    abstract RecyclerView.Adapter createAdapter(EditorActivity activity, List<Integer> images);
}
