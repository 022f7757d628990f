package com.drareza.question.ask;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.drareza.R;
import com.drareza.base.views.TopBar;

/**
 * Binds the three required views of AskQuestionFragment from the inflated layout.
 */
public class AskQuestionFragment_ViewBinding implements Unbinder {
  private AskQuestionFragment target;

  public AskQuestionFragment_ViewBinding(AskQuestionFragment target, View source) {
    this.target = target;

    // Throws when an id is missing or has another type, so the layout must supply all three.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.question_top_bar, "field 'mTopBar'", TopBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.common_sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.answer_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AskQuestionFragment target = this.target;
    // A second unbind is an error. Nulling the fields drops the references to the destroyed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
