/*
 * Each button sets myType before dismiss(). Cancel and the back button leave it at its starting 0,
 * so callers should treat anything but 1 or 2 as no choice.
 */
package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;

/**
 * Asks whether the chosen filter goes on all photos (myType 1) or only this one (2); 0 if
 * cancelled.
 */
public class WarningDialog extends Dialog {
    public static final int FILTER = 0;
    /**
     * Only constructing a new dialog resets this; reusing one instance keeps the previous answer.
     */
    public int myType = 0;

    public WarningDialog(EditorActivity activity, int type) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_warning);
        findViewById(R.id.toolsAllPhotos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myType = 1;
                dismiss();
            }
        });
        findViewById(R.id.toolsThisPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myType = 2;
                dismiss();
            }
        });
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
