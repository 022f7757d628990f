/*
 * Message settings screen with four toggles, each loaded from preferences. The SMS toggle is sent
 * to the server and saved only after the server accepts it. The other three are saved at once and
 * drive push-service state, a push tag, or whether ChoseTagFragment is shown. initToggleButton
 * sets the toggles on every run and attaches their listeners only on the first run. Later runs
 * re-read preferences to put the toggles back after a rejected or failed SMS change.
 */
package com.drareza.me.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.togglebutton.togglebutton.ToggleButton;
import com.drareza.common.http.BaseCallback;
import com.drareza.common.model.UserInfoRequestBody;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.PushCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSettingActivity extends BaseActivity {
    private static final String TAG = MsgSettingActivity.class.getSimpleName();
    private Context mCtx;
    private TopBar ll_topbar;
    private ToggleButton tb_sms, tb_mess, tb_school, tb_limited;
    /**
     * Stays true until initToggleButton has attached the listeners, so repeated calls don't attach
     * them again.
     */
    private boolean isInit = true;
    /**
     * Created on first show and kept, so the same tag fragment is reused across hide and show.
     */
    private ChoseTagFragment mChoseTagFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_msg_setting);
        findView();
        // findView must run first because init configures the views it looks up.
        init();
    }


    @Override
    public String getActivityName() {
        return TAG;
    }

    private void findView() {
        ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
        tb_sms = (ToggleButton) findViewById(R.id.tb_sms);
        tb_mess = (ToggleButton) findViewById(R.id.tb_mess);
        tb_school = (ToggleButton) findViewById(R.id.tb_school);
        tb_limited = (ToggleButton) findViewById(R.id.tb_limited);
    }

    private void init() {
        mCtx = this;
        initTopBar();
        initToggleButton();
    }

    private void showTagFragment(boolean show) {
        if (show) {
            if (mChoseTagFragment == null) {
                mChoseTagFragment = new ChoseTagFragment();
            }
            // The same fragment instance is reused each time it is shown. An SMS answer can come
            // after the screen was left, so the change may come after its state was saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.msg_fl_container, mChoseTagFragment).commitAllowingStateLoss();
        } else {
            // Hiding before the fragment was ever created does nothing.
            if (mChoseTagFragment != null)
                getSupportFragmentManager().beginTransaction().remove(mChoseTagFragment).commitAllowingStateLoss();
        }
    }

    private void initToggleButton() {
        //        赋予初始值
        if (PreferenceUtils.getInstance(MsgSettingActivity.this).getSmsEnable() == 1) {
            tb_sms.setToggleOn();
        } else {
            tb_sms.setToggleOff();
        }

        if (PreferenceUtils.getInstance(MsgSettingActivity.this).getMessageEnable() == 1) {
            tb_mess.setToggleOn();
        } else {
            tb_mess.setToggleOff();
        }

        if (PreferenceUtils.getInstance(MsgSettingActivity.this).getOtherSchoolEnable()) {
            tb_school.setToggleOn();
        } else {
            tb_school.setToggleOff();
        }

        boolean limitEnable = PreferenceUtils.getInstance(MsgSettingActivity.this).getLimitEnable();
        if (limitEnable) {
            tb_limited.setToggleOn();
        } else {
            tb_limited.setToggleOff();
        }

        // Keeps the tag list in step with the limit toggle, including when this method runs again
        // to revert.
        showTagFragment(limitEnable);

        if (isInit) {
            tb_sms.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(final boolean on) {
                    // Sends only the changed field: the name sms_enable with "1" or "0", plus
                    // token and location, as a JSON body to the user-update endpoint.
                    UserInfoRequestBody userInfoRequestBody = new UserInfoRequestBody(PreferenceUtils.getInstance(MsgSettingActivity.this).getXZTOKEN(),
                            "sms_enable", (on ? "1" : "0"), PreferenceUtils.getInstance(MsgSettingActivity.this).getLongitude(), PreferenceUtils.getInstance(MsgSettingActivity.this).getLatitude());
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONUtil.toJSON(userInfoRequestBody));
                    OkHttpClientManager.getInstance().post(Url.USER_UPDATE, requestBody, new BaseCallback<String>() {
                        @Override
                        public void onFailure(Request request, Exception e) {
                            // A transport failure only prints the trace. The toggle keeps its new
                            // position while preferences keep the old value.
                            e.printStackTrace();
                        }

                        @Override
                        public void onSuccess(Response response, String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int rs = jsonObject.getInt("rs");
                                // Preferences change only when the server reports rs 1.
                                if (rs == 1) {
                                    PreferenceUtils.getInstance(MsgSettingActivity.this).setSmsEnable(on ? 1 : 0);
                                } else {
                                    // The stored value is still the old one, so re-running
                                    // initToggleButton flips the toggle back. This happens only
                                    // when msg is non-empty. A missing msg or an unparsable body
                                    // throws a JSONException, which is caught below, and nothing
                                    // is reverted.
                                    if (!jsonObject.getString("msg").equals("")) {
                                        initToggleButton();
                                        Toast.makeText(MsgSettingActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception e) {

                            // Same revert as a rejected change, followed by a fixed error toast.
                            initToggleButton();
                            Toast.makeText(MsgSettingActivity.this, R.string.toggle_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTokenProblem(Response response, int rs) {

                        }

                        @Override
                        public void onRequestBefore() {

                        }
                    });
                }
            });

            tb_mess.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    // Saved locally with no server call. Turning it on starts the push service;
                    // turning it off stops it.
                    PreferenceUtils.getInstance(MsgSettingActivity.this).setMessageEnable(on ? 1 : 0);
                    if (on) {
                        PushCenter.getInstance().startService(MsgSettingActivity.this);
                    } else {
                        PushCenter.getInstance().stopService();
                    }
                }
            });

            tb_school.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {
                    // Adds or removes the "outside" push tag, then saves the choice.
                    if (on) {
                        PushCenter.getInstance().addTag("outside");
                    } else {
                        PushCenter.getInstance().removeTag("outside");
                    }
                    PreferenceUtils.getInstance(MsgSettingActivity.this).setOtherSchoolEnable(on);
                }
            });

            tb_limited.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

                @Override
                public void onToggle(boolean on) {

                    // Saved before showTagFragment, so a later initToggleButton run restores the
                    // same state.
                    PreferenceUtils.getInstance(MsgSettingActivity.this).setLimitEnable(on);
                    showTagFragment(on);
                }
            });

            // Later calls of this method only refresh the toggle states and the tag fragment.
            isInit = false;
        }
    }

    private void initTopBar() {
        ll_topbar.setTvTitle(R.string.setting);
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK whether or not any setting changed.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
