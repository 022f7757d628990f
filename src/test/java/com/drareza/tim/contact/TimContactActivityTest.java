/*
 * Checks that the contacts screen lists the friends the IM holds. Both users sign in, B first, so
 * A is the app's session. The IM user is switched with TimTests.imAs to act as each side in turn:
 * B sends A a friend request, and A agrees on the new-friends screen. The contact list must then
 * hold its two fixed entries followed by B.
 */
package com.drareza.tim.contact;

import android.widget.ListView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.tim.TimTests;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendRequest;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimContactActivityTest {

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
    public void contactsListTheFriendsTheImHolds() {
        String uidB = TestSupport.signInWithUid(backend, "13800000002");
        String uidA = TestSupport.signInWithUid(backend, "13800000001");
        TimTests.startIm();
        // B asks A to be friends; A agrees on the new-friends screen.
        TimTests.imAs(uidB);
        // Both callback bodies are empty; the outcome of the request is checked only through the
        // screens that follow.
        TIMFriendshipManager.getInstance().addFriend(new TIMFriendRequest(uidA), new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
            }
        });
        // Back to A, whose new-friends screen should now list B's request.
        TimTests.imAs(uidA);
        TimNewFriendActivity requests = Robolectric.buildActivity(TimNewFriendActivity.class).setup().get();
        ListView requestList = requests.findViewById(R.id.new_friend_list);
        // Row 0, B's request, is built straight from the adapter without waiting for the list to
        // lay it out, and its agree button is clicked.
        requestList.getAdapter().getView(0, null, requestList).findViewById(R.id.tim_new_friend_agree).performClick();

        TimContactActivity contacts = Robolectric.buildActivity(TimContactActivity.class).setup().get();
        List<String> ids = new ArrayList<>();
        // The group data gives the entries behind the list's rows, fixed entries included.
        for (ContactItemBean bean : ((ContactLayout) contacts.findViewById(R.id.contact_layout)).getContactListView().getGroupData()) {
            ids.add(bean.getId());
        }
        // The group entry is hidden by the app's hook.
        assertEquals(Arrays.asList("新的联系人", "黑名单", uidB), ids);
    }
}
