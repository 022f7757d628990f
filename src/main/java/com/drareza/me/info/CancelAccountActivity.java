/*
 * Lets a signed-in user cancel their account after copying a statement shown on screen into a text
 * field. The confirm button compares the typed text with that statement. Only on a match does it
 * show the progress dialog and post the stored token to the cancel endpoint. A result code of 1
 * posts a LogOutAction on the default EventBus and closes the screen. Any other code, or a network
 * error, dismisses the dialog and shows a toast. A keyboard helper shifts the form up while the
 * soft keyboard is open.
 */
package com.drareza.me.info;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.apputils.AdjustNothingHelper;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.LogOutAction;
import com.drareza.common.model.BaseHttpMsgV2;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

public class CancelAccountActivity extends BaseActivity {

    private static final String TAG = CancelAccountActivity.class.getSimpleName();
    @Override
    public String getActivityName() {
        return TAG;
    }

    /**
     * Static entry point. It passes no extras because the screen reads the token from preferences
     * itself.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CancelAccountActivity.class);
        context.startActivity(intent);
    }

    private ScrollView scrollview;
    private LinearLayout linearLayout;
    private TopBar ll_topbar;
    private EditText et_content;
    private AdjustNothingHelper mInputHelper;
    private TextView tv_cancel_account,tv_content;
    /**
     * Created in onCreate before the confirm listener is attached, so the click handler and both
     * callbacks use it without a null check.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_cancel_account);

        scrollview = findViewById(R.id.scrollview);
        linearLayout = findViewById(R.id.linearLayout);
        ll_topbar = findViewById(R.id.ll_topbar);
        et_content = findViewById(R.id.et_content);
        tv_content = findViewById(R.id.content);
        tv_cancel_account = findViewById(R.id.tv_cancel_account);

        // Tapping the form background hides the keyboard opened for et_content.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard(CancelAccountActivity.this,et_content);
            }
        });

        // The helper reports the keyboard height, and the form is moved up by exactly that amount.
        // For example, an 800 px keyboard sets translationY to -800, and closing the keyboard
        // resets it to 0.
        mInputHelper = new AdjustNothingHelper(this, et_content);
        mInputHelper.setOnKeyboardStateListener(new AdjustNothingHelper.OnKeyboardStateListener() {
            @Override
            public void onOpened(int keyboardHeight) {
                linearLayout.setTranslationY(-keyboardHeight);
            }

            @Override
            public void onClosed() {
                linearLayout.setTranslationY(0);
            }
        });

        initProgressDialog();
        initBar();
        tv_cancel_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is trimmed but the shown statement is not. So "  text " typed by the
                // user matches a statement reading "text". Any other difference shows a toast and
                // sends no request.
                String content = et_content.getText().toString();
                if (tv_content.getText().equals(content.trim())){
                    // The dialog stays up until one of the callbacks below dismisses it.
                    pd.show();
                    OkHttpClientManager.postAsyn(Url.USER_CANCEL_ACCOUNT, new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(CancelAccountActivity.this).getXZTOKEN()),
                    }, new OkHttpClientManager.ResultCallback<BaseHttpMsgV2>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            Toast.makeText(CancelAccountActivity.this, R.string.modify_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(BaseHttpMsgV2 response) {
                            // rs 1 means the server accepted the cancel. Handling of the logout is
                            // left to LogOutAction subscribers, and finish closes this screen.
                            if (response.getRs() == 1){
                                ToastUtils.showShort(CancelAccountActivity.this,"注销成功");
                                dismissProgressDialog();
                                EventBus.getDefault().post(new LogOutAction());
                                finish();
                            }else {
                                // Any other rs shows the server's msg text after hiding the
                                // dialog.
                                dismissProgressDialog();
                                ToastUtils.showShort(CancelAccountActivity.this,response.getMsg());
                            }
                        }
                    });
                }else {
                    Toast.makeText(CancelAccountActivity.this, "申明抄写有误" , Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void initBar() {
        ll_topbar.setTvTitle("注销账号");
        ll_topbar.setIvLeft(R.drawable.icon_back);
        ll_topbar.setIvLeftVisibility(true);
        ll_topbar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initProgressDialog() {
        pd = new ProgressDialog(this, R.style.Translucent_NoTitle);
        // Outside taps don't dismiss it, so normally only the callbacks close it.
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("请稍后...");
    }

    /**
     * The isShowing check lets every path call this without knowing whether the dialog is still
     * up.
     */
    private void dismissProgressDialog() {
        if (pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Public and static so other screens can reuse it. It returns quietly when no input service is
     * available. Otherwise it hides whatever keyboard is attached to focusedView's window.
     */
    public static void hideSoftKeyboard(Context mContext, View focusedView) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

}
