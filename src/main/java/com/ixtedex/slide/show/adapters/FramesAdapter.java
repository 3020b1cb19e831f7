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
 * "No frame" at position 0, then the frame pictures of FrameDialog; a tap reports the position.
 */
public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> frames;
    private IOnFramesClickListener listener;

    public interface IOnFramesClickListener {
        void onFrameClick(int position);
    }

    public FramesAdapter(Context context, List<Integer> frames, IOnFramesClickListener listener) {
        mContext = context;
        this.frames = frames;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tools_item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.image.setImageResource(position == 0 ? R.drawable.tools_no_frame : frames.get(position - 1));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFrameClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
