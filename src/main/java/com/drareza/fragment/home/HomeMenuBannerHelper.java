/*
 * Supplies the home screen's five menu entries and three banner images, serving cached copies
 * first and refreshing them from the network afterwards. getHomeMenu and getBanner read
 * preferences on a worker thread, filling any gap from bundled drawables and strings, and hand the
 * list to a listener through a main-looper Handler. After 400 ms each starts a POST carrying
 * location and token. Menu text is written to preferences, and each image URL is downloaded over
 * the matching file in the cache directory. Every successful download rebuilds the menu list and
 * posts it on RxBus under "main_menu".
 */
package com.drareza.fragment.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.common.model.Banner;
import com.drareza.common.model.MainMenu;
import com.drareza.common.photo.util.FileUtils;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.OkHttpClientManager.Param;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeMenuBannerHelper {

    /**
     * Log tag shared by the download failure and success messages.
     */
    private static final String TAG = "HomeMenuHelper";

    private static HomeMenuBannerHelper INSTANCE;


    /**
     * Each menu slot uses three preference keys; the icon key also serves as the cache file name,
     * so "key_icon_one" maps to cacheDir/key_icon_one.png.
     */
    private static final String KEY_TEXT_ONE = "key_text_one";
    private static final String KEY_DESC_ONE = "key_desc_one";
    private static final String KEY_ICON_ONE = "key_icon_one";

    private static final String KEY_TEXT_TWO = "key_text_two";
    private static final String KEY_DESC_TWO = "key_desc_two";
    private static final String KEY_ICON_TWO = "key_icon_two";

    private static final String KEY_TEXT_THREE = "key_text_three";
    private static final String KEY_DESC_THREE = "key_desc_three";
    private static final String KEY_ICON_THREE = "key_icon_three";

    private static final String KEY_TEXT_4 = "key_text_4";
    private static final String KEY_DESC_4 = "key_desc_4";
    private static final String KEY_ICON_4 = "key_icon_4";

    private static final String KEY_TEXT_5 = "key_text_5";
    private static final String KEY_DESC_5 = "key_desc_5";
    private static final String KEY_ICON_5 = "key_icon_5";

    /**
     * The banner keys are both preference keys holding a file path and the base names of the
     * cached PNG files, which lets server downloads named by view overwrite the same files.
     */
    private static final String KEY_BANNER_QUE = "view_que";
    private static final String KEY_BANNER_SER = "view_ser";
    private static final String KEY_BANNER_MAP = "view_map";

    /**
     * Holds the application context passed in by getInstance, so the singleton does not keep an
     * Activity alive.
     */
    private Context mContext;

    /**
     * Only the most recent listener is kept; a new getHomeMenu call replaces it.
     */
    private OnLoadingMainMenuListener mOnLoadingMainMenuListener;

    /**
     * Only the most recent listener is kept; a new getBanner call replaces it.
     */
    private OnLoadingBannerListener mOnLoadingBannerListener;

    /**
     * Message code the Handler uses to route a menu list to the menu listener.
     */
    private static final int LOAD_MENU_FINISH = 100;

    /**
     * Message code for a banner list, routed to the banner listener.
     */
    private static final int LOAD_BANNER_FINISH = 101;

    /**
     * Bound to the main looper, so listener callbacks and the delayed network starts run on the UI
     * thread whatever thread posted them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message for a listener that is still null is dropped, because neither branch
            // matches.
            if (mOnLoadingMainMenuListener != null && LOAD_MENU_FINISH == msg.what) {
                mOnLoadingMainMenuListener.onFinish((List<MainMenu.MenuBean>) msg.obj);
            } else if (mOnLoadingBannerListener != null && LOAD_BANNER_FINISH == msg.what) {
                mOnLoadingBannerListener.onFinish((List<BannerBean>) msg.obj);
            }
        }
    };

    private HomeMenuBannerHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Wraps the caller's context in getApplicationContext before storing it; the first call fixes
     * the instance and later contexts are ignored.
     */
    public static HomeMenuBannerHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HomeMenuBannerHelper.class) {
                INSTANCE = new HomeMenuBannerHelper(context.getApplicationContext());
            }
        }
        return INSTANCE;
    }

    /**
     * Cached or bundled banners reach the listener first; images fetched from the server later
     * only replace files on disk and are not sent to this listener.
     */
    public void getBanner(OnLoadingBannerListener listener) {
        this.mOnLoadingBannerListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it may decode drawables and write files.
                List<BannerBean> banners = initBanner();
                mHandler.obtainMessage(LOAD_BANNER_FINISH, banners).sendToTarget();
                // Posting through mHandler schedules the network refresh on the main thread 400 ms
                // after the cached list has been queued, so the UI gets local data first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBannerFromNet();
                    }
                }, 400);
            }
        }).start();
    }

    /**
     * Requests banner metadata with the stored latitude, longitude and token; an error is only
     * printed.
     */
    private void updateBannerFromNet() {
        OkHttpClientManager.postAsyn(Url.GETBANNER, new Param[]{
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<Banner>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Banner banner) {
                if (banner == null) {
                    return;
                }
                List<Banner.UrlsBean> beans = banner.getUrls();
                // A null or empty list leaves the cached images unchanged.
                if (beans != null && beans.size() > 0) {
                    for (Banner.UrlsBean bean : beans) {
                        // The view name chooses the file; for example view "view_que" downloads to
                        // cacheDir/view_que.png, the path stored under KEY_BANNER_QUE, so later
                        // reads see the new image.
                        downloadDrawable(bean.getImgUrl(), bean.getView());
                    }
                }
            }
        });
    }

    /**
     * Returns the three banners in the fixed order que, ser, map, each paired with its cached file
     * path.
     */
    private List<BannerBean> initBanner() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        String que = preferenceUtils.getString(KEY_BANNER_QUE);
        String ser = preferenceUtils.getString(KEY_BANNER_SER);
        String map = preferenceUtils.getString(KEY_BANNER_MAP);

        // All three paths must be non-empty; if any is missing, all three are rewritten from
        // bundled drawables.
        if (!TextUtils.isEmpty(que) && !TextUtils.isEmpty(ser) && !TextUtils.isEmpty(map)) {
            List<BannerBean> beans = new ArrayList<>();
            beans.add(new BannerBean(KEY_BANNER_QUE, que));
            beans.add(new BannerBean(KEY_BANNER_SER, ser));
            beans.add(new BannerBean(KEY_BANNER_MAP, map));
            return beans;
        } else {
            // No cached banners yet: store the bundled ones, then read them back
            loadResourceFromApkAndSave();
            // The second pass normally returns at once because saveResourceDrawable returns a
            // non-empty absolute path that was just stored.
            return initBanner();
        }
    }

    /**
     * Copies the bundled banner drawables into the cache directory and stores their paths under
     * the banner keys.
     */
    private void loadResourceFromApkAndSave() {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        String queFile = saveResourceDrawable(KEY_BANNER_QUE, R.drawable.banner_que);
        preferenceUtils.putString(KEY_BANNER_QUE, queFile);
        String serFile = saveResourceDrawable(KEY_BANNER_SER, R.drawable.banner_ser);
        preferenceUtils.putString(KEY_BANNER_SER, serFile);
        String mapFile = saveResourceDrawable(KEY_BANNER_MAP, R.drawable.banner_map);
        preferenceUtils.putString(KEY_BANNER_MAP, mapFile);
    }

    /**
     * Follows the same cache-first, then-network sequence as getBanner, but later menu changes
     * arrive through RxBus rather than this listener.
     */
    public void getHomeMenu(OnLoadingMainMenuListener listener) {
        this.mOnLoadingMainMenuListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the full five-entry list, writing defaults for any empty slot.
                List<MainMenu.MenuBean> menuBeans = initMenuResource();
                //1、先获取缓存
                mHandler.obtainMessage(LOAD_MENU_FINISH, menuBeans).sendToTarget();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateMenuFromNet();
                    }
                }, 400);
            }
        }).start();

    }

    /**
     * Posts the same location and token parameters as the banner request; a non-null response is
     * handed to saveMainMenu.
     */
    private void updateMenuFromNet() {
        OkHttpClientManager.postAsyn(Url.GET_MAIN_MENU, new Param[]{
                new Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                new Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                new Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
        }, new OkHttpClientManager.ResultCallback<MainMenu>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(MainMenu menu) {
                saveMainMenu(menu);
            }
        });
    }

    /**
     * Ignores replies with fewer than five entries and uses only the first five of longer ones,
     * one per fixed slot.
     */
    private void saveMainMenu(MainMenu menu) {
        if (menu == null || menu.getMenu() == null || menu.getMenu().size() < 5) {
            return;
        }

        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        MainMenu.MenuBean menuBean1 = menu.getMenu().get(0);
        preferenceUtils.putString(KEY_TEXT_ONE, menuBean1.getText());
        preferenceUtils.putString(KEY_DESC_ONE, menuBean1.getDesc());
        // The icon arrives later; until then the slot keeps its existing file, which the download
        // then overwrites in place.
        downloadDrawable(menuBean1.getIcon(), KEY_ICON_ONE);

        MainMenu.MenuBean menuBean2 = menu.getMenu().get(1);
        preferenceUtils.putString(KEY_TEXT_TWO, menuBean2.getText());
        preferenceUtils.putString(KEY_DESC_TWO, menuBean2.getDesc());
        downloadDrawable(menuBean2.getIcon(), KEY_ICON_TWO);

        MainMenu.MenuBean menuBean3 = menu.getMenu().get(2);
        preferenceUtils.putString(KEY_TEXT_THREE, menuBean3.getText());
        preferenceUtils.putString(KEY_DESC_THREE, menuBean3.getDesc());
        downloadDrawable(menuBean3.getIcon(), KEY_ICON_THREE);

        MainMenu.MenuBean menuBean4 = menu.getMenu().get(3);
        preferenceUtils.putString(KEY_TEXT_4, menuBean4.getText());
        preferenceUtils.putString(KEY_DESC_4, menuBean4.getDesc());
        downloadDrawable(menuBean4.getIcon(), KEY_ICON_4);

        MainMenu.MenuBean menuBean5 = menu.getMenu().get(4);
        preferenceUtils.putString(KEY_TEXT_5, menuBean5.getText());
        preferenceUtils.putString(KEY_DESC_5, menuBean5.getDesc());
        downloadDrawable(menuBean5.getIcon(), KEY_ICON_5);

        // Publishes the list as soon as text and descriptions are stored; each finished icon
        // download publishes again, so subscribers can get up to six updates.
        RxBus.get().post("main_menu", (ArrayList<MainMenu.MenuBean>) initMenuResource());
    }

    /**
     * Builds the five slots in fixed order, reading icon path, text and description from
     * preferences and storing a bundled default wherever a value is null or empty. Because
     * defaults are written back, only the first call does this work. The result is an ArrayList,
     * which the RxBus casts rely on.
     */
    private List<MainMenu.MenuBean> initMenuResource() {
        List<MainMenu.MenuBean> beans = new ArrayList<>();
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(mContext);
        //icon
        String icon = preferenceUtils.getString(KEY_ICON_ONE);
        // An empty icon path means nothing has been cached yet, so the bundled drawable is copied
        // to the cache first.
        if (icon == null || icon.length() == 0) {
            icon = saveResourceDrawable(KEY_ICON_ONE, R.drawable.icon_question);
            preferenceUtils.putString(KEY_ICON_ONE, icon);
        }
        //text
        String text = preferenceUtils.getString(KEY_TEXT_ONE);
        if (text == null || text.length() == 0) {
            // Default text is read in the current locale and then saved, so later locale changes
            // do not alter it.
            text = mContext.getString(R.string.fast_question);
            preferenceUtils.putString(KEY_TEXT_ONE, text);
        }
        //desc
        String desc = preferenceUtils.getString(KEY_DESC_ONE);
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.question_slogan);
            preferenceUtils.putString(KEY_DESC_ONE, desc);
        }

        MainMenu.MenuBean menuBean = new MainMenu.MenuBean();
        menuBean.setIcon(icon);
        menuBean.setDesc(desc);
        menuBean.setText(text);
        beans.add(menuBean);

        //icon
        icon = preferenceUtils.getString(KEY_ICON_TWO);
        if (icon == null || icon.length() == 0) {
            icon = saveResourceDrawable(KEY_ICON_TWO, R.drawable.icon_help);
            preferenceUtils.putString(KEY_ICON_TWO, icon);
        }
        //text
        text = preferenceUtils.getString(KEY_TEXT_TWO);
        if (text == null || text.length() == 0) {
            text = mContext.getString(R.string.help);
            preferenceUtils.putString(KEY_TEXT_TWO, text);
        }
        //desc
        desc = preferenceUtils.getString(KEY_DESC_TWO);
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.help_slogan);
            preferenceUtils.putString(KEY_DESC_TWO, desc);
        }

        menuBean = new MainMenu.MenuBean();
        menuBean.setIcon(icon);
        menuBean.setDesc(desc);
        menuBean.setText(text);
        beans.add(menuBean);

        //icon
        icon = preferenceUtils.getString(KEY_ICON_THREE);
        if (icon == null || icon.length() == 0) {
            icon = saveResourceDrawable(KEY_ICON_THREE, R.drawable.icon_data);
            preferenceUtils.putString(KEY_ICON_THREE, icon);
        }
        //text
        text = preferenceUtils.getString(KEY_TEXT_THREE);
        if (text == null || text.length() == 0) {
            text = mContext.getString(R.string.finddata);
            preferenceUtils.putString(KEY_TEXT_THREE, text);
        }
        //desc
        desc = preferenceUtils.getString(KEY_DESC_THREE);
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.finddata_slogan);
            preferenceUtils.putString(KEY_DESC_THREE, desc);
        }

        menuBean = new MainMenu.MenuBean();
        menuBean.setIcon(icon);
        menuBean.setDesc(desc);
        menuBean.setText(text);
        beans.add(menuBean);

        //icon
        icon = preferenceUtils.getString(KEY_ICON_4);
        if (icon == null || icon.length() == 0) {
            icon = saveResourceDrawable(KEY_ICON_4, R.drawable.icon_easy_question);
            preferenceUtils.putString(KEY_ICON_4, icon);
        }
        //text
        text = preferenceUtils.getString(KEY_TEXT_4);
        if (text == null || text.length() == 0) {
            text = mContext.getString(R.string.day_question);
            preferenceUtils.putString(KEY_TEXT_4, text);
        }
        //desc
        desc = preferenceUtils.getString(KEY_DESC_4);
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.day_question_slogan);
            preferenceUtils.putString(KEY_DESC_4, desc);
        }

        menuBean = new MainMenu.MenuBean();
        menuBean.setIcon(icon);
        menuBean.setDesc(desc);
        menuBean.setText(text);
        beans.add(menuBean);

        //icon
        icon = preferenceUtils.getString(KEY_ICON_5);
        if (icon == null || icon.length() == 0) {
            icon = saveResourceDrawable(KEY_ICON_5, R.drawable.icon_google);
            preferenceUtils.putString(KEY_ICON_5, icon);
        }
        //text
        text = preferenceUtils.getString(KEY_TEXT_5);
        if (text == null || text.length() == 0) {
            text = mContext.getString(R.string.scholar_search);
            preferenceUtils.putString(KEY_TEXT_5, text);
        }
        //desc
        desc = preferenceUtils.getString(KEY_DESC_5);
        if (desc == null || desc.length() == 0) {
            desc = mContext.getString(R.string.scholar_search_slogan);
            preferenceUtils.putString(KEY_DESC_5, desc);
        }

        menuBean = new MainMenu.MenuBean();
        menuBean.setIcon(icon);
        menuBean.setDesc(desc);
        menuBean.setText(text);
        beans.add(menuBean);

        return beans;
    }

    /**
     * Decodes the drawable and hands the bitmap to FileUtils at cacheDir/<fileName>.png; the path
     * is returned whatever the save outcome.
     */
    private String saveResourceDrawable(String fileName, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        String path = new File(mContext.getCacheDir(), fileName + ".png").getAbsolutePath();
        FileUtils.saveBitmap(bitmap, path);
        return path;
    }

    /**
     * Resolves both paths canonically, so "view_que.png" passes while "../x.png" falls outside and
     * fails.
     */
    private boolean isInCacheDir(String name) {
        try {
            File dir = mContext.getCacheDir().getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            // Adding the separator before the prefix test stops a sibling directory such as
            // "cache2" from matching "cache".
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the cache.
            return false;
        }
    }

    /**
     * Downloads url into the cache directory as fileName.png, replacing any default image written
     * earlier at that path.
     */
    private void downloadDrawable(String url, final String fileName) {
        // A null name or one that resolves outside the cache directory is logged and skipped
        // before any request is made.
        if (fileName == null || !isInCacheDir(fileName + ".png")) {
            Log.d(TAG, "下载icon失败");
            return;
        }
        OkHttpClientManager.getDownloadDelegate().downloadAsyn(fileName + ".png", url, mContext.getCacheDir()
                .getAbsolutePath(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failures are only logged; the earlier file stays in use.
                Log.d(TAG, "下载icon失败");
            }

            @Override
            public void onResponse(String path) {
                Log.d(TAG, path);
                // Runs for banner images as well as icons, rebuilding the menu list and posting it
                // under "main_menu" each time.
                RxBus.get().post("main_menu", (ArrayList<MainMenu.MenuBean>) initMenuResource());
            }
        });
    }

    /**
     * Receives the five-entry menu list on the main thread.
     */
    public interface OnLoadingMainMenuListener {
        void onFinish(List<MainMenu.MenuBean> beans);
    }

    /**
     * Receives the three cached banners on the main thread.
     */
    public interface OnLoadingBannerListener {
        void onFinish(List<BannerBean> beans);
    }


}
