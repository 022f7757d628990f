/*
 * getView caches each looked-up view in a SparseArray keyed by id, so repeated binds of a recycled
 * row skip findViewById. The typed getters are casts over getView. BaseAdapter always passes a
 * listener, so its rows are always clickable.
 */
package com.drareza.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.base.views.ripple.RippleView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Row holder of BaseAdapter: finds the row's views by id once and keeps them. A tap on the row goes
 * to the listener (when given) with the row's position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    protected final Context context;

    public BaseViewHolder(View itemView, Context context, final BaseAdapter.OnItemClickListener listener) {
        super(itemView);
        this.context = context;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is reported when the row has been removed or a layout is still
                    // pending; such taps are dropped rather than passing a stale index.
                    int position = getLayoutPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // A missing id stores null, which reads as absent next time, so it is searched again on
        // each call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller uses the result.
        return (V) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public Button getButton(int id) {
        return getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return getView(id);
    }

    public CircleImageView getCircleImageView(int id) {
        return getView(id);
    }

    public RippleView getRippleView(int id) {
        return getView(id);
    }
}
