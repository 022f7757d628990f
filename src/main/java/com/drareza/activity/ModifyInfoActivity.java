/*
 * Shows one profile field at a time for editing and sends the edited value to the user-update
 * endpoint. The int extra "GO" picks the mode in init(), which reveals the matching section,
 * prefills it from PreferenceUtils and attaches its input watchers; findview() must run first so
 * those views exist, and the title set there is read by initBar() afterwards. Tapping save copies
 * the field's text into the matching member, and modify() posts it as a "tar"/"val" pair. A
 * response with rs == 1 writes the cached fields back to preferences, posts an UpdateInfoEvent and
 * closes the screen.
 */
package com.drareza.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.UpdateInfoEvent;
import com.drareza.common.utils.CommonUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.PushCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息修改
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyInfoActivity";
    private Context mContext;
    /**
     * Mode chosen in init() from the "GO" extra; the save listener and modify() branch on it. If
     * the extra matches none of the constants below, it keeps its default of 0.
     */
    private int GO;
    private String title = "";

    public static final int NAME = 512;
    public static final int ADDRESS = 513;
    public static final int PHONE = 514;
    public static final int GENDER = 515;
    public static final int EMAIL = 516;
    public static final int REALNAME = 517;
    public static final int PAYACCOUNT = 518;

    /**
     * These initializers run when the activity object is built, before onCreate assigns mContext.
     * onResponse writes every one of them back to preferences, so fields the current mode never
     * touches are saved with the values read here.
     */
    private String phone = PreferenceUtils.getInstance(mContext).getPhone();//手机号
    private String name = PreferenceUtils.getInstance(mContext).getUserName();//昵称
    private String address = "";//地址
    private String email = PreferenceUtils.getInstance(mContext).getEmail();//邮箱
    private String gender = PreferenceUtils.getInstance(mContext).getGender();//性别
    private String realname = PreferenceUtils.getInstance(mContext).getRealName();//真实姓名
    private String payaccount = PreferenceUtils.getInstance(mContext).getPayAccount();//支付账号

    /**
     * Scratch copy of the latest input, shared by the email watcher and the pay-account watcher.
     */
    private String emailInput = "";//用户输入内容
    private String qqEmailSuffix = "@qq.com";
    private String email163Suffix = "@163.com";
    private ArrayAdapter<String> emailAdpater;
    private List<String> mList;

    private TopBar ll_topbar;
    private LinearLayout ll_phone;
    private LinearLayout ll_name;
    private LinearLayout ll_address;
    private LinearLayout ll_email;
    private LinearLayout ll_gender;
    private LinearLayout ll_realname;
    private LinearLayout ll_payaccount;


    private EditText et_name;
    private EditText et_contact_name;
    private EditText et_phone;
    private AutoCompleteTextView et_email;
    private EditText et_realname;
    private EditText et_payaccount;

    private TextWatcher tw_account;

    private ImageView iv_clear_1;
    private ImageView iv_clear_2;
    private ImageView iv_clear_3;
    private ImageView iv_clear_4;
    private ImageView iv_clear_5;
    private ImageView iv_clear_6;
    private TextView tv_man;
    private TextView tv_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.acy_modify_info);
        TintBarUtils.setStatusBarTint(this);
        findview();
        init();
    }

    private void init() {

        // A missing extra falls back to NAME, so the name editor is the default screen.
        if (getIntent().getIntExtra("GO", NAME) == NAME) {
            GO = NAME;
            ll_name.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_name);


            et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // setText at the end of this branch also fires this callback, so the cursor is
                    // hidden again after the prefill, not before it.
                    et_name.setCursorVisible(true);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The clear icon shows only while the field has text; the prefill below fires
                    // this too, so the icon matches the stored name.
                    if (TextUtils.isEmpty(et_name.getText().toString())) {
                        iv_clear_1.setVisibility(View.GONE);
                    } else {
                        iv_clear_1.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable e) {

                }
            });
            // Must come after the listener is added, so the prefill updates the clear icon.
            et_name.setText(PreferenceUtils.getInstance(mContext).getUserName());
            et_name.setCursorVisible(false);
            et_name.setOnClickListener(this);

            iv_clear_1.setOnClickListener(this);

        } else if (getIntent().getIntExtra("GO", NAME) == EMAIL) {
            GO = EMAIL;
            ll_email.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_email);

            // Before any typing, emailInput is empty, so the first suggestions are just the two
            // bare suffixes.
            mList = new ArrayList<String>();
            //数据
            mList.add(emailInput + qqEmailSuffix);
            mList.add(emailInput + email163Suffix);
            emailAdpater = new ArrayAdapter<String>(this, R.layout.item_email, mList);
            et_email.setAdapter(emailAdpater);

            et_email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(et_email.getText().toString())) {
                        iv_clear_4.setVisibility(View.GONE);
                    } else {
                        iv_clear_4.setVisibility(View.VISIBLE);
                        emailInput = et_email.getText().toString();
                        if (!isContain(emailInput)) {
                            emailAdpater.clear();
                            emailAdpater.add(emailInput + qqEmailSuffix);
                            emailAdpater.add(emailInput + email163Suffix);
                        }
                        et_email.setAdapter(emailAdpater);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                // True as soon as any '@' appears anywhere in the string; an empty string gives
                // false.
                private boolean isContain(String str) {
                    boolean flag = false;
                    int length = str.length();
                    for (int i = 0; i < length; i++) {
                        if (str.charAt(i) == '@') {
                            flag = true;
                            break;
                        }
                    }
                    return flag;
                }
            });

            // The prefill runs the watcher above, so a stored address without '@' also rebuilds
            // the suggestions.
            et_email.setText(PreferenceUtils.getInstance(mContext).getEmail());
            et_email.setCursorVisible(false);
            et_email.setOnClickListener(this);

            iv_clear_4.setOnClickListener(this);

        } else if (getIntent().getIntExtra("GO", NAME) == ADDRESS) {
            GO = ADDRESS;
            ll_address.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.modify_address);
            // Address mode only manages the clear icon: nothing is prefilled, and neither save nor
            // modify() reads this field.
            et_contact_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(et_contact_name.getText().toString())) {
                        iv_clear_2.setVisibility(View.GONE);
                    } else {
                        iv_clear_2.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            iv_clear_2.setOnClickListener(this);

        } else if (getIntent().getIntExtra("GO", NAME) == PHONE) {
            GO = PHONE;
            ll_phone.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_phone);
            et_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        iv_clear_3.setVisibility(View.GONE);
                    } else {
                        iv_clear_3.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Phone mode prefills but, unlike the other text modes, leaves the cursor visible.
            et_phone.setText(PreferenceUtils.getInstance(mContext).getPhone());
            iv_clear_3.setOnClickListener(this);
        } else if (getIntent().getIntExtra("GO", NAME) == GENDER) {
            GO = GENDER;
            ll_gender.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_gender);
            tv_man.setOnClickListener(this);
            tv_woman.setOnClickListener(this);
            // performClick goes through onClick, which sets both the selected state and the gender
            // field. Any stored value other than "male" selects female.
            if (PreferenceUtils.getInstance(mContext).getGender().equals("male")) {
                tv_man.performClick();
            } else {
                tv_woman.performClick();
            }
        } else if (getIntent().getIntExtra("GO", NAME) == REALNAME) {
            GO = REALNAME;
            ll_realname.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_realname);

            //监听输入
            et_realname.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(et_realname.getText().toString())) {
                        iv_clear_5.setVisibility(View.GONE);
                    } else {
                        iv_clear_5.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_realname.setText(PreferenceUtils.getInstance(mContext).getRealName());
            et_realname.setCursorVisible(false);
            et_realname.setOnClickListener(this);
            iv_clear_5.setOnClickListener(this);
        } else if (getIntent().getIntExtra("GO", NAME) == PAYACCOUNT) {
            GO = PAYACCOUNT;
            ll_payaccount.setVisibility(View.VISIBLE);
            title = getResources().getString(R.string.my_payaccount);

            // Kept in a field so the watcher can detach and reattach itself, and so the key
            // listener can do the same.
            tw_account = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (TextUtils.isEmpty(et_payaccount.getText().toString())) {
                        iv_clear_6.setVisibility(View.GONE);
                    } else {
                        iv_clear_6.setVisibility(View.VISIBLE);
                        emailInput = et_payaccount.getText().toString();
                        // The listener is removed around setText, since the reformatted text would
                        // otherwise fire this callback again from inside itself. The cursor is
                        // then moved to the end.
                        et_payaccount.removeTextChangedListener(tw_account);
                        et_payaccount.setText(countStr(emailInput));
                        et_payaccount.addTextChangedListener(tw_account);
                        et_payaccount.setSelection(et_payaccount.getText().length());
                    }

                }

                public void afterTextChanged(Editable s) {
                }

                // Keeps digits only and adds a space after every fourth one. After a digit is
                // appended the length L is tested against (L/5)*5+4, which holds at 4, 9, 14 and
                // so on. So "1234567890" becomes "1234 5678 90", and a complete group leaves a
                // trailing space.
                private String countStr(String str) {
                    StringBuilder sb = new StringBuilder();
                    int length = str.length();
                    for (int i = 0; i < length; i++) {
                        if (Character.isDigit(str.charAt(i))) {
                            sb.append(str.charAt(i));
                            if (sb.length() == (sb.length() / 5) * 5 + 4) {
                                sb.append(" ");
                            }
                        }
                    }
                    return sb.toString();
                }
            };
            et_payaccount.addTextChangedListener(tw_account);

            et_payaccount.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Without this listener, a plain delete of a trailing space would be undone,
                    // because the watcher formats "1234" straight back to "1234 ".
                    if (keyCode == KeyEvent.KEYCODE_DEL
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 判断是否监听到删除键的点击
                        if (!TextUtils.isEmpty(et_payaccount.getText())) {
                            int selectionStart = et_payaccount
                                    .getSelectionStart();
                            if (selectionStart > 0) {
                                String tempStr = et_payaccount.getText()
                                        .toString();
                                // Checks the last character of the whole text, which matches the
                                // character before the cursor because the watcher keeps the cursor
                                // at the end.
                                char c = tempStr.charAt(tempStr.length() - 1);
                                if (c == ' ') {
                                    // Only the space is removed, with the watcher detached so it
                                    // is not re-added. Returning true consumes the key, so "1234 "
                                    // becomes "1234" and the digit stays.
                                    et_payaccount.removeTextChangedListener(tw_account);
                                    //删除整个空格
                                    et_payaccount
                                            .getEditableText()
                                            .delete(selectionStart - 1,
                                                    selectionStart);
                                    et_payaccount.addTextChangedListener(tw_account);
                                    et_payaccount.setSelection(selectionStart - 1);
                                } else {
                                    // A non-space character is left to the default delete, after
                                    // which the watcher formats the rest again.
                                    return false;
                                }
                            }
                        }

                        // Also reached when the field is empty or the cursor is at position 0, so
                        // the key is consumed there as well.
                        return true;
                    }
                    return false;
                }
            });
            // No prefill here; the cursor appears once the user taps the field (see onClick).
            et_payaccount.setCursorVisible(false);
            et_payaccount.setOnClickListener(this);

            iv_clear_6.setOnClickListener(this);
        }


        // Runs after the branch above so the top bar gets the title of the chosen mode.
        initBar();
    }

    private void initBar() {
        ll_topbar.setTvTitle(title);
        ll_topbar.setTvLeft(R.string.my_cancel);
        ll_topbar.setTvLeftVisibility(true);
        ll_topbar.setTvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_topbar.setTvRightVisibility(true);
        ll_topbar.setTvRight(R.string.my_save);
        ll_topbar.setTvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the active mode's member is updated from its field. Gender is already held
                // in gender by onClick, and address mode reads nothing.
                if (GO == NAME) {
                    name = et_name.getText() + "";
                } else if (GO == EMAIL) {
                    email = et_email.getText() + "";
                    // An invalid email shows a toast and returns before modify(), so nothing is
                    // sent and the screen stays open.
                    if (!CommonUtils.isEmail(email)) {
                        Toast.makeText(mContext, R.string.email_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (GO == PHONE) {
                    phone = et_phone.getText() + "";
                } else if (GO == GENDER) {

                } else if (GO == ADDRESS) {

                } else if (GO == REALNAME) {
                    realname = et_realname.getText() + "";
                } else if (GO == PAYACCOUNT) {
                    payaccount = et_payaccount.getText() + "";
                }
                modify();
            }
        });

    }

    private void findview() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
        ll_realname = (LinearLayout) findViewById(R.id.ll_realname);
        ll_payaccount = (LinearLayout) findViewById(R.id.ll_payaccount);


        et_name = (EditText) findViewById(R.id.et_name);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_email = (AutoCompleteTextView) findViewById(R.id.et_email);
        et_realname = (EditText) findViewById(R.id.et_realname);
        et_payaccount = (EditText) findViewById(R.id.et_payaccount);


        iv_clear_1 = (ImageView) findViewById(R.id.iv_clear_1);
        iv_clear_2 = (ImageView) findViewById(R.id.iv_clear_2);
        iv_clear_3 = (ImageView) findViewById(R.id.iv_clear_3);
        iv_clear_4 = (ImageView) findViewById(R.id.iv_clear_4);
        iv_clear_5 = (ImageView) findViewById(R.id.iv_clear_5);
        iv_clear_6 = (ImageView) findViewById(R.id.iv_clear_6);

        tv_man = (TextView) findViewById(R.id.tv_man);
        tv_woman = (TextView) findViewById(R.id.tv_woman);

    }

    /**
     * 修改接口
     */
    private void modify() {

        // "tar" names the server-side field and "val" carries its new value.
        OkHttpClientManager.Param val = new OkHttpClientManager.Param();
        OkHttpClientManager.Param tar = new OkHttpClientManager.Param();
        val.setKey("val");
        tar.setKey("tar");
        if (GO == NAME) {
            tar.setValue("user_name");
            val.setValue(name);
        } else if (GO == EMAIL) {
            tar.setValue("email");
            val.setValue(email);
        } else if (GO == PHONE) {
            tar.setValue("phone");
            val.setValue(phone);
        } else if (GO == GENDER) {
            tar.setValue("sex");
            val.setValue(gender);
        } else if (GO == ADDRESS) {
        } else if (GO == REALNAME) {
            tar.setValue("real_name");
            val.setValue(realname);
        } else if (GO == PAYACCOUNT) {
            // With countStr's spacing, 20 characters is 16 digits plus 4 spaces and 23 is 19
            // digits plus 4 spaces. Other lengths stop here with a toast, and the value is sent
            // with its spaces.
            if (payaccount.length() == 20 || payaccount.length() == 23) {
                tar.setValue("pay_account");
                val.setValue(payaccount);
            } else {
                Toast.makeText(this, getResources().getString(R.string.payaccount_error), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        //提交请求
        OkHttpClientManager.postAsyn(Url.USER_UPDATE, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()), tar, val,
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()), new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A transport failure only shows a toast; the screen stays open and preferences
                // are untouched.
                e.printStackTrace();
                Toast.makeText(mContext, R.string.modify_failed, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response) {
                JSONObject rsObject = null;
                try {
                    rsObject = new JSONObject(response);
                    // rs == 1 means success. All five cached fields are written back, whatever the
                    // mode, so each non-edited field receives the value captured when the activity
                    // was built.
                    if (rsObject.getInt("rs") == 1) {
                        PreferenceUtils.getInstance(mContext).setEmail(email);
                        PreferenceUtils.getInstance(mContext).setPhone(phone);
                        PreferenceUtils.getInstance(mContext).setGender(gender);
                        PreferenceUtils.getInstance(mContext).setUserName(name);
                        PreferenceUtils.getInstance(mContext).setRealName(realname);
                        if (GO == PAYACCOUNT) {
                            // The pay account is stored from the response's "msg" rather than from
                            // the locally formatted text.
                            PreferenceUtils.getInstance(mContext).setPayAccount(rsObject.getString("msg"));
                        }
                        EventBus.getDefault().post(new UpdateInfoEvent());
                        finish();
                    } else if (!rsObject.getString("msg").equals("")) {
                        Toast.makeText(mContext, rsObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so it runs on every response, including rs failures
                // and JSON parse errors, but not when onError is called.
                PushCenter.getInstance().startService(ModifyInfoActivity.this);
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Shared by all modes: a tap on a text field shows its cursor, the gender labels toggle
        // selection and set gender, and each clear icon empties its field, which then hides the
        // icon through that field's watcher.
        switch (v.getId()) {
            case R.id.et_name:
                et_name.setCursorVisible(true);
                break;
            case R.id.et_email:
                et_email.setCursorVisible(true);
                break;
            case R.id.et_payaccount:
                et_payaccount.setCursorVisible(true);
                break;
            case R.id.et_realname:
                et_realname.setCursorVisible(true);
                break;
            case R.id.tv_man:
                tv_man.setSelected(true);
                tv_woman.setSelected(false);
                gender = "male";
                break;
            case R.id.tv_woman:
                tv_woman.setSelected(true);
                tv_man.setSelected(false);
                gender = "female";
                break;
            case R.id.iv_clear_2:
                et_contact_name.getText().clear();
                break;
            case R.id.iv_clear_3:
                et_phone.getText().clear();
                break;
            case R.id.iv_clear_4:
                et_email.getText().clear();
                break;
            case R.id.iv_clear_5:
                et_realname.getText().clear();
                break;
            case R.id.iv_clear_6:
                et_payaccount.getText().clear();
                break;
            case R.id.iv_clear_1:
                et_name.getText().clear();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are keyed by TAG; each start here is paired with the end in onPause.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public String getActivityName() {
        // Returns the same TAG used for the analytics page name.
        return TAG;
    }
}
