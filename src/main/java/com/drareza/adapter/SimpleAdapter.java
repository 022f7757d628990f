/*
 * Fixes BaseAdapter's view holder type to BaseViewHolder, so subclasses only choose the item type.
 */
package com.drareza.adapter;

import android.content.Context;

import java.util.List;

public abstract class SimpleAdapter<T> extends BaseAdapter<T, BaseViewHolder>{

    public SimpleAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public SimpleAdapter(Context context,int layoutId, List<T> data) {
        super(context, layoutId, data);
    }
}
