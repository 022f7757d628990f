package com.drareza.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.drareza.App;
import com.drareza.TestSupport;
import com.drareza.question.details.QuestionDelegateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkDelegateActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The link as the system hands it on: resolved through the manifest's intent-filter. */
    private Intent openLink(String link) {
        // The BROWSABLE category is added because the link is resolved as if it came from a
        // browser, and the filter must accept that.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = App.getInstance().getPackageManager().resolveActivity(view, 0);
        // Fails early if the link no longer resolves to the delegate, before any forwarding is
        // checked.
        assertEquals(DeepLinkDelegateActivity.class.getName(), info.activityInfo.name);
        // The resolved class is set explicitly so the intent the delegate receives still carries
        // the original data and category.
        view.setClassName(App.getInstance(), info.activityInfo.name);
        DeepLinkDelegateActivity activity = Robolectric.buildActivity(DeepLinkDelegateActivity.class, view).setup().get();
        // The delegate has no screen of its own: it must finish during setup after starting the
        // next activity.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void questionLink_signedIn_opensTheQuestion() {
        TestSupport.signIn(backend, "13800000002");
        Intent started = openLink("app://deeplink.example/question?id=42");
        assertEquals(QuestionDelegateActivity.class.getName(), started.getComponent().getClassName());
        // The question id from the link's query must appear inside the forwarded url as a middle
        // parameter, bounded by ampersands on both sides.
        assertTrue(started.getStringExtra("url").contains("&id=42&"));
        // The forwarded intent is marked as if it came from a push notification, with the value 1.
        assertEquals(1, started.getIntExtra("IS_FROM_PUSH", 0));
    }

    @Test
    public void questionLink_signedOut_opensLoginThenHome() {
        // No sign-in is done here, so the delegate sends the user to login rather than to the
        // question.
        Intent started = openLink("app://deeplink.example/question?id=42");
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("IS_NEED_GO_HOME", false));
    }
}
