/*
 * Backs a RecyclerView grid of drawable resource ids, one item per id, and hands each tap to the
 * subclass through onImageClick with the item's position. The list is kept by reference, so
 * changes the caller makes to it show up once the adapter is notified.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;

import java.util.List;

/**
 * A grid of drawables (the sticker and frame pictures); a tap reports the picture's position.
 */
public abstract class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> images;

    ImageGridAdapter(Context context, List<Integer> images) {
        mContext = context;
        this.images = images;
    }

    /**
     * Subclasses turn the tapped position into their own listener call.
     */
    abstract void onImageClick(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tools_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(images.get(position));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays right if items have moved since the bind.
                onImageClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
