/*
 * Confirmation dialog that previews the bitmap passed in. The caller reads isDeleted once the
 * dialog closes: it is true only after Yes, and false after No or back.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;

/**
 * Shows what is about to be deleted and asks; Yes sets isDeleted.
 */
public class DeleteDialog extends Dialog {
    public boolean isDeleted = false;

    public DeleteDialog(EditorActivity activity, Bitmap bitmap) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editor_delete_dialog);
        // A transparent window background means only the layout's own shapes show around the
        // content.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((ImageView) findViewById(R.id.editorDeleteImage)).setImageBitmap(bitmap);
        findViewById(R.id.editorDeleteYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() so the answer is in place when the dialog's dismiss
                // listeners run.
                isDeleted = true;
                dismiss();
            }
        });
        findViewById(R.id.editorDeleteNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
