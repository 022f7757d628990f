// Stand-in for the date-selecter wheel library (a local module of the original build): base of the text adapters.
package dateselecter.chs.com.dateselecter.wheelview.adapter;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
}
