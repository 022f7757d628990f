/*
 * Hosts TimContactFragment under the app's own toolbar, titled with the contact string.
 */
package com.drareza.tim.contact;

import android.os.Bundle;

import com.drareza.R;
import com.drareza.tim.base.TimBaseActivity;

public class TimContactActivity extends TimBaseActivity {

    private TimContactFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tim_contact);
        setupToolbar(R.id.ll_topbar);
        contactFragment = new TimContactFragment();

        // The fragment replaces the empty_view container, and commitAllowingStateLoss lets the
        // commit go ahead even if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, contactFragment).commitAllowingStateLoss();
    }

    @Override
    protected void setupToolbar(int layoutId) {
        super.setupToolbar(layoutId);

        mTopbar.setTvTitle(R.string.tim_contact);

    }

    @Override
    public String getActivityName() {
        return this.getClass().getSimpleName();
    }

}
