package com.ixtedex.slide.show.dialogs;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.adapters.StickersAdapter;
import com.ixtedex.slide.show.helpers.ResourcesHelper;

import java.util.ArrayList;

/**
 * A grid of every sticker_N drawable; a tap goes to the editor's onStickerClick.
 */
public class StickersDialog extends Dialog {

    public StickersDialog(EditorActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_grid);
        ((TextView) findViewById(R.id.toolsTitle)).setText(R.string.tools_stickers_title);

        ArrayList<Integer> stickers = new ArrayList<>();
        int id;
        while ((id = ResourcesHelper.getRes("sticker_" + (stickers.size() + 1), activity)) != 0) {
            stickers.add(id);
        }
        RecyclerView grid = (RecyclerView) findViewById(R.id.toolsGrid);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(new StickersAdapter(activity, stickers, activity));
        findViewById(R.id.toolsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
