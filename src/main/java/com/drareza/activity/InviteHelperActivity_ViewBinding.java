/*
 * Binds InviteHelperActivity's topBar and multiRecyclerView fields to their views by id. The
 * one-argument constructor searches the window's decor view, and the two-argument one searches any
 * root it is given. Both fail if a view is missing or has the wrong type. unbind clears both
 * fields and the stored target, so a second call throws.
 */
package com.drareza.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drareza.R;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multirecyclerview.MultiRecyclerView;

public class InviteHelperActivity_ViewBinding implements Unbinder {
    private InviteHelperActivity target;

    public InviteHelperActivity_ViewBinding(InviteHelperActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InviteHelperActivity_ViewBinding(InviteHelperActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.ll_topbar, "field 'topBar'", TopBar.class);
        target.multiRecyclerView = Utils.findRequiredViewAsType(source, R.id.mrv_helper, "field 'multiRecyclerView'", MultiRecyclerView.class);
    }

    @Override
    public void unbind() {
        InviteHelperActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.multiRecyclerView = null;
    }
}
