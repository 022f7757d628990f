/*
 * Checks that the contacts screen leads to the blacklist. With one user signed in and the IM
 * started, tapping the blacklist row starts TimBlackListActivity, and that activity, built from
 * the started intent, shows its title in the top bar and its list view. Each test gets a reset
 * IMStandIn and its own LocalBackend, which tearDown stops.
 */
package com.drareza.tim.contact;

import android.content.Intent;
import android.widget.ListView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.tim.TimTests;
import com.tencent.imsdk.IMStandIn;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localbackend.LocalBackend;

import static com.drareza.tim.TimTests.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimBlackListActivityTest {

    private LocalBackend backend;

    @Before
    public void setUp() {
        IMStandIn.resetForTests();
        backend = LocalBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void blacklistRowOfContactsOpensTheBlacklist() {
        TestSupport.signInWithUid(backend, "13800000001");
        TimTests.startIm();

        TimContactActivity contacts = Robolectric.buildActivity(TimContactActivity.class).setup().get();
        // Child 0 of the contact list view is taken as the ListView that holds the rows.
        ListView rows = (ListView) ((ContactLayout) contacts.findViewById(R.id.contact_layout)).getContactListView().getChildAt(0);
        // With the group entry hidden, the blacklist row comes at position 1, right after the
        // new-contacts row.
        rows.performItemClick(null, 1, 1); // 黑名单 (the group entry is hidden)
        // The shadow keeps the intent the click started, so the test can check it and then build
        // the screen from it.
        Intent intent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(TimBlackListActivity.class.getName(), intent.getComponent().getClassName());

        TimBlackListActivity blacklist = Robolectric.buildActivity(TimBlackListActivity.class, intent).setup().get();
        assertNotNull(findText(blacklist.findViewById(R.id.ll_topbar), "黑名单"));
        assertNotNull(blacklist.findViewById(R.id.black_list));
    }
}
