// Stand-in for the date-selecter wheel library (a local module of the original build): items of an array.
package dateselecter.chs.com.dateselecter.wheelview.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
