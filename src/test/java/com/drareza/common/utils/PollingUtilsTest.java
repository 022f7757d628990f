/*
 * Checks through Robolectric's shadow AlarmManager that startPollingService registers a repeating
 * alarm for a service intent, and that stopPollingService, given the same intent, removes it.
 */
package com.drareza.common.utils;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.drareza.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PollingUtilsTest {

    @Test
    public void startSchedulesARepeatingAlarm_stopCancelsIt() {
        Intent service = new Intent().setClassName(App.getInstance(),
                "com.drareza.common.service.CheckForNewQuestionService").putExtra("isAsk", true);
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);

        // The interval argument is in seconds, so 10 becomes an alarm that repeats every 10000 ms.
        PollingUtils.startPollingService(App.getInstance(), 10, service);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());

        PollingUtils.stopPollingService(App.getInstance(), service);
        // After the stop call no alarm remains scheduled at all.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
