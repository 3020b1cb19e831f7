package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

// SKELETON
public class TransitionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int currentPosition;

    public interface ListViewClickListener {
        void listViewClickListener(View view, int position);
    }

    public TransitionsAdapter(Context context, int selected, ListViewClickListener listener) {
        currentPosition = selected;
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
