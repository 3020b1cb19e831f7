package com.ixtedex.slide.show.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtedex.slide.show.R;

/**
 * The 26 transitions to choose from, in the order of their indexOfTransition, the current one
 * highlighted.
 */
public class TransitionsAdapter extends RecyclerView.Adapter<TransitionsAdapter.ViewHolder> {
    private static final int[] ICONS = {
            R.drawable.transition_icon_circle,
            R.drawable.transition_icon_diamonds,
            R.drawable.transition_icon_down,
            R.drawable.transition_icon_down_move,
            R.drawable.transition_icon_fade,
            R.drawable.transition_icon_heart,
            R.drawable.transition_icon_hexagon,
            R.drawable.transition_icon_left,
            R.drawable.transition_icon_left_move,
            R.drawable.transition_icon_right,
            R.drawable.transition_icon_right_move,
            R.drawable.transition_icon_skip,
            R.drawable.transition_icon_square,
            R.drawable.transition_icon_star,
            R.drawable.transition_icon_sun,
            R.drawable.transition_icon_triangle,
            R.drawable.transition_icon_up,
            R.drawable.transition_icon_up_move,
            R.drawable.transition_icon_zoom_in,
            R.drawable.transition_icon_zoom_out,
            R.drawable.transition_icon_book_open_top,
            R.drawable.transition_icon_book_open_right,
            R.drawable.transition_icon_book_open_left,
            R.drawable.transition_icon_book_open_bottom,
            R.drawable.transition_icon_checkers_close_vertical,
            R.drawable.transition_icon_checkers_close_horizontal
    };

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
                if (position == RecyclerView.NO_POSITION)
                    return;
                currentPosition = position;
                notifyDataSetChanged();
                mListener.listViewClickListener(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.image.setImageResource(ICONS[position]);
        holder.itemView.setBackgroundResource(position == currentPosition ? R.color.editor_selected : 0);
    }

    @Override
    public int getItemCount() {
        return ICONS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.editorTransitionImage);
        }
    }
}
