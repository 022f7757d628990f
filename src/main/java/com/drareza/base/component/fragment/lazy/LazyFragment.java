package com.drareza.base.component.fragment.lazy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds its content only when first shown to the user. A page of a ViewPager that is not yet
 * visible gets an empty frame; the real content is created into it by onCreateViewLazy once the
 * page becomes visible. onResumeLazy and onPauseLazy follow resume/pause while the content exists
 * and the page is visible, onFragmentStopLazy follows onStop once the content exists, and
 * onDestroyViewLazy ends it.
 */
public class LazyFragment extends BaseLazyFragment {

    private boolean isInit = false;
    private boolean isStarted = false;
    private Bundle savedInstanceState;
    private FrameLayout layout;

    @Override
    protected final void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (getUserVisibleHint() && !isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            layout = new FrameLayout(inflater.getContext());
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(layout);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && getContentView() != null) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
            if (isResumed()) {
                isStarted = true;
                onResumeLazy();
            }
        } else if (isInit && getContentView() != null) {
            if (isVisibleToUser && !isStarted) {
                isStarted = true;
                onResumeLazy();
            } else if (!isVisibleToUser && isStarted) {
                isStarted = false;
                onPauseLazy();
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layout != null) {
            // The page was created empty: the real content goes into its frame.
            layout.removeAllViews();
            View view = inflater.inflate(layoutResID, layout, false);
            layout.addView(view);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (layout != null) {
            layout.removeAllViews();
            layout.addView(view);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit && !isStarted && getUserVisibleHint()) {
            isStarted = true;
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInit && isStarted) {
            isStarted = false;
            onPauseLazy();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isInit) {
            onFragmentStopLazy();
        }
    }

    @Override
    public void onDestroyView() {
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        isStarted = false;
        layout = null;
        super.onDestroyView();
    }

    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void onFragmentStopLazy() {
    }

    protected void onDestroyViewLazy() {
    }
}
