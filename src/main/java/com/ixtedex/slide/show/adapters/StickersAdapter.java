package com.ixtedex.slide.show.adapters;

// SKELETON
public class StickersAdapter {
    public interface IOnStickerClickListener {
        void onStickerClick(int position);
    }
}
