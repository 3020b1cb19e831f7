/*
 * Replacement for the photo-picker library's grid adapter (com.gallery), written from the app's
 * calls: square thumbnails loaded with Glide; a tap marks the photo and reports it to the listener.
 */
package com.gallery.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallery.model.Photo;

import java.util.ArrayList;
import java.util.HashSet;

public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ViewHolder> {
    public interface IItemsListener {
        void itemClick(Object item);

        void itemSingleClicked(Object item);

        void itemSelected(Object item);

        void itemDeselected(Object item);

        void itemNumOverflow(Object item);

        void itemMaxReached(Object item);

        void allSelected();

        void allSelectedFromGallery();

        void allSelectedFromResources();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final View mark;

        ViewHolder(FrameLayout itemView, ImageView thumb, View mark) {
            super(itemView);
            this.thumb = thumb;
            this.mark = mark;
        }
    }

    private final IItemsListener listener;
    private ArrayList<Photo> photos = new ArrayList<>();
    private final HashSet<Long> marked = new HashSet<>();

    public ThumbPhotoAdapter(IItemsListener listener) {
        this.listener = listener;
    }

    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void deselectAll() {
        marked.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Square cells: the height follows the width the grid gives each column.
        FrameLayout cell = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        int gap = (int) context.getResources().getDisplayMetrics().density;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(gap, gap, gap, gap);
        cell.setLayoutParams(params);

        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumb, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The mark of a picked photo: a translucent tint inside a thick frame.
        GradientDrawable markShape = new GradientDrawable();
        markShape.setColor(Color.argb(96, 33, 150, 243));
        markShape.setStroke(4 * gap, Color.rgb(33, 150, 243));
        View mark = new View(context);
        mark.setBackground(markShape);
        cell.addView(mark, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(cell, thumb, mark);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Photo photo = photos.get(position);
        Glide.with(holder.thumb.getContext()).load(photo.getPath()).into(holder.thumb);
        holder.mark.setVisibility(marked.contains(photo.getId()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marked.add(photo.getId());
                holder.mark.setVisibility(View.VISIBLE);
                listener.itemClick(photo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
