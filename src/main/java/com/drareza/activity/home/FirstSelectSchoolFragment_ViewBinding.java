/*
 * Connects FirstSelectSchoolFragment to its inflated layout: it fills four TextView fields and
 * routes clicks on tv_modify and btn_next to modify and next through debouncing listeners. unbind
 * detaches the listeners and clears the fields. findRequiredView and findRequiredViewAsType throw
 * if an id is missing from the layout.
 */
package com.drareza.activity.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drareza.R;

public class FirstSelectSchoolFragment_ViewBinding implements Unbinder {
  private FirstSelectSchoolFragment target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View view7f0904ff;

  private View view7f0900a1;

  public FirstSelectSchoolFragment_ViewBinding(final FirstSelectSchoolFragment target,
      View source) {
    this.target = target;

    View view;
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    target.tvInstitute = Utils.findRequiredViewAsType(source, R.id.tv_institute, "field 'tvInstitute'", TextView.class);
    // tv_modify serves as both a field and a click target, so a single lookup feeds the field cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.tv_modify, "field 'tvModify' and method 'modify'");
    target.tvModify = Utils.castView(view, R.id.tv_modify, "field 'tvModify'", TextView.class);
    view7f0904ff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modify();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    FirstSelectSchoolFragment target = this.target;
    // Bindings can be cleared only once. A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tvSchool = null;
    target.tvInstitute = null;
    target.tvModify = null;

    view7f0904ff.setOnClickListener(null);
    view7f0904ff = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
  }
}
