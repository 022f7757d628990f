/*
 * Logs the current user into the Tencent IM SDK and then into TUIKit, retrying until a login
 * succeeds. autoLogin tries the SDK's cached login first. On failure it falls back to
 * loginWithUserSig with the userSig saved under KEY_LATEST_USER_SIG, or to reloginUsingNewUserSig,
 * which asks the server for a fresh sig and passes it to loginWithUserSig. A successful
 * loginWithUserSig notifies the client, saves the sig and calls loginChat, which posts
 * IMLoginEvent on the EventBus once TUIKit accepts the login. Retries run on retryLoginHandler
 * with no cap, and stop only on success or when the user id or xztoken is empty.
 */
package com.drareza.tim.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.drareza.common.event.IMLoginEvent;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TimRegisterHandler {

    private static final String KEY_LATEST_USER_SIG = "KEY_LATEST_USER_SIG";

    private Context context;
    private RegisterHandlerClient client;

    public interface RegisterHandlerClient {
        void didLoginSuccess();
    }

    public TimRegisterHandler(Context context) {
        this.context = context;
    }

    // 获取新的userSig再次登录
    public void reloginUsingNewUserSig() {
        // Without the app token no request is sent and no retry is scheduled, so the login chain
        // stops here.
        String xztoken = PreferenceUtils.getInstance(context).getXZTOKEN();
        if (TextUtils.isEmpty(xztoken)) {
            return ;
        }

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[1];
        params[0] = new OkHttpClientManager.Param("xztoken", xztoken);

        OkHttpClientManager.postAsyn(Url.TIM_GET_USER_SIG, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // 获取userSig失败，再次请求
                retryLoginHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloginUsingNewUserSig();
                    }
                }, 4000);
            }

            @Override
            public void onResponse(String response) {
                boolean restart = true;
                try {
                    JSONObject doc = new JSONObject(response);
                    // A response with rs of 1 carries the new sig. Any other rs, a missing key or
                    // unparsable JSON leaves restart true and schedules another request 4 seconds
                    // later.
                    int rs = doc.getInt("rs");
                    if (rs == 1) { // 获取到新的userSig，用它登录
                        String code = doc.getString("sig");
                        loginWithUserSig(code);
                        restart = false;
                    }
                } catch (JSONException e) {
                }
                // 获取userSig失败，再次请求
                if (restart) {
                    retryLoginHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloginUsingNewUserSig();
                        }
                    }, 4000);
                }
            }
        });
    }

    public void autoLogin() {
        // An empty user id ends the attempt silently, with no login, no retry and no callback.
        String currentUser = PreferenceUtils.getInstance(context).getUid();
        if (TextUtils.isEmpty(currentUser)) {
            return ;
        }

        TIMManager.getInstance().autoLogin(currentUser, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // 读取缓存的userSig重新登录
                SharedPreferences pref = context.getSharedPreferences("TIM_CHAT_PREFERENCE", Context.MODE_PRIVATE);
                String userSig = pref.getString(KEY_LATEST_USER_SIG, null);
                if (TextUtils.isEmpty(userSig)) {
                    reloginUsingNewUserSig();
                } else {
                    loginWithUserSig(userSig);
                }
            }

            @Override
            public void onSuccess() {
                loginChat();
            }
        });
    }

    public void confirmLoginStatus() {
        // autoLogin starts only when the SDK reports no logged-in user, so calling this while
        // logged in does nothing.
        if (TIMManager.getInstance().getLoginUser() == null) {
            autoLogin();
        }
    }

    public RegisterHandlerClient client() {
        return client;
    }

    public void setClient(RegisterHandlerClient client) {
        this.client = client;
    }

    /**
     * The Handler is created when this object is built, so it posts retries to that thread's
     * Looper. Constructing this class on a thread without a Looper throws.
     */
    private Handler retryLoginHandler = new Handler();

    public void loginWithUserSig(final String userSig) {
        // An empty sig is never sent to the SDK; a fresh one is requested instead.
        if (TextUtils.isEmpty(userSig)) {
            reloginUsingNewUserSig();
            return ;
        }
        String currentUser = PreferenceUtils.getInstance(context).getUid();
        if (TextUtils.isEmpty(currentUser)) {
            return;
        }

        TIMManager.getInstance().login(currentUser, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // 间隔3秒后重试登录
                retryLoginHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 若失败的userSig就是已保存的userSig，则获取新的userSig
                        SharedPreferences pref = context.getSharedPreferences("TIM_CHAT_PREFERENCE", Context.MODE_PRIVATE);
                        // For example, if the saved sig is A and login with A fails, a new sig is
                        // fetched. If a fresh sig B fails before it was ever saved, B itself is
                        // tried again every 3 seconds.
                        String tempUserSig = pref.getString(KEY_LATEST_USER_SIG, null);
                        if (userSig.equals(tempUserSig)) {
                            reloginUsingNewUserSig();
                        } else {
                            loginWithUserSig(userSig);
                        }
                    }
                }, 3000);
            }

            @Override
            public void onSuccess() {
                if (client != null) {
                    client.didLoginSuccess();
                }

                // 登录成功后，保存此 userSig
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "TIM_CHAT_PREFERENCE", Context.MODE_PRIVATE).edit();
                // apply updates the in-memory preferences at once, so getUserSig inside loginChat
                // already returns this sig even before the disk write ends.
                editor.putString(KEY_LATEST_USER_SIG, userSig);
                editor.apply();

                loginChat();
            }
        });
    }

    private void loginChat() {
        // loginChat reads the saved sig rather than taking one as a parameter, so it depends on a
        // sig having been stored under KEY_LATEST_USER_SIG.
        TUIKit.login(PreferenceUtils.getInstance(context).getUid(), getUserSig(),
                new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        EventBus.getDefault().post(new IMLoginEvent());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                    }
                });
    }

    public void logout() {
        // Both logouts start without waiting on each other, and their results are ignored; the
        // saved sig stays in preferences.
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }
            @Override
            public void onSuccess() {
            }
        });
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }


    private String getUserSig() {
        SharedPreferences pref = context.getSharedPreferences("TIM_CHAT_PREFERENCE", Context.MODE_PRIVATE);
        String userSig = pref.getString(KEY_LATEST_USER_SIG, null);
        return userSig;
    }
}
