/*
 * Mirrors Slideshow.getInstance().elements one to one and appends a single "add" item, so the item
 * count is always the element count plus one. Each click is routed by view type: a photo becomes
 * the selection and is reported to EditorActivity, a transition opens the transition picker, and
 * the add item asks for a new image. Dragging moves a photo only across other photos, swapping it
 * step by step with the next photo so that every transition stays at its index. currentSelected
 * and EditorActivity.LAST_SELECTED are static, shared state.
 */
package com.ixtedex.slide.show.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;
import com.ixtedex.slide.show.helpers.DragAndDrop.ItemTouchHelperAdapter;
import com.ixtedex.slide.show.models.ImagePreview;
import com.ixtedex.slide.show.models.Slideshow;
import com.ixtedex.slide.show.models.SlideshowElement;
import com.ixtedex.slide.show.models.Transition;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The slide list under the preview: the slideshow's photos and transitions in order, then an "add"
 * item. Photos can be dragged onto other photos' places; transitions keep their slots.
 */
public class SlideshowAdapter extends RecyclerView.Adapter<SlideshowAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_TRANSITION = 1;
    private static final int TYPE_ADD = 2;

    /**
     * Index into elements of the highlighted photo; it is static, so it outlives the adapter, and
     * swap keeps it on the same photo as that photo moves.
     */
    public static int currentSelected = 0;

    private EditorActivity mActivity;
    private int mItemSize;
    /**
     * -1 means nothing is playing.
     */
    private int mPlaying = -1;

    public SlideshowAdapter(EditorActivity activity, int itemSize) {
        mActivity = activity;
        mItemSize = itemSize;
    }

    /**
     * Highlights the element being played.
     */
    public void setSelection(int index) {
        int old = mPlaying;
        mPlaying = index;
        // old is range-checked because it starts at -1 and may lie beyond a list that has shrunk
        // since.
        if (old >= 0 && old < getItemCount())
            notifyItemChanged(old);
        notifyItemChanged(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the element count is the trailing add item.
        if (position >= Slideshow.getInstance().elements.size())
            return TYPE_ADD;
        return Slideshow.getInstance().elements.get(position) instanceof ImagePreview ? TYPE_IMAGE : TYPE_TRANSITION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_slide_item, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Transitions get half a photo's width: with itemSize 160 a photo is 160 by 160 and a
        // transition 80 by 160, each sitting 20 pixels below the top.
        params.width = viewType == TYPE_TRANSITION ? mItemSize / 2 : mItemSize;
        params.height = mItemSize;
        params.topMargin = mItemSize / 8;
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A holder that has been removed, or whose data is being recomputed, reports
                // NO_POSITION; the click is dropped then.
                if (position == RecyclerView.NO_POSITION)
                    return;
                switch (getItemViewType(position)) {
                    case TYPE_IMAGE:
                        currentSelected = position;
                        EditorActivity.LAST_SELECTED = EditorActivity.IMAGE;
                        // Every item is redrawn so that the old highlight is cleared as well as
                        // the new one drawn.
                        notifyDataSetChanged();
                        mActivity.onImageFromSlideshowAdapterClicked(position);
                        break;
                    case TYPE_TRANSITION:
                        mActivity.showTransitions(position);
                        break;
                    case TYPE_ADD:
                        mActivity.addNewImage();
                        break;
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Starting at 0 clears any background left on a recycled holder; when one photo is both
        // selected and playing, the selection colour wins.
        int background = 0;
        switch (getItemViewType(position)) {
            case TYPE_IMAGE:
                holder.image.setImageBitmap(((ImagePreview) Slideshow.getInstance().elements.get(position)).bitmap);
                if (position == currentSelected)
                    background = R.color.editor_selected;
                else if (position == mPlaying)
                    background = R.color.editor_playing;
                break;
            case TYPE_TRANSITION:
                holder.image.setImageResource(((Transition) Slideshow.getInstance().elements.get(position)).iconForFooter);
                break;
            case TYPE_ADD:
                holder.image.setImageResource(R.drawable.editor_add);
                break;
        }
        holder.itemView.setBackgroundResource(background);
    }

    @Override
    public int getItemCount() {
        // Plus one for the add item.
        return Slideshow.getInstance().elements.size() + 1;
    }

    @Override
    public boolean isDraggable(int position) {
        // Only photos can be picked up; transitions and the add item stay put.
        return getItemViewType(position) == TYPE_IMAGE;
    }

    /**
     * Moves the photo at fromPosition to the photo place toPosition, one photo place at a time,
     * so that the transitions stay where they are.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ArrayList<SlideshowElement> elements = Slideshow.getInstance().elements;
        // Example with elements P0 T1 P2 T3 P4 dragged from 0 to 4: step is 1 and next skips T1 to
        // 2, so the swap gives P2 T1 P0 T3 P4; then next skips T3 to 4 and the swap gives P2 T1 P4
        // T3 P0, with both transitions unmoved.
        int step = toPosition > fromPosition ? 1 : -1;
        int position = fromPosition;
        while (position != toPosition) {
            int next = position + step;
            // Skips over transitions in the direction of travel to reach the next photo.
            while (!(elements.get(next) instanceof ImagePreview))
                next += step;
            swap(elements, position, next);
            position = next;
        }
    }

    private void swap(ArrayList<SlideshowElement> elements, int a, int b) {
        Collections.swap(elements, a, b);
        int first = Math.min(a, b);
        int last = Math.max(a, b);
        // RecyclerView has no swap notice, so two moves make one: for A B C D E swapping 1 and 3,
        // moving 1 to 3 shows A C D B E, then moving 2 to 1 shows A D C B E, which matches the
        // list after Collections.swap.
        notifyItemMoved(first, last);
        notifyItemMoved(last - 1, first);
        // Keeps the highlight on the photo that was selected rather than on its old slot.
        if (currentSelected == a)
            currentSelected = b;
        else if (currentSelected == b)
            currentSelected = a;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.editorSlideImage);
        }
    }
}
