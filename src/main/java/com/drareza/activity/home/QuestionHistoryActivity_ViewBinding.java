/*
 * Finds the history top bar in a view tree, the window's decor view by default, and assigns it to
 * the activity. unbind clears that field and the binding's own reference to the activity.
 */
package com.drareza.activity.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drareza.R;
import com.drareza.base.views.TopBar;

public class QuestionHistoryActivity_ViewBinding implements Unbinder {
    private QuestionHistoryActivity target;

    public QuestionHistoryActivity_ViewBinding(QuestionHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QuestionHistoryActivity_ViewBinding(QuestionHistoryActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.history_top_bar, "field 'mTopBar'", TopBar.class);
    }

    @Override
    public void unbind() {
        QuestionHistoryActivity target = this.target;
        // A second unbind throws, because the first one has already nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
    }
}
