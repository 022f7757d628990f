/*
 * Hub screen with three entries, for collected documents, downloads and history. findView runs
 * first, then init stores the context and attaches ripple listeners. The collect and download
 * entries check for a stored token and send the user to login when it is missing, while history
 * opens with no check. onClick repeats the same routing, keyed on the tv_* view ids.
 */
package com.drareza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.sp.PreferenceUtils;

public class DocCenterActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = "DocCenterActivity";
	private Context mContext;
	private RippleView rv_my_collect;
	private RippleView rv_my_download;
	private RippleView rv_my_history;
	private TopBar ll_topbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_doc_center);
		TintBarUtils.setStatusBarTint(this);
		findView();
		init();

	}

	private void findView() {
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
		rv_my_collect = (RippleView) findViewById(R.id.rv_my_collect);
		rv_my_download = (RippleView) findViewById(R.id.rv_my_download);
		rv_my_history = (RippleView) findViewById(R.id.rv_my_history);
	}

	private void init() {
		// mContext is set before any listener is attached, because every handler below and onClick
		// start activities through it.
		mContext = this;
		initTopBar();
		rv_my_collect.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				// A null token and an empty token both count as logged out, so the collection list
				// opens only when a non-empty token is stored.
				if (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null
						|| PreferenceUtils.getInstance(mContext)
								.getXZTOKEN().equals("")) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext, MyCollectionListActivity.class));
				}
			}
		});
		rv_my_download.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				if (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null
						|| PreferenceUtils.getInstance(mContext)
								.getXZTOKEN().equals("")) {
					startActivity(new Intent(mContext, LoginActivity.class));
				} else {
					startActivity(new Intent(mContext, DownloadFileActivity.class));
				}
			}
		});
		rv_my_history.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				// History needs no token, so it opens directly.
				startActivity(new Intent(mContext, MyHistoryListActivity.class));
			}
		});
	}

	private void initTopBar() {
		ll_topbar.setTvTitle(R.string.doc_center);
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returning RESULT_OK lets a caller that started this screen for a result react
				// when the user leaves through the back icon.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Makes the same decisions as the ripple listeners, keyed on the tv_* ids instead of the
		// RippleView ids, so both paths must be changed together to keep their behavior the same.
		switch (v.getId()) {
		case R.id.tv_my_collect:
			if (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null
					|| PreferenceUtils.getInstance(mContext)
							.getXZTOKEN().equals("")) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, MyCollectionListActivity.class));
			}
			break;
		case R.id.tv_my_download:
			if (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null
					|| PreferenceUtils.getInstance(mContext)
							.getXZTOKEN().equals("")) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				startActivity(new Intent(mContext, DownloadFileActivity.class));
			}
			break;
		case R.id.tv_my_history:
			startActivity(new Intent(mContext, MyHistoryListActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public String getActivityName() {

		return TAG;
	}
}
