/*
 * Robolectric tests of the map screen, opened with a school name and code. Each test runs against
 * a LocalBackend started fresh in setUp and reads the screen back through the NewMapFragment in
 * map_fl_container. The helpers map, list, rows and markers reach into that fragment's views, so
 * the question texts on the map markers can be compared with the rows of the list panel. openMap
 * records every controller in opened, and tearDown pauses, stops and destroys each one before it
 * stops the backend. The tests cover marker and row agreement, the not-interested action, the
 * only-unsolved setting, choosing a school, and the timing and validation of the rating dialog.
 */
package com.drareza.home.map;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.App;
import com.drareza.R;
import com.drareza.TestSupport;
import com.drareza.adapter.MapQuestionListAdapter;
import com.drareza.common.MainLooper;
import com.drareza.base.views.TopBar;
import com.drareza.common.model.QuestionEntity;
import com.drareza.common.utils.GPSUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.list.NewMapFragment;
import com.drareza.question.details.QuestionDetailsFragment;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * A new server for each test, from setUp; tearDown stops it only after every screen in opened
     * has been torn down.
     */
    private LocalBackend backend;
    /**
     * Holds every controller built by openMap, plus the one the rating test keeps, and tearDown
     * walks this list. A test that opens the map twice leaves both controllers here.
     */
    private final List<ActivityController<MapActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Started before any screen is built, because each test signs in, posts or loads questions
        // against it.
        backend = LocalBackend.start();
        // interest tags already chosen, so "not interested" does not open the tag picker
        PreferenceUtils.getInstance(App.getInstance()).setChosenTags(new ArrayList<>(Arrays.asList("线性代数")));
    }

    @After
    public void tearDown() {
        // the map and its EventBus subscriptions end with the screen
        for (ActivityController<MapActivity> controller : opened) {
            // Runs the remaining lifecycle steps in order for every screen a test opened,
            // including a controller that a test recreated.
            controller.pause().stop().destroy();
        }
        backend.stop();
    }

    /** As QuestionFragment opens it: the user's school name and code. */
    private NewMapFragment openMap(String uname, String ucode) {
        // The intent carries the key_uname and key_ucode extras. setup() then drives create, start
        // and resume, so the fragment is already in place when it is looked up below.
        Intent intent = new Intent(App.getInstance(), MapActivity.class)
                .putExtra("key_uname", uname).putExtra("key_ucode", ucode);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        opened.add(controller);
        MapActivity activity = controller.get();
        // Returns whatever sits in map_fl_container at this moment. After a marker tap that slot
        // holds QuestionDetailsFragment instead, so tests keep this reference rather than look it
        // up again.
        return (NewMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fl_container);
    }

    private static TencentMap map(NewMapFragment fragment) {
        // Looks up the map from the fragment's current view on each call, so the markers it
        // returns are always the live ones.
        return ((MapView) fragment.getView().findViewById(R.id.main_map_view)).getMap();
    }

    private static RecyclerView list(NewMapFragment fragment) {
        View layout = fragment.getView().findViewById(R.id.map_rv_question);
        // map_rv_question is a container whose first child is the RecyclerView, and this cast
        // depends on that layout.
        return (RecyclerView) ((ViewGroup) layout).getChildAt(0);
    }

    /** The rows of the list panel (the adapter's items: a short panel shows only some). */
    private static Set<String> rows(NewMapFragment fragment) {
        Set<String> texts = new HashSet<>();
        // Collects the texts into a set, so order is ignored and a repeated text counts once. That
        // is why later checks compare this size with the size of getDatas.
        for (QuestionEntity question : ((MapQuestionListAdapter) list(fragment).getAdapter()).getDatas()) {
            texts.add(question.getQuestion());
        }
        return texts;
    }

    private static Set<String> markers(NewMapFragment fragment) {
        Set<String> texts = new HashSet<>();
        for (Marker marker : map(fragment).getMarkers()) {
            // Each marker's tag must hold its QuestionEntity; a marker with no tag would throw
            // here on getQuestion.
            texts.add(((QuestionEntity) marker.getTag()).getQuestion());
        }
        return texts;
    }

    /** The user asks a free study question at 北京大学, as QuestionActivity sends it. */
    private void ask(String phone, String text) {
        // Posts straight to ADDQUESTION_V2 with a token that backend.signIn returns for the phone.
        // It uses ucode 1001, the same code the first test passes to openMap.
        TestSupport.post(Url.ADDQUESTION_V2,
                new OkHttpClientManager.Param("xztoken", backend.signIn(phone)),
                new OkHttpClientManager.Param("question", text), new OkHttpClientManager.Param("channel", "1"),
                new OkHttpClientManager.Param("ucode", "1001"), new OkHttpClientManager.Param("sign", "freeask_test"));
    }

    @Test
    public void questionsNearTheSchool_showAsMarkersAndRows_notInterestedDropsOne() {
        // Two users each add one question. The third expected text below is never asked here, so
        // it must come from the backend's own data.
        ask("13800000002", "求一份数学分析的笔记");
        ask("13800000003", "实变函数怎么复习");
        // The viewer signs in with a third phone, which is neither of the askers.
        TestSupport.signIn(backend, "13800000004");
        Set<String> three = new HashSet<>(Arrays.asList("数学分析期中考试范围是什么", "求一份数学分析的笔记", "实变函数怎么复习"));

        NewMapFragment fragment = openMap("北京大学", "1001");
        // Markers and rows fill in separately, so the wait holds until both have reached three.
        MainLooper.idleWithClockUntil(() -> markers(fragment).size() == 3 && rows(fragment).size() == 3);
        assertEquals(three, markers(fragment));
        assertEquals(three, rows(fragment));

        // Takes row view 0 and adapter item 0 together, so the dropped text is the one on the
        // clicked row. This assumes the first child is bound to position 0.
        View row = list(fragment).getChildAt(0);
        String dropped = ((MapQuestionListAdapter) list(fragment).getAdapter()).getDatas().get(0).getQuestion();
        // The remove icon is clicked before the uninterested option on the same row view.
        row.findViewById(R.id.map_iv_question_remove).performClick();
        row.findViewById(R.id.map_tv_uninterested).performClick();
        // Lets the not-interested request reach the backend before the list is checked.
        TestSupport.awaitHttp();
        Set<String> two = new HashSet<>(three);
        two.remove(dropped);
        MainLooper.idleWithClockUntil(() -> rows(fragment).size() == 2);
        assertEquals(two, rows(fragment));

        // A second screen for the same school shows that the dropped question stays gone on a
        // fresh load, both as a row and as a marker.
        NewMapFragment again = openMap("北京大学", "1001");
        MainLooper.idleWithClockUntil(() -> rows(again).size() == 2 && markers(again).size() == 2);
        assertEquals(two, rows(again));
        assertEquals(two, markers(again));

        // a tap on a bubble opens that question in place of the map
        Marker marker = map(again).getMarkers().get(0);
        // The click goes to the marker's own view.
        marker.getMarkerView().performClick();
        // Runs the pending fragment transaction so the container can be inspected.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = again.getParentFragmentManager().findFragmentById(R.id.map_fl_container);
        assertTrue(shown instanceof QuestionDetailsFragment);
        assertTrue(again.isHidden());
        String id = ((QuestionEntity) marker.getTag()).getId();
        // The key_rl argument of the details fragment must contain this marker's id between "&id="
        // and "&", which proves the tapped question is the one that opened.
        assertTrue(shown.getArguments().getString("key_rl").contains("&id=" + id + "&"));
    }

    @Test
    public void onlyUnsolvedSetting_asksForOpenQuestionsOnly() {
        TestSupport.signIn(backend, "13800000001");
        NewMapFragment fragment = openMap("华南理工大学", "2996");
        // For phone 13800000001 at school code 2996, the list shows four rows before the filter is
        // applied.
        MainLooper.idleWithClockUntil(() -> rows(fragment).size() == 4);

        ((TopBar) fragment.getView().findViewById(R.id.map_ll_topbar)).getIvRight().performClick();
        // Lets the MapSetting dialog fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment setting = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("MapSetting");
        // Toggling setting_tb_unsolve and then pressing setting_btn_sure reloads the list, and two
        // of the four rows remain.
        setting.getDialog().findViewById(R.id.setting_tb_unsolve).performClick();
        setting.getDialog().findViewById(R.id.setting_btn_sure).performClick();

        MainLooper.idleWithClockUntil(() -> rows(fragment).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("线性代数：如何求三阶矩阵的逆矩阵？", "求一本数据结构的复习资料")), rows(fragment));
    }

    @Test
    public void choosingASchool_recentresTheMapAndListsEachQuestionOnce() {
        TestSupport.signIn(backend, "13800000001");
        NewMapFragment fragment = openMap("华南理工大学", "2996");
        TextView school = fragment.getView().findViewById(R.id.map_tv_school_name);
        // Both the school label and the four rows must be in place before the label is clicked.
        MainLooper.idleWithClockUntil(() -> "华南理工大学".equals(school.getText().toString()) && rows(fragment).size() == 4);

        school.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment choose = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("school_list_fragment");
        RecyclerView schools = choose.getDialog().findViewById(R.id.chose_school_rv);
        // The second school in the list is checked by its name before the click, so a change in
        // list order fails here rather than later.
        View second = schools.getChildAt(1);
        assertEquals("中山大学", ((TextView) second.findViewById(R.id.choose_tv_name)).getText().toString());
        second.performClick();
        TestSupport.awaitHttp();

        assertEquals("中山大学", school.getText().toString());
        // The expected centre is the given BD-09 pair converted with GPSUtil.bd09ToGcj02. Index 0
        // is the latitude and index 1 the longitude, each matched to within 1e-9.
        double[] centre = GPSUtil.bd09ToGcj02(23.0997, 113.3101);
        LatLng target = map(fragment).getCameraPosition().getTarget();
        assertEquals(centre[0], target.getLatitude(), 1e-9);
        assertEquals(centre[1], target.getLongitude(), 1e-9);
        // The count of distinct texts equals the adapter's item count only when no question
        // appears twice.
        assertEquals(rows(fragment).size(), ((MapQuestionListAdapter) list(fragment).getAdapter()).getDatas().size());

        // a tap on the tab already chosen (学习) asks again: the answer replaces the list
        fragment.getView().findViewById(R.id.map_tv_study).performClick();
        TestSupport.awaitHttp();
        // After the repeated request the list is not empty and still has no repeated text, so the
        // answer replaced the rows instead of being added to them.
        assertTrue(rows(fragment).size() > 0);
        assertEquals(rows(fragment).size(), ((MapQuestionListAdapter) list(fragment).getAdapter()).getDatas().size());
    }
    @Test
    public void ratingAsked_afterTheScreenWasLeft_showsOnReturn_aRecreatedScreenKeepsOneMap() {
        TestSupport.signIn(backend, "13800000001");
        Intent intent = new Intent(App.getInstance(), MapActivity.class)
                .putExtra("key_uname", "华南理工大学").putExtra("key_ucode", "2996");
        // Holds the controller built inside the lambda, because a local variable cannot be
        // assigned from inside a lambda.
        List<ActivityController<MapActivity>> left = new ArrayList<>();
        // Inside holdingAnswers the screen is set up, paused and stopped, and its state is saved.
        // It is therefore already off screen before awaitHttp below lets the replies through.
        backend.holdingAnswers(() -> left.add(Robolectric.buildActivity(MapActivity.class, intent).setup()
                .pause().stop().saveInstanceState(new Bundle())));
        ActivityController<MapActivity> controller = left.get(0);
        opened.add(controller);
        TestSupport.awaitHttp();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // While the screen is stopped, no rating dialog has been added.
        assertTrue(fm.findFragmentByTag("Appraise_Layer") == null);
        // Restarting and then resuming the screen must bring the rating dialog up.
        controller.restart().resume();
        MainLooper.idleWithClockUntil(() -> fm.findFragmentByTag("Appraise_Layer") != null);

        // recreate builds a new activity from the saved state. The count below then checks that
        // the restored fragments and any new load leave exactly one map fragment.
        controller.recreate();
        TestSupport.awaitHttp();
        int maps = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            maps += fragment instanceof NewMapFragment ? 1 : 0;
        }
        assertEquals(1, maps);
    }

    @Test
    public void ratingTheHelper_needsAllThreeBars() {
        // 小明's solved question, answered by 阿强, is not rated yet
        TestSupport.signIn(backend, "13800000001");
        NewMapFragment fragment = openMap("华南理工大学", "2996");
        FragmentManager fm = fragment.getParentFragmentManager();
        // Waits until the rating dialog has been added for this screen.
        MainLooper.idleWithClockUntil(() -> fm.findFragmentByTag("Appraise_Layer") != null);
        Dialog rate = ((DialogFragment) fm.findFragmentByTag("Appraise_Layer")).getDialog();
        assertEquals("阿强", ((TextView) rate.findViewById(R.id.appraise_tv_name)).getText().toString());

        ((ViewGroup) rate.findViewById(R.id.appraise_rb_profession)).getChildAt(4).performClick();
        ((ViewGroup) rate.findViewById(R.id.appraise_rb_on_time)).getChildAt(3).performClick();
        rate.findViewById(R.id.appraise_tv_submit).performClick();
        // With the affinity bar still unset, submitting shows only the "Tips~" toast.
        assertEquals("Tips~", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) rate.findViewById(R.id.appraise_rb_affinity)).getChildAt(4).performClick();
        rate.findViewById(R.id.appraise_tv_submit).performClick();
        // Once all three bars are set, submitting succeeds, which the success toast confirms.
        MainLooper.idleWithClockUntil(() -> "提交评价成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fm.findFragmentByTag("Appraise_Layer") == null);

        // rated once: the next visit asks no more
        NewMapFragment again = openMap("华南理工大学", "2996");
        MainLooper.idleWithClockUntil(() -> rows(again).size() == 4);
        // Calling awaitHttp after the rows arrive gives any rating request time to finish before
        // the test asserts that no dialog was shown.
        TestSupport.awaitHttp();
        assertTrue(again.getParentFragmentManager().findFragmentByTag("Appraise_Layer") == null);
    }
}
