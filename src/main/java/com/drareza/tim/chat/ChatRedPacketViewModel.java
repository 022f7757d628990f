/*
 * Drives a full-screen popup where the user types a red packet amount and pays it to the chat
 * partner. The constructor builds the popup and a PayPopWindow, and showRedPacketView slides the
 * content into view. MoneyTextWatcher trims each edit, enables send only for amounts from 1 to
 * 999, and stores the padded two-decimal amount in red. Send hides the keyboard and passes
 * PayPopWindow a tag built from both user ids, plus the amount in hundredths. A successful payment
 * dismisses the popup, and the dismiss listener resets the inputs. Set both user ids before
 * sending, because the tag reads them.
 */
package com.drareza.tim.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drareza.R;
import com.drareza.base.views.PayPopWindow;
import com.drareza.tim.base.BaseViewModel;

import java.math.BigDecimal;

public class ChatRedPacketViewModel extends BaseViewModel {

    public Activity mActivity;

    private String selfUserId;
    private String friendUserId;

    private PopupWindow pop_input = null;
    private View view_input;
    private LinearLayout ll_input_red_content;
    private ImageView iv_close;
    private EditText et_amount;
    private TextView tv_amount;
    private Button btn_send_red_packet;
    /**
     * Last padded amount from the watcher, such as "12.50"; it stays null until the first edit.
     */
    private String red;
    private LinearLayout ll_input_red;
    private PayPopWindow payPopWindow;

    public ChatRedPacketViewModel(Activity activity) {
        mActivity = activity;

        initRedRacketInputPop();

        payPopWindow = new PayPopWindow(activity);
        // Only a successful payment closes the input popup; after a failure the popup stays open
        // so the user can try again.
        payPopWindow.setListener(new PayPopWindow.PayResultListener() {
            @Override
            public void onRayResult(boolean success) {
                if (success) {
                    pop_input.dismiss();
                }
            }
        });
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    private void initRedRacketInputPop() {
        pop_input = new PopupWindow(mActivity);
        view_input = mActivity.getLayoutInflater().inflate(R.layout.pop_input_red, null);
        ll_input_red_content = view_input.findViewById(R.id.ll_input_red_content);
        iv_close = view_input.findViewById(R.id.iv_close);
        et_amount = view_input.findViewById(R.id.et_input_amount);
        tv_amount = view_input.findViewById(R.id.tv_input_amount);
        btn_send_red_packet = view_input.findViewById(R.id.btn_send_red_packet);

        // Runs on every dismiss, whether from the close icon or after payment, so the next opening
        // starts blank.
        pop_input.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                et_amount.setText("");
                tv_amount.setText("¥ 0.00");
            }
        });
        pop_input.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_input.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setFocusable(true);
        pop_input.setOutsideTouchable(false);
        pop_input.setContentView(view_input);
        iv_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pop_input.dismiss();
            }
        });

        et_amount.addTextChangedListener(new MoneyTextWatcher(et_amount));
        btn_send_red_packet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(btn_send_red_packet.getWindowToken(), 0);
                }

                String prefix = "直付红包";
                // The tag joins the fixed prefix and both ids with dashes; an unset id is
                // concatenated as "null".
                String addition = prefix + "-" + getSelfUserId() + "-" + getFriendUserId();
                // movePointRight(2) turns the padded yuan amount into hundredths, so "12.50"
                // becomes "1250".
                String realPrice = new BigDecimal(red).movePointRight(2).toString();
                payPopWindow.show(addition, realPrice);
            }
        });
    }

    void showRedPacketView() {
        pop_input.showAtLocation(view_input, Gravity.CENTER, 0, 0);
        // Slides the content from one of its own heights below its place up into position over 400
        // ms.
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(400);
        ll_input_red_content.startAnimation(translateAnimation);
    }

    private class MoneyTextWatcher implements TextWatcher {

        /**
         * Maximum number of decimals kept; setDigits changes it and returns the watcher for
         * chaining.
         */
        private int digits = 2;
        private EditText editText;

        public MoneyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        public MoneyTextWatcher setDigits(int d) {
            digits = d;
            return this;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Cuts anything past digits decimals, so "3.456" becomes "3.45". setText re-enters
            // this watcher with the cut text before this call goes on.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + digits + 1);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor placed after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // A leading zero may only be followed by a point, so "05" is cut back to "0". The
            // return skips the rest because the nested call from setText has already handled "0".
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                    return;
                }
            }
            // Caps input at six characters, so "1234567" becomes "123456".
            if (s.length() > 6) {
                s = s.subSequence(0, 6);
                editText.setText(s);
                editText.setSelection(s.length());
            }

            // Send is enabled only for values from 1 to 999 inclusive, and empty input disables
            // it. "1." parses as 1.0, so it enables send.
            if (TextUtils.isEmpty(s) || Double.parseDouble(s.toString()) > 999 || Double.parseDouble(s.toString()) < 1) {
                btn_send_red_packet.setEnabled(false);
            } else {
                btn_send_red_packet.setEnabled(true);
            }
            // Pads the amount for display to two decimals: "" becomes "0.00", "5" becomes "5.00",
            // "5." becomes "5.00" and "5.5" becomes "5.50".
            if (TextUtils.isEmpty(s)) {
                s = "0.00";
            } else {
                if (!s.toString().contains(".")) {
                    s = s + ".00";
                } else {
                    int length = s.length() - s.toString().indexOf('.');
                    if (length == 1) {
                        s = s + "00";
                    }
                    if (length == 2) {
                        s = s + "0";
                    }
                }
            }

            tv_amount.setText(String.format("¥ %s", s));
            // red keeps this padded form, which send later converts to hundredths.
            red = s.toString();
        }

        public void afterTextChanged(Editable s) {
        }
    }

}
