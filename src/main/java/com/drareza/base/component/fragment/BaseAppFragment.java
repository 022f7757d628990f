/*
 * Inflates the subclass layout when the lazy view is created, binds annotated views to it with
 * ButterKnife, then calls init.
 */
package com.drareza.base.component.fragment;

import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseAppFragment extends BaseFragment {

    @Override
    protected void onCreateViewLazy(Bundle bundle) {
        super.onCreateViewLazy(bundle);

        setContentView(getContentViewId());
        // Binding follows setContentView so the inflated layout is there to bind into.
        ButterKnife.bind(this, getContentView());
        init();
    }


    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();

    }

    protected abstract int getContentViewId();

    protected abstract void init();
}
