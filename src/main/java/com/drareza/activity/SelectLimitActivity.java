/*
 * Lets the user pick one of six time limits and returns the choice to whoever started it. findView
 * looks up the views by hand and must run before init, which reads the current limit from the
 * "TIMIT_LIMIT" extra and marks the matching radio button. Tapping a row stores that row's value,
 * updates the marks, puts the value under "LIMIT" in a result intent with result code 1, and
 * finishes. The back arrow finishes with RESULT_OK and no intent, so a choice and a back press
 * differ both in result code and in whether data is present.
 */
package com.drareza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.utils.TintBarUtils;

/**
 * Serves as the click listener for all six rows, told apart in onClick by view id.
 */
public class SelectLimitActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "SelectLimitActivity";

	private TopBar ll_topbar;

	/**
	 * The rows are the click targets. The radio buttons inside them only display state.
	 */
	private LinearLayout ll_30min, ll_2hours, ll_6hours, ll_12hours, ll_24hours, ll_2days;
	/**
	 * Driven through setSelected, the view's selected state, not setChecked, so the layout's look
	 * for the selected state decides what the user sees.
	 */
	private RadioButton rb_30min, rb_2hours, rb_6hours, rb_12hours, rb_24hours, rb_2days;
	private SelectLimitActivity mContext;
	/**
	 * Its initial "" is replaced at init by the extra's value, which is null when the extra is
	 * absent.
	 */
	private String mLimitTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_select_limit);
		TintBarUtils.setStatusBarTint(this);
		// Order matters: init uses the fields that findView fills in, and calling it first would
		// throw NullPointerException.
		findView();
		init();
	}

	private void findView() {
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
		ll_30min = (LinearLayout) findViewById(R.id.ll_30min);
		ll_2hours = (LinearLayout) findViewById(R.id.ll_2hours);
		ll_6hours = (LinearLayout) findViewById(R.id.ll_6hours);
		ll_12hours = (LinearLayout) findViewById(R.id.ll_12hours);
		ll_24hours = (LinearLayout) findViewById(R.id.ll_24hours);
		ll_2days = (LinearLayout) findViewById(R.id.ll_2days);
		rb_30min = (RadioButton) findViewById(R.id.rb_30min);
		rb_2hours = (RadioButton) findViewById(R.id.rb_2hours);
		rb_6hours = (RadioButton) findViewById(R.id.rb_6hours);
		rb_12hours = (RadioButton) findViewById(R.id.rb_12hours);
		rb_24hours = (RadioButton) findViewById(R.id.rb_24hours);
		rb_2days = (RadioButton) findViewById(R.id.rb_2days);
	}

	private void init() {
		mContext = this;
		initTopBar();
		ll_30min.setOnClickListener(this);
		ll_2hours.setOnClickListener(this);
		ll_6hours.setOnClickListener(this);
		ll_12hours.setOnClickListener(this);
		ll_24hours.setOnClickListener(this);
		ll_2days.setOnClickListener(this);
		// The intent must carry this extra. A switch on a null String throws NullPointerException
		// in updateTimeLimit.
		mLimitTime = this.getIntent().getStringExtra("TIMIT_LIMIT");
		updateTimeLimit();
	}

	private void initTopBar() {
		// set title
		ll_topbar.setTvTitle(R.string.select_time_limit);
		// set cancel
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No data intent is attached, so this result carries no limit.
				mContext.setResult(RESULT_OK);
				finish();
			}
		});

	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * Matches the stored string exactly. Each case writes all six buttons, so exactly one ends up
	 * selected. A value matching no case, such as "3600" or "", leaves every button as it was.
	 */
	public void updateTimeLimit() {
		switch (mLimitTime) {
		case "1800":// 30min
			rb_30min.setSelected(true);
			rb_2hours.setSelected(false);
			rb_6hours.setSelected(false);
			rb_12hours.setSelected(false);
			rb_24hours.setSelected(false);
			rb_2days.setSelected(false);
			break;
		case "7200":// 2hours
			rb_30min.setSelected(false);
			rb_2hours.setSelected(true);
			rb_6hours.setSelected(false);
			rb_12hours.setSelected(false);
			rb_24hours.setSelected(false);
			rb_2days.setSelected(false);
			break;
		case "21600":// 6hours
			rb_30min.setSelected(false);
			rb_2hours.setSelected(false);
			rb_6hours.setSelected(true);
			rb_12hours.setSelected(false);
			rb_24hours.setSelected(false);
			rb_2days.setSelected(false);
			break;
		case "43200":// 12hours
			rb_30min.setSelected(false);
			rb_2hours.setSelected(false);
			rb_6hours.setSelected(false);
			rb_12hours.setSelected(true);
			rb_24hours.setSelected(false);
			rb_2days.setSelected(false);
			break;
		case "86400":// 24hours
			rb_30min.setSelected(false);
			rb_2hours.setSelected(false);
			rb_6hours.setSelected(false);
			rb_12hours.setSelected(false);
			rb_24hours.setSelected(true);
			rb_2days.setSelected(false);
			break;
		case "172800":// 2days
			rb_30min.setSelected(false);
			rb_2hours.setSelected(false);
			rb_6hours.setSelected(false);
			rb_12hours.setSelected(false);
			rb_24hours.setSelected(false);
			rb_2days.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh intent for each click, carrying only the chosen value.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_30min:
			// Values are seconds. For example, "1800" is 30 × 60 for the 30min row, and "172800"
			// below is 2 × 86400 for two days.
			mLimitTime = "1800";
			// Updates the marks before finishing, keeping the buttons consistent with mLimitTime.
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			// Code 1 equals Activity.RESULT_FIRST_USER, distinct from the RESULT_OK (-1) the back
			// arrow returns.
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_2hours:
			mLimitTime = "7200";
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_6hours:
			mLimitTime = "21600";
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_12hours:
			mLimitTime = "43200";
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_24hours:
			mLimitTime = "86400";
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			setResult(1, intent);
			finish();
			break;
		case R.id.ll_2days:
			// The largest option, 48 hours expressed in seconds.
			mLimitTime = "172800";
			updateTimeLimit();
			intent.putExtra("LIMIT", mLimitTime);
			setResult(1, intent);
			finish();
			break;
		}
	}
}
