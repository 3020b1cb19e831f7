package com.ixtedex.slide.show.helpers.DragAndDrop;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.ixtedex.slide.show.adapters.SlideshowAdapter;

// SKELETON
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public SimpleItemTouchHelperCallback(SlideshowAdapter adapter) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
