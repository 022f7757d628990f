/*
 * Shows a web page, or a document converted for online viewing, in a WebView, and connects the
 * page's JavaScript to native screens. onCreate reads the intent's mode, then findView binds the
 * views, and init reads the URL, configures the WebView, the top bar and the progress dialog, all
 * before the first load. Downloads the page starts are matched to an office or PDF format and sent
 * to a conversion service, whose returned address is loaded back into the same WebView. JavaScript
 * callbacks arrive through JsBridge and are posted to mHandler before they start other activities.
 * Login events from EventBus rebuild and reload map URLs.
 */
package com.drareza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.JsBridge;
import com.drareza.base.views.TopBar;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.model.Document;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ScreenSwitchUtils;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.question.details.QuestionDelegateActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * webView 原生实现
 * 可以打开本地，online,各种http页面
 *
 */
public class NativeWebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * When true, onProgressChanged stops updating the progress bar; initBar sets it from the
	 * title.
	 */
	private boolean isNoLoading = false;
	private ImageView iv_bg;
	private ProgressBar pb;
	private View v_loading;

	private static final String TAG = NativeWebViewActivity.class.getSimpleName();
	private TopBar ll_topbar;
	// 当前文档文档Url
	private String url;
	// 标题
	private String title;
	// 有网络时显示的WebView
	private WebView mWebView;
	private TextView tv_no_connect;
	private TextView tv_url;//for test show url
	// 是否进入全屏模式
	private boolean isFullScree = false;
	// 是否是地图点击进入,地图需要旋转屏幕
	private int mode;
	private ScreenSwitchUtils screenSwitchUtils;
	private Context mContext;
	private JsBridge mJsBridge;
	private boolean canOpenOnline = false;
	/**
	 * Kept index-aligned with onlineBrowseFormatCapital, so a match at either array's index i
	 * gives format onlineBrowseFormat[i].
	 */
	private String[] onlineBrowseFormat = {"doc","docx","ppt","pptx","xls","xlsx","pdf",};
	private String[] onlineBrowseFormatCapital = {"DOC","DOCX","PPT","PPTX","XLS","XLSX","PDF"};

	/**
	 * Set from the conversion response; the page loaded from it replaces the current one.
	 */
	private String docWebUrl = "";
	private String docDownloadUrl = "";
	private ProgressDialog progressDialog;
	/**
	 * Index-aligned with contentTypeToFormat: "application/x-ppt" at index 2 maps to "ppt" at
	 * index 2.
	 */
	private String[] contentTypeArray = {"application/msword",//Doc
			"application/vnd.ms-powerpoint",//ppt
			"application/x-ppt",//ppt
			"application/vnd.ms-excel",//xls
			"application/x-xls",//xls
			"application/pdf",//pdf
	};

	private String[] contentTypeToFormat = {"doc",
			"ppt",
			"ppt",
			"xls",
			"xls",
			"pdf",
	};
	/**
	 * Created while the activity is constructed, so it uses that thread's Looper; JsBridge
	 * callbacks post through it so that activities start on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private int MSG_NO_SUPPORT_DOC_FORMAT = 100;
	private int MSG_SUPPORT_DOC_FORMAT = 101;
	/**
	 * Request code for the file chooser; onActivityResult uses it to tell file results apart from
	 * the map's request code 8.
	 */
	private static final int FILE_SELECT_CODE = 1000;

	// Android 5.0 及以上文件选择的回调
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acy_webview_native);
		// mode must be read before init, because initBar decides full-screen support from it.
		if (getIntent().getExtras() != null) {
			this.mode = getIntent().getExtras().getInt("mode", 0);
		}
		EventBus.getDefault().register(this);
		// statusbar tint
		TintBarUtils.setStatusBarTint(this);
		mContext = this;
		// findView must run before init, which configures the views it binds; init must run before
		// loading, because it sets url.
		findView();
		init();
		// After recreation the WebView's saved history and page are restored instead of reloading
		// url from the start.
		if (savedInstanceState != null){
			mWebView.restoreState(savedInstanceState);
		}else {
			mWebView.loadUrl(url);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mWebView.saveState(outState);
	}
	private void init() {

		// Push links arrive URL-encoded and are decoded first; then the token, latitude and
		// longitude from preferences are appended as query parameters, so the decoded URL is
		// expected to already hold a query.
		url = getIntent().getExtras().getString("url");
		if (getIntent().getExtras().getInt("push") == 1) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
				url += "&xztoken=" +PreferenceUtils.getInstance(mContext).getXZTOKEN() + "&latitude=" + PreferenceUtils.getInstance(mContext).getLatitude()
						+ "&longitude=" + PreferenceUtils.getInstance(mContext).getLongitude();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pb.setMax(100);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(false);// 不支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);// 去掉缩放按钮

		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setTextZoom(100);// 设置字体大小

		mWebView.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView是否支持使用JavaScript
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Log.i(TAG, "onDownloadStart: mimeType: "+mimetype + "url:" + url);
				docDownloadUrl = url;
				canOpenOnline = false;

				String format = "";
				// Entries are tried in array order and the first hit wins, so a URL with "docx"
				// matches "doc" first and sends extension "doc".
				for (int i= 0;i < onlineBrowseFormat.length;i++){

					if (url.contains(onlineBrowseFormat[i]) || url.contains(onlineBrowseFormatCapital[i])){
						format = onlineBrowseFormat[i];
						canOpenOnline = true;
						break;
					}
				}
				if (!canOpenOnline){
					//Url不带格式，只能靠contentType判断是不是可以在线打开
					for (int i=0;i<contentTypeArray.length;i++){
						// The test asks whether the table entry contains the reported MIME type.
						// Example: "application/vnd.ms-excel" matches index 3, so format is "xls".
						if (contentTypeArray[i].contains(mimetype)){
							canOpenOnline = true;
							format = contentTypeToFormat[i];
							break;
						}
					}
					if (canOpenOnline){
						transUrlToWeb(url,format);
					}else {
						Toast.makeText(mContext,"不支持在线打开的文件类型",Toast.LENGTH_SHORT).show();
					}
				} else {
					transUrlToWeb(url,format);
				}
			}
		});
		mWebView.setWebChromeClient(new WebViewChromeClient());

		mJsBridge = new JsBridge(mJsBridgeInterface);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		// API 16 is the first level that has these two settings, so older devices skip them.
		if (Build.VERSION.SDK_INT >= 16) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		mWebView.getSettings().setBlockNetworkImage(false);
		mWebView.getSettings().setBlockNetworkLoads(false);


		tv_url.setVisibility(View.GONE);

		initBar();

		initProgressDialog();


		mWebView.setWebViewClient(new WebViewClient() {
			// Each navigation is offered to the bridge first; a true result from handleUrl keeps
			// the WebView from loading that URL itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "shouldOverrideUrlLoading: url" + url);
				tv_url.setText(url);
				return mJsBridge.handleUrl(url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 加在空白页面
				Log.i(TAG, "onReceivedError: ");
				mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				tv_no_connect.setVisibility(View.VISIBLE);
				tv_no_connect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_no_connect.setVisibility(View.GONE);
						mWebView.loadUrl(url);
						tv_url.setText(url);
					}
				});

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished: " );
				pb.setVisibility(View.GONE);
				// Images are switched back on if anything disabled automatic image loading, so
				// finished pages show their pictures.
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}

				// Pages from this viewer host hide the top bar, which gives the same full-screen
				// state as the full-screen button; the back key then restores the bar.
				if (url.startsWith("https://ow365.cn")){
					hideTopbar();
				}
			}

		});
		Log.e(TAG,url);
		tv_url.setText(url);

	}

	/**
	 * The dialog cannot be closed by an outside tap, but cancelling it (back key) stops the
	 * WebView's loading; the conversion request itself keeps running.
	 */
	private void initProgressDialog() {
		progressDialog = new ProgressDialog(NativeWebViewActivity.this,R.style.Translucent_NoTitle);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.doc_loading));

		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mWebView.stopLoading();
			}
		});
	}

	/**
	 * Sends the download URL and its extension to the conversion service. On success, the "url"
	 * field of the JSON reply is loaded into the WebView. A failed request and a reply without
	 * that field each close the dialog and show a different toast.
	 */
	private void transUrlToWeb(String url, String format) {
		progressDialog.show();
		OkHttpClientManager.postAsyn(Url.TRANS_URL_TO_WEB, new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("url",url),
				new OkHttpClientManager.Param("extension",format),
		}, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				if (progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				Toast.makeText(mContext,"加载文档出错",Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				if (progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				try {
					Log.i(TAG, "onResponse: "+ response);
					JSONObject jsonObject = new JSONObject(response);
					docWebUrl = jsonObject.getString("url");
					mWebView.loadUrl(docWebUrl);
				} catch (JSONException e) {
					Toast.makeText(mContext,"该资料只能在PC网页版上预览",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
	}

	private void initBar() {
		/*
		 * 设置title bar
		 */
		this.title = getIntent().getExtras().getString("title");
		// These four screens are marked as not showing load progress by comparing the title with
		// string resources. A missing title extra would fail here, because equals is called on it.
		if (title.equals(getResources().getString(R.string.my_red_paper))
				|| title.equals(getResources().getString(R.string.about))
				|| title.equals(getResources().getString(R.string.feedback))
				|| title.equals(getResources().getString(R.string.history))) {
			isNoLoading = true;
		}else{
			isNoLoading = false;
		}
		ll_topbar.setTvTitle(title);
		ll_topbar.setIvLeft(R.drawable.icon_back);
		ll_topbar.setIvLeftVisibility(true);
		ll_topbar.setIvLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A right-hand text is shown only when the intent supplies a string resource id; -1 means
		// none. Its listener does nothing.
		int right_tv_title = getIntent().getIntExtra("right_tv_title", -1);
		if(right_tv_title!=-1){
			ll_topbar.setTvRight(right_tv_title);
			ll_topbar.setTvRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		/*
		 * 加载处理
		 */
		if (mode == 1) {
			screenSwitchUtils = ScreenSwitchUtils.init(this);
			screenSwitchUtils.start(this);
			// 设置全屏
			ll_topbar.setTvRight(R.string.full_screen);
			ll_topbar.setTvRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideTopbar();
				}
			});
		}

		// Map pages get a settings icon that calls the page's own showSetting function through a
		// javascript: URL.
		if (url.startsWith(Url.MAP)){
			AdsUtils.init(this, WebViewActivity.class.getSimpleName(), "view_map");
			ll_topbar.setIvRight(R.drawable.icon_setting_map);
			ll_topbar.setIvRightVisibility(true);
			ll_topbar.setIvRightListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWebView.loadUrl("javascript:showSetting()");
				}
			});
		}
	}

	/**
	 * 隐藏顶部bar 隐藏底部Button栏
	 */
	public void hideTopbar() {
		ll_topbar.setVisibility(View.GONE);
		ll_topbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_crop_out_bottom_to_top));
		isFullScree = true;
	}

	/**
	 * 显示顶部bar 和底部button栏
	 */
	public void showTopbar() {
		ll_topbar.setVisibility(View.VISIBLE);
		ll_topbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.common_crop_in_top_to_bottom));
		isFullScree = false;
	}

	/**
	 * The back key is handled in this order: leave full screen, then go back in WebView history,
	 * then close the activity. It is always consumed, so the system default never runs for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFullScree) {
				showTopbar();
			} else if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void findView() {
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		pb = (ProgressBar) findViewById(R.id.pb);
		v_loading = findViewById(R.id.v_loading);
		ll_topbar = (TopBar) findViewById(R.id.ll_topbar);
		mWebView = (WebView) findViewById(R.id.webView);
		tv_no_connect = (TextView) findViewById(R.id.tv_no_connect);
		tv_url = (TextView) findViewById(R.id.tv_url);//for test get url
	}

	private class WebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			mUploadCallbackAboveL = filePathCallback;

			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");

			startActivityForResult(Intent.createChooser(intent, "File Browser"), FILE_SELECT_CODE);

			return true;
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress goes from 0 to 100, matching pb.setMax(100) in init.
			if (!isNoLoading) {
				pb.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage message) {
			// Page console output goes to logcat under a fixed tag. Returning true marks the
			// message as handled.
			Log.d("MyApplication", message.message() + " -- From line " + message.lineNumber() + " of " + message.sourceId());
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 8 comes from questionDetailFromMap; whatever the result, the map page is
		// refreshed through its refreshMapJs function.
		if (requestCode == 8) {
			mWebView.loadUrl("javascript:refreshMapJs()");
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == FILE_SELECT_CODE) {
				if (null == mUploadCallbackAboveL) return;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// Only the single URI from data.getData() is handed back, so multiple
					// selections are not passed on.
					Uri[] results = { data.getData()};
					if (mUploadCallbackAboveL != null) {
						mUploadCallbackAboveL.onReceiveValue(results);
						mUploadCallbackAboveL = null;
					}

				}
			}
		} else if (requestCode == FILE_SELECT_CODE && mUploadCallbackAboveL != null) {
			mUploadCallbackAboveL.onReceiveValue(null);
			mUploadCallbackAboveL = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (screenSwitchUtils != null) {
			screenSwitchUtils.stop();
		}
		// Balances the register call in onCreate, so this destroyed activity stops receiving login
		// events.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on the main thread, so loadUrl is called where the WebView lives. Only map pages react:
	 * the URL is rebuilt from Url.MAP with the new token, city code, app version and location, and
	 * then reloaded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveLoginEvent(LoginEvent loginEvent) {
		if (url.contains(Url.MAP)) {
			// 登录成功刷新地图address
			url = Url.MAP + "&ucode=ucode&uname=uname&xztoken=" +PreferenceUtils.getInstance(mContext).getXZTOKEN()+ "&ccode="
					+ PreferenceUtils.getInstance(mContext).getCcode() + "&version=" + App.getVersionCode() + "&latitude="+
					PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude="+
					PreferenceUtils.getInstance(mContext).getLongitude() ;
			mWebView.loadUrl(url);
		}
	}

	private final static int TO_MODIFY = 519;

	private JsBridge.JsBridgeInterface mJsBridgeInterface = new JsBridge.JsBridgeInterface() {
		@Override
		public void returnId(final String id) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(mContext, QuestionDelegateActivity.class).putExtra("url", Url.APPASKDETAILTOANSWER
							+ "&id=" + id + "&version=" + App.getVersionCode() + "&myToken=" +
							PreferenceUtils.getInstance(mContext).getXZTOKEN()+ "&version="
							+ App.getVersionCode() + "&xztoken=" +
							PreferenceUtils.getInstance(mContext).getXZTOKEN()+ "&latitude="
							+ PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude="
							+ PreferenceUtils.getInstance(mContext).getLongitude() + "#Normal"));
				}
			});
		}

		@Override
		public void showFullImage(final String url) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(mContext, ImageDetailActivity.class);
					intent.putExtra("imgUrl", url);
					startActivity(intent);
				}
			});
		}

		@Override
		public void questionDetailFromMap(final String id) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String xzToken = PreferenceUtils.getInstance(mContext).getXZTOKEN();
					int tokenSize= xzToken.length();
					Log.d(TAG, "tokenSize:" + tokenSize);
					// A token is accepted only when it is non-empty and exactly 32 characters
					// long. Example: a 31-character token opens the login screen instead. An
					// accepted token opens the question page with request code 8, so the map
					// refreshes when the user returns.
					if (!xzToken.equals("") && tokenSize == 32) {
						Intent intent = new Intent(mContext, QuestionDelegateActivity.class).putExtra("url", Url.APPASKDETAILTOANSWER
								+ "&id=" + id + "&myToken=" + PreferenceUtils.getInstance(mContext).getXZTOKEN()+ "&version="
								+ App.getVersionCode() + "&version=" + App.getVersionCode() + "&xztoken=" +
								PreferenceUtils.getInstance(mContext).getXZTOKEN()+ "&latitude="
								+ PreferenceUtils.getInstance(mContext).getLatitude() + "&longitude="
								+ PreferenceUtils.getInstance(mContext).getLongitude() + "#Normal");
						startActivityForResult(intent, 8);
					} else {
						startActivity(new Intent(mContext, LoginActivity.class));
						return;
					}
				}
			});
		}

		@Override
		public void collectionFirst() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(NativeWebViewActivity.this, SearchDocumentActivity.class));
				}
			});



		}

		@Override
		public void collection(final String Json) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(NativeWebViewActivity.this, DocumentDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Document", new GsonBuilder().create().fromJson(Json, Document.class));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

		}
	};


	@Override
	public void onClick(View v) {

	}
}
