package com.ixtedex.slide.show.dialogs;

import android.support.v7.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.adapters.FramesAdapter;

import java.util.List;

/**
 * A grid of "no frame" and every frame_N drawable; a tap goes to the editor's onFrameClick.
 */
public class FrameDialog extends ImageGridDialog {

    public FrameDialog(EditorActivity activity) {
        // A three-column grid of frame_1, frame_2 and so on.
        super(activity, R.string.tools_frames_title, "frame_", 3);
    }

    @Override
    RecyclerView.Adapter createAdapter(EditorActivity activity, List<Integer> images) {
        // The editor is passed both as the context and as the receiver of taps.
        return new FramesAdapter(activity, images, activity);
    }
}
