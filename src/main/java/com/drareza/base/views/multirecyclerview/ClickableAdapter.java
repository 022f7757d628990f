package com.drareza.base.views.multirecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose rows report taps to an OnItemClickListener. Subclasses create and bind
 * rows in onCreateVH/onBindVH; a subclass with extra rows (a header) maps adapter positions to data
 * positions in getRealPosition, and the listener gets the data position.
 */
public abstract class ClickableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = onCreateVH(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                int realPosition = getRealPosition(position);
                if (realPosition >= 0) {
                    mOnItemClickListener.onItemClick(v, realPosition);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindVH(holder, position);
    }

    protected int getRealPosition(int position) {
        return position;
    }

    public abstract VH onCreateVH(ViewGroup parent, int viewType);

    public abstract void onBindVH(VH holder, int position);

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
