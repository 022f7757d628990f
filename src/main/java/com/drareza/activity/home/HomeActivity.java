/*
 * Runs the app's home screen: a ViewPager of five fragments kept in step with a bottom
 * CommonTabLayout, plus start-up work done once in init. init starts the push service, registers
 * for EventBus, and then runs initComponents. That step starts school guessing, ads, the
 * start-page fetch and the update check, and refreshes the user profile when a phone is stored.
 * Server replies are written into PreferenceUtils, and EventBus events then tell other components
 * to reload. The @Subscribe methods react to school-list, APK-download, login and unread-count
 * events. Registration in init is paired with unregistration in onDestroy.
 */
package com.drareza.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.example.lpermission.impl.PermissionsCallback;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.apputils.AppMobileVerifyHelper;
import com.drareza.base.CommonPagerAdapter;
import com.drareza.base.CommonTabBean;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.api.Callback;
import com.drareza.common.api.LoginApi;
import com.drareza.common.event.DownloadApkSuccessEvent;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.event.UpdateInfoEvent;
import com.drareza.common.event.UpdateRedsEvent;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.event.UpdateSchoolListEvent;
import com.drareza.common.event.UpdateUnreadMsgEvent;
import com.drareza.common.event.UpdateWebEvent;
import com.drareza.common.event.UploadContactsEvent;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.ApkUpdateManager;
import com.drareza.common.utils.GuessSchoolHelper;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.DataFragment;
import com.drareza.home.help.QuestionActivity;
import com.drareza.me.MeFragment;
import com.drareza.me.message.TagsApi;
import com.drareza.push.PushCenter;
import com.drareza.question.answer.AnswerQuestionFragment;
import com.drareza.question.ask.AskQuestionFragment;
import com.drareza.tim.chat.ConversationListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseAppActivity implements PermissionsCallback {


    /**
     * Used both as the log tag and as the page name passed to MobclickAgent in onResume and
     * onPause.
     */
    private static final String TAG = "HomeActivity";

    /**
     * Both views are assigned by HomeActivity_ViewBinding from the act_home layout, so they are
     * only usable after binding.
     */
    @BindView(R.id.home_tab_layout)
    CommonTabLayout mCommonTabLayout;
    @BindView(R.id.home_view_pager)
    ViewPager mViewPager;


    DataFragment mDataFragment;
    AskQuestionFragment mAskQuestionFragment;
    AnswerQuestionFragment mAnswerQuestionFragment;
    ConversationListFragment mConversationListFragment;
    MeFragment mMeFragment;
    /**
     * The position in this list is the page index, and it must match the tab order in
     * initCommonTabLayout: 0 data, 1 answer, 2 ask, 3 conversations, 4 me.
     */
    List<Fragment>   fragments;
    private PreferenceUtils mPreferenceUtils;
    private ApkUpdateManager mApkUpdateManager;

    @Override
    protected int getContentViewId() {
        return R.layout.act_home;
    }

    /**
     * The order of steps matters. EventBus and mPreferenceUtils are set up before initComponents,
     * the fragments exist before initViewPager adds them, and the pager has its adapter before
     * initCommonTabLayout moves it between pages.
     */
    @Override
    protected void init() {
        PushCenter.getInstance().startService(this);
        EventBus.getDefault().register(this);
        // Must come before initComponents, because getStartPage reads mPreferenceUtils directly
        // and would fail on a null field.
        mPreferenceUtils = PreferenceUtils.getInstance(this);
        initComponents();
        // Each fragment is created only if its field is still null, so an instance that already
        // exists is reused rather than replaced.
        if (null == mDataFragment) {
            mDataFragment = new DataFragment();
        }
        if (null == mAskQuestionFragment) {
            mAskQuestionFragment = new AskQuestionFragment();
        }
        if (null == mAnswerQuestionFragment) {
            mAnswerQuestionFragment = new AnswerQuestionFragment();
        }
        if (null == mConversationListFragment) {
            mConversationListFragment = new ConversationListFragment();
        }
        if (null == mMeFragment) {
            mMeFragment = new MeFragment();
        }
        initViewPager();
        initCommonTabLayout();
        AppMobileVerifyHelper.get().preVerify(null);
        LoginApi.getVerifyLoginShow(null);
    }

    private void jumpToQuestionActivity() {
        Intent intent = new Intent(this, QuestionActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the background work for the home screen. Every request here is asynchronous, so none
     * of it blocks the UI setup that follows in init.
     */
    private void initComponents() {
        MobclickAgent.setDebugMode(true);
        startLocationAndGuessSchool();
        AdsUtils.init(this, HomeActivity.class.getSimpleName(), "view_home");
        getStartPage();

        //检测App是否更新
        mApkUpdateManager = new ApkUpdateManager(this);
        mApkUpdateManager.checkForUpdate(true);
        // The profile refresh runs only when the stored phone is something other than a single
        // space.
        if (!PreferenceUtils.getInstance(this).getPhone().equals(" ")) {
            Log.d(TAG, "get user info -->" + PreferenceUtils.getInstance(this).getPhone());
            updateUserInfo();
        }

    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Sends the stored phone, location and token to the NEWLOGIN endpoint. The reply's profile
        // fields overwrite the stored ones. Each getString or getInt throws if its key is missing,
        // and the catch then ends the update partway. Setters already run keep their new values,
        // while the rest and all the event posts are skipped.
        OkHttpClientManager.postAsyn(Url.NEWLOGIN, //
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("phone", PreferenceUtils.getInstance(this).getPhone()),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(this).getLatitude()),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(this).getLongitude()),
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(this).getXZTOKEN())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    // On a network failure the error is only printed, so the previously stored
                    // profile stays in place.
                    @Override
                    public void onError(Request request, Exception e) {
                        //登陆失败
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "登录结果：" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any rs value other than -1 is handled as a successful refresh, and a
                            // reply with rs equal to -1 changes nothing.
                            if (json.getInt("rs") != -1) {
                                PreferenceUtils.getInstance(HomeActivity.this).setSmsEnable(json.getInt("sms_enable"));
                                PreferenceUtils.getInstance(HomeActivity.this).setMessageEnable(json.getInt("message_enable"));
                                PreferenceUtils.getInstance(HomeActivity.this).setPhone(json.getString("phone"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUcode(json.getString("ucode"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUname(json.getString("uname"));
                                PreferenceUtils.getInstance(HomeActivity.this).setCcode(json.getString("ccode"));
                                PreferenceUtils.getInstance(HomeActivity.this).setCname(json.getString("cname"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUserIcon(json.getString("userIcon"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUserIconBlur(json.getString("userIcon_blur"));
                                PreferenceUtils.getInstance(HomeActivity.this).setXZTOKEN(json.getString("xztoken"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUicon(json.getString("uicon"));
                                PreferenceUtils.getInstance(HomeActivity.this).setEmail(json.getString("email"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUserName(json.getString("nickName"));
                                PreferenceUtils.getInstance(HomeActivity.this).setGender(json.getString("gender"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUserIconBlur(json.getString("userIcon_blur"));
                                PreferenceUtils.getInstance(HomeActivity.this).setRealName(json.getString("realName"));
                                PreferenceUtils.getInstance(HomeActivity.this).setPayAccount(json.getString("payAccount"));
                                PreferenceUtils.getInstance(HomeActivity.this).setAmount(json.getString("amount"));
                                PreferenceUtils.getInstance(HomeActivity.this).setWeixinToken(json.getString("weixin_token"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUid(json.getString("uid"));
                                PreferenceUtils.getInstance(HomeActivity.this).setAdYear(json.getString("ad_year"));
                                PreferenceUtils.getInstance(HomeActivity.this).setUserType(json.getString("user_type"));
                                PreferenceUtils.getInstance(HomeActivity.this).setNew(json.getBoolean("isNew"));
                                String certificationUrl = json.getString("certification");
                                Log.i(TAG, "认证的图片URL是：" + "certificationUrl:" + certificationUrl);
                                PreferenceUtils.getInstance(HomeActivity.this).setCertificationUrl(certificationUrl);
                                // 用户的通讯录如果没有上传过，则post一个UploadContactsEvent
                                if (!json.getBoolean("has_phonelist")) {
                                    EventBus.getDefault().post(new UploadContactsEvent());
                                }
                                // These events are posted after every preference has been written,
                                // so subscribers that reload read the refreshed values.
                                EventBus.getDefault().post(new UpdateInfoEvent());
                                EventBus.getDefault().post(new UpdateSchoolEvent());
                                EventBus.getDefault().post(new UpdateWebEvent());
                                EventBus.getDefault().post(new UpdateRedsEvent());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the start-page settings. The ucode sent is the user's own code, or the guessed code
     * when the user's code is empty. For example, ucode "" with guess "G1" sends "G1".
     */
    private void getStartPage() {
        OkHttpClientManager.postAsyn(Url.StartPage, //
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("ucode", mPreferenceUtils.getUcode().equals("") ? mPreferenceUtils.getGuessUcode() : mPreferenceUtils.getUcode()),
                        new OkHttpClientManager.Param("device", "ad"),
                        new OkHttpClientManager.Param("latitude", mPreferenceUtils.getLatitude()),
                        new OkHttpClientManager.Param("longitude", mPreferenceUtils.getLongitude()),
                        new OkHttpClientManager.Param("xztoken", mPreferenceUtils.getXZTOKEN())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's duration is in seconds and is stored in milliseconds;
                            // for example, duration 3 is stored as 3000.
                            mPreferenceUtils.setSleepTime(jsonObject.getInt("duration") * 1000);
                            mPreferenceUtils.setUrl(jsonObject.getString("url"));
                            // The image is loaded into a new ImageView that is never added to a
                            // layout. The only effect is that the URL is fetched under
                            // ImageOptions.DISK_CACHE_OPTIONS.
                            ImageLoader.getInstance().displayImage(mPreferenceUtils.getUrl(), new ImageView(HomeActivity.this), ImageOptions.DISK_CACHE_OPTIONS);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void startLocationAndGuessSchool() {
        GuessSchoolHelper guessSchoolHelper = new GuessSchoolHelper();
        guessSchoolHelper.guess(this);
    }


    /**
     * Builds the page list in tab order and hands it to CommonPagerAdapter through the support
     * fragment manager.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(mDataFragment);
        fragments.add(mAnswerQuestionFragment);
        fragments.add(mAskQuestionFragment);
        fragments.add(mConversationListFragment);
        fragments.add(mMeFragment);
        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Tab titles and icons (selected, unselected) are listed in the same order as the fragments
     * list, so tab index i shows page i.
     */
    private void initCommonTabLayout() {
        ArrayList<CustomTabEntity> customTabEntityList = new ArrayList<>();
        customTabEntityList.add(new CommonTabBean("首页", R.drawable.bottom_data_selected, R.drawable.bottom_data));
        customTabEntityList.add(new CommonTabBean("帮帮", R.drawable.bottom_help_selected, R.drawable.bottom_help));
        customTabEntityList.add(new CommonTabBean("求助", R.drawable.bottom_question_selected, R.drawable.bottom_question));
        customTabEntityList.add(new CommonTabBean("消息", R.drawable.news01, R.drawable.news02));
        customTabEntityList.add(new CommonTabBean("我的", R.drawable.bottom_me_selected, R.drawable.bottom_me));
        mCommonTabLayout.setTabData(customTabEntityList);


        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Index 3 is the messages tab. For a logged-out user the tab bar is set back to
                // the pager's current page, so the highlight does not move, and the login screen
                // opens instead.
                if (position == 3 && !App.isLogin()) {
                    mCommonTabLayout.setCurrentTab(mViewPager.getCurrentItem());
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {


            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the tab bar highlight in step when the user swipes between pages rather than
            // tapping a tab.
            @Override
            public void onPageSelected(int position) {
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With five pages, no page is more than four away from the current one, so a limit of 5
        // keeps every page alive off screen.
        mViewPager.setOffscreenPageLimit(5);
        // Steps the pager from page 4 down to page 0. The page-change listener is already
        // attached, so each step also moves the tab bar, and both end on index 0.
        mViewPager.setCurrentItem(4);
        mViewPager.setCurrentItem(3);
        mViewPager.setCurrentItem(2);
        mViewPager.setCurrentItem(1);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public String getActivityName() {
        return HomeActivity.class.getSimpleName();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUploadContactsEvent(UploadContactsEvent uploadContactsEvent) {
    }


    /**
     * A school-list update triggers a new fetch of the map center data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(UpdateSchoolListEvent event) {
        getMapCenterBySchoolName();
    }

    /**
     * Depends on mApkUpdateManager having been created in initComponents, which init runs before
     * this activity can receive events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownloadApkSuccessEvent(DownloadApkSuccessEvent event) {
        mApkUpdateManager.showUpdateDialog();
    }


    /**
     * Sends the stored uname as the wd search term together with the token from the
     * application-wide preferences. The raw response string is cached under the "MapCenter" key,
     * and on an error the previously cached value is left alone.
     */
    private void getMapCenterBySchoolName() {
        Map<String, String> params = new HashMap<>();
        params.put("wd", PreferenceUtils.getInstance(this).getUname());
        params.put("xztoken", PreferenceUtils.getInstance(com.drareza.App.getInstance()).getXZTOKEN());
        OkHttpClientManager.postAsyn(Url.GET_SCHOOL_LIST,
                params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "GETMAPCENTER" + response);
                        ACache.get(HomeActivity.this).put("MapCenter", response);
                    }
                });
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Only request code 101 with exactly three granted permissions reaches the log line.
        if (requestCode == 101 && list.size() == 3) {
            Log.i(TAG, "启动上传Service");
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
    }

    /**
     * Unregisters the subscriber registered in init, so events posted after this activity is
     * destroyed are no longer delivered to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        requestTags();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvenMainThread(UpdateUnreadMsgEvent event) {
        setUnReadView(event.getNumber());
    }

    /**
     * Badge on tab 3, the messages tab. It is shown only for a logged-in user with a positive
     * count. For example, number 5 shows "5" shifted left by indicator_padding, while 0, a
     * negative count, or a logged-out user hides it.
     */
    public void setUnReadView(int number) {
        if (com.drareza.App.isLogin()) {
            if (number <= 0) {
                mCommonTabLayout.hideMsg(3);
            } else {
                mCommonTabLayout.showMsg(3, number);
                mCommonTabLayout.setMsgMargin(3, -getResources().getDimensionPixelOffset(R.dimen.indicator_padding), 0);
            }
        } else {
            mCommonTabLayout.hideMsg(3);
        }
    }

    /**
     * Loads the user's chosen tags after a login and stores them in preferences. The cast requires
     * TagsApi to deliver an ArrayList. On an error the stored tags stay as they were.
     */
    private void requestTags() {
        Callback<List<String>> cb = new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> tags) {
                Log.i(TAG, "chosen tags = " + tags.toString());
                PreferenceUtils.getInstance(HomeActivity.this).setChosenTags((ArrayList<String>) tags);
            }

            @Override
            public void onError() {

            }
        };
        TagsApi.getChosenTagsList(cb);
    }

    /**
     * onPageStart here pairs with onPageEnd in onPause, both under TAG, so MobclickAgent times
     * each visit to this screen.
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
     * Back moves the whole task to the background instead of finishing this activity, so the home
     * screen survives. All other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
