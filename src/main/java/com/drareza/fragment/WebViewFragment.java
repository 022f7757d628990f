/*
 * Hosts a WebView that shows a server-rendered question list and turns requests from that page
 * into native screens. onCreateViewLazy registers with EventBus, inflates the layout, finds the
 * views and then calls init, which configures the WebView and loads a list URL. That URL is built
 * from stored preferences plus the tap value given to getInstance. Every navigation the page
 * attempts is offered first to JsBridge, whose callbacks post work to mHandler before starting an
 * activity. Load errors blank the page and offer a tap-to-retry view that calls load; login events
 * and arbitration results reload, and file-chooser requests complete in onActivityResult.
 */
package com.drareza.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lpermission.impl.PermissionsCallback;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.ArbitrationActivity;
import com.drareza.activity.ImageDetailActivity;
import com.drareza.base.JsBridge;
import com.drareza.base.component.fragment.BaseFragment;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;
import com.drareza.tim.SxbbTimManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseFragment implements PermissionsCallback {
    /**
     * Returned by getFragmentName as this fragment's name.
     */
    public final static String TAG = "QuestionFragment";

    private Context mContext;
    private View mView;
    private WebView mWebView;
    private JsBridge mJsBridge;
    /**
     * Built when the fragment object is constructed, so it posts to that thread's looper; each
     * bridge callback runs its activity start as a later message rather than inside the bridge
     * call.
     */
    private Handler mHandler = new Handler();
    private TextView tv_no_connect,tv_url;
    private View v_loading;

    /**
     * Handed to JsBridge in initWebView; every method here only wraps its work in a Runnable
     * posted to mHandler.
     */
    private JsBridge.JsBridgeInterface mJsBridgeInterface = new JsBridge.JsBridgeInterface() {
        @Override
        public void showFullImage(final String imgUrl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                    intent.putExtra("imgUrl", imgUrl);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void askAgain() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), QuestionActivity.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void communicate(final String targetToken, final String name) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SxbbTimManager.getInstance().startConversationWithFriendToken(targetToken,name);
                }
            });
        }

        @Override
        public void returnId(final String id) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // tap 1 or 2 opens the asker detail page, and any other value opens the
                    // answerer page. For example, tap=2 and id "7" gives APPASKDETAILTOASKER +
                    // "&id=7&tap=2&myToken=…", and both branches end with the "#Normal" fragment.
                    if (tap == 1 || tap == 2) {
                        startActivity(new Intent(mContext, QuestionDelegateActivity.class)
                                .putExtra("url", Url.APPASKDETAILTOASKER +
                                        "&id=" + id + "&tap=" + tap + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version="+ App.getVersionCode()+"&version=" + App.getVersionCode()
                                        +"&xztoken="+PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()
                                        +"&longitude="+PreferenceUtils.getInstance(mContext).getLongitude()+"#Normal"));
                    } else {
                        startActivity(new Intent(mContext, QuestionDelegateActivity.class)
                                .putExtra("url", Url.APPASKDETAILTOANSWER +
                                        "&id=" + id + "&tap=" + tap +"&version="+App.getVersionCode()+"&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() +
                                        "&version="+ App.getVersionCode()+"&xztoken="+ PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+
                                        "&longitude="+PreferenceUtils.getInstance(mContext).getLongitude()+"#Normal"));
                    }
                }

            });
        }

        @Override
        public void arbitration(final String questionId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 3 is matched in onActivityResult, which reloads the list when
                    // the arbitration screen returns.
                    startActivityForResult(new Intent(getActivity(), ArbitrationActivity.class)
                            .putExtra("questionId", questionId), 3);
                }
            });
        }

        @Override
        public void sbggToMap() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String ucode;
                    // Prefers the stored ucode and falls back to the guessed one when it is the
                    // empty string. getUcode must not return null, since equals is called on its
                    // result; uname below follows the same rule.
                    if (!PreferenceUtils.getInstance(mContext).getUcode().equals("")) {
                        ucode = PreferenceUtils.getInstance(mContext).getUcode();
                    } else {
                        ucode = PreferenceUtils.getInstance(mContext).getGuessUcode();
                    }
                    String uname;
                    if (!PreferenceUtils.getInstance(mContext).getUname().equals("")) {
                        uname = PreferenceUtils.getInstance(mContext).getUname();
                    } else {
                        uname = PreferenceUtils.getInstance(mContext).getGuessUname();
                    }
                    // Uses getContext rather than mContext, and the map screen builds its own
                    // intent through its static helper.
                    MapActivity.startActivity(getContext(), uname, ucode);
                }
            });
        }

        @Override
        public void showImage(final String imgurl) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, ImageDetailActivity.class);
                    intent.putExtra("imgUrl", imgurl);
                    mContext.startActivity(intent);
                }
            });
        }

        // The type argument is ignored, so this behaves exactly like the one-argument showImage.
        @Override
        public void showImage(final String imgurl, int type) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, ImageDetailActivity.class);
                    intent.putExtra("imgUrl", imgurl);
                    mContext.startActivity(intent);
                }
            });
        }
    };

    /**
     * Holds the WebView's pending file callback from onShowFileChooser until onActivityResult
     * delivers a result and clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for the file chooser, kept distinct from the arbitration code 3.
     */
    private static final int FILE_SELECT_CODE = 1000;

    /**
     * Set only through getInstance and copied into every list and detail URL built here; returnId
     * also uses it to pick the detail page.
     */
    public int tap;
    public static WebViewFragment getInstance(int tap){
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.tap = tap;
        return webViewFragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Paired with the unregister in onDestroy; onReceiveLoginEvent only fires while
        // registered.
        EventBus.getDefault().register(this); //注册EventBus
        // The hosting activity is the context for every PreferenceUtils lookup and for the
        // activity starts in this class.
        this.mContext = getActivity();
        setContentView(R.layout.frag_webview);
        mView = getContentView();
        // findview must run before init, because initWebView and the loading code dereference
        // mWebView, tv_url and the other views.
        findview();
        init();

    }

    private void findview() {
        mWebView = mView.findViewById(R.id.webView);
        tv_no_connect = mView.findViewById(R.id.tv_no_connect);
        tv_url = mView.findViewById(R.id.tv_url);
        v_loading = mView.findViewById(R.id.v_loading);

    }

    private void init() {
        initWebView();
        String uCode;
        if (PreferenceUtils.getInstance(mContext).getUcode().equals("")) {
            uCode = PreferenceUtils.getInstance(mContext).getGuessUcode();
        } else {
            uCode = PreferenceUtils.getInstance(mContext).getUcode();
        }
        String cCode = PreferenceUtils.getInstance(mContext).getCcode();
        // With an empty token the URL omits myToken but still carries an empty xztoken. With a
        // token, both myToken and xztoken carry it; load repeats this same choice.
        if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("")) {
            mWebView.loadUrl(Url.APPASKLIST2 + "&tap=" + tap +"&version="+ App.getVersionCode()+"&xztoken="+PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+"&longitude="+PreferenceUtils.getInstance(mContext).getLongitude());
            tv_url.setText(mWebView.getUrl());
        } else {
            mWebView.loadUrl(Url.APPASKLIST2 + "&tap=" + tap + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version="+ App.getVersionCode()+"&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+
                    "&longitude="+PreferenceUtils.getInstance(mContext).getLongitude());
            tv_url.setText(mWebView.getUrl());
        }
    }

    private void initWebView() {
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Created before the WebViewClient below is set, because shouldOverrideUrlLoading relies
        // on it.
        mJsBridge = new JsBridge(mJsBridgeInterface);
        // tv_url still receives the loaded URL in init and load but stays hidden.
        tv_url.setVisibility(View.GONE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= 16) {
            // Pages loaded from file URLs may not read other file URLs or content from any other
            // origin.
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebChromeClient(new WebViewChromeClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        // Below SDK 19, image loading starts off and is switched on by onPageFinished, so text
        // renders before images.
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result from the bridge means it consumed the URL and the WebView stays on
                // the current page; false lets the WebView load it.
                return mJsBridge.handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Loads an empty document so the WebView's own error page is not shown under
                // tv_no_connect.
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清空页面内容
                tv_no_connect.setVisibility(View.VISIBLE);
                // The listener is replaced on each error; a tap hides the message and rebuilds the
                // list URL through load.
                tv_no_connect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_no_connect.setVisibility(View.GONE);
                        load();
                    }
                });
            }
        });
    }

    private class WebViewChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // v_loading is hidden once any page reports full progress, and nothing here shows it
            // again.
            if (newProgress == 100) {
                v_loading.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Kept so onActivityResult can answer the WebView after the picker returns.
            mUploadCallbackAboveL = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Browser"),
                    FILE_SELECT_CODE);
            // Returning true tells the WebView that the stored callback will be invoked with a
            // result or null.
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 comes from the arbitration callback; the current page is reloaded as-is.
        if (requestCode == 3) {
            mWebView.reload();
        } else if (requestCode == FILE_SELECT_CODE) {
            // onShowFileChooser, the only place the callback is stored, exists only from SDK 21.
            if (Build.VERSION.SDK_INT >= 21) {
                // 取消选择时返回 null
                Uri[] results = (data == null || data.getData() == null) ? null : new Uri[]{data.getData()};
                // The null check covers a result that arrives with no chooser pending. Clearing
                // the field keeps a second result from reaching a callback the WebView has already
                // answered.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(results);
                    mUploadCallbackAboveL = null;
                }
            }
        }
    }

    /**
     * Rebuilds the same list URL as init and does nothing if the view has not been created yet;
     * the error retry calls it.
     */
    public void load() {
        if (mWebView != null) {
            if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("")) {
                mWebView.loadUrl(Url.APPASKLIST2 + "&tap=" + tap + "&version="+ App.getVersionCode()+"&xztoken="+PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+"&longitude="+PreferenceUtils.getInstance(mContext).getLongitude());
                tv_url.setText(mWebView.getUrl());
            } else {
                mWebView.loadUrl(Url.APPASKLIST2 + "&tap=" + tap + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version="+ App.getVersionCode()+"&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+
                        "&longitude="+PreferenceUtils.getInstance(mContext).getLongitude());
                tv_url.setText(mWebView.getUrl());
            }
        }
    }


    /**
     * Runs on the main thread and always uses the URL form that includes myToken, unlike load,
     * which checks whether the token is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginEvent(LoginEvent loginEvent) {
        mWebView.loadUrl(Url.APPASKLIST2 + "&tap=" + tap + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version="+ App.getVersionCode()+"&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()+"&latitude="+PreferenceUtils.getInstance(mContext).getLatitude()+
                "&longitude="+PreferenceUtils.getInstance(mContext).getLongitude());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps EventBus from holding the fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Granted permissions need no follow-up here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Denials only produce a short toast, and nothing is retried.
        Toast.makeText(getContext(), getString(R.string.ask_permission_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
