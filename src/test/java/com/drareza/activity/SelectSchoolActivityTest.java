/*
 * Walks the school picker against a local backend, with provinces in one list and universities as
 * groups of an expandable list whose children are colleges. open builds the screen and waits for
 * its requests. tapProvince finds a province row by its text and clicks it, and
 * tapUniversityThenCollege expands a university, waits for its colleges and clicks one. Without
 * extras the choice is stored in preferences and on the server. With REQUEST_SELECT_SCHOOL it is
 * only returned in the result intent.
 */
package com.drareza.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.common.MainLooper;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provinces, universities and colleges; the choice is stored as the extras say.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectSchoolActivityTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        TestSupport.agreePrivacy();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static SelectSchoolActivity open(Intent intent) {
        SelectSchoolActivity a = Robolectric.buildActivity(SelectSchoolActivity.class, intent).setup().get();
        TestSupport.awaitHttp();
        return a;
    }

    private static void tapProvince(Activity a, String name) {
        ListView provinces = a.findViewById(R.id.lv_province);
        for (int i = 0; i < provinces.getCount(); i++) {
            // populateItems makes the ListView create its child rows so getChildAt can find them;
            // a row that is not created as a child can never match.
            shadowOf(provinces).populateItems();
            TextView row = (TextView) provinces.getChildAt(i);
            if (row != null && row.getText().toString().equals(name)) {
                shadowOf(provinces).performItemClick(i);
                TestSupport.awaitHttp();
                return;
            }
        }
        // Failing here names the missing province rather than letting later assertions fail on the
        // wrong university list.
        throw new AssertionError("no province " + name);
    }

    /** Taps the university row at index group, waits for its colleges, then taps college index child. */
    private static void tapUniversityThenCollege(Activity a, int group, int child) {
        ExpandableListView list = a.findViewById(R.id.lv_unversityandcollege);
        // performItemClick on an ExpandableListView takes a flat position, so the packed group
        // position is converted first; the click opens the group and starts loading its colleges.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        // The colleges arrive by request, so the wait holds until the group is open and has at
        // least one child.
        MainLooper.idleUntil(() -> list.isGroupExpanded(group) && list.getExpandableListAdapter().getChildrenCount(group) > 0);
        TestSupport.awaitHttp();
        // The child's flat position is computed only now that the group is expanded, since before
        // that it has no flat position.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        TestSupport.awaitHttp();
    }

    private static String university(Activity a, int group) {
        ExpandableListView list = a.findViewById(R.id.lv_unversityandcollege);
        // Building the group view with a null convertView reads the name whether or not the group
        // is laid out.
        TextView name = list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.tv_university);
        return name.getText().toString();
    }

    @Test
    public void provinceThenUniversityThenCollege_storesTheSchoolOnTheServerAndHere() throws Exception {
        TestSupport.signIn(backend, "13800000003");
        SelectSchoolActivity select = open(new Intent(RuntimeEnvironment.getApplication(), SelectSchoolActivity.class));
        // Before any province is picked the list starts with 北京大学; picking 广东 reloads it.
        assertEquals("北京大学", university(select, 0));

        tapProvince(select, "广东");
        assertEquals("华南理工大学", university(select, 0));
        assertEquals("中山大学", university(select, 1));
        // Group 1 is 中山大学 and child 0 is its first college, which comes back as ucode 2997 and
        // ccode 299701.
        tapUniversityThenCollege(select, 1, 0);

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        PreferenceUtils prefs = PreferenceUtils.getInstance(select);
        assertEquals("2997", prefs.getUcode());
        assertEquals("中山大学", prefs.getUname());
        assertEquals("299701", prefs.getCcode());
        assertEquals("岭南学院", prefs.getCname());
        // Signing in again by phone returns the stored profile, showing the backend saved the same
        // ucode and ccode as preferences.
        JSONObject profile = new JSONObject(TestSupport.post(Url.NEWLOGIN, new Param("phone", "13800000003")));
        assertEquals("2997", profile.getString("ucode"));
        assertEquals("299701", profile.getString("ccode"));
    }

    @Test
    public void askMode_returnsTheChoice_andStoresNothing() {
        TestSupport.signIn(backend, "13800000003");
        SelectSchoolActivity select = open(new Intent(RuntimeEnvironment.getApplication(), SelectSchoolActivity.class)
                .putExtra("REQUEST_SELECT_SCHOOL", 6));
        // the first university's colleges were open before the province changed
        tapUniversityThenCollegeListOnly(select);
        tapProvince(select, "广东");
        tapUniversityThenCollege(select, 0, 1);

        assertEquals(7, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("华南理工大学", result.getStringExtra("uname"));
        assertEquals("2996", result.getStringExtra("ucode"));
        assertEquals("计算机科学与工程学院", result.getStringExtra("cname"));
        assertEquals("299602", result.getStringExtra("ccode"));
        // Empty college fields in preferences show that ask mode wrote nothing locally.
        assertEquals("", PreferenceUtils.getInstance(select).getCcode());
        assertEquals("", PreferenceUtils.getInstance(select).getCname());
    }

    private static void tapUniversityThenCollegeListOnly(Activity a) {
        ExpandableListView list = a.findViewById(R.id.lv_unversityandcollege);
        // With no group expanded yet, flat position 0 is the first university.
        list.performItemClick(null, 0, 0);
        MainLooper.idleUntil(() -> list.isGroupExpanded(0));
        TestSupport.awaitHttp();
    }
}
