/*
 * Shows a grid of up to nine course tags that the user can toggle, then saves the names of the
 * selected tags. The course list comes from the host FirstSelectSchoolActivity's list, or, when
 * the "isFromNewMapFragment" argument is true, from a "courseArray" string array argument.
 * getContentViewId, init, next and onDestroyViewLazy all branch on that flag. init pairs each
 * AdvantageCourse with a slot view, a colour and its text, and from then on the course holds its
 * view. changeAdvantage later renames those bound slots from a server reply, onClick toggles a
 * slot's selected state, and next reads that state to collect the chosen names before leaving.
 */
package com.drareza.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.common.model.AdvantageCourse;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.me.message.TagsApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSelectAdvantageFragment extends BaseAppFragment implements View.OnClickListener {
    private static final String TAG = "FirstSelectAdvantageFra";

    /**
     * Read from the arguments in onCreateViewLazy. It picks the layout, where the course list
     * comes from, whether tv_2 on the host activity is recoloured, and how next() leaves.
     */
    boolean isFromNewMapFragment = false;
    /**
     * Filled by next() with each selected course name and then saved as a whole through
     * setChosenTags.
     */
    private ArrayList<String> chosenTagList = new ArrayList<>();

    /**
     * Slot view ids in display order: slot i pairs with colors[i] and list item i. Having nine
     * entries is what caps the grid at nine courses.
     */
    private final int[] resourse = {
            R.id.course_1, R.id.course_2, R.id.course_3, R.id.course_4, R.id.course_5,
            R.id.course_6, R.id.course_7, R.id.course_8, R.id.course_9
    };
    /**
     * One colour per slot, used for the tag text, the tag border and the check mark's fill and
     * stroke.
     */
    private final int[] colors = {Color.parseColor("#6fb7ff"),
            Color.parseColor("#ff7878"),
            Color.parseColor("#7b9412"),
            Color.parseColor("#ff691f"),
            Color.parseColor("#ffad1d"),
            Color.parseColor("#8bca5d"),
            Color.parseColor("#89c785"),
            Color.parseColor("#5bc7f9"),
            Color.parseColor("#c48518")
    };
    @BindView(R.id.btn_turn_on)
    Button btnTurnOn;
    /**
     * In the host-activity path this is the activity's own list, not a copy. After init(), the
     * first nine items hold the slot view they were bound to.
     */
    private List<AdvantageCourse> list;

    @OnClick(R.id.tv_change_advantage)
    public void changeAdvantage() {
        // Sends the stored token plus school and institute codes, the same request
        // FirstSelectSchoolFragment sends in init, and renames slots in place rather than
        // rebuilding them.
        OkHttpClientManager.postAsyn(Url.GET_KEY_WORDS_BY_CODE,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(getContext()).getXZTOKEN()),
                        new OkHttpClientManager.Param("ucode", PreferenceUtils.getInstance(getContext()).getUcode()),
                        new OkHttpClientManager.Param("ccode", PreferenceUtils.getInstance(getContext()).getCcode())
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A reply without "hotWordList" throws JSONException, which is only
                        // logged, so the slots keep their current names.
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray = object.getJSONArray("hotWordList");
                            // Relabels the slots init() bound (at most nine; words that came
                            // after init() have no slot), or fewer if fewer words come back. For
                            // example, 4 words rename slots 0-3, and slots 4-8 keep their old
                            // names.
                            int size = Math.min(9, list.size());
                            if (jsonArray.length() < size) size = jsonArray.length();
                            // The null-view check stops at the first course that init() never
                            // bound to a slot.
                            for (int i = 0; i < size && list.get(i).getView() != null; i++) {
                                View v = list.get(i).getView();
                                TextView tvCourse = (TextView) v.findViewById(R.id.tv_course);
                                tvCourse.setText((String) jsonArray.get(i));
                                // The model name is updated as well as the label, because next()
                                // reads names from the courses and not from the TextViews.
                                list.get(i).setCourseName((String) jsonArray.get(i));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick(R.id.btn_start)
    public void next() {
        for (AdvantageCourse item :
                list) {
            // Selection lives in each slot view's selected flag, which onClick toggles. Courses
            // without a bound view, such as any past the ninth, are never collected.
            if (item != null && item.getView() != null && item.getView().isSelected()) {
                Log.d(TAG, item.getCourseName());
                TagsApi.addTag(item.getCourseName());
                chosenTagList.add(item.getCourseName());
            }
        }
        // Saved once, after the loop, so the preference gets the full set of names picked in this
        // pass.
        PreferenceUtils.getInstance(getContext()).setChosenTags(chosenTagList);


        // In the host-activity path the whole activity finishes. Otherwise the fragment manager's
        // back stack is popped.
        if (!isFromNewMapFragment) getActivity().finish();
        else getFragmentManager().popBackStack();
    }

    @OnClick(R.id.btn_turn_on)
    public void turnOn() {
        // Opens the system app-details settings screen for this app, addressed by a "package:" URI
        // built from the app's own package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    public static FirstSelectAdvantageFragment newInstance() {
        return new FirstSelectAdvantageFragment();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        // The flag is set before delegating to the base class, so the layout and list choices made
        // from it see the argument's value.
        if (getArguments() != null) {
            isFromNewMapFragment = getArguments().getBoolean("isFromNewMapFragment", false);
        }

        super.onCreateViewLazy(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        // Both layouts must contain course_1 through course_9, each with tv_course and iv_choice,
        // and also btn_turn_on, tv_change_advantage and btn_start, because the binding class
        // requires those views.
        return isFromNewMapFragment ? R.layout.frag_select_advantage_uninterested : R.layout.frag_select_advantage;
    }

    @Override
    protected void init() {
        if (!isFromNewMapFragment) {
            // The host must be FirstSelectSchoolActivity. Its list holds whatever
            // FirstSelectSchoolFragment's hot-word request has added so far, so if that reply has
            // not arrived yet, no slots are bound. tv_2 is whitened here and set back to grey in
            // onDestroyViewLazy.
            list = ((FirstSelectSchoolActivity) getActivity()).list;

            TextView tv2 = (TextView) getActivity().findViewById(R.id.tv_2);
            tv2.setTextColor(Color.parseColor("#ffffff"));
        } else {

            list = new ArrayList<>();

            // This path reads getArguments() without a null check. A missing "courseArray" leaves
            // the list empty and sets up no slots.
            String[] courseArray = getArguments().getStringArray("courseArray");
            if (courseArray != null) {
                for (String item :
                        courseArray) {
                    AdvantageCourse course = new AdvantageCourse();
                    course.setCourseName(item);
                    list.add(course);
                }
            }
        }
        // at most nine course slots are shown
        int size = 9;
        // With 5 courses, size becomes 5: slots 0-4 are set up, and slots 5-8 keep their layout
        // defaults with no click listener.
        if (size >= list.size()) size = list.size();
        for (int i = 0; i < size; i++) {
            list.get(i).setColor(colors[i]);
            View view = findViewById(resourse[i]);
            // Every slot starts unselected, so the check below always hides the check mark at this
            // point.
            view.setSelected(false);
            view.setOnClickListener(this);
            list.get(i).setView(view);

            ImageView iv = (ImageView) list.get(i).getView().findViewById(R.id.iv_choice);
            if (!list.get(i).getView().isSelected()) iv.setVisibility(View.GONE);
            // mutate() gives this view its own drawable state, so changing the colour does not
            // recolour other views that share the background. The cast requires the background to
            // be a GradientDrawable shape.
            GradientDrawable drawable = (GradientDrawable) iv.getBackground().mutate();
            drawable.setStroke(1, colors[i]);
            drawable.setColor(colors[i]);

            TextView tvCourse = (TextView) list.get(i).getView().findViewById(R.id.tv_course);
            tvCourse.setText(list.get(i).getCourseName());
            tvCourse.setTextColor(list.get(i).getColor());

            GradientDrawable drawableCourse = (GradientDrawable) tvCourse.getBackground().mutate();
            drawableCourse.setStroke(1, list.get(i).getColor());
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // Only the host-activity path whitened tv_2 in init(), so only that path restores its grey
        // colour.
        if (!isFromNewMapFragment) {
            TextView tv2 = (TextView) getActivity().findViewById(R.id.tv_2);
            tv2.setTextColor(Color.parseColor("#b5bdc4"));
        }
        super.onDestroyViewLazy();
    }

    @Override
    public void onClick(View view) {
        // The check mark follows the toggled selected flag, and next() reads that same flag.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            view.findViewById(R.id.iv_choice).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_choice).setVisibility(View.GONE);
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

}
