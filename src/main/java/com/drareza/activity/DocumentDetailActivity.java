/*
 * Shows one document's detail screen and the actions a user can take on it. The document comes
 * either as a serialized "Document" extra or, when that is absent, from a fetch by "file_key";
 * once it is known, findview binds the views and init wires the rest. init reads the favorite
 * state and the preview image list from the server, builds the share popup, and loads the document
 * into an embedded web view. Callbacks from that page go through a JsBridge interface that posts
 * to the handler. Click handlers open the viewer or contents list, print, send, favorite and
 * share, gated by the download_able/send_able extras and the stored token. Between onResume and
 * onPause a repeating runnable shakes the online-view button.
 */
package com.drareza.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.GsonBuilder;
import com.mob.MobSDK;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.home.HomeActivity;
import com.drareza.base.JsBridge;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.LoadingView;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocContent;
import com.drareza.common.model.DocDownUrl;
import com.drareza.common.model.Document;
import com.drareza.common.model.Documents;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.ViewShakeUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.PrintDocDialog;
import com.drareza.home.help.QuestionActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "DocumentDetailActivity";
	/**
	 * Message code the handler acts on: it opens ImagePagerActivity with the stored image URLs,
	 * index and count.
	 */
	public static final int SHOW_IMAGE = 293;
	public static final int GET_RELATE = 294;
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply for it starts getFileFromNet.
	 */
	public static final int DOWNLOAD = 295;

	private TextView tv_name, tv_school_institude, tv_detail, tvOnlineView,
			tv_print;

	private LinearLayout ll_content;
	private RelativeLayout rl_content;
	private ProgressDialog pd;
	private ImageView iv_back, iv_collect, iv_share;
	private RippleView rv_back, rv_share, rv_collect;
	private Document document;
	private TextView tv_me;
	private View view;
	private TextView tv_qq;
	private TextView tv_weichat;
	private TextView tv_weibo;
	private TextView tv_wx_circle;
	private Button btn_dismiss;
	private LoadingView v_loading;
	private PopupWindow pop = null;
	private WebView mWebView;
	private JsBridge mJsBridge;
	private TextView tv_url;
	private Context mContext;
	/**
	 * Title passed to Intent.createChooser for every share target.
	 */
	private String recom = "推荐使用微信朋友圈";
	private ProgressBar pb;
	private String mFileKey;
	/**
	 * Set to true only when the intent carried no Document and the screen was filled from a fetch
	 * by file_key.
	 */
	private boolean isFromQuizList = false;

	/**
	 * Permission flags read from extras; the value "0" allows the online view (download_able) or
	 * the send screen (send_able), and any other value shows the matching message instead.
	 */
	private String download_able ,send_able;

	/**
	 * Messages toasted when the matching flag refuses an action; an empty message means the
	 * refusal is silent.
	 */
	private String download_able_msg = "";
	private String send_able_msg = "";

	/**
	 * Bridge callbacks for the loaded page; each wraps its work in handler.post so the activity
	 * and view calls run on the handler's thread.
	 */
	private JsBridge.JsBridgeInterface mJsBridgeInterface = new JsBridge.JsBridgeInterface() {

		@Override
		public void showImage(final String position_) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// A position string that is not an integer throws NumberFormatException here.
					// The parsed value is kept in the field so the SHOW_IMAGE message can read it.
					position = Integer.parseInt(position_);
					handler.sendEmptyMessage(SHOW_IMAGE);
				}
			});

		}

		@Override
		public void getRelate(final String response) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					Intent intent = new Intent(DocumentDetailActivity.this,
							DocumentDetailActivity.class);

					Bundle bundle = new Bundle();

					// The JSON from the page becomes a new Document passed as the "Document"
					// extra, so the new instance takes the direct path in onCreate and skips the
					// file_key fetch.
					bundle.putSerializable("Document",
							new GsonBuilder().create().fromJson(response,
									Document.class));

					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		}

	};
	/**
	 * position comes from the bridge, and cnt and imagePath from getImg; all three are read when
	 * the image pager is opened. Before getImg replies, imagePath is null and cnt is 0.
	 */
	private int position;
	private int cnt;
	private String imagePath;
	/**
	 * Local download state: getFileFromNet fills download_addr and file_name from the server, and
	 * getFile or getAllFiles sets file.
	 */
	private File file;
	private String download_addr;
	private String file_name;
	/**
	 * Raised while the print dialog is up, so a second tap on print sends no second request.
	 */
	private boolean isShowingPrintDialog = false;

	/**
	 * Created during field setup on the main thread, so it posts to the main looper. It also runs
	 * the shake animation; among messages, only what == SHOW_IMAGE (293) has an effect.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 293) {
				Intent intent = new Intent(mContext,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", imagePath);
				intent.putExtra("image_index", position);
				intent.putExtra("image_cnt", cnt);
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * Feeds page-load progress into the bar and hides the bar once progress reaches 100.
	 */
	private class WebViewChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int progress) {
			pb.setProgress(progress);
			if (progress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, progress);
		}
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口支持透明
		mContext = this;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Extras are read only if a bundle exists; missing keys fall back to "0" for the flags and
		// "" for the messages.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			download_able = bundle.getString("download_able", "0");
			send_able = bundle.getString("send_able", "0");
			download_able_msg = bundle.getString("download_able_msg", "");
			send_able_msg = bundle.getString("send_able_msg", "");
		}
		setContentView(R.layout.acy_document_detail);
		TintBarUtils.setStatusBarTint(this);

		// A null Document here selects the fetch path below.
		document = (Document) getIntent().getSerializableExtra(
				"Document");

		// With no serialized Document, the screen is filled only after the network fetch. findview
		// and init run inside getData's onResponse; on error the dialog is dismissed and the screen
		// closes with a message.
		if (document == null) {// 测验界面跳转到资料详情
			isFromQuizList = true;
			mFileKey = getIntent().getStringExtra("file_key");
			getData(mFileKey);

		} else {
			mFileKey = document.getFile_key();
			findview();
			init();
		}
	}

	/**
	 * Needs findview to have run and document to be non-null, because every step reads views or
	 * document fields. The three ripple listeners route back, share and favorite once the ripple
	 * finishes.
	 */
	private void init() {
		getIsCollect();
		initAddPhotoview();
		initView();
		getImg();
		initWebView();

		rv_back.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				back();
			}
		});

		rv_share.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				showShare();
			}
		});

		rv_collect.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				collect();
			}
		});
	}

	/**
	 * The two names join with two spaces, e.g. "Uni" and "Course" show as "Uni  Course". The
	 * detail line fills the detail_content format string with the uploader name and the formatted
	 * time.
	 */
	private void initView() {
		tv_name.setText(document.getFile_name());
		tv_school_institude.setText(document.getUname() + "  "
				+ document.getCname());
		tv_detail.setText(String.format(
				getResources().getString(R.string.detail_content),
				document.getUser_name(), document.getFormatedFileTime()));

		tvOnlineView.setOnClickListener(this);
		tv_print.setOnClickListener(this);
		tv_me.setOnClickListener(this);
	}

	/**
	 * Shows a blocking progress dialog, then posts file_key plus the stored location and token.
	 * Any network error closes the screen through back() after a toast.
	 */
	private void getData(String fileKey) {
		initProgressDialog();
		pd.show();
		OkHttpClientManager.postAsyn(Url.GetFileInfo,
				new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("file_key", fileKey),
						new OkHttpClientManager.Param("latitude", PreferenceUtils
								.getInstance(mContext).getLatitude()),
						new OkHttpClientManager.Param("longitude", PreferenceUtils
								.getInstance(mContext).getLongitude()),
						new OkHttpClientManager.Param("xztoken", PreferenceUtils
								.getInstance(mContext).getXZTOKEN()) },
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
						if (pd.isShowing()) {
							pd.dismiss();
						}
						ToastUtils.showShort(mContext, "加载失败");
						back();
					}

					@Override
					public void onResponse(String response) {
						Documents doc = new GsonBuilder().create().fromJson(
								response, Documents.class);
						// Only the first item of the returned list is used. An empty list closes
						// the screen with a message.
						if (doc.getDocumentItemList() == null
								|| doc.getDocumentItemList().isEmpty()) {
							if (pd.isShowing()) {
								pd.dismiss();
							}
							ToastUtils.showShort(mContext, "加载失败");
							back();
							return;
						}
						// Becomes the screen's document for every later request and view.
						document = doc.getDocumentItemList().get(0);
						if (pd.isShowing()) {
							pd.dismiss();
						}

						findview();
						init();
					}
				});
	}

	/**
	 * 获得是否收藏
	 */
	private void getIsCollect() {
		// Only a reply with status 1 changes the icon: isFavorite 1 selects it, and any other
		// value clears it. The selected state is what collect() reads to choose between adding and
		// removing.
		OkHttpClientManager.postAsyn(Url.ISFAVORITE, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("fid", document.getFile_id()),
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext)
						.getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext)
						.getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext)
						.getXZTOKEN()) }, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("status") == 1) {
						if (jsonObject.getInt("isFavorite") == 1) {
							iv_collect.setSelected(true);
						} else {
							iv_collect.setSelected(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initProgressDialog() {
		// A new dialog is built on each call, with outside touches not cancelling it.
		pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
	}

	@SuppressWarnings("deprecation")
	private void initAddPhotoview() {
		// The share sheet is inflated from pop_share_page. The outer rl_content and btn_dismiss
		// both dismiss it, and the four share targets go to onClick.
		pop = new PopupWindow(mContext);
		view = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.pop_share_page, null);
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		btn_dismiss = (Button) view.findViewById(R.id.btn_dismiss);
		tv_qq = (TextView) view.findViewById(R.id.tv_qq);
		tv_weichat = (TextView) view.findViewById(R.id.tv_weichat);
		tv_weibo = (TextView) view.findViewById(R.id.tv_weibo);
		tv_wx_circle = (TextView) view.findViewById(R.id.tv_wx_circle);

		rl_content.setOnClickListener(this);
		btn_dismiss.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
		tv_weichat.setOnClickListener(this);
		tv_wx_circle.setOnClickListener(this);
		tv_weibo.setOnClickListener(this);

		// Full screen width, content height, focusable so it takes key input, and not dismissed by
		// outside touches.
		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.setContentView(view);
	}

	/** 加载资料 */
	private void initWebView() {

		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		// Below API 19, images start off and onPageFinished turns them on, so the page text
		// renders before images load; from 19 up they load at once.
		if (Build.VERSION.SDK_INT >= 19) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}

		tv_url.setVisibility(View.GONE);
		mWebView.setVerticalScrollBarEnabled(false);
		// Bridge that gets each URL the page tries to open and maps it onto mJsBridgeInterface.
		mJsBridge = new JsBridge(mJsBridgeInterface);
		mWebView.setWebChromeClient(new WebViewChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				tv_url.setText(url);
				return mJsBridge.handleUrl(url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Re-enables image loading after the first page finishes if it was held back at
				// setup.
				if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
					mWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			};
		});
		// Every parameter starts with '&', so Url.INDEX is expected to already carry a query
		// string. The document is appended as URL-encoded Gson JSON.
		mWebView.loadUrl(Url.INDEX + "&version=" + App.getVersionCode()
				+ "&ucode=" + PreferenceUtils.getInstance(mContext).getUcode()
				+ "&ccode=" + PreferenceUtils.getInstance(mContext).getCcode()
				+ "&xztoken="
				+ PreferenceUtils.getInstance(mContext).getXZTOKEN()
				+ "&latitude="
				+ PreferenceUtils.getInstance(mContext).getLatitude()
				+ "&longitude="
				+ PreferenceUtils.getInstance(mContext).getLongitude()
				+ "&file_key=" + Uri.encode(document.getFile_key()) + "&file_id="
				+ Uri.encode(document.getFile_id()) + "&uid="
				+ PreferenceUtils.getInstance(mContext).getUid() + "&document="
				+ Uri.encode(new GsonBuilder().create().toJson(document)));
		// tv_url stays hidden (set GONE above) but keeps mirroring the current URL.
		tv_url.setText(mWebView.getUrl());
	}

	/**
	 * Looks for a file named file_name + "." + extension, e.g. "notes" and "pdf" match
	 * "notes.pdf". If several entries match, the last one wins; a null listing (not a directory,
	 * or an I/O error) is skipped.
	 */
	private void getAllFiles(File dir) {
		File[] fs = dir.listFiles();
		if (null != fs) {
			for (File f : fs) {
				if (f.getName().equals(
						document.getFile_name() + "."
								+ document.getFile_extension())) {
					isDownloading = true;
					file = f;
				}
			}
		}
	}

	/**
	 * Stores the "urls" string and "cnt" count for the image pager. If "cnt" is missing, imagePath
	 * may already be set while cnt keeps its old value.
	 */
	private void getImg() {
		OkHttpClientManager.postAsyn(Url.GETIMAGE, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("fid", document.getFile_id()),
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext)
						.getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext)
						.getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext)
						.getXZTOKEN()) }, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					imagePath = jsonObject.getString("urls");
					Log.e(TAG, imagePath);
					cnt = jsonObject.getInt("cnt");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Set when a local copy is found by name or a download finishes.
	 */
	private boolean isDownloading = false;

	/**
	 * Binds every view that init, initView and initWebView use, so it must run before them on both
	 * the direct and the fetch path.
	 */
	private void findview() {
		tv_url = (TextView) findViewById(R.id.tv_url);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_school_institude = (TextView) findViewById(R.id.tv_school_institude);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tvOnlineView = (TextView) findViewById(R.id.tv_online_view);
		tv_print = (TextView) findViewById(R.id.tv_print);

		tv_me = (TextView) findViewById(R.id.tv_me);

		v_loading = (LoadingView) findViewById(R.id.v_loading);
		pb = (ProgressBar) findViewById(R.id.pb);
		mWebView = (WebView) findViewById(R.id.webView);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		rv_back = (RippleView) findViewById(R.id.rv_back);
		rv_share = (RippleView) findViewById(R.id.rv_share);
		rv_collect = (RippleView) findViewById(R.id.rv_collect);
	}

	/**
	 * 获取详细目录
	 */
	private void gotoDocumentListOrOpen() {

		// Fetches the document's contents list. Both outcomes restore the online-view button and
		// hide the loader so the user can tap again.
		OkHttpClientManager.postAsyn(Url.GET_DOC_CONTENT, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("file_key", mFileKey),
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext)
						.getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext)
						.getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext)
						.getXZTOKEN()) }, new OkHttpClientManager.ResultCallback<List<DocContent>>() {

			@Override
			public void onError(Request request, Exception e) {
				tvOnlineView.setVisibility(View.VISIBLE);
				v_loading.setVisibility(View.GONE);

				// On a failed request the contents list screen still opens, without a
				// "doc_content" extra.
				Intent intent = new Intent(DocumentDetailActivity.this,
						DocumentContentListActivity.class);
				intent.putExtra("document", document);
				intent.putExtra("file_key", mFileKey);
				startActivity(intent);

			}

			@Override
			public void onResponse(List<DocContent> doc) {
				tvOnlineView.setVisibility(View.VISIBLE);
				v_loading.setVisibility(View.GONE);

				// Exactly one entry opens the viewer directly. Zero or several entries go to the
				// contents list with the list as JSON.
				if (doc.size() == 1) {// 可以打开文档
					DocContent docContent = doc.get(0);
					Intent intent = new Intent(DocumentDetailActivity.this,
							DocumentViewerActivity.class);
					intent.putExtra("url", docContent.getUrl());
					intent.putExtra("document", document);
					intent.putExtra("file_key", mFileKey);
					intent.putExtra("download_addr", docContent.getDown_addr());
					intent.putExtra("title", docContent.getFile_name());
					intent.putExtra("file_name", docContent.getFile_name());
					// The suffix is the text after the last dot: "a.b.pdf" gives "pdf". A name
					// without a dot gives lastIndexOf -1, so +1 is 0 and the whole name is used.
					intent.putExtra("suffix",
							docContent.getFile_name().substring(
									docContent.getFile_name().lastIndexOf(".") + 1));
					intent.putExtra("doc_key", mFileKey);
					startActivity(intent);
				} else {// 显示目录
					Intent intent = new Intent(DocumentDetailActivity.this,
							DocumentContentListActivity.class);
					intent.putExtra("document", document);
					intent.putExtra("file_key", mFileKey);
					intent.putExtra("doc_content", JSONUtil.toJSON(doc));
					startActivity(intent);
				}

			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_dismiss:
			pop.dismiss();
			break;
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_collect:
			collect();
			break;
		case R.id.iv_share:
			showShare();
			break;
		case R.id.rl_content:
			pop.dismiss();
			break;
		case R.id.tv_me:// 我来解答
			// Only can_send == 1 leads to the send flow; any other value shows doc_app_read.
			boolean can_send = (document.getCan_send() == 1);
			if (can_send) {
				gotoSend();
			} else {
				ToastUtils.showShort(mContext, R.string.doc_app_read);
			}
			break;
		case R.id.tv_online_view:// 在线查看

			// An empty stored token sends the user to login instead.
			if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("")
					|| (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null)) {
				startActivity(new Intent(mContext, LoginActivity.class));
			} else {
				// "0" hides the button, shows the loader and requests the contents; the callbacks
				// restore the button.
				if (download_able.equals("0")) {
					tvOnlineView.setVisibility(View.GONE);
					v_loading.setVisibility(View.VISIBLE);
					gotoDocumentListOrOpen();

				} else {
					if (!TextUtils.isEmpty(download_able_msg)) {
						ToastUtils.showShort(this, download_able_msg);
					}

				}

			}

			break;

		case R.id.tv_print:
			showPrintDialog();
			break;

		case R.id.tv_qq: {
			// packageExist pins the intent to the target app when it is installed, so the chooser
			// offers only that app. If it is missing, a toast shows and the chooser still opens
			// with every text/plain handler.
			Intent shareIntent = getShare();
			if (!packageExist(shareIntent, "com.tencent.mobileqq")) {
				Toast.makeText(this, "您尚未安装QQ", Toast.LENGTH_SHORT).show();
			}
			startActivity(Intent.createChooser(shareIntent, recom));
			break;
		}
		case R.id.tv_weibo: {
			Intent shareIntent = getShare();
			if (!packageExist(shareIntent, "com.sina.weibo")) {
				Toast.makeText(this, "您尚未安装微博", Toast.LENGTH_SHORT).show();
			}
			startActivity(Intent.createChooser(shareIntent, recom));
			break;
		}
		case R.id.tv_weichat: {
			Intent shareIntent = getShare();
			if (!packageExist(shareIntent, "com.tencent.mm")) {
				Toast.makeText(this, "您尚未安装微信", Toast.LENGTH_SHORT).show();
			}
			startActivity(Intent.createChooser(shareIntent, recom));
			break;
		}
		case R.id.tv_wx_circle: {
			Intent shareIntent = getShare();
			if (!packageExist(shareIntent, "com.tencent.mm")) {
				Toast.makeText(this, "您尚未安装微信", Toast.LENGTH_SHORT).show();
			}
			startActivity(Intent.createChooser(shareIntent, recom));
			break;
		}

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to the DOWNLOAD request code with RESULT_OK; other results are ignored.
		if (requestCode == DOWNLOAD && resultCode == Activity.RESULT_OK) {
			getFileFromNet();
		}

	}

	/**
	 * Opens the question screen titled with the question_post string.
	 */
	private void openQue() {
		Intent intent = new Intent(this, QuestionActivity.class);
		intent.putExtra("TITLE",
				getResources().getString(R.string.question_post));
		startActivity(intent);
	}

	/**
	 * 去我来解答
	 */
	private void gotoSend() {
		// Needs a non-empty token, then send_able "0". The send screen gets the Document, file_key
		// and the download flag and message, so it can apply the same online-view rules.
		if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("")
				|| (PreferenceUtils.getInstance(mContext).getXZTOKEN() == null)) {
			startActivity(new Intent(mContext, LoginActivity.class));
		} else {

			if (send_able.equals("0")) {

				Intent intent = new Intent(mContext, SendActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Document", document);
				intent.putExtra("download_able", download_able);
				intent.putExtra("download_able_msg", download_able_msg);
				intent.putExtra("file_key", mFileKey);

				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				if (!TextUtils.isEmpty(send_able_msg)) {
					ToastUtils.showShort(this, send_able_msg);
				}

			}

		}
	}

	/**
	 * 收藏和取消收藏
	 */
	private void collect() {
		// The icon state changes only after the server confirms with rcode 0, so a failed request
		// leaves it as it was.
		if (iv_collect.isSelected()) {
			unCollectFile();
		} else {
			collectFile();
		}
	}

	private void back() {
		// When IS_FROM_PUSH is 1 the screen was opened from a notification, so the home screen is
		// started before finishing.
		int inPush = getIntent().getIntExtra("IS_FROM_PUSH", 0);
		if (inPush == 1) {// 如果是从通知栏消息启动的，跳转到首页
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			finish();
		}

	}

	private void showShare() {
		// Builds a one-click share with the file name as title and a link ending in the file_key.
		// The same link appears in the title link, text and url, and the sheet is shown with the
		// SDK's context.
		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();
		String title = document.getFile_name();
		oks.setTitle(title);

		String shareurl = "http://share.example/" + document.getFile_key();// 设置分享链接
		oks.setTitleUrl(shareurl);
		oks.setText("我在用学习助手查看" + title + "，快来看看吧：" + shareurl);
		oks.setImageUrl("http://img.share.example/app/20160729/common_pic.png");
		oks.setUrl(shareurl);
		oks.show(MobSDK.getContext());
	}

	private void showPrintDialog() {
		// Logged-out users go to login. Logged-in users get the server's download-URL decision,
		// unless a print dialog is already up.
		if (App.isLogin()) {
			if (!isShowingPrintDialog) {
				OkHttpClientManager.postAsyn(Url.BUILD_DOWNLOAD_URL,
						new OkHttpClientManager.Param[] {
								new OkHttpClientManager.Param("xztoken", PreferenceUtils
										.getInstance(mContext).getXZTOKEN()),
								new OkHttpClientManager.Param("file_key", mFileKey),
								new OkHttpClientManager.Param("latitude", PreferenceUtils
										.getInstance(mContext).getLatitude()),
								new OkHttpClientManager.Param("longitude", PreferenceUtils
										.getInstance(mContext).getLongitude()) },
						new OkHttpClientManager.ResultCallback<DocDownUrl>() {

							@Override
							public void onError(Request request, Exception e) {
								e.printStackTrace();
							}

							@Override
							public void onResponse(DocDownUrl res) {
								// The flag is raised when the print dialog is shown and is lowered
								// by the print dialog's dismiss listener. rs == 1 means show the
								// print dialog.
								int jumpMode = res.getRs();
								if (jumpMode == 1) {
									isShowingPrintDialog = true;
									PrintDocDialog.showPrintDocDialog(mContext,
											new DialogInterface.OnDismissListener() {

												@Override
												public void onDismiss(
														DialogInterface dialog) {
													isShowingPrintDialog = false;
												}
											}, res.getMsg());
								} else {
									// For any rs other than 1, the server message is toasted and a
									// click on tv_me is simulated, moving the user into the
									// can_send check and send flow.
									ToastUtils.showShort(mContext, res.getMsg());
									tv_me.performClick();
								}
							}
						});
			}
		} else {
			startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so back() decides whether to show the home screen first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从 我的网盘 获取文件
	 */
	private void getFileFromNet() {
		// Asks the server for a download address by file_index. isOk true stores the address and
		// name and starts getFile; false toasts the server's "error" text.
		OkHttpClientManager.postAsyn(Url.DOWNLOADFILE,
				new OkHttpClientManager.Param[] {
						new OkHttpClientManager.Param("file_index", document.getFile_index()),
						new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(
								mContext).getXZTOKEN()),
						new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(
								mContext).getLatitude()),
						new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(
								mContext).getLongitude()) },
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						e.printStackTrace();
					}

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getBoolean("isOk")) {
								download_addr = jsonObject
										.getString("download_addr");
								file_name = jsonObject.getString("file_name");
								getFile();
							} else {
								Toast.makeText(mContext,
										jsonObject.getString("error"),
										Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an app that is not installed, which gives
	 * false. As a side effect, a found package is written into the intent's target package.
	 */
	private boolean packageExist(Intent intent, String packageName) {
		PackageManager packageManager = getPackageManager();
		try {
			packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		intent.setPackage(packageName);
		return true;
	}

	private void collectFile() {
		// Only rcode 0 selects the icon and confirms with a toast; other codes and network errors
		// change nothing visible.
		OkHttpClientManager.postAsyn(Url.COLLECTFILE, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("fid", document.getFile_id()),
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext)
						.getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext)
						.getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext)
						.getXZTOKEN()) }, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("rcode") == 0) {
						iv_collect.setSelected(true);
						Toast.makeText(mContext, R.string.already_collect,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void unCollectFile() {
		// Same as collectFile but clears the icon on rcode 0.
		OkHttpClientManager.postAsyn(Url.UNCOLLECTFILE, new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("fid", document.getFile_id()),
				new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext)
						.getLatitude()),
				new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext)
						.getLongitude()),
				new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext)
						.getXZTOKEN()) }, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getInt("rcode") == 0) {
						iv_collect.setSelected(false);
						Toast.makeText(mContext, R.string.cancel_collect,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 得到分享页面
	 */
	private Intent getShare() {
		// Plain-text share whose body ends with the document link built from file_key.
		// FLAG_ACTIVITY_NEW_TASK is set on the intent that the chooser wraps.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent
				.putExtra(Intent.EXTRA_TEXT,
						"我正在使用学习助手\n" + "http://share.example/" + "\n"
								+ "我发现了一份很不错的资料哦\n" + "http://share.example/"
								+ document.getFile_key());
		shareIntent.putExtra(Intent.EXTRA_TITLE, "学长只能帮你到这里了");
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return shareIntent;
	}

	/** 获得文档 */
	private void getFile() {
		// Swaps the button for the loader while the file downloads into Url.DownloadDir under
		// file_name. Both outcomes swap back only if the loader is still shown.
		v_loading.setVisibility(View.VISIBLE);
		tvOnlineView.setVisibility(View.GONE);

		OkHttpClientManager.getDownloadDelegate().downloadAsyn(file_name,
				download_addr, Url.DownloadDir,
				new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onError(Request request, Exception e) {
						if (v_loading.isShown()) {
							v_loading.setVisibility(View.GONE);
							tvOnlineView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onResponse(String response) {
						if (v_loading.isShown()) {
							v_loading.setVisibility(View.GONE);
							tvOnlineView.setVisibility(View.VISIBLE);
						}
						isDownloading = true;
						// The local path is rebuilt as DownloadDir + "/" + file_name, e.g.
						// ".../notes.pdf"; the toast shows the callback's response text before
						// "下载成功".
						file = new File(Url.DownloadDir + "/" + file_name);
						Toast.makeText(DocumentDetailActivity.this,
								response + "下载成功", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Page and duration tracking, paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// Starts the repeating shake; onPause removes it, so it runs only while the screen is
		// resumed.
		handler.post(mAnimatorRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(mAnimatorRunnable);

		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);

	}

	private AnimatorRunnable mAnimatorRunnable = new AnimatorRunnable();

	/**
	 * Shakes the online-view button once, then reposts itself 2000 ms later, so the shake repeats
	 * until the callback is removed.
	 */
	public class AnimatorRunnable implements Runnable {
		@Override
		public void run() {
			ViewShakeUtils.shakeView(tvOnlineView, true, 0, 500);
			// 每2秒执行一次runnable.
			handler.postDelayed(mAnimatorRunnable, 2000);
		}
	}

	private class WebAppInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showImage(String position_) {
			// Same parse as the bridge version; a non-integer string throws NumberFormatException.
			position = Integer.parseInt(position_);
			handler.sendEmptyMessage(SHOW_IMAGE);
		}

		@JavascriptInterface
		public void getRelate(String response) {
			Intent intent = new Intent(DocumentDetailActivity.this,
					DocumentDetailActivity.class);

			Bundle bundle = new Bundle();

			// Opens another detail screen for the related document parsed from the page's JSON.
			bundle.putSerializable("Document", new GsonBuilder().create()
					.fromJson(response, Document.class));

			intent.putExtras(bundle);
			startActivity(intent);
		}

	}
}
