package com.drareza.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A scrolling picker over a list of strings. setSeletion and getSeletedIndex work on positions of
 * that list.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    /**
     * Rows shown above and below the chosen one. The platform picker always shows one, which is
     * what the app asks for.
     */
    public void setOffset(int offset) {
    }

    public void setItems(List<String> items) {
        // The value range must fit the new labels before they are set.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setWrapSelectorWheel(false);
    }

    public void setSeletion(int position) {
        setValue(position);
    }

    public int getSeletedIndex() {
        return getValue();
    }
}
