/*
 * Receives an Intent whose data URI carries an "extras" query parameter, parses that parameter as
 * a PushMsg, and picks a target screen from its type string. It does not start that screen itself.
 * It wraps the Intent in a Message with what 0 and sends it to App's shared handler, then finishes
 * at once. For type "1" it also posts an UpdateWebEvent on the default EventBus before handing the
 * Intent over.
 */
package com.drareza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.drareza.App;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.model.PushMsg;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;

import org.greenrobot.eventbus.EventBus;

public class NotifyActivity extends BaseActivity {

    private static final String TAG = "Hua";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: receive");
        // The launching Intent must carry a data URI, because the next lines call methods on it
        // without a null check.
        Uri uri = getIntent().getData();
        Log.d(TAG, "onCreate: uri-->" + uri.toString());
        Log.d(TAG, "onCreate: uriScheme-->" + uri.getScheme());
        Log.d(TAG, "onCreate: uriHost-->" + uri.getHost());
        Log.d(TAG, "onCreate: uriQuery-->" + uri.getQuery());
        Log.d(TAG, "onCreate: title-->" + uri.getQueryParameter("title"));
        Log.d(TAG, "onCreate: content-->" + uri.getQueryParameter("title"));
        Log.d(TAG, "onCreate: extras-->" + uri.getQueryParameter("extras"));
        // Everything below relies on this parse: both extras and its type must be non-null, and
        // the branches that read getData() need that object present.
        PushMsg extras = JSONUtil.fromJson(uri.getQueryParameter("extras"), PushMsg.class);
        // One Message serves every branch. It is sent with what 0, and its obj holds the Intent to
        // open, so the screen change happens wherever App's handler processes it rather than
        // inside this activity.
        Message message = new Message();
        message.what = 0;
        String type = extras.getType();
        // Type strings map as follows: "1" opens question details, "2" opens document details, "3"
        // opens a web view, and any other value falls through to HomeActivity.
        if (type.equals("1")) {
            Intent intent = new Intent(this, QuestionDelegateActivity.class);
            // The first appended piece begins with "&", so Url.APPASKDETAILTOANSWER must already
            // end inside a query string. The version code is appended twice, and the stored token
            // is sent under both myToken and xztoken.
            intent.putExtra("url", Url.APPASKDETAILTOANSWER +
                    "&id=" + extras.getData().getId() +
                    "&version=" + App.getVersionCode() +
                    "&uid=" + PreferenceUtils.getInstance(this).getUid() +
                    "&myToken=" + PreferenceUtils.getInstance(this).getXZTOKEN() +
                    "&first=1&version=" + App.getVersionCode() +
                    "&xztoken=" + PreferenceUtils.getInstance(this).getXZTOKEN() +
                    "&latitude=" + PreferenceUtils.getInstance(this).getLatitude() +
                    "&longitude=" + PreferenceUtils.getInstance(this).getLongitude());
            intent.putExtra("IS_FROM_PUSH", 1);
            // The event is posted before the Intent reaches the handler, so subscribers are
            // notified before the detail screen is created.
            EventBus.getDefault().post(new UpdateWebEvent());
            message.obj = intent;
            App.getHandler().sendMessage(message);

        } else if (type.equals("2")) {
            Intent intent = new Intent(this, DocumentDetailActivity.class);
            intent.putExtra("file_key", extras.getData().getFile_key());
            intent.putExtra("IS_FROM_PUSH", 1);
            message.obj = intent;
            App.getHandler().sendMessage(message);

        } else if (type.equals("3")) {
            Intent i = new Intent(this, WebViewActivity.class);
            String url = extras.getData().getUrl();
            // A missing URL becomes an empty string, so the "url" extra is never null.
            if (url == null) {
                url = "";
            }
            i.putExtra("url", url)
                    .putExtra("push", 1)
                    .putExtra("IS_FROM_PUSH", 1)
                    .putExtra("title", extras.getData().getTitle());
            message.obj = i;
            App.getHandler().sendMessage(message);
        } else {
            message.obj = new Intent(this, HomeActivity.class);
            App.getHandler().sendMessage(message);
        }
        // This activity never calls setContentView and finishes on every path, so it shows no UI
        // of its own.
        finish();
    }

    @Override
    public String getActivityName() {
        return NotifyActivity.class.getSimpleName();
    }
}
