/*
 * Lets the user pick one of seven report reasons and submit it against a question id that arrives
 * in the launching intent. ButterKnife binds the views, then init groups the check images and
 * labels into two parallel arrays indexed 0 to 6. When a row reports completion, onComplete stores
 * its index and refreshCheck shows only that row's check and copies its label into reportReason.
 * The top bar's commit action sends reportReason with location, token and question id
 * asynchronously, and a response shows the server message and closes the screen. A separate phone
 * row opens a dialog that passes a configured number to the dialer.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.BaseHttpMsgV2;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;

/**
 * Implements the ripple listener itself so one onComplete serves all seven reason rows, told apart
 * by view id.
 */
public class ReportActivity extends BaseActivity implements RippleView.OnRippleCompleteListener {

	private static final String TAG = "ReportActivity";

	@BindView(R.id.ll_topbar)
	TopBar ll_topbar;

	@BindView(R.id.iv_item_0)
	ImageView iv_item_0;
	@BindView(R.id.iv_item_1)
	ImageView iv_item_1;
	@BindView(R.id.iv_item_2)
	ImageView iv_item_2;
	@BindView(R.id.iv_item_3)
	ImageView iv_item_3;
	@BindView(R.id.iv_item_4)
	ImageView iv_item_4;
	@BindView(R.id.iv_item_5)
	ImageView iv_item_5;
	@BindView(R.id.iv_item_6)
	ImageView iv_item_6;

	@BindView(R.id.tv_item_0)
	TextView tv_item_0;
	@BindView(R.id.tv_item_1)
	TextView tv_item_1;
	@BindView(R.id.tv_item_2)
	TextView tv_item_2;
	@BindView(R.id.tv_item_3)
	TextView tv_item_3;
	@BindView(R.id.tv_item_4)
	TextView tv_item_4;
	@BindView(R.id.tv_item_5)
	TextView tv_item_5;
	@BindView(R.id.tv_item_6)
	TextView tv_item_6;

	@BindView(R.id.rv_item_0)
	RippleView rv_item_0;
	@BindView(R.id.rv_item_1)
	RippleView rv_item_1;
	@BindView(R.id.rv_item_2)
	RippleView rv_item_2;
	@BindView(R.id.rv_item_3)
	RippleView rv_item_3;
	@BindView(R.id.rv_item_4)
	RippleView rv_item_4;
	@BindView(R.id.rv_item_5)
	RippleView rv_item_5;
	@BindView(R.id.rv_item_6)
	RippleView rv_item_6;

	/**
	 * Holds this activity so the anonymous HTTP callback can still reach a Context, since inside
	 * it "this" is the callback.
	 */
	private Context mCtx;
	/**
	 * Taken from the "QUESTION_ID" extra and null when the launching intent lacks it.
	 */
	private String mQuestionId;
	/**
	 * Set by the first commit tap. Nothing in this class sets it back to false, so later taps
	 * never call report() again, even after onError.
	 */
	boolean isReport = false;
	/**
	 * Index shared by iv_items and tv_items, always 0 to 6 because onComplete only assigns those
	 * values.
	 */
	private int selectItemPosition;

	private WarningDialog dialog_red_paper;

	/**
	 * The label text of the selected row, sent as the "content" parameter.
	 */
	private String reportReason;
	/**
	 * Parallel to tv_items: the same index is the same row, and onComplete's id-to-index mapping
	 * relies on this order.
	 */
	private ImageView[] iv_items;
	// 类别
	private TextView[] tv_items;
	int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_report);
		// Must run before init, which copies the bound fields into arrays. Called earlier, the
		// arrays would hold nulls.
		ButterKnife.bind(this);
		init();
	}

	private void init() {

		mCtx = this;
		mQuestionId = this.getIntent().getStringExtra("QUESTION_ID");
		// The order must match rv_item_0 to rv_item_6 in onComplete, or a tap would check and
		// report a different row.
		iv_items = new ImageView[] { iv_item_0, iv_item_1, iv_item_2, iv_item_3, iv_item_4, iv_item_5, iv_item_6 };

		tv_items = new TextView[] { tv_item_0, tv_item_1, tv_item_2, tv_item_3, tv_item_4, tv_item_5, tv_item_6 };
		// Row 0 is the default, so committing without tapping any row sends the first label.
		selectItemPosition = 0;
		reportReason = tv_items[0].getText().toString();
		TintBarUtils.setStatusBarTint(this);
		initTopBar();
		// The dialog is built once here, so openPhone only has to show it.
		initPhoneDialog();

		// Every row reports to onComplete, which is the only path that changes the selection.
		rv_item_0.setOnRippleCompleteListener(this);
		rv_item_1.setOnRippleCompleteListener(this);
		rv_item_2.setOnRippleCompleteListener(this);
		rv_item_3.setOnRippleCompleteListener(this);
		rv_item_4.setOnRippleCompleteListener(this);
		rv_item_5.setOnRippleCompleteListener(this);
		rv_item_6.setOnRippleCompleteListener(this);

	}

	private void initTopBar() {
		// set title
		ll_topbar.setTvTitle(R.string.report);
		// set cancel
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		// Going back closes the screen without sending anything.
		ll_topbar.setIvLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_topbar.setTvRight(R.string.commit);
		// commit
		ll_topbar.setTvRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Prevents duplicate submissions from repeated taps while the request is in
				// flight.
				if (isReport == false) {
					isReport = true;
					report();
				}

			}
		});
	}

	/**
	 * Builds the form at call time, so the coordinates and token come from PreferenceUtils as they
	 * are at the moment of commit, not from when the screen opened.
	 */
	private void report() {
		OkHttpClientManager.postAsyn(Url.QUESTION_REPORT, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mCtx).getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mCtx).getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mCtx).getXZTOKEN()),
				new OkHttpClientManager.Param("questionId", mQuestionId),
				new OkHttpClientManager.Param("content", reportReason)}, new OkHttpClientManager.ResultCallback<BaseHttpMsgV2>() {

					@Override
					public void onError(Request request, Exception e) {
						// Only logs the failure. The screen stays open and isReport stays true.
						e.printStackTrace();
					}

					@Override
					public void onResponse(BaseHttpMsgV2 msg) {
						// Shows whatever message the server returned and closes without checking
						// it, so any parsed response ends the screen.
						ToastUtils.showShort(mCtx, msg.getMsg());
						finish();
					}
				});
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * Wired to the ll_phone view by ReportActivity_ViewBinding's click listener.
	 */
	@OnClick(R.id.ll_phone)
	public void openPhone(View v) {
		dialog_red_paper.show();
	}

	private void initPhoneDialog() {
		dialog_red_paper = new WarningDialog(this, R.style.NoTitleDialog);

		dialog_red_paper.setTitle(getResources().getString(R.string.phone_title));
		dialog_red_paper.setCancelText(getResources().getString(R.string.cancel));
		dialog_red_paper.setWarning(getResources().getString(R.string.phone_warning));
		dialog_red_paper.setCanelListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog_red_paper.dismiss();
			}
		});
		dialog_red_paper.setSureText(getResources().getString(R.string.phone_dial));
		dialog_red_paper.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog_red_paper.dismiss();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// The "tel:" scheme is what lets the dialer read the resource string as a phone
				// number.
				Uri data = Uri.parse("tel:" + getResources().getString(R.string.phone_number));
				intent.setData(data);
				startActivity(intent);
			}
		});
	}

	/**
	 * @Title: refreshCheck
	 * @Description: 刷新view check显示情况
	 */
	private void refreshCheck() {
		// Exactly one check ends up visible. For example, with selectItemPosition 3, iv_items[3]
		// becomes VISIBLE and the other six become GONE.
		for (int i = 0; i < iv_items.length; i++) {
			if (i == selectItemPosition) {
				iv_items[i].setVisibility(View.VISIBLE);
			} else {
				iv_items[i].setVisibility(View.GONE);
			}
		}

		// reportReason follows the visible check, so it always holds the text of the row the user
		// last chose.
		reportReason = tv_items[selectItemPosition].getText().toString();
	}

	@Override
	public void onComplete(RippleView rippleView) {
		// Maps each row's view id to its array index. Views with any other id fall to default and
		// change nothing.
		switch (rippleView.getId()) {
		case R.id.rv_item_0:
			selectItemPosition = 0;
			refreshCheck();
			break;
		case R.id.rv_item_1:
			selectItemPosition = 1;
			refreshCheck();
			break;
		case R.id.rv_item_2:
			selectItemPosition = 2;
			refreshCheck();
			break;
		case R.id.rv_item_3:
			selectItemPosition = 3;
			refreshCheck();
			break;
		case R.id.rv_item_4:
			selectItemPosition = 4;
			refreshCheck();
			break;
		case R.id.rv_item_5:
			selectItemPosition = 5;
			refreshCheck();
			break;
		case R.id.rv_item_6:
			selectItemPosition = 6;
			refreshCheck();
			break;
		default:
			break;
		}

	}

	/**
	 * Only delegates. The dialog and bindings get no extra cleanup here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
