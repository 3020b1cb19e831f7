/*
 * Feeds the sticker drawables into the shared image grid and forwards the position of each tap to
 * the listener supplied at construction.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;

import java.util.List;

/**
 * The sticker pictures of StickersDialog; a tap reports the sticker's position.
 */
public class StickersAdapter extends ImageGridAdapter {
    private IOnStickerClickListener listener;

    public interface IOnStickerClickListener {
        void onStickerClick(int position);
    }

    public StickersAdapter(Context context, List<Integer> stickers, IOnStickerClickListener listener) {
        super(context, stickers);
        this.listener = listener;
    }

    @Override
    void onImageClick(int position) {
        // The position indexes the stickers list given to the constructor.
        listener.onStickerClick(position);
    }
}
