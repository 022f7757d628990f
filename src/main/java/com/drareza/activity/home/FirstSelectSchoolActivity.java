package com.drareza.activity.home;

import android.content.Intent;

import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.model.AdvantageCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding for a new user: FirstSelectSchoolFragment (confirm the school) and then
 * FirstSelectAdvantageFragment (pick courses) in containView. The hot words that the first step
 * fetches are kept in list for the second.
 */
public class FirstSelectSchoolActivity extends BaseAppActivity {

    public List<AdvantageCourse> list = new ArrayList<>();

    private static final String TAG_SCHOOL_FRAGMENT = "school_fragment";

    private FirstSelectSchoolFragment mSchoolFragment;

    @Override
    protected int getContentViewId() {
        return R.layout.act_first_select_school;
    }

    @Override
    protected void init() {
        mSchoolFragment = (FirstSelectSchoolFragment) getSupportFragmentManager().findFragmentByTag(TAG_SCHOOL_FRAGMENT);
        if (mSchoolFragment == null) {
            mSchoolFragment = FirstSelectSchoolFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.containView, mSchoolFragment, TAG_SCHOOL_FRAGMENT).commit();
        }
    }

    /**
     * The school step starts SelectSchoolActivity from this activity (request 6), so its result
     * is handed on to the fragment here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && mSchoolFragment != null) {
            mSchoolFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getActivityName() {
        return FirstSelectSchoolActivity.class.getSimpleName();
    }
}
