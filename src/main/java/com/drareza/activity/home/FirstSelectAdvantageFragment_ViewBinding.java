/*
 * Connects FirstSelectAdvantageFragment to its inflated layout: it fills the btnTurnOn field and
 * routes clicks on three views to turnOn, changeAdvantage and next through debouncing listeners.
 * unbind reverses this. findRequiredView throws if a view id is absent from the layout.
 */
package com.drareza.activity.home;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drareza.R;

public class FirstSelectAdvantageFragment_ViewBinding implements Unbinder {
  private FirstSelectAdvantageFragment target;

  /**
   * The clicked views are kept only so unbind can detach their listeners.
   */
  private View view7f0900aa;

  private View view7f0904b6;

  private View view7f0900a9;

  public FirstSelectAdvantageFragment_ViewBinding(final FirstSelectAdvantageFragment target,
      View source) {
    this.target = target;

    View view;
    // btn_turn_on serves as both a field and a click target, so one lookup feeds the field cast
    // and the listener.
    view = Utils.findRequiredView(source, R.id.btn_turn_on, "field 'btnTurnOn' and method 'turnOn'");
    target.btnTurnOn = Utils.castView(view, R.id.btn_turn_on, "field 'btnTurnOn'", Button.class);
    view7f0900aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnOn();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_advantage, "method 'changeAdvantage'");
    view7f0904b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAdvantage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'next'");
    view7f0900a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    FirstSelectAdvantageFragment target = this.target;
    // Bindings can be cleared only once. A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTurnOn = null;

    view7f0900aa.setOnClickListener(null);
    view7f0900aa = null;
    view7f0904b6.setOnClickListener(null);
    view7f0904b6 = null;
    view7f0900a9.setOnClickListener(null);
    view7f0900a9 = null;
  }
}
