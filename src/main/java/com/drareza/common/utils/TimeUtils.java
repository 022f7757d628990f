/*
 * Formats epoch-millisecond times as strings and tests whether a time falls in the current day,
 * week or month, each call reading the current clock itself. Formatting goes either through a
 * fixed SimpleDateFormat pattern or through Android's DateFormat, which follows the device's
 * locale and 12/24-hour setting.
 */
package com.drareza.common.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取系统时间 时间转换为string
 */

public class TimeUtils {
    /**
     * 获取当前的系统时间
     *
     * @return String
     */
    public static String getDate() {
        // Four-digit year, two-digit month and two-digit day joined by dots, in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date();
        return sdf.format(date);
    }

    /**
     * long转时间
     *
     * @return String
     */
    public static String getTime(long time, Context context) {
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
        return timeFormat.format(time);
    }

    /**
     * long转时间
     *
     * @return String
     */
    public static String getDate(long time, Context context) {
        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
        return dateFormat.format(time);
    }

    /**
     * long转时间 ， 如果是今天，返回时间，如果是以前则返回日期
     *
     * @return String
     */
    public static String getTimeOrDate(long time, Context context) {
        // Times from today show only the clock time; any other day, future days included, shows
        // only the date.
        if (DateUtils.isToday(time)) {
            java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
            return timeFormat.format(time);
        } else {
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
            return dateFormat.format(time);
        }
    }

    /**
     * 是否位这周
     *
     * @return boolean
     */
    public static boolean isThisWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        // Both week values come from one Calendar, first for now and then after setTime, so both
        // follow the default locale's week rules.
        int currentWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        int currentWeekYear = weekYear(calendar);
        calendar.setTime(new Date(time));
        int paramWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        if (paramWeekNumber == currentWeekNumber && weekYear(calendar) == currentWeekYear) {
            return true;
        }
        return false;
    }

    /**
     * 是否位今天
     *
     * @return boolean
     */
    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * 是否本月
     *
     * @return boolean
     */
    public static boolean isThisMonth(long time) {
        return isThisTime(time, "yyyy-MM");
    }

    /**
     * WEEK_OF_YEAR alone is ambiguous at year ends: a late-December day already in week 1 counts
     * as year + 1, and an early-January day still in week 51 or later counts as year - 1, so
     * isThisWeek matches across the new year.
     */
    private static int weekYear(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        int month = c.get(Calendar.MONTH);
        if (month == Calendar.DECEMBER && week == 1) {
            return year + 1;
        }
        if (month == Calendar.JANUARY && week > 50) {
            return year - 1;
        }
        return year;
    }

    private static boolean isThisTime(long time, String pattern) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String param = sdf.format(date);//参数时间
        String now = sdf.format(new Date());//当前时间
        // Equal formatted strings mean every field in the pattern matches; with yyyy-MM both year
        // and month must agree.
        if (param.equals(now)) {
            return true;
        }
        return false;
    }

}
