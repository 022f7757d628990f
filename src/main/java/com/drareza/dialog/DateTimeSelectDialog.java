/*
 * Builds three wheels: seven dates starting from today's midnight, hours 00-23 and minutes 00-59.
 * They open on tomorrow at the hour and minute of now plus one day. init fills the wheels that
 * findView looked up, so it needs findView to run first. On confirm, the picked day offset, hour
 * and minute are laid onto today's midnight. A time not after now is refused with a toast;
 * otherwise the listener is called and the dialog closes.
 */
package com.drareza.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.drareza.R;
import com.drareza.base.views.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks a deadline: a day of the coming week, an hour and a minute. It opens on one day from now,
 * the default deadline. The listener gets the picked deadline as seconds beyond that default (so
 * the caller adds it to one day) and the text to show for it.
 */
public class DateTimeSelectDialog extends BaseDialog {

    private static final int DAYS = 7;
    /**
     * One day in milliseconds; the distance passed to the listener is measured from now plus this.
     */
    private static final long DEFAULT_DISTANCE = 24 * 3600 * 1000L;

    private final Context mCtx;
    /**
     * The reference time in milliseconds, given by the caller, so the day list, the default and
     * the past check all use one instant.
     */
    private final long mNow;
    private final OnConfirmListener mListener;

    private WheelView wv_day, wv_hour, wv_minute;
    private Button btn_cancel, btn_confirm;
    /**
     * Midnight of mNow's day, which is index 0 of the day wheel.
     */
    private Calendar mToday;

    protected DateTimeSelectDialog(Context context, long now, OnConfirmListener listener) {
        super(context);
        this.mCtx = context;
        this.mNow = now;
        this.mListener = listener;
    }

    public static void show(Context context, long now, OnConfirmListener listener) {
        new DateTimeSelectDialog(context, now, listener).show();
    }

    @Override
    public void findView() {
        setContentView(View.inflate(mCtx, R.layout.dialog_date_time_select, null));
        wv_day = (WheelView) findViewById(R.id.wv_day);
        wv_hour = (WheelView) findViewById(R.id.wv_hour);
        wv_minute = (WheelView) findViewById(R.id.wv_minute);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    public void init() {
        mToday = Calendar.getInstance();
        mToday.setTimeInMillis(mNow);
        // Zeroing these fields gives the start of the day in the device's time zone, e.g. 14:37 on
        // the 5th becomes 00:00 on the 5th.
        mToday.set(Calendar.HOUR_OF_DAY, 0);
        mToday.set(Calendar.MINUTE, 0);
        mToday.set(Calendar.SECOND, 0);
        mToday.set(Calendar.MILLISECOND, 0);

        // Produces labels such as 03月05日, for today and the six days after it.
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar day = (Calendar) mToday.clone();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            days.add(dayFormat.format(day.getTime()));
            // Calendar rolls over month ends: 01月31日 is followed by 02月01日.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        wv_day.setItems(days);
        // Each index equals its value, so the selected index is used directly as the hour or the
        // minute.
        wv_hour.setItems(numbers(24));
        wv_minute.setItems(numbers(60));

        Calendar deadline = Calendar.getInstance();
        deadline.setTimeInMillis(mNow + DEFAULT_DISTANCE);
        // Index 1 is tomorrow. With the hour and minute of now plus 24 h, at 14:37 the wheels show
        // tomorrow at 14:37.
        wv_day.setSeletion(1);
        wv_hour.setSeletion(deadline.get(Calendar.HOUR_OF_DAY));
        wv_minute.setSeletion(deadline.get(Calendar.MINUTE));

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.CHINA, "%02d", i));
        }
        return list;
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                Calendar picked = (Calendar) mToday.clone();
                picked.add(Calendar.DAY_OF_MONTH, wv_day.getSeletedIndex());
                picked.set(Calendar.HOUR_OF_DAY, wv_hour.getSeletedIndex());
                picked.set(Calendar.MINUTE, wv_minute.getSeletedIndex());
                // Seconds on the pick are zero, so if it is 14:37:20 now, today 14:37 is refused
                // as well as any earlier time.
                if (picked.getTimeInMillis() <= mNow) {
                    Toast.makeText(mCtx, R.string.uikit_deadline_passed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener the dialog still closes, just without reporting.
                if (mListener != null) {
                    // Measured from now plus one day and truncated to seconds. At 14:37:20,
                    // tomorrow 16:00 is 91,360 s away, giving 4,960. Today 20:00 is 19,360 s away,
                    // giving -67,040.
                    long distance = (picked.getTimeInMillis() - mNow - DEFAULT_DISTANCE) / 1000;
                    // The string resource receives the pick formatted as MM月dd日 HH:mm.
                    String text = mCtx.getString(R.string.uikit_deadline,
                            new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(picked.getTime()));
                    mListener.onSelect(distance, text);
                }
                dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onSelect(long distance, String str);
    }
}
