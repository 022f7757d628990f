/*
 * Collects a contact name, phone and detailed address, prefilled from stored preferences, and
 * hands them to the rest of the app as an Address event. onCreate inflates the layout, finds the
 * views and then runs init, which wires the listeners and fills the fields. The finish button
 * checks that all three fields are non-empty, posts an Address on the default EventBus and closes
 * the screen. The two gender labels only swap their selected state.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.model.Address;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "AddAddressActivity";
	private Context mContext;
	private ImageView iv_back;
	private RelativeLayout rl_print_shop_address;
	private TextView tv_finish;
	private TextView tv_man;
	private TextView tv_woman;
	private EditText et_contact_name;
	private EditText et_contact_phone;
	private EditText et_detail_address;
	private ImageView iv_clear_2;
	private Address address;
	private ProgressDialog pd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.acy_add_address);
		TintBarUtils.setStatusBarTint(this);
		findview();
		init();
	}
	private void init() {
		initProgressDialog();
		iv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		rl_print_shop_address.setOnClickListener(this);
		tv_man.setOnClickListener(this);
		tv_woman.setOnClickListener(this);
		// Only the exact stored value "male" selects the man label; any other value selects the
		// woman label. performClick goes through onClick, so the listeners set just above must
		// already be attached.
		if(PreferenceUtils.getInstance(mContext).getGender().equals("male")) {
			tv_man.performClick();
		} else {
			tv_woman.performClick();
		}
		// Shows the clear icon only while the name field holds text, so the icon disappears as
		// soon as the field becomes empty.
		et_contact_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if(TextUtils.isEmpty(et_contact_name.getText().toString())) {
					iv_clear_2.setVisibility(View.GONE);
				} else {
					iv_clear_2.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The watcher and the clear listener are attached before the stored name is set, so a
		// non-empty prefilled name already shows the clear icon.
		iv_clear_2.setOnClickListener(this);
		et_contact_name.setText(PreferenceUtils.getInstance(mContext).getContactName());
		et_contact_phone.setText(PreferenceUtils.getInstance(mContext).getContactPhone());
		et_detail_address.setText(PreferenceUtils.getInstance(mContext).getAddress());
	}
	// 进度条对话框初始化
	private void initProgressDialog() {
		pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("提问中...");
	}
	private void findview() {
		iv_back= (ImageView) findViewById(R.id.iv_back);
		rl_print_shop_address= (RelativeLayout) findViewById(R.id.rl_print_shop_address);
		tv_finish= (TextView) findViewById(R.id.tv_finish);
		tv_man= (TextView) findViewById(R.id.tv_man);
		tv_woman= (TextView) findViewById(R.id.tv_woman);
		et_contact_name= (EditText) findViewById(R.id.et_contact_name);
		et_contact_phone= (EditText) findViewById(R.id.et_contact_phone);
		et_detail_address= (EditText) findViewById(R.id.et_detail_address);
		iv_clear_2= (ImageView) findViewById(R.id.iv_clear_2);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_clear_2:
			et_contact_name.getText().clear();
			break;
		case R.id.rl_print_shop_address:
			startActivity(new Intent(mContext,PrintShopActivity.class));
			break;
		case R.id.tv_finish:
			// The fields are checked in order: name, then phone, then address. Only the first
			// empty field gets a toast, and nothing is posted. For example, a filled name with an
			// empty phone shows only the phone toast.
			if (!TextUtils.isEmpty(et_contact_name.getText())) { //联系人姓名不为空
				if (!TextUtils.isEmpty(et_contact_phone.getText())) { //联系人手机号不为空
					if (!TextUtils.isEmpty(et_detail_address.getText())) { //详情地址不为空
						address=new Address();
						// Appending "" turns each Editable into a String.
						address.setContact_name(et_contact_name.getText()+"");
						address.setContact_phone(et_contact_phone.getText()+"");
						address.setAddress(et_detail_address.getText()+"");
						// Any EventBus subscriber registered for Address receives the object. The
						// activity then closes.
						EventBus.getDefault().post(address);
						finish();
					} else {
						Toast.makeText(mContext, R.string.detail_address_is_not_empty, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, R.string.contact_phone_is_not_empty, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mContext, R.string.contact_name_is_not_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		
		case R.id.tv_man:
		    tv_man.setSelected(true);
			tv_woman.setSelected(false);
			break;
		case R.id.tv_woman:
		    tv_woman.setSelected(true);
			tv_man.setSelected(false);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause under the same TAG.
		MobclickAgent.onPageStart(TAG);// 统计页面，一般用于Activity中
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public String getActivityName() {
		return TAG;
	}
}
