package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.adapters.FramesAdapter;
import com.ixtedex.slide.show.helpers.ResourcesHelper;

import java.util.ArrayList;

/**
 * A grid of "no frame" and every frame_N drawable; a tap goes to the editor's onFrameClick.
 */
public class FrameDialog extends Dialog {

    public FrameDialog(EditorActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_grid);
        ((TextView) findViewById(R.id.toolsTitle)).setText(R.string.tools_frames_title);

        ArrayList<Integer> frames = new ArrayList<>();
        int id;
        while ((id = ResourcesHelper.getRes("frame_" + (frames.size() + 1), activity)) != 0) {
            frames.add(id);
        }
        RecyclerView grid = (RecyclerView) findViewById(R.id.toolsGrid);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(new FramesAdapter(activity, frames, activity));
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
