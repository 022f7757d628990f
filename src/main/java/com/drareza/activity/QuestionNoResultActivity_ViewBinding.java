/*
 * Fills the seven @BindView fields of QuestionNoResultActivity from a root view and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root, so it must run after the content view is set. Each lookup uses Butter Knife's
 * required-view helper, which throws if an id is missing or the view has another type.
 */
package com.drareza.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drareza.R;
import com.drareza.base.views.TopBar;

public class QuestionNoResultActivity_ViewBinding implements Unbinder {
  private QuestionNoResultActivity target;

  public QuestionNoResultActivity_ViewBinding(QuestionNoResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionNoResultActivity_ViewBinding(QuestionNoResultActivity target, View source) {
    this.target = target;

    target.ll_topbar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'll_topbar'", TopBar.class);
    target.iv_question_photo = Utils.findRequiredViewAsType(source, R.id.iv_question_photo, "field 'iv_question_photo'", ImageView.class);
    target.iv_question_no_result = Utils.findRequiredViewAsType(source, R.id.iv_question_no_result, "field 'iv_question_no_result'", ImageView.class);
    target.iv_question_loding = Utils.findRequiredViewAsType(source, R.id.iv_question_loding, "field 'iv_question_loding'", ImageView.class);
    target.iv_ask_for_help = Utils.findRequiredViewAsType(source, R.id.iv_ask_for_help, "field 'iv_ask_for_help'", ImageView.class);
    target.rl_question_no_result = Utils.findRequiredViewAsType(source, R.id.rl_question_no_result, "field 'rl_question_no_result'", RelativeLayout.class);
    target.tv_finding_result = Utils.findRequiredViewAsType(source, R.id.tv_finding_result, "field 'tv_finding_result'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionNoResultActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once bindings are cleared.
    target.ll_topbar = null;
    target.iv_question_photo = null;
    target.iv_question_no_result = null;
    target.iv_question_loding = null;
    target.iv_ask_for_help = null;
    target.rl_question_no_result = null;
    target.tv_finding_result = null;
  }
}
