package com.ixtedex.slide.show.dialogs;

import android.support.v7.widget.RecyclerView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.adapters.StickersAdapter;

import java.util.List;

/**
 * A grid of every sticker_N drawable; a tap goes to the editor's onStickerClick.
 */
public class StickersDialog extends ImageGridDialog {

    public StickersDialog(EditorActivity activity) {
        // A four-column grid of sticker_1, sticker_2 and so on.
        super(activity, R.string.tools_stickers_title, "sticker_", 4);
    }

    @Override
    RecyclerView.Adapter createAdapter(EditorActivity activity, List<Integer> images) {
        return new StickersAdapter(activity, images, activity);
    }
}
