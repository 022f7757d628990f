/*
 * Implements a document search screen. The user types a keyword or taps one of nine hot-word
 * buttons, and the screen posts the keyword, the selected school codes, a sort order and the
 * location to a search endpoint, then lists the documents it gets back. Hot words come from an
 * on-disk cache first, and from the network when the cache can't be read. Results come ten at a
 * time: getData resets the offset and replaces mList, while onLoadMore moves the offset forward
 * and appends to mList, which the inner adapter reads directly. A school-change event re-runs the
 * current search, and tapping a result opens its detail screen and records it in the document
 * history.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.base.views.ripple.RippleView.OnRippleCompleteListener;
import com.drareza.common.event.UpdateSelectSchoolEvent;
import com.drareza.common.model.DocHistory;
import com.drareza.common.model.Document;
import com.drareza.common.model.Documents;
import com.drareza.common.model.HotWords;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.DocHistoryManager;
import com.drareza.common.utils.FileTypeUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.OkHttpClientManager.ResultCallback;
import com.drareza.common.utils.TimeUtils;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import me.maxwin.view.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the click listener for the hot-word, sort and help buttons, and as the list's
 * refresh and load-more listener; the activity name it reports to the base class is TAG.
 */
public class SearchDocumentActivity extends BaseActivity implements
        OnClickListener, XListView.IXListViewListener, OnRippleCompleteListener {
    private static final String TAG = "SearchDataActivity";
    private Context mContext;
    private EditText et_search;
    private TextView tv_selectschool;
    private ImageView iv_filter;
    private ImageView iv_back;
    private ImageView iv_clear;
    private RelativeLayout rl_no_file;
    private LinearLayout ll_pop_window;
    private LinearLayout ll_hot_words;
    private RelativeLayout rl_search_header;
    private TextView tv_sort;
    private TextView tv_sort_size;
    private TextView tv_sort_download;
    private TextView tv_sort_view;
    private View v_black;
    private Button btn_word1;
    private Button btn_word2;
    private Button btn_word3;
    private Button btn_word4;
    private Button btn_word5;
    private Button btn_word6;
    private Button btn_word7;
    private Button btn_word8;
    private Button btn_word9;
    private Button btn_question;
    private TextView tv_change;
    private RippleView rv_selectschool;
    private RippleView rv_back;
    private RippleView rv_sort;
    private RippleView rv_size_sort;
    private RippleView rv_download_sort;
    private RippleView rv_view_sort;
    private ProgressDialog pd;
    private XListView lv_data;
    /**
     * Rows shown by the adapter. It is null until the first search response, replaced by each new
     * search and extended by each load-more page.
     */
    private List<Document> mList;
    /**
     * Holds only the latest load-more page until it is appended to mList.
     */
    private List<Document> mList_temp;
    private DataAdpater dataAdpater;
    private List<String> hotWordList;
    private static final String HOTWORDS="HotWord";
    private TextView tv_search_list_hint;
    private View v_list_head_search_hint;
    /**
     * Last keyword searched from a hot word or the Enter key; load-more, re-sorting and the
     * school-change event all search with it.
     */
    private String keyword;
    private static final int LIMIT = 10;// 请求任务数量
    /**
     * Offset of the first item requested. getData resets it to 0 and each load-more page moves it
     * by LIMIT, e.g. 0, 10, 20.
     */
    private int from = 0;
    /**
     * Sort code sent as the order parameter. The sort menu sets it to 0, 2, 7 or 3, and the value
     * stays for later searches and pages.
     */
    private int order = 0;
    private String download_able = "0";
    private String send_able = "0";
    private String download_able_msg = "";
    private String send_able_msg = "";
    /**
     * Used here only to delay hiding the filter icon until its fade-out animation ends.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * True when the last search returned rows. The sort menu re-queries only then, so a sort
     * change made before any results only records the new order.
     */
    private boolean hasData = false;

    /**
     * findview must run before init, because init attaches listeners and the adapter to the views
     * that findview looks up. The EventBus registration here is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.acy_searchdata);
        TintBarUtils.setStatusBarTint(this);
        EventBus.getDefault().register(this);
        findview();
        init();
    }

    /**
     * Wires up the controls on the screen and seeds the "selected" school fields in preferences;
     * every search request reads those fields rather than the user's own.
     */
    private void init() {
        AdsUtils.init(this, SearchDocumentActivity.class.getSimpleName(), "view_ser");
        initProgressDialog();
        initHotWords();
        // When the stored Uname is empty, the guessed Uname becomes the selected one; otherwise
        // the stored one does. Ucode follows the same rule below, while Cname and Ccode are copied
        // with no fallback.
        if (PreferenceUtils.getInstance(mContext).getUname().equals("")) {
            PreferenceUtils.getInstance(mContext).setSelectUname(PreferenceUtils.getInstance(mContext).getGuessUname());
        } else {
            PreferenceUtils.getInstance(mContext).setSelectUname(PreferenceUtils.getInstance(mContext).getUname());
        }
        if (PreferenceUtils.getInstance(mContext).getUcode().equals("")) {
            PreferenceUtils.getInstance(mContext).setSelectUcode(PreferenceUtils.getInstance(mContext).getGuessUcode());
        } else {
            PreferenceUtils.getInstance(mContext).setSelectUcode(PreferenceUtils.getInstance(mContext).getUcode());
        }
        PreferenceUtils.getInstance(mContext).setSelectCname(PreferenceUtils.getInstance(mContext).getCname());
        PreferenceUtils.getInstance(mContext).setSelectCcode(PreferenceUtils.getInstance(mContext).getCcode());
        rv_back.setOnRippleCompleteListener(new OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
        et_search.setFocusable(true);
        // Pressing Enter runs the search, and returning true consumes the key. The keyword is
        // trimmed, so input of only spaces becomes empty and getData sends no request.
        et_search.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyBoard();
                    keyword = et_search.getText().toString().trim();
                    pd.show();
                    ll_hot_words.setVisibility(View.GONE);
                    rl_search_header.setVisibility(View.GONE);
                    lv_data.setVisibility(View.VISIBLE);
                    prepareDataFromNet(keyword);
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear icon shows only while the box holds text, so it disappears once the
                // clear button empties the box.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.getText().clear();
            }
        });
        rv_selectschool.setOnRippleCompleteListener(new OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // isUpdate is passed as false to the school picker. This screen refreshes its
                // school label and results when an UpdateSelectSchoolEvent arrives.
                startActivity(new Intent(SearchDocumentActivity.this, SelectSchoolActivity.class).putExtra("isUpdate", false));
            }
        });
        setSchool();
        // Toggles the sort menu and the dimming overlay together. The icon's selected state
        // mirrors whether the menu is open, and the keyboard is hidden when the menu opens.
        iv_filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ll_pop_window.isShown()) {
                    iv_filter.setSelected(false);
                    v_black.setVisibility(View.GONE);
                    ll_pop_window.setVisibility(View.GONE);
                } else {
                    hideKeyBoard();
                    iv_filter.setSelected(true);
                    ll_pop_window.setVisibility(View.VISIBLE);
                    v_black.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the dimmed area closes the menu the same way a second tap on the filter icon
        // does.
        v_black.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_filter.setSelected(false);
                v_black.setVisibility(View.GONE);
                ll_pop_window.setVisibility(View.GONE);
            }
        });
        rv_sort.setOnClickListener(this);
        rv_size_sort.setOnClickListener(this);
        rv_download_sort.setOnClickListener(this);
        rv_view_sort.setOnClickListener(this);
        // The default sort entry starts selected, matching the initial order of 0.
        tv_sort.setSelected(true);
        btn_word1.setOnClickListener(this);
        btn_word2.setOnClickListener(this);
        btn_word3.setOnClickListener(this);
        btn_word4.setOnClickListener(this);
        btn_word5.setOnClickListener(this);
        btn_word6.setOnClickListener(this);
        btn_word7.setOnClickListener(this);
        btn_word8.setOnClickListener(this);
        btn_word9.setOnClickListener(this);
        btn_question.setOnClickListener(this);
        dataAdpater = new DataAdpater(mContext);
        lv_data.setAdapter(dataAdpater);
        // Both pull actions start off. getData and the load-more callback turn load-more on only
        // when a page comes back full.
        lv_data.setPullLoadEnable(false);
        lv_data.setPullRefreshEnable(false);
        lv_data.setXListViewListener(this);
    }

    /**
     * Shows the selected Uname and Cname separated by a space, or the select-school prompt when no
     * Uname is selected.
     */
    private void setSchool() {
        if (TextUtils.isEmpty(PreferenceUtils.getInstance(mContext).getSelectUname())) {
            tv_selectschool.setText(R.string.select_school);
        } else {
            tv_selectschool.setText(PreferenceUtils.getInstance(mContext).getSelectUname() + " " + PreferenceUtils.getInstance(mContext).getSelectCname());
        }
    }

    /**
     * getCurrentFocus can return null when no view has focus. Any exception from that or from the
     * input service is printed and ignored, so the caller goes on with its search.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            systemService.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One dialog is shared by every request. Each callback dismisses it only if it is showing, so
     * a response that arrives while it is hidden does no harm.
     */
    private void initProgressDialog() {
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
    }

    /**
     * Any exception while reading or parsing the cached JSON leaves hotWordList null, and the
     * screen then fetches from the network. A list read from the cache is shown without a network
     * call.
     */
    private void initHotWords() {
        try {
            hotWordList = loadcache(ACache.get(mContext).getAsString(HOTWORDS));
        } catch (Exception e) {
            hotWordList = null;
        }
        if (hotWordList != null) {
            refreshHotwords();
        } else {
            refreshHotWordsFromNet();
        }
        // The change link always shows the dialog and fetches fresh words from the network; the
        // fetch callbacks dismiss the dialog.
        tv_change.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.show();
                refreshHotWordsFromNet();
            }
        });
    }

    /**
     * Posts the location and token. On failure the old words stay on the buttons and only the
     * dialog is dismissed.
     */
    private void refreshHotWordsFromNet() {
        OkHttpClientManager.postAsyn(Url.GETHOTWORDS, new Param[]{
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onResponse(String s) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                ACache.get(mContext).put(HOTWORDS, s);
                // The raw response is cached before it is parsed. If it can't be parsed, the next
                // cache read in initHotWords throws and that method falls back to the network.
                hotWordList = new GsonBuilder().create().fromJson(s, HotWords.class).getHotWordList();
                refreshHotwords();
            }
        });
    }

    /**
     * Fills the nine buttons in order from the first nine entries, so the list needs at least nine
     * words; any extra words are not shown.
     */
    private void refreshHotwords() {
        btn_word1.setText(hotWordList.get(0));
        btn_word2.setText(hotWordList.get(1));
        btn_word3.setText(hotWordList.get(2));
        btn_word4.setText(hotWordList.get(3));
        btn_word5.setText(hotWordList.get(4));
        btn_word6.setText(hotWordList.get(5));
        btn_word7.setText(hotWordList.get(6));
        btn_word8.setText(hotWordList.get(7));
        btn_word9.setText(hotWordList.get(8));
    }

    /**
     * Parses the cached HotWords JSON. A null or malformed string makes this throw, and
     * initHotWords catches it.
     */
    private List<String> loadcache(String s) {
        HotWords hotWords = new GsonBuilder().create().fromJson(s, HotWords.class);
        return hotWords.getHotWordList();
    }

    /**
     * Fades and grows the filter icon from nothing to full size over 1500 ms; fill-after keeps the
     * end state once the animation stops.
     */
    private void showFilter() {
        // An acceleration factor of 100 keeps the animation near its start for most of the 1500
        // ms, then finishes it quickly at the end.
        final AccelerateInterpolator input = new AccelerateInterpolator(100);
        AnimationSet out = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1500);
        alpha.setFillAfter(true);
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1);
        scale.setDuration(1500);
        scale.setFillAfter(true);
        out.addAnimation(alpha);
        out.addAnimation(scale);
        out.setInterpolator(input);
        iv_filter.setVisibility(View.VISIBLE);
        iv_filter.startAnimation(out);
    }

    /**
     * Reverse of showFilter: shrinks and fades the icon to nothing, then marks it GONE.
     */
    private void hideFilter() {
        final AccelerateInterpolator input = new AccelerateInterpolator(100);
        AnimationSet out = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(1500);
        alpha.setFillAfter(true);
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0);
        scale.setDuration(1500);
        scale.setFillAfter(true);
        out.addAnimation(alpha);
        out.addAnimation(scale);
        out.setInterpolator(input);
        iv_filter.startAnimation(out);
        // The 1500 ms delay matches the animation length, so the icon leaves the layout only after
        // it has faded out.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_filter.setVisibility(View.GONE);
            }
        }, 1500);
    }

    /**
     * 从网络端获取数据
     */
    private void prepareDataFromNet(final String keyword_tmp) {
        // Switches the screen from the hot-word panel to the result list and clears any earlier
        // no-results view before the request goes out. getData's callbacks, or its empty-keyword
        // check, dismiss the dialog shown here.
        hideKeyBoard();
        pd.show();
        ll_hot_words.setVisibility(View.GONE);
        rl_search_header.setVisibility(View.GONE);
        rl_no_file.setVisibility(View.GONE);
        lv_data.setVisibility(View.VISIBLE);
        getData(keyword_tmp);
    }

    private void getData(final String keyword_tmp) {
        // Empty or null keywords send no request, and the progress dialog shown by the caller is
        // dismissed.
        if (TextUtils.isEmpty(keyword_tmp)) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            return;
        }
        // A new search always starts from the first page, so a later load-more continues from
        // offset 10.
        from = 0;
        // The first page sends "0" directly. The current sort order and the selected Ccode and
        // Ucode narrow the search.
        OkHttpClientManager.postAsyn(Url.GETDATAFROMSEARCH, new Param[]{
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                new Param("from", "0"), new Param("limit", LIMIT + ""),
                new Param("order", order + ""),
                new Param("keyword", keyword_tmp),
                new Param("ccode", PreferenceUtils.getInstance(mContext).getSelectCcode()),
                new Param("ucode", PreferenceUtils.getInstance(mContext).getSelectUcode()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude())
        }, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onResponse(String s) {
                Log.e(TAG, s);
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    // Exceptions from parsing, or from a null list, are caught below and only
                    // printed.
                    Documents documents = new GsonBuilder().create().fromJson(s, Documents.class);
                    mList = documents.getDocumentItemList();
                    // The server message fills the hint row that findview added above the list.
                    tv_search_list_hint.setText(documents.getMsg());
                    // A full page of 10 or more rows may mean more rows exist, so pull-to-load is
                    // turned on.
                    if (mList.size() >= LIMIT) {
                        lv_data.setPullLoadEnable(true);
                        hasData = true;
                    }
                    // Zero rows shows the no-file view. getData("") only reaches the empty-keyword
                    // branch, which dismisses the dialog if it is still up and sends nothing.
                    if (mList.size() == 0) {
                        rl_no_file.setVisibility(View.VISIBLE);
                        getData("");
                        hasData = false;
                        dataAdpater.notifyDataSetChanged();
                    } else {
                        hasData = true;
                        dataAdpater.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Looks up every view, then inflates the search-hint row and adds it as a list header. Because
     * this runs before init sets the adapter, the header is in place first.
     */
    private void findview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_data = (XListView) findViewById(R.id.lv_data);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        rl_search_header = (RelativeLayout) findViewById(R.id.rl_search_header);
        ll_hot_words = (LinearLayout) findViewById(R.id.ll_hot_words);
        tv_selectschool = (TextView) findViewById(R.id.tv_selectschool);
        iv_filter = (ImageView) findViewById(R.id.iv_filter);
        ll_pop_window = (LinearLayout) findViewById(R.id.ll_pop_window);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        tv_sort_size = (TextView) findViewById(R.id.tv_size_sort);
        tv_sort_download = (TextView) findViewById(R.id.tv_download_sort);
        tv_sort_view = (TextView) findViewById(R.id.tv_view_sort);
        btn_word1 = (Button) findViewById(R.id.btn_word1);
        btn_word2 = (Button) findViewById(R.id.btn_word2);
        btn_word3 = (Button) findViewById(R.id.btn_word3);
        btn_word4 = (Button) findViewById(R.id.btn_word4);
        btn_word5 = (Button) findViewById(R.id.btn_word5);
        btn_word6 = (Button) findViewById(R.id.btn_word6);
        btn_word7 = (Button) findViewById(R.id.btn_word7);
        btn_word8 = (Button) findViewById(R.id.btn_word8);
        btn_word9 = (Button) findViewById(R.id.btn_word9);
        tv_change = (TextView) findViewById(R.id.tv_change);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_question = (Button) findViewById(R.id.btn_question);
        rl_no_file = (RelativeLayout) findViewById(R.id.rl_no_file);
        v_black = findViewById(R.id.v_black);
        rv_selectschool = (RippleView) findViewById(R.id.rv_selectschool);
        rv_back = (RippleView) findViewById(R.id.rv_back);
        rv_sort = (RippleView) findViewById(R.id.rv_sort);
        rv_size_sort = (RippleView) findViewById(R.id.rv_size_sort);
        rv_download_sort = (RippleView) findViewById(R.id.rv_download_sort);
        rv_view_sort = (RippleView) findViewById(R.id.rv_view_sort);
        v_list_head_search_hint = LayoutInflater.from(this).inflate(R.layout.list_head_searchhint, null);
        tv_search_list_hint = (TextView) v_list_head_search_hint.findViewById(R.id.tv_search_list_hint);
        lv_data.addHeaderView(v_list_head_search_hint);
    }

    /**
     * Refreshes the school label and re-runs the last search with the new selection. Before any
     * search, keyword is null and getData returns without a request. Unlike prepareDataFromNet,
     * this shows no dialog and leaves the panels as they are.
     */
    @Subscribe
    public void onEventMainThread(UpdateSelectSchoolEvent updateSelectSchoolEvent) {
        setSchool();
        getData(keyword);
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Moves the offset forward one page before fetching, e.g. from 10 to 20. The error callback
     * steps it back, so a retry asks for the same page.
     */
    @Override
    public void onLoadMore() {
        from = from + LIMIT;
        loadMoreDataFromNet();
    }

    /**
     * Repeats the first-page query with the current offset, keyword and order, and appends the
     * result rather than replacing the list.
     */
    private void loadMoreDataFromNet() {
        OkHttpClientManager.postAsyn(Url.GETDATAFROMSEARCH, new Param[]{
                new Param("from", from + ""),
                new Param("limit", LIMIT + ""),
                new Param("order", order + ""),
                new Param("keyword", keyword),
                new Param("ccode", PreferenceUtils.getInstance(mContext).getSelectCcode()),
                new Param("ucode", PreferenceUtils.getInstance(mContext).getSelectUcode()),
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Rolls the offset back by LIMIT, e.g. from 20 to 10, and ends the footer's
                // loading state.
                from = from - LIMIT;
                lv_data.stopLoadMore();
            }

            @Override
            public void onResponse(String s) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                try {
                    Documents documents = new GsonBuilder().create().fromJson(s, Documents.class);
                    mList_temp = documents.getDocumentItemList();
                    // A short page, e.g. 4 rows, means the end has been reached, so pull-to-load
                    // is switched off; a full page of 10 keeps it on.
                    if (mList_temp.size() >= LIMIT) {
                        lv_data.setPullLoadEnable(true);
                    } else {
                        lv_data.setPullLoadEnable(false);
                    }
                    lv_data.stopLoadMore();
                    // Appends to mList, the list the adapter reads, so the new rows appear after
                    // the notify.
                    mList.addAll(mList_temp);
                    dataAdpater.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    lv_data.stopLoadMore();
                }
            }
        });
    }

    /**
     * onResume and onPause pair the page-timing calls with the umeng session calls under TAG.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Renders mList directly, so every change to that field must be followed by
     * notifyDataSetChanged.
     */
    class DataAdpater extends BaseAdapter {
        private LayoutInflater mInflater;

        public DataAdpater(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 before the first response, while mList is still null.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView tv_title;
            TextView tv_school;
            TextView tv_size;
            TextView tv_download_count;
            TextView tv_browse_count;
            TextView tv_time;
            RippleView rv_ripple;
            ImageView iv_type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered, and caches its child views in
            // a ViewHolder tag so that recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_file_list_v1, parent, false);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
                holder.tv_browse_count = (TextView) convertView.findViewById(R.id.tv_browse_count);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.rv_ripple = (RippleView) convertView.findViewById(R.id.rv_ripple);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Document d = mList.get(position);
            holder.tv_title.setText(d.getFile_name());
            holder.tv_school.setText(d.getUname());
            // Size is shown with an M suffix. The time text has its slashes turned into dots, so
            // a/b/c shows as a.b.c.
            holder.tv_size.setText(d.getFile_size() + "M");
            holder.tv_download_count.setText(getResources().getString(R.string.down_count) + " " + d.getFile_downs());
            holder.tv_browse_count.setText(getResources().getString(R.string.browse_count) + " " + d.getFile_views());
            holder.tv_time.setText(getResources().getString(R.string.time_file) + " " + d.getFormatedFileTime().replace("/", "."));
            FileTypeUtils.setImageRes(holder.iv_type, d.getFile_extension());
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.rv_ripple.setOnRippleCompleteListener(new OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Document document = null;
                    // The position is read again at tap time; if mList has since shrunk below it,
                    // the tap is ignored.
                    try {
                        document = mList.get(position);
                    } catch (IndexOutOfBoundsException e) {
                        return;
                    }
                    Intent intent = new Intent(SearchDocumentActivity.this, DocumentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The document travels as a serialized object, and its four download and send
                    // flags and messages go as separate extras.
                    bundle.putSerializable("Document", document);
                    bundle.putString("download_able",document.getDownload_able());
                    bundle.putString("send_able",document.getSend_able());
                    bundle.putString("download_able_msg",document.getDownload_able_msg());
                    bundle.putString("send_able_msg",document.getSend_able_msg());
                    intent.putExtras(bundle);
                    // Records the opened document with the current date in the history kept for
                    // the signed-in uid, before starting the detail screen.
                    String uid = PreferenceUtils.getInstance(mContext).getUid();
                    DocHistoryManager.getInstance(mContext).appendDocHistoryList(uid,
                            new DocHistory(document, TimeUtils.getDate()));
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }

    /**
     * Unregisters before super.onDestroy, so EventBus stops delivering school events to the
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each hot-word case copies the button text into keyword and the search box, then searches.
     * Each sort case sets order, marks one sort entry selected, closes the menu and re-searches
     * only when results are showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_word1:
                keyword = btn_word1.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word2:
                keyword = btn_word2.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word3:
                keyword = btn_word3.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word4:
                keyword = btn_word4.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word5:
                keyword = btn_word5.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word6:
                keyword = btn_word6.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word7:
                keyword = btn_word7.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word8:
                keyword = btn_word8.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.btn_word9:
                keyword = btn_word9.getText() + "";
                et_search.setText(keyword);
                prepareDataFromNet(keyword);
                break;
            case R.id.rv_sort:
                // The default entry sends order 0, the download sort 2, the size sort 7 and the
                // view sort 3.
                order = 0;
                tv_sort.setSelected(true);
                tv_sort_size.setSelected(false);
                tv_sort_download.setSelected(false);
                tv_sort_view.setSelected(false);
                ll_pop_window.setVisibility(View.GONE);
                v_black.setVisibility(View.GONE);
                iv_filter.setSelected(false);
                if (hasData) {
                    prepareDataFromNet(keyword);
                }
                break;
            case R.id.rv_download_sort:
                order = 2;
                tv_sort.setSelected(false);
                tv_sort_size.setSelected(false);
                tv_sort_download.setSelected(true);
                tv_sort_view.setSelected(false);
                ll_pop_window.setVisibility(View.GONE);
                v_black.setVisibility(View.GONE);
                iv_filter.setSelected(false);
                if (hasData) {
                    prepareDataFromNet(keyword);
                }
                break;
            case R.id.rv_size_sort:
                order = 7;
                tv_sort.setSelected(false);
                tv_sort_size.setSelected(true);
                tv_sort_download.setSelected(false);
                tv_sort_view.setSelected(false);
                ll_pop_window.setVisibility(View.GONE);
                v_black.setVisibility(View.GONE);
                iv_filter.setSelected(false);
                if (hasData) {
                    prepareDataFromNet(keyword);
                }
                break;
            case R.id.rv_view_sort:
                order = 3;
                tv_sort.setSelected(false);
                tv_sort_size.setSelected(false);
                tv_sort_download.setSelected(false);
                tv_sort_view.setSelected(true);
                ll_pop_window.setVisibility(View.GONE);
                v_black.setVisibility(View.GONE);
                iv_filter.setSelected(false);
                if (hasData) {
                    prepareDataFromNet(keyword);
                }
                break;
            // Opens the question screen with a fixed title extra.
            case R.id.btn_question:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("TITLE", "呼叫师兄");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The back and school ripples have their own listeners set in init, so this shared callback
     * does nothing for either.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_selectschool:
                break;
            case R.id.rv_back:
                break;
            default:
                break;
        }
    }

    /**
     * Reports TAG to BaseActivity as this screen's name.
     */
    @Override
    public String getActivityName() {
        return TAG;
    }
}
