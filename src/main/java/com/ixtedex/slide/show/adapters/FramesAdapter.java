package com.ixtedex.slide.show.adapters;

// SKELETON
public class FramesAdapter {
    public interface IOnFramesClickListener {
        void onFrameClick(int position);
    }
}
