/*
 * Robolectric tests of App. The app instance must be the manifest's application. The static
 * handler must start the Intent carried in a message with what 0, with NEW_TASK set. isLogin must
 * follow the stored token.
 */
package com.drareza;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.drareza.common.utils.sp.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void manifestApplicationIsApp() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
    }

    @Test
    public void handlerMessage_opensTheIntentsScreen() {
        Intent intent = new Intent(App.getInstance(), App.class).setAction("open");
        Message message = new Message();
        message.what = 0;
        message.obj = intent;
        // The message goes to App's handler; the main looper must run before the start is
        // recorded.
        App.getHandler().sendMessage(message);
        // Runs the handler's pending message, so the activity start is recorded before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals("open", started.getAction());
        // An activity started from an application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void isLogin_followsTheStoredToken() {
        // Expects the test's fresh app to hold no token. Storing an empty token must count as
        // signed out again.
        assertFalse(App.isLogin());
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN("t-1");
        assertTrue(App.isLogin());
        PreferenceUtils.getInstance(App.getInstance()).setXZTOKEN("");
        assertFalse(App.isLogin());
    }
}
