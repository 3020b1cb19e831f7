package com.ixtedex.slide.show.adapters;

import android.content.Context;

import com.ixtedex.slide.show.R;

import java.util.List;

/**
 * "No frame" at position 0, then the frame pictures of FrameDialog; a tap reports the position.
 */
public class FramesAdapter extends ImageGridAdapter {
    private IOnFramesClickListener listener;

    public interface IOnFramesClickListener {
        void onFrameClick(int position);
    }

    public FramesAdapter(Context context, List<Integer> frames, IOnFramesClickListener listener) {
        super(context, frames);
        // The "no frame" item is inserted into the caller's own list. Entry i of that list is
        // reported as position i + 1, and reusing the list adds a second "no frame".
        frames.add(0, R.drawable.tools_no_frame);
        this.listener = listener;
    }

    @Override
    void onImageClick(int position) {
        listener.onFrameClick(position);
    }
}
