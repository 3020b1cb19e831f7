/*
 * Lists the transitions 0 to 25 and draws each one's footer icon from
 * EditorActivity.getTransition(position), so a position here is the transition index. The item at
 * currentPosition gets the selected colour. A tap moves the highlight to the tapped item and then
 * reports the view and position to the listener.
 */
package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;
import com.ixtedex.slide.show.activity.EditorActivity;

/**
 * The 26 transitions to choose from, in the order of their indexOfTransition, the current one
 * highlighted.
 */
public class TransitionsAdapter extends RecyclerView.Adapter<TransitionsAdapter.ViewHolder> {
    /** How many transitions EditorActivity.getTransition makes, indexed by indexOfTransition. */
    public static final int TRANSITION_COUNT = 26;

    /**
     * Index of the highlighted transition, seeded from the constructor's selected argument; it is
     * public, so callers can change it and then notify the adapter.
     */
    public int currentPosition;
    private Context mContext;
    private ListViewClickListener mListener;

    public interface ListViewClickListener {
        void listViewClickListener(View view, int position);
    }

    public TransitionsAdapter(Context context, int selected, ListViewClickListener listener) {
        mContext = context;
        currentPosition = selected;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.editor_transition_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A holder no longer bound to an item reports NO_POSITION, and such taps are
                // ignored.
                if (position == RecyclerView.NO_POSITION)
                    return;
                currentPosition = position;
                // All items are rebound so that the previous highlight is cleared.
                notifyDataSetChanged();
                mListener.listViewClickListener(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(EditorActivity.getTransition(position).iconForFooter);
        // Background 0 removes any highlight a recycled holder may still carry.
        holder.itemView.setBackgroundResource(position == currentPosition ? R.color.editor_selected : 0);
    }

    @Override
    public int getItemCount() {
        return TRANSITION_COUNT;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.editorTransitionImage);
        }
    }
}
