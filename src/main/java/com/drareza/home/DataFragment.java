/*
 * Fills the home tab's menu and banner: init registers with RxBus and asks HomeMenuBannerHelper
 * for both lists, and the "main_menu" bus event redraws the menu with newer data. Menu rows are
 * rebuilt from scratch on each call, and a row's index, not its content, decides which screen it
 * opens in openMenu. Banner pages decode their cached files each time they are created, and a
 * banner's key is mapped to one of the first three menu actions. The RxBus registration made in
 * init is undone in onDestroyViewLazy.
 */
package com.drareza.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.SearchDocumentActivity;
import com.drareza.activity.WebViewActivity;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.common.api.BaseApi;
import com.drareza.common.model.MainMenu;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.fragment.home.BannerBean;
import com.drareza.fragment.home.HomeMenuBannerHelper;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.drareza.question.details.QuestionDelegateActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home tab (tab 0): the banners and the five menu entries that HomeMenuBannerHelper provides.
 * Menu entries keep the helper's order: ask a question, help on the map, find documents, the
 * question of the day, scholar search. Banners open the screen their view name belongs to.
 */
public class DataFragment extends BaseAppFragment {
    /**
     * Returned by getFragmentName.
     */
    private static final String TAG = "DataFragment";

    private ViewPager mVpBanner;
    private LinearLayout mLlMenu;

    @Override
    protected int getContentViewId() {
        return R.layout.frag_data;
    }

    @Override
    protected void init() {
        mVpBanner = (ViewPager) findViewById(R.id.data_vp_banner);
        mLlMenu = (LinearLayout) findViewById(R.id.data_ll_menu);
        // Registered before the helper calls, so a menu update posted while they run is not
        // missed.
        RxBus.get().register(this);
        HomeMenuBannerHelper helper = HomeMenuBannerHelper.getInstance(getActivity());
        helper.getHomeMenu(new HomeMenuBannerHelper.OnLoadingMainMenuListener() {
            @Override
            public void onFinish(List<MainMenu.MenuBean> beans) {
                showMenu(beans);
            }
        });
        helper.getBanner(new HomeMenuBannerHelper.OnLoadingBannerListener() {
            @Override
            public void onFinish(List<BannerBean> beans) {
                showBanner(beans);
            }
        });
    }

    /**
     * The helper posts the stored menu again after a network update or a finished icon download.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("main_menu")})
    public void onMainMenuUpdate(ArrayList<MainMenu.MenuBean> beans) {
        // Same path as the helper's first callback: showMenu replaces all rows.
        showMenu(beans);
    }

    private void showMenu(List<MainMenu.MenuBean> beans) {
        // The bus event or helper callback can arrive before the view exists or after the fragment
        // is detached; either way nothing is drawn.
        if (mLlMenu == null || getActivity() == null) return;
        // Clears the previous rows so a repeated call replaces the menu instead of appending a
        // second copy.
        mLlMenu.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < beans.size(); i++) {
            MainMenu.MenuBean bean = beans.get(i);
            // Inflated against mLlMenu for its layout params but not attached; addView below
            // attaches it.
            View item = inflater.inflate(R.layout.item_home_menu, mLlMenu, false);
            ((ImageView) item.findViewById(R.id.menu_iv_icon)).setImageBitmap(decode(bean.getIcon()));
            ((TextView) item.findViewById(R.id.menu_tv_text)).setText(bean.getText());
            ((TextView) item.findViewById(R.id.menu_tv_desc)).setText(bean.getDesc());
            // Only the index reaches openMenu, so a row's position picks its action: the third row
            // (i = 2) opens document search whatever its text says.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMenu(position);
                }
            });
            mLlMenu.addView(item);
        }
    }

    private void openMenu(int position) {
        Context context = getActivity();
        // A click that lands after the fragment is detached does nothing.
        if (context == null) return;
        switch (position) {
            case 0:
                startActivity(new Intent(context, QuestionActivity.class));
                break;
            case 1:
                openMap(context);
                break;
            case 2:
                startActivity(new Intent(context, SearchDocumentActivity.class));
                break;
            case 3:
                openDayQuestion(context);
                break;
            case 4:
                startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("url", Url.GOOGLE_SCHOLAR)
                        .putExtra("title", getString(R.string.scholar_search)));
                break;
            // Positions above 4 open nothing, so extra menu entries are inert.
            default:
                break;
        }
    }

    private void openMap(Context context) {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        // The logged-in user code is used when it is not empty; otherwise the stored guess is
        // used. For example, getUcode() returning "" sends getGuessUcode() to the map.
        String uCode = preferenceUtils.getUcode().equals("") ? preferenceUtils.getGuessUcode() : preferenceUtils.getUcode();
        String uName = preferenceUtils.getUname().equals("") ? preferenceUtils.getGuessUname() : preferenceUtils.getUname();
        MapActivity.startActivity(context, uName, uCode);
    }

    /**
     * Asks the server for today's question id and opens that question's page.
     */
    private void openDayQuestion(final Context context) {
        final PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        // Posts location and token; the reply arrives asynchronously, and every failure path shows
        // the same "no question today" toast.
        OkHttpClientManager.postAsyn(Url.GET_DAY_QUESTION_ID, new OkHttpClientManager.Param[]{
                BaseApi.getLatitudeParam(),
                BaseApi.getLongitudeParam(),
                BaseApi.getXzTokenParam()
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(context, R.string.day_question_none);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any rs other than 1 means there is no question to open.
                    if (json.getInt("rs") != 1) {
                        ToastUtils.showShort(context, R.string.day_question_none);
                        return;
                    }
                    String xztoken = preferenceUtils.getXZTOKEN();
                    // Built from the server id and stored values, with the same token sent twice
                    // as myToken and xztoken; for id "42" the URL continues "&id=42&version=…" and
                    // ends in "#Normal".
                    String url = Url.APPASKDETAILTOANSWER + "&id=" + json.getString("id")
                            + "&version=" + App.getVersionCode()
                            + "&myToken=" + xztoken
                            + "&xztoken=" + xztoken
                            + "&latitude=" + preferenceUtils.getLatitude()
                            + "&longitude=" + preferenceUtils.getLongitude()
                            + "#Normal";
                    QuestionDelegateActivity.startActivity(context, url);
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks "rs" or "id".
                    e.printStackTrace();
                    ToastUtils.showShort(context, R.string.day_question_none);
                }
            }
        });
    }

    private void showBanner(final List<BannerBean> beans) {
        // Only set after init; earlier calls are dropped.
        if (mVpBanner == null) return;
        // Each call installs a fresh adapter, so a later banner list replaces all pages.
        mVpBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty list gives a pager with no pages.
                return beans.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the ImageView itself, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final BannerBean bean = beans.get(position);
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decoded again every time the pager recreates the page; a missing or unreadable
                // file leaves the page blank.
                imageView.setImageBitmap(decode(bean.getPath()));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openBanner(bean.getKey());
                    }
                });
                container.addView(imageView);
                // Returns the view as the page key, which destroyItem then removes.
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private static Bitmap decode(String path) {
        // try-with-resources closes the stream; an IOException, such as a missing file, gives
        // null, and BitmapFactory also returns null for data it cannot decode.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void openBanner(String key) {
        // Banner keys map onto menu positions: "view_que" is 0, "view_map" is 1 and "view_ser" is
        // 2; any other key is ignored.
        if ("view_que".equals(key)) {
            openMenu(0);
        } else if ("view_map".equals(key)) {
            openMenu(1);
        } else if ("view_ser".equals(key)) {
            openMenu(2);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // mLlMenu is only set in init, next to the RxBus registration, so it marks whether there
        // is a registration to undo.
        if (mLlMenu != null) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
