/*
 * Shows a web page in the Tencent X5 WebView, with the URL, title and options taken from the
 * launching intent. onCreate reads the mode, registers with EventBus and binds the views, then
 * init configures and loads the WebView; init calls initBar only after the URL is resolved,
 * because initBar reads it. Every navigation goes through JsBridge.handleUrl, and its callbacks
 * post to the main-thread handler to open other screens. The file chooser callback is kept until
 * onActivityResult answers it, and a login event reloads the map page with fresh credentials.
 */
package com.drareza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.JsBridge;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.model.Document;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.ScreenSwitchUtils;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NewApi")
public class WebViewActivity extends Activity implements OnClickListener
{
	private static final String TAG = WebViewActivity.class.getSimpleName();
	private static final int TO_MODIFY = 519;
	/**
	 * Request code for the file picker; onActivityResult matches it to answer
	 * mUploadCallbackAboveL.
	 */
	private static final int FILE_SELECT_CODE = 1000;
	private WebView mWebView;
	private ProgressBar pb;
	private TopBar ll_topbar;
	private TextView tv_no_connect;
	private String url, title;
	private Context mContext;
	private JsBridge mJsBridge;
	/**
	 * When true, onProgressChanged leaves the progress bar and loading view alone.
	 */
	private boolean isNoLoading = false;
	/**
	 * Set by hideTopbar and cleared by showTopbar; while it is true, the back key restores the top
	 * bar instead of finishing.
	 */
	private boolean isFullScree = false;
	private ScreenSwitchUtils screenSwitchUtils;
	private TextView tv_url;
	/**
	 * Defaults to 0 when the intent has no extras; 1 turns on screen switching and the full-screen
	 * button in initBar.
	 */
	private int mode;
	private View v_loading;
	private ImageView iv_bg;
	/**
	 * Pending upload callback from onShowFileChooser, held until onActivityResult delivers a
	 * result and clears it.
	 */
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_webview);
		if (getIntent().getExtras() != null)
		{
			mode = getIntent().getExtras().getInt("mode", 0);
		}
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		TintBarUtils.setStatusBarTint(this);
		mContext = this;
		// findView must run before init, because init and initBar use every bound view.
		findView();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init()
	{
		url = getIntent().getExtras().getString("url");
		// A push launch sends the URL encoded: for example "a%3Fb%3D1" decodes to "a?b=1", and
		// then the token and location are appended.
		if (getIntent().getExtras().getInt("push", 0) == 1)
		{
			try
			{
				url = URLDecoder.decode(url, "UTF-8");
				// Each appended parameter starts with "&", so it joins a query string that the
				// decoded URL already has.
				url += "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude();
			}
			catch (Exception e)
			{
				// If decoding throws, url keeps its encoded value and nothing is appended.
				e.printStackTrace();
			}
		}
		pb.setMax(100);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebViewChromeClient());
		// The bridge exists before any page loads, so shouldOverrideUrlLoading can always consult
		// it.
		mJsBridge = new JsBridge(mJsBridgeInterface);
		mWebView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
		mWebView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		if (Build.VERSION.SDK_INT >= 16)
		{
			// These setters exist only from API 16, which is why they sit behind the version
			// check.
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setBlockNetworkLoads(false);
		tv_url.setVisibility(View.GONE);

		mWebView.getSettings().setSupportZoom(false);// 不支持缩放
		mWebView.getSettings().setBuiltInZoomControls(false);// 关闭手势缩放
		initBar();
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.i(TAG, "shouldOverrideUrlLoading: url" + url);
				tv_url.setText(url);
				// Returning true means the bridge consumed the URL and the WebView does not
				// navigate; false lets the page load normally.
				return mJsBridge.handleUrl(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
			                            String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i(TAG, "onReceivedError: ");
				// Replaces the error page with empty HTML so that only the retry text shows.
				mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				tv_no_connect.setVisibility(View.VISIBLE);
				tv_no_connect.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						tv_no_connect.setVisibility(View.GONE);
						// This url is the activity field, not failingUrl, so a retry reloads the
						// starting page, or the rebuilt map URL after a login.
						mWebView.loadUrl(url);
						tv_url.setText(url);

					}
				});
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				Log.i(TAG, "onPageFinished: ");
				// Image auto-loading is switched on after the page finishes if it was off.
				if(!mWebView.getSettings().getLoadsImagesAutomatically())
				{
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});
		Log.e(TAG, url);
		mWebView.loadUrl(url);
		tv_url.setText(url);
	}

	private void initBar()
	{
		title = getIntent().getExtras().getString("title");
		// These four titles, compared with string resources, skip the loading overlay; every other
		// title shows v_loading and hides pb until progress reaches 100.
		if (title.equals(getResources().getString(R.string.my_red_paper))
				|| title.equals(getResources().getString(R.string.about))
				|| title.equals(getResources().getString(R.string.feedback))
				|| title.equals(getResources().getString(R.string.history)))
		{
			isNoLoading = true;
		}
		else
		{
			isNoLoading = false;
			v_loading.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
		}
		ll_topbar.setTvTitle(title);
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_OK);
				// A push launch has no screen beneath it, so HomeActivity is started before
				// finishing; the back key does the same.
				if (getIntent().getIntExtra("IS_FROM_PUSH", 0) == 1)
				{
					startActivity(new Intent(WebViewActivity.this, HomeActivity.class));
					finish();
				}
				else
				{
					finish();
				}
			}
		});
		// A string resource id for the right-hand text; -1 means none, and its click listener does
		// nothing.
		int id = getIntent().getIntExtra("right_tv_title", -1);
		if (id != -1)
		{
			ll_topbar.setTvRight(id);
			ll_topbar.setTvRightListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
		}
		// Runs after the right_tv_title step, so in mode 1 the full-screen label replaces any text
		// set there.
		if (mode == 1)
		{
			screenSwitchUtils = ScreenSwitchUtils.init(this);
			screenSwitchUtils.start(WebViewActivity.this);
			ll_topbar.setTvRight(R.string.full_screen);
			ll_topbar.setTvRightListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					hideTopbar();
				}
			});
		}
		// Map pages get a right-hand icon that calls the page's showSetting() script.
		if (url.startsWith(Url.MAP))
		{
			AdsUtils.init(this, WebViewActivity.class.getSimpleName(), "view_map");
			ll_topbar.setIvRight(R.drawable.icon_setting_map);
			ll_topbar.setIvRightVisibility(true);
			ll_topbar.setIvRightListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mWebView.loadUrl("javascript:showSetting()");
				}
			});
		}
	}

	public void hideTopbar()
	{
		ll_topbar.setVisibility(View.GONE);
		ll_topbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_crop_out_bottom_to_top));
		isFullScree = true;
	}

	public void showTopbar()
	{
		ll_topbar.setVisibility(View.VISIBLE);
		ll_topbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_crop_in_top_to_bottom));
		isFullScree = false;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};
	/**
	 * Each bridge callback posts its work to mHandler rather than starting activities directly on
	 * the calling thread.
	 */
	private JsBridge.JsBridgeInterface mJsBridgeInterface = new JsBridge.JsBridgeInterface()
	{

		@Override
		public void returnId(final String id)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					startActivity(new Intent(mContext, QuestionDelegateActivity.class)
							.putExtra("url", Url.APPASKDETAILTOANSWER + "&id=" + id + "&version=" + App.getVersionCode() + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version=" + App.getVersionCode() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude() + "#Normal")
					);
				}
			});
		}

		@Override
		public void showFullImage(final String imgUrl)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(mContext, ImageDetailActivity.class);
					intent.putExtra("imgUrl", imgUrl);
					startActivity(intent);
				}
			});
		}

		@Override
		public void questionDetailFromMap(final String id)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					String xzToken = (PreferenceUtils.getInstance(mContext).getXZTOKEN());
					int tokenSize = xzToken.length();
					Log.d(TAG, "tokenSize:" + tokenSize);
					// The user counts as logged in only when the token is non-empty and exactly 32
					// characters long; any other value opens LoginActivity.
					if ((!xzToken.equals("")) && (tokenSize == 32)) {
						Intent intent = new Intent(mContext, QuestionDelegateActivity.class)
								.putExtra("url",
										Url.APPASKDETAILTOANSWER + "&id=" + id + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&version=" + App.getVersionCode() + "&version=" + App.getVersionCode() + "&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude() + "#Normal");
						// Request code 8 makes onActivityResult call refreshMapJs() on return.
						startActivityForResult(intent, 8);
					} else {
						startActivity(new Intent(mContext , LoginActivity.class));
					}

				}
			});
		}

		@Override
		public void collectionFirst()
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					startActivity(new Intent(WebViewActivity.this, SearchDocumentActivity.class));
				}
			});
		}

		@Override
		public void collection(final String json)
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(WebViewActivity.this, DocumentDetailActivity.class);
					Bundle bundle = new Bundle();
					// The JSON is parsed by Gson into a Document and passed as a Serializable
					// extra.
					bundle.putSerializable("Document", new GsonBuilder().create().fromJson(json, Document.class));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}
	};

	private class WebViewChromeClient extends WebChromeClient
	{
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
		{
			// Keeps the callback so onActivityResult can answer it once a file is picked or the
			// picker is cancelled.
			mUploadCallbackAboveL = filePathCallback;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			WebViewActivity.this.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_SELECT_CODE);
			// True tells the WebView that the app will deliver the result through
			// filePathCallback.
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (!isNoLoading)
			{
				pb.setProgress(newProgress);
				// At 100 both indicators hide; below that only the bar value changes, so v_loading
				// stays visible until the load completes.
				if (newProgress == 100)
				{
					pb.setVisibility(View.GONE);
					v_loading.setVisibility(View.GONE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			Log.d("MyApplication", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			// True marks the message handled after logging it.
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
	{
		// Back-key order: a push launch goes home, full screen restores the bar, and otherwise the
		// activity finishes; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (getIntent().getIntExtra("IS_FROM_PUSH", 0) == 1)
			{
				startActivity(new Intent(this, HomeActivity.class));
				finish();
			}
			else
			{
				if (isFullScree)
				{
					showTopbar();
				}
				else
				{
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findView()
	{
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		pb = (ProgressBar) findViewById(R.id.pb);
		v_loading = findViewById(R.id.v_loading);
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
		mWebView = (WebView) findViewById(R.id.webView);
		tv_no_connect = (TextView) findViewById(R.id.tv_no_connect);
		tv_url = (TextView) findViewById(R.id.tv_url);
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Set by questionDetailFromMap, so returning from a question detail refreshes the map.
		if (requestCode == 8) {
			mWebView.loadUrl("javascript:refreshMapJs()");
		}
		if (requestCode == FILE_SELECT_CODE)
		{
			if (Build.VERSION.SDK_INT >= 21)
			{
				// One picked Uri, or null when the picker is cancelled or returns no data; null
				// tells the WebView that nothing was chosen.
				Uri[] results = ((resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) ? new Uri[]{data.getData()} : null;
				if (mUploadCallbackAboveL != null)
				{
					mUploadCallbackAboveL.onReceiveValue(results);
					// Cleared so the same callback is never answered twice.
					mUploadCallbackAboveL = null;
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// screenSwitchUtils is created only in mode 1, so it can be null here.
		if (screenSwitchUtils != null)
		{
			screenSwitchUtils.stop();
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Analytics session tracking; onResume here is paired with MobclickAgent.onPause in
		// onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// xml 公共
	// 标题返回
	public void back(View v)
	{
		// Finishes without the push check that the top bar and back key apply.
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveLoginEvent(LoginEvent event)
	{
		// Only map pages reload, rebuilt from Url.MAP with the new token, ccode, version and
		// location; here contains is used where initBar uses startsWith.
		if (url.contains(Url.MAP))
		{
			// ucode=ucode&uname=uname
			url = Url.MAP + "&ucode=ucode&uname=uname&xztoken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()
			+ "&ccode=" + PreferenceUtils.getInstance(mContext).getCcode() + "&version=" + App.getVersionCode()
					+ "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude();
			mWebView.loadUrl(url);
		}
	}
}
