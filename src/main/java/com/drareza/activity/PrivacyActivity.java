/*
 * Shows the privacy agreement text, turns the bracketed policy title in it into a blue link to a
 * web page, and waits for the user to agree or refuse. Agreeing saves consent, runs
 * App.afterPrivacyAgree and asks for storage and camera permissions. The permission callbacks on
 * this same class then open WelcomeActivity and close this screen, whether the permissions were
 * granted or denied. Refusing only closes the screen, and back key-down events are consumed here
 * rather than passed on.
 */
package com.drareza.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.utils.scanner.config.Config;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyActivity extends BaseActivity implements PermissionsCallback {

    private static final String TAG = "PrivacyActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvAgree = findViewById(R.id.tv_agree);
        TextView tvRefuse = findViewById(R.id.tv_refuse);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved first, so it is kept however the permission request below turns
                // out.
                Config.setPrivacyAgree(true);
                App.afterPrivacyAgree(App.getInstance(), true);
                // Uses request code 100. Results come back through onPermissionsDenied and
                // onPermissionsGranted below, and neither of them checks the code.
                PermissionHelper.requestPermissions(PrivacyActivity.this, REQUEST_PERMISSION_CODE_LOCATION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
            }
        });
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SpannableStringBuilder s = new SpannableStringBuilder(getString(R.string.app_privacy_content));



        String spannedText = "《个人隐私保护协议》";
        // The span opens NativeWebViewActivity with a url and a title extra. updateDrawState
        // removes the underline that ClickableSpan draws by default.
        SpannableStringBuilder spannedString = setKeyWordClickable(s, spannedText, Color.parseColor("#0378D8"), new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {
                startActivity(new Intent(PrivacyActivity.this, NativeWebViewActivity.class).putExtra("url", " https://privacy.example/do/PrivacyPolicy.html").putExtra("title", "隐私政策"));
            }
        });


        // Without a LinkMovementMethod the ClickableSpan would still be drawn, but taps on it
        // would never call onClick.
        tvContent.setText(spannedString);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());// 启动TextView的连接
    }

    //在SpannableString上实现特定键点击效果
    public SpannableStringBuilder setKeyWordClickable(
            SpannableStringBuilder s, String keyWord, int color, ClickableSpan clickableSpan) {
        // The keyword is compiled as a regular expression, and the policy title used here has no
        // metacharacters, so it matches literally. Each match is marked in place on s, and the
        // same builder is returned. Any exception is swallowed, so s comes back with whatever
        // spans were set before it.
        try {
            Pattern p = Pattern.compile(keyWord);
            Matcher m = p.matcher(s);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                //设置监听事件
                s.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                //设置颜色
                s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
        }
        return s;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back key-down without handing it to the superclass; every
            // other key takes the normal path.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // The toast appears only when getFirst() is true, but in both cases the flow moves on to
        // WelcomeActivity, so a denial never blocks entry.
        if (PreferenceUtils.getInstance(this).getFirst()) {
            Toast.makeText(this, "授权失败，部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();
        }
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        Log.e("TAG", "onPermissionsGranted:" + permissions.size());
        // With one permission granted and one denied, the denied callback has already gone on.
        if (isFinishing()) return;
        // Grant and denial end the same way: WelcomeActivity opens and this screen finishes.
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    /**
     * Used only as the request code for the storage and camera request; the callbacks ignore it.
     */
    private static final int REQUEST_PERMISSION_CODE_LOCATION = 100;

    @Override
    public String getActivityName() {
        return TAG;
    }

}
