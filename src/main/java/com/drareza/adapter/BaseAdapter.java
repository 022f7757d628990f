package com.drareza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout for every item. Subclasses fill a row in
 * convert. The list given to the constructor is the adapter's own (changes to it show after a
 * notify); refreshData replaces its contents, loadMoreData appends a page.
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static String TAG = "BaseAdapter";

    protected Context context;
    protected List<T> datas;
    private final int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public BaseAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    public BaseAdapter(Context context, int layoutId, List<T> datas) {
        this.context = context;
        this.mLayoutId = layoutId;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    protected abstract void convert(VH holder, T item, int position);

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        return (VH) new BaseViewHolder(view, context, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Shows newDatas in place of the current items.
     */
    public void refreshData(List<T> newDatas) {
        List<T> copy = new ArrayList<>(newDatas);
        datas.clear();
        datas.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Adds a further page after the current items.
     */
    public void loadMoreData(List<T> moreDatas) {
        datas.addAll(moreDatas);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
