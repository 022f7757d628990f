/*
 * Routes an incoming link. A logged-in user with a question link is sent to the question screen,
 * and a logged-out user is sent to login with a flag to go home afterwards. The activity finishes
 * itself on every path, including a missing link, so it never stays on the back stack.
 */
package com.drareza.activity;

import android.content.Intent;
import android.net.Uri;

import com.drareza.App;
import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

public class DeepLinkDelegateActivity extends BaseAppActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.act_deep_link;
    }

    @Override
    protected void init() {

        Uri uri = getIntent().getData();

        if (App.isLogin()) {
            if (uri == null) {
                finish();
                return;
            }
            String str = uri.toString();
            // This is a substring match anywhere in the link, and any other link just falls
            // through to finish.
            if (str.contains("app://deeplink.example/question")) {
                openQuestionDetails(uri);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("IS_NEED_GO_HOME", true);
            startActivity(intent);
        }
        finish();
    }

    private void openQuestionDetails(Uri uri) {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(this);

        String url = uri.getQueryParameter("id");
        // Only the id is percent-encoded: an id of "a b" becomes "a%20b". The token, version and
        // coordinates are appended as they are, and the token is sent under both myToken and
        // xztoken.
        String urls = Url.APPASKDETAILTOASKER + "&id=" + Uri.encode(url)
                + "&version=" + App.getVersionCode() + "&myToken="
                + preferenceUtils.getXZTOKEN() + "&version="
                + App.getVersionCode() + "&xztoken="
                + preferenceUtils.getXZTOKEN() + "&latitude="
                + preferenceUtils.getLatitude() + "&longitude="
                + preferenceUtils.getLongitude();

        Intent intent = new Intent(DeepLinkDelegateActivity.this, QuestionDelegateActivity.class);
        intent.putExtra("url", urls);
        intent.putExtra("IS_FROM_PUSH", 1);
        startActivity(intent);
    }


    @Override
    public String getActivityName() {
        return DeepLinkDelegateActivity.class.getSimpleName();
    }
}
