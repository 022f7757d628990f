/*
 * Schedules and cancels a repeating alarm that starts a service through a PendingIntent.
 * startPollingService wraps the given Intent with request code 0 and registers it with
 * AlarmManager. stopPollingService rebuilds a matching PendingIntent from an equal Intent to
 * cancel that alarm, then stops the running service.
 */
package com.drareza.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时启动服务
 */

public class PollingUtils {

    /**
     * 开启轮询服务
     *
     * @param seconds  轮询间隔（秒）
     * @param cls      要启动的服务
     */
    public static void startPollingService(Context context, int seconds, Intent cls) {
        //获取AlarmManager系统服务
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //包装需要执行Service的Intent
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, cls,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // The first run fires one interval from now on the elapsed-since-boot clock; seconds *
        // 1000 uses int arithmetic, so seconds must stay below 2147484 for the milliseconds to
        // fit.
        long triggerAtTime = SystemClock.elapsedRealtime() + seconds * 1000;

        // ELAPSED_REALTIME：按开机后经过的时间计时，睡眠状态下不会唤醒系统
        //triggerAtTime:开始时间
        //intervalMillis:间隔时间
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);
    }

    /**
     * 停止轮询服务
     *
     * @param cls 要停止的服务
     */
    public static void stopPollingService(Context context, Intent cls) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //取消正在执行的服务
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, cls,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling matches only when cls equals the Intent used to start polling, since the
        // PendingIntent is looked up by Intent and request code 0.
        manager.cancel(pendingIntent);
        context.stopService(cls);
    }
}
