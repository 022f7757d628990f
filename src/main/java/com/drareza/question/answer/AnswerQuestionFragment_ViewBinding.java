package com.drareza.question.answer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.drareza.R;
import com.drareza.base.views.TopBar;

/**
 * Binds the three required views of AnswerQuestionFragment from the inflated layout.
 */
public class AnswerQuestionFragment_ViewBinding implements Unbinder {
  private AnswerQuestionFragment target;

  public AnswerQuestionFragment_ViewBinding(AnswerQuestionFragment target, View source) {
    this.target = target;

    // Throws if an id is absent or the view has another type, so the layout must contain all
    // three.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.question_top_bar, "field 'mTopBar'", TopBar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.common_sliding_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.answer_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    AnswerQuestionFragment target = this.target;
    // Unbinding twice is an error. Clearing the fields lets the destroyed views be released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
