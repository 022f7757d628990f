package com.drareza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.drareza.App;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.utils.Url;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    /** A tapped notification: its extras JSON rides in the URI the push SDK opens. */
    private Intent tap(String extras) {
        Uri uri = new Uri.Builder().scheme("drareza").authority("notify")
                .appendQueryParameter("title", "通知").appendQueryParameter("extras", extras).build();
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The activity finishes during setup; the looper is idled afterwards so any start it
        // posted runs before being read.
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The start is read from the application's shadow rather than the finished activity's.
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }

    @Test
    public void pushOfEachType_opensItsScreen() {
        Intent question = tap("{\"type\":\"1\",\"data\":{\"id\":\"7\"}}");
        assertEquals(QuestionDelegateActivity.class.getName(), question.getComponent().getClassName());
        // The question URL begins with the answer-detail base plus &id=7&, so the id from data
        // comes first and more parameters follow.
        assertTrue(question.getStringExtra("url").startsWith(Url.APPASKDETAILTOANSWER + "&id=7&"));
        assertEquals(1, question.getIntExtra("IS_FROM_PUSH", 0));

        Intent document = tap("{\"type\":\"2\",\"data\":{\"file_key\":\"k9\"}}");
        assertEquals(DocumentDetailActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("k9", document.getStringExtra("file_key"));

        // The url in data is percent-encoded; only the title and the push flag are checked here.
        Intent web = tap("{\"type\":\"3\",\"data\":{\"url\":\"https%3A%2F%2Fsite.example%2Fnews\",\"title\":\"新闻\"}}");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新闻", web.getStringExtra("title"));
        assertEquals(1, web.getIntExtra("push", 0));

        // Even an empty data object for type 4 starts a screen.
        Intent other = tap("{\"type\":\"4\",\"data\":{}}");
        assertEquals(HomeActivity.class.getName(), other.getComponent().getClassName());
    }
}
