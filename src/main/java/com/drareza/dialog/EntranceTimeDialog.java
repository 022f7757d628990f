/*
 * Asks the user for a study level and a year on two wheels, then passes both to a listener. init
 * first fills year_str with every year from 1970 to twelve years past the current one. It then
 * sets a numeric wheel over the same range, so a wheel index is also an index into year_str. The
 * second wheel lists the four labels in type_str.
 */
package com.drareza.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.drareza.R;

import dateselecter.chs.com.dateselecter.wheelview.WheelView;
import dateselecter.chs.com.dateselecter.wheelview.adapter.ArrayWheelAdapter;
import dateselecter.chs.com.dateselecter.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EntranceTimeDialog extends BaseDialog{
    private static final String TAG = "EntranceTimeDialog";
    private Context mCtx;

    private View view_root;
    private WheelView wl_type;
    private WheelView wl_year;
    private Button btn_cancel;
    private Button btn_confirm;

    /**
     * Filled once in initData. It must cover exactly the range given to the numeric adapter,
     * otherwise the lookup on confirm picks the wrong year or fails.
     */
    private ArrayList<String> year_str = new ArrayList<>();
    private String[] type_str = {"大学生","硕士","博士","准大学生"};
    private int now_year;
    private OnConfirmListener listener;

    protected EntranceTimeDialog(Context context) {
        super(context);
    }

    protected EntranceTimeDialog(Context context, OnConfirmListener listener) {
        super(context);
        this.mCtx = context;
        this.listener = listener;
    }

    @Override
    public void findView() {
        view_root = View.inflate(mCtx, R.layout.dialog_entrance_time_select, null);
        setContentView(view_root);

        wl_type = (WheelView) view_root.findViewById(R.id.wl_type);
        wl_year = (WheelView) view_root.findViewById(R.id.wl_year);
        btn_cancel = (Button) view_root.findViewById(R.id.btn_cancel);
        btn_confirm = (Button) view_root.findViewById(R.id.btn_confirm);
    }

    @Override
    public void init() {
        initData();
        initWheelView();

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            // The listener gets a 1-based level number, the level's label and the year text.
            // Choosing the third label gives onSelect(3, type_str[2], year). The dialog closes
            // whether or not a listener was supplied.
            case R.id.btn_confirm:
                if(listener!=null){
                    List<String> list = Arrays.asList(type_str);
                    int index = wl_type.getCurrentItem();
                    String year = year_str.get(wl_year.getCurrentItem());
                    listener.onSelect(index+1,list.get(index),year);
                }
                this.dismiss();
                break;
        }
    }

    private void initData(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // now_year is the last selectable year, twelve after the current one. With current year Y,
        // the list runs from 1970 to Y + 12 and holds Y - 1957 entries.
        now_year = calendar.get(Calendar.YEAR)+12;
        for(int i=1970;i<now_year+1;i++){
            year_str.add(""+i);
        }
    }

    private void initWheelView(){
        final NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(mCtx,1970,now_year);
        numericWheelAdapter.setLabel("");
        numericWheelAdapter.setTextSize(18);
        wl_year.setViewAdapter(numericWheelAdapter);
        // Subtracting the twelve added in initData gives a start index of Y - 1970, which is the
        // current year: if the current year is 1970 + n, index n shows it.
        wl_year.setCurrentItem(now_year-1970-12);
        wl_year.setCyclic(false);

        // The type wheel starts at its first item because no current item is set, and like the
        // year wheel it does not wrap around.
        final ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter<>(mCtx,type_str);
        wheelAdapter.setTextSize(18);
        numericWheelAdapter.setLabel("");
        wl_type.setViewAdapter(wheelAdapter);
        wl_type.setCyclic(false);
    }

    public  static void show(Context context, OnConfirmListener listener){
        new EntranceTimeDialog(context,listener).show();
    }

    public interface OnConfirmListener{
        void onSelect(int index,String type,String year);
    }
}
