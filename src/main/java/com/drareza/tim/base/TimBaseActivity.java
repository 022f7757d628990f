/*
 * Abstract base activity for chat screens that gives them a theme-colored top bar whose back icon
 * finishes the activity with RESULT_OK.
 */
package com.drareza.tim.base;

import android.view.View;

import com.drareza.R;
import com.drareza.base.component.BaseXActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.utils.sp.PreferenceUtils;

public abstract class TimBaseActivity extends BaseXActivity {

    protected TopBar mTopbar;

    /**
     * Call only after the layout that holds resId is set, because mTopbar comes from findViewById
     * on that layout.
     */
    protected void setupToolbar(int resId) {
        mTopbar = findViewById(resId);

        int themeColor = PreferenceUtils.getInstance(getApplicationContext()).getThemeColor();
        mTopbar.setBgColor(themeColor);
        mTopbar.setIvLeft(R.drawable.icon_back);
        mTopbar.setIvLeftVisibility(true);
        mTopbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
