/*
 * Wires QuestionSpeedChoiceActivity's view fields to the views in its layout, and clears them
 * again later. The constructor looks up each of the twenty-one views by resource id inside one
 * root view and casts it to the field's type. It must therefore run after the activity's content
 * view is set, because Butter Knife throws at bind time when an id is missing or has the wrong
 * type. unbind() nulls every field that the constructor set, and it can succeed only once per
 * binding.
 */
package com.drareza.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drareza.R;

public class QuestionSpeedChoiceActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity. unbind() sets this to null, and that is how a second unbind() call is
     * detected.
     */
    private QuestionSpeedChoiceActivity target;

    public QuestionSpeedChoiceActivity_ViewBinding(QuestionSpeedChoiceActivity target){
        // Searches from the window's decor view, which holds the activity's whole view hierarchy,
        // so the activity's setContentView must already have run.
        this(target,target.getWindow().getDecorView());
    }

    /**
     * view is the root searched for every id. Labels such as "field 'tvLowSpeed'" appear only in
     * the exception message when a lookup fails.
     */
    public QuestionSpeedChoiceActivity_ViewBinding(QuestionSpeedChoiceActivity target, View view){
        this.target = target;

        // Each of the four speed tiers (low, medium, high, top) gets a label and a slogan here,
        // with a tip text and a RelativeLayout container bound further down.
        target.tvLowSpeed = Utils.findRequiredViewAsType(view, R.id.tv_low_speed, "field 'tvLowSpeed'", TextView.class);
        target.tvLowSpeedSlogan = Utils.findRequiredViewAsType(view,R.id.tv_low_speed_slogan,"field 'tvLowSpeedSlogan'",TextView.class);
        target.tvMediumSpeed = Utils.findRequiredViewAsType(view, R.id.tv_medium_speed, "field 'tvMediumSpeed'", TextView.class);
        target.tvMediumSpeedSlogan = Utils.findRequiredViewAsType(view,R.id.tv_medium_speed_slogan,"field 'tvMediumSpeedSlogan'",TextView.class);
        target.tvHighSpeed = Utils.findRequiredViewAsType(view, R.id.tv_high_speed, "field 'tvHighSpeed'", TextView.class);
        target.tvHighSpeedSlogan = Utils.findRequiredViewAsType(view,R.id.tv_high_speed_slogan,"field 'tvHighSpeedSlogan'",TextView.class);
        target.tvTopSpeed = Utils.findRequiredViewAsType(view, R.id.tv_top_speed, "field 'tvTopSpeed'", TextView.class);
        target.tvTopSpeedSlogan = Utils.findRequiredViewAsType(view,R.id.tv_top_speed_slogan,"field 'tvTopSpeedSlogan'",TextView.class);
        target.pbQuestionSpeed = Utils.findRequiredViewAsType(view,R.id.pb_question_speed,"field 'pbQuestionSpeed'", ProgressBar.class);
        target.ivClose = Utils.findRequiredViewAsType(view,R.id.iv_close,"field 'ivClose'",ImageView.class);
        target.tvSure = Utils.findRequiredViewAsType(view,R.id.tv_sure,"field 'tvSure'",TextView.class);
        target.tvSuccessRate = Utils.findRequiredViewAsType(view,R.id.tv_success_rate,"field 'tvSuccessRate'",TextView.class);
        target.tvLowSpeedTip= Utils.findRequiredViewAsType(view,R.id.tv_low_speed_tip,"field 'tvLowSpeedTip'",TextView.class);
        target.rlLowSpeed = Utils.findRequiredViewAsType(view,R.id.rl_low_speed,"field 'rlLowSpeed'",RelativeLayout.class);
        target.tvMediumSpeedTip= Utils.findRequiredViewAsType(view,R.id.tv_medium_speed_tip,"field 'tvMediumSpeedTip'",TextView.class);
        target.rlMediumSpeed = Utils.findRequiredViewAsType(view,R.id.rl_medium_speed,"field 'rlMediumSpeed'",RelativeLayout.class);
        target.tvHighSpeedTip= Utils.findRequiredViewAsType(view,R.id.tv_high_speed_tip,"field 'tvHighSpeedTip'",TextView.class);
        target.rlHighSpeed = Utils.findRequiredViewAsType(view,R.id.rl_high_speed,"field 'rlHighSpeed'",RelativeLayout.class);
        target.tvTopSpeedTip= Utils.findRequiredViewAsType(view,R.id.tv_top_speed_tip,"field 'tvTopSpeedTip'",TextView.class);
        target.rlTopSpeed = Utils.findRequiredViewAsType(view,R.id.rl_top_speed,"field 'rlTopSpeed'",RelativeLayout.class);
        target.llContent = Utils.findRequiredViewAsType(view,R.id.ll_content,"field 'llContent'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QuestionSpeedChoiceActivity target = this.target;
        // The target field is cleared before the views are, so a second call finds null and throws
        // instead of silently doing nothing.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Any code that reads these fields after unbind() sees null.
        target.tvLowSpeed = null;
        target.tvLowSpeedSlogan = null;
        target.tvMediumSpeed = null;
        target.tvMediumSpeedSlogan = null;
        target.tvHighSpeed = null;
        target.tvHighSpeedSlogan = null;
        target.tvTopSpeed = null;
        target.tvTopSpeedSlogan = null;
        target.pbQuestionSpeed = null;
        target.ivClose = null;
        target.tvSure = null;
        target.tvSuccessRate = null;
        target.tvLowSpeedTip = null;
        target.rlLowSpeed = null;
        target.tvMediumSpeedTip = null;
        target.rlMediumSpeed = null;
        target.tvHighSpeedTip = null;
        target.rlHighSpeed = null;
        target.tvTopSpeedTip = null;
        target.rlTopSpeed = null;
        target.llContent = null;
    }
}
