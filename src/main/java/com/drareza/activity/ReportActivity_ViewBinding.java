/*
 * Connects ReportActivity's annotated fields and its phone-row click handler to views under a root
 * view, and later disconnects them. The one-argument constructor uses the activity window's decor
 * view as that root. The two-argument constructor looks up every id, requires it to exist with the
 * declared type, and assigns the result straight into the activity's package-private fields.
 * unbind nulls those fields and removes the click listener. It may run only once, because target
 * is cleared on the first call.
 */
package com.drareza.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drareza.R;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;

public class ReportActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is how a repeated unbind is detected.
   */
  private ReportActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View phoneView;

  public ReportActivity_ViewBinding(ReportActivity target) {
    // The decor view is the whole window, so ids anywhere in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Final so the anonymous click listener can capture target.
   */
  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    // The quoted description names the field in ButterKnife's error when the id is absent or has a
    // different type. Every field below is required.
    target.ll_topbar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'll_topbar'", TopBar.class);
    target.iv_item_0 = Utils.findRequiredViewAsType(source, R.id.iv_item_0, "field 'iv_item_0'", ImageView.class);
    target.iv_item_1 = Utils.findRequiredViewAsType(source, R.id.iv_item_1, "field 'iv_item_1'", ImageView.class);
    target.iv_item_2 = Utils.findRequiredViewAsType(source, R.id.iv_item_2, "field 'iv_item_2'", ImageView.class);
    target.iv_item_3 = Utils.findRequiredViewAsType(source, R.id.iv_item_3, "field 'iv_item_3'", ImageView.class);
    target.iv_item_4 = Utils.findRequiredViewAsType(source, R.id.iv_item_4, "field 'iv_item_4'", ImageView.class);
    target.iv_item_5 = Utils.findRequiredViewAsType(source, R.id.iv_item_5, "field 'iv_item_5'", ImageView.class);
    target.iv_item_6 = Utils.findRequiredViewAsType(source, R.id.iv_item_6, "field 'iv_item_6'", ImageView.class);
    target.tv_item_0 = Utils.findRequiredViewAsType(source, R.id.tv_item_0, "field 'tv_item_0'", TextView.class);
    target.tv_item_1 = Utils.findRequiredViewAsType(source, R.id.tv_item_1, "field 'tv_item_1'", TextView.class);
    target.tv_item_2 = Utils.findRequiredViewAsType(source, R.id.tv_item_2, "field 'tv_item_2'", TextView.class);
    target.tv_item_3 = Utils.findRequiredViewAsType(source, R.id.tv_item_3, "field 'tv_item_3'", TextView.class);
    target.tv_item_4 = Utils.findRequiredViewAsType(source, R.id.tv_item_4, "field 'tv_item_4'", TextView.class);
    target.tv_item_5 = Utils.findRequiredViewAsType(source, R.id.tv_item_5, "field 'tv_item_5'", TextView.class);
    target.tv_item_6 = Utils.findRequiredViewAsType(source, R.id.tv_item_6, "field 'tv_item_6'", TextView.class);
    target.rv_item_0 = Utils.findRequiredViewAsType(source, R.id.rv_item_0, "field 'rv_item_0'", RippleView.class);
    target.rv_item_1 = Utils.findRequiredViewAsType(source, R.id.rv_item_1, "field 'rv_item_1'", RippleView.class);
    target.rv_item_2 = Utils.findRequiredViewAsType(source, R.id.rv_item_2, "field 'rv_item_2'", RippleView.class);
    target.rv_item_3 = Utils.findRequiredViewAsType(source, R.id.rv_item_3, "field 'rv_item_3'", RippleView.class);
    target.rv_item_4 = Utils.findRequiredViewAsType(source, R.id.rv_item_4, "field 'rv_item_4'", RippleView.class);
    target.rv_item_5 = Utils.findRequiredViewAsType(source, R.id.rv_item_5, "field 'rv_item_5'", RippleView.class);
    target.rv_item_6 = Utils.findRequiredViewAsType(source, R.id.rv_item_6, "field 'rv_item_6'", RippleView.class);
    View view;
    // The description names the handler method, so an absent ll_phone is reported against
    // openPhone.
    view = Utils.findRequiredView(source, R.id.ll_phone, "method 'openPhone'");
    phoneView = view;
    // The debouncing listener from ButterKnife filters out rapid repeated clicks before forwarding
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPhone(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the fields can still be nulled
    // through it below.
    ReportActivity target = this.target;
    // A second unbind finds target already null and fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_topbar = null;
    target.iv_item_0 = null;
    target.iv_item_1 = null;
    target.iv_item_2 = null;
    target.iv_item_3 = null;
    target.iv_item_4 = null;
    target.iv_item_5 = null;
    target.iv_item_6 = null;
    target.tv_item_0 = null;
    target.tv_item_1 = null;
    target.tv_item_2 = null;
    target.tv_item_3 = null;
    target.tv_item_4 = null;
    target.tv_item_5 = null;
    target.tv_item_6 = null;
    target.rv_item_0 = null;
    target.rv_item_1 = null;
    target.rv_item_2 = null;
    target.rv_item_3 = null;
    target.rv_item_4 = null;
    target.rv_item_5 = null;
    target.rv_item_6 = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
