package com.ixtedex.slide.show.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtedex.slide.show.activity.EditorActivity;

// SKELETON
public class SlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static int currentSelected = 0;

    public SlideshowAdapter(EditorActivity activity, int itemSize) {
    }

    public void setSelection(int index) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
