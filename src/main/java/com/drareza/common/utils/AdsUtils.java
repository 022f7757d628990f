/*
 * Fetches ads for one screen from the server and shows the matching ones in a paged overlay
 * dialog. init posts the stored token, the view name and the saved coordinates. When the response
 * arrives, each entry whose view tag maps to the caller's activity is shown. On failure, only the
 * question screen falls back to a cached image URL. The single-entry showAdsDialog wraps one entry
 * as a one-item AdInfo list and passes it to the list overload, which builds the AdManager dialog
 * and opens a web view when an image is clicked.
 */
package com.drareza.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.squareup.okhttp.Request;
import com.drareza.activity.SearchDocumentActivity;
import com.drareza.activity.WebViewActivity;
import com.drareza.activity.home.HomeActivity;
import com.drareza.common.model.Advertisement;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;
import com.drareza.home.map.MapActivity;
import com.uuch.adlibrary.AdManager;
import com.uuch.adlibrary.bean.AdInfo;
import com.uuch.adlibrary.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class AdsUtils {
    /**
     * Same as the four-argument init, but no close listener is registered on the dialog.
     */
    public static void init(final Activity activity, final String activityName, final String viewName) {
        init(activity, activityName, viewName, null);
    }

    public static void init(final Activity activity, final String activityName, final String viewName, final View.OnClickListener onCloseClickListener) {
        // The request is asynchronous and both callbacks run later. activityName is compared with
        // the simple class names of the target screens, so callers must pass, for example,
        // HomeActivity.class.getSimpleName().
        OkHttpClientManager.postAsyn(Url.GET_ADS, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(activity).getXZTOKEN()),
                new OkHttpClientManager.Param("view", viewName),
                new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(activity).getLatitude()),
                new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(activity).getLongitude()),
        }, new OkHttpClientManager.ResultCallback<Advertisement>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Only the question screen has a fallback: it shows the image URL saved by an
                // earlier successful view_que response. Title and URL are empty strings, not null,
                // so a click on this image still reaches the web view branch.
                if (activityName.equals(QuestionActivity.class.getSimpleName())) {// 请求失败时使用缓存的广告图片
                    Advertisement.UrlsBean advertisement = new Advertisement.UrlsBean();
                    advertisement.setImgUrl(PreferenceUtils.getInstance(activity).getQueAds());
                    advertisement.setTitle("");
                    advertisement.setUrl("");
                    advertisement.setView("view_que");
                    showAdsDialog(activity, advertisement, onCloseClickListener);
                }
            }

            @Override
            public void onResponse(Advertisement response) {
                int urlsSize = response.getUrls().size();
                if (urlsSize != 0) {
                    // Every entry is checked on its own, so two entries that match the same screen
                    // open two separate dialogs.
                    for (int i = 0; i < urlsSize; i++) {
                        Advertisement.UrlsBean advertisement = response.getUrls().get(i);
                        String view = advertisement.getView();
                        // Tag-to-screen mapping: view_home goes to HomeActivity, view_que to
                        // QuestionActivity, view_ser to SearchDocumentActivity and view_map to
                        // MapActivity. Unknown tags are ignored.
                        if (view.equals("view_home")) {
                            if (activityName.equals(HomeActivity.class.getSimpleName())) {
                                showAdsDialog(activity, advertisement, onCloseClickListener);
                            }
                        } else if (view.equals("view_que")) {
                            // The image URL is stored before the dialog is shown, so a later
                            // failed request on this screen can reuse it.
                            if (activityName.equals(QuestionActivity.class.getSimpleName())) {
                                // 缓存广告图片，请求失败时使用
                                PreferenceUtils.getInstance(activity).setQueAds(advertisement.getImgUrl());
                                showAdsDialog(activity, advertisement, onCloseClickListener);
                            }
                        } else if (view.equals("view_ser")) {
                            if (activityName.equals(SearchDocumentActivity.class.getSimpleName())) {
                                showAdsDialog(activity, advertisement, onCloseClickListener);
                            }
                        } else if (view.equals("view_map")) {
                            if (activityName.equals(MapActivity.class.getSimpleName())) {
                                showAdsDialog(activity, advertisement, onCloseClickListener);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a full-screen AdManager with the depth page animation and a fixed width-to-height
     * ratio. Clicking an image opens WebViewActivity with the "url" and "title" extras when the
     * URL is non-null, and then dismisses the dialog in either case.
     */
    public static void showAdsDialog(final Activity activity, List<AdInfo> mList, View.OnClickListener onCloseClickListener) {
        final AdManager adManager = new AdManager(activity, mList);
        adManager.setOverScreen(true)
                .setSpeed(1.0)
                .setPageTransformer(new DepthPageTransformer())// 设置动画
                .setWidthPerHeight(0.77344704f);

        // The close listener is set only when the caller provided one.
        if (onCloseClickListener != null) {
            adManager.setOnCloseClickListener(onCloseClickListener);
        }
        adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {

            @Override
            public void onImageClick(View view, AdInfo advertisement) {
                // The clicked view's context starts the web view, not the activity captured by
                // this method.
                Context context = view.getContext();
                // 在这里处理跳转逻辑
                if (advertisement.getUrl() != null) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", advertisement.getUrl());
                    intent.putExtra("title", advertisement.getTitle());
                    context.startActivity(intent);
                }
                adManager.dismissAdDialog();
            }
        });
        // The dialog is shown only after both listeners are registered, so the first click is
        // already handled.
        adManager.showAdDialog(-12);
    }

    /**
     * Copies the image URL, link and title of one server entry into an AdInfo so it can use the
     * list-based dialog.
     */
    public static void showAdsDialog(final Activity activity, Advertisement.UrlsBean mUrlsBean, View.OnClickListener onCloseClickListener) {
        String imgUrl = mUrlsBean.getImgUrl();
        String url = mUrlsBean.getUrl();
        String title = mUrlsBean.getTitle();
        AdInfo adInfo = new AdInfo();
        adInfo.setActivityImg(imgUrl);
        adInfo.setUrl(url);
        adInfo.setTitle(title);
        List<AdInfo> mList = new ArrayList<>();
        mList.add(adInfo);
        showAdsDialog(activity, mList, onCloseClickListener);
    }
}
