/*
 * Keeps the app's per-user settings and cached values as key-value entries, each read or written
 * through ProviderPreHelper with the application context. One lazily created instance is shared,
 * and most getters pass their own default for when a key holds nothing. A few getters do more:
 * getUcode and getUname fall back to stored "guess" entries and record that choice in the isGuess
 * flag, getUicon falls back to a guessed icon, and getPreQuestionUrl clears its entry once read.
 * Generic key-based methods let callers keep history lists, positions and time limits under keys
 * of their own.
 */
package com.drareza.common.utils.sp;

import android.content.Context;
import android.text.TextUtils;

import com.drareza.App;
import com.drareza.R;
import com.drareza.common.utils.sp.provider.ProviderPreHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Description: 存储信息到缓存
 **/
public class PreferenceUtils {

    /**
     * Application context taken in the constructor and passed to every ProviderPreHelper call; it
     * is never reassigned.
     */
    private Context mContext;
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static PreferenceUtils mPreferenceUtils;

    public static final String PREFERENCE_NAME = "saveInfo";
    private static final String XZTOKEN = "XZTOKEN";
    private static final String TOKEN = "TOKEN";
    private static final String REDS = "REDS";
    private static final String UID = "UID";
    private static final String PHONE = "PHONE";
    private static final String TIME_DIFF = "TIME_DIFF";
    private static final String QUE_ADS = "QUE_ADS";
    private static final String RED_PAPER_CACHE = "RED_PAPER_CACHE";
    private static final String EMAIL = "EMAIL";
    private static final String UCODE = "UCODE";
    private static final String CCODE = "CCODE";
    private static final String UNAME = "UNAME";
    private static final String CNAME = "CNAME";
    private static final String SELECT_UCODE = "SELECT_UCODE";
    private static final String SELECT_CCODE = "SELECT_CCODE";
    private static final String SELECT_UNAME = "SELECT_UNAME";
    private static final String SELECT_CNAME = "SELECT_CNAME";
    /**
     * These four hold the same strings as UCODE, UNAME, CCODE and CNAME, so they address the same
     * stored entries as those keys.
     */
    private static final String SCHOOL_UCODE = "UCODE";
    private static final String SCHOOL_UNAME = "UNAME";
    private static final String SCHOOL_CCODE = "CCODE";
    private static final String SCHOOL_CNAME = "CNAME";
    private static final String SCHOOL_UICON = "UICON";
    /**
     * Keys for the "guess" values that getUcode, getUname, getLongGuessUname and getUicon fall
     * back to when the main entry is empty or a placeholder.
     */
    private static final String SCHOOL_GUESS_UCODE = "GUESS_SELECT_UCODE";
    private static final String SCHOOL_GUESS_UICON = "SCHOOL_GUESS_UICON";
    private static final String SCHOOL_GUESS_UNAME = "GUESS_UNAME";
    private static final String SCHOOL_LONG_GUESS_UNAME = "LONG_GUESS_UNAME";

    /**
     * Held only in memory, never stored; false until getUcode or getUname runs, then set by
     * whichever of the two ran last, for every caller of the shared instance.
     */
    private boolean isGuess = false;

    private static final String CONTANCT_EMAIL = "CONTANCT_EMAIL";
    private static final String IS_SAVE_CONTACNT_EMAIL = "IS_SAVE_CONTACNT_EMAIL";
    private static final String ADDRESS = "ADDRESS";
    private static final String GENDER = "GENDER";
    private static final String CONTACT_PHONE = "CONTACT_PHONE";
    private static final String CONTACT_NAME = "CONTACT_NAME";
    private static final String USERNAME = "USERNAME";
    private static final String FIRST = "FIRST";
    private static final String USERICON = "USERICON";
    private static final String USERICONBLUR = "USERICONBLUR";
    private static final String LATITUDE = "LATITUDE";
    private static final String LONGITUDE = "LONGITUDE";
    private static final String MSG_COUNT = "MSG_COUNT";
    private static final String SLEEP_TIME = "SLEEP_TIME";
    private static final String URL = "URL";
    private static final String REALNAME = "REAL_NAME";
    private static final String PAYACCOUNT = "PAY_ACCOUNT";
    private static final String AMOUNT = "AMOUNT";

    private static final String OTHER_SCHOOL_ENABLE = "OTHER_SCHOOL_ENABLE";
    private static final String LIMITED_ENABLE = "LIMITED_ENABLE";
    private static final String SMS_ENABLE = "SMS_ENABLE";
    private static final String MESSAGE_ENABLE = "MESSAGE_ENABLE";



    private static final String TODAY_SHAKE = "TODAY_SHAKE";

    /**
     * Private so that instances come only from getInstance.
     */
    private PreferenceUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 单例模式
     *
     * @param ctx 上下文
     * @return 当前类的唯一实例
     */
    public static PreferenceUtils getInstance(Context ctx) {
        // The first check skips the lock once the instance exists, so later calls stay cheap.
        if (mPreferenceUtils == null) {
            synchronized (PreferenceUtils.class) {
                // Checked again under the lock so that two threads passing the first check
                // together still create only one instance.
                if (mPreferenceUtils == null) {
                    // The application context is kept instead of the caller's context, so the
                    // long-lived instance does not hold on to an activity passed in by the first
                    // caller.
                    mPreferenceUtils = new PreferenceUtils(ctx.getApplicationContext());
                }
            }
        }
        return mPreferenceUtils;
    }

    public void setXZTOKEN(String value) {
        ProviderPreHelper.putString(mContext, XZTOKEN, value);
    }

    public String getXZTOKEN() {
        return ProviderPreHelper.getString(mContext, XZTOKEN, "");
    }

    public void setTOKEN(String value) {
        ProviderPreHelper.putString(mContext, TOKEN, value);
    }

    public String getTOKEN() {
        return ProviderPreHelper.getString(mContext, TOKEN, "");
    }

    public void setREDS(String value) {
        ProviderPreHelper.putString(mContext, REDS, value);
    }

    public String getREDS() {
        // When nothing is stored, a fixed bracketed list of eight numbers is returned as the
        // string.
        return ProviderPreHelper.getString(mContext, REDS, "[666,888,526,999,1666,2066,1688,1666]");
    }

    public void setUid(String value) {
        ProviderPreHelper.putString(mContext, UID, value);
    }

    public String getUid() {
        // A missing uid reads as "-2", not as empty, so code checking whether a uid exists must
        // compare against "-2".
        return ProviderPreHelper.getString(mContext, UID, "-2");
    }

    public void setPhone(String value) {
        ProviderPreHelper.putString(mContext, PHONE, value);
    }

    public String getPhone() {
        // The default is a single space, so an emptiness check on the result sees a value even
        // when no phone was ever stored.
        return ProviderPreHelper.getString(mContext, PHONE, " ");
    }

    public void setTimeDiff(int value) {
        ProviderPreHelper.putInt(mContext, TIME_DIFF, value);
    }

    public int getTimeDiff() {
        // Integer entry; reads 0 until setTimeDiff is called.
        return ProviderPreHelper.getInt(mContext, TIME_DIFF, 0);
    }

    public void setQueAds(String value) {
        ProviderPreHelper.putString(mContext, QUE_ADS, value);
    }
    public String getQueAds() {
        return ProviderPreHelper.getString(mContext, QUE_ADS, "");
    }


    public void setRedPaperCache(String value) {
        ProviderPreHelper.putString(mContext, RED_PAPER_CACHE, value);
    }

    public String getRedPaperCache() {
        // Unlike most getters here the default is null, so callers must check for null before
        // using the cache.
        return ProviderPreHelper.getString(mContext, RED_PAPER_CACHE, null);
    }

    public void setEmail(String value) {
        ProviderPreHelper.putString(mContext, EMAIL, value);
    }

    public String getEmail() {
        return ProviderPreHelper.getString(mContext, EMAIL, "");
    }

    public void setUcode(String value) {
        ProviderPreHelper.putString(mContext, UCODE, value);
    }

    /**
     * Reads the stored code first; the guess code is used only when this value is missing or a
     * placeholder.
     */
    public String getUcode() {
        String value = ProviderPreHelper.getString(mContext, UCODE, "");

        // Null, empty and "0" all count as no real code; for example a stored "0" sets isGuess to
        // true and returns the guess code, which is "2996" if setGuessUcode was never called.
        if (value == null || value.length() == 0 || value.equals("0")) {
            isGuess = true;
            value = getGuessUcode();
        } else {
            isGuess = false;
        }
        return value;
    }

    /**
     * Reports the choice made by the latest getUcode or getUname call, so it must be read right
     * after the call it is meant to describe.
     */
    public boolean isGuess() {

        return isGuess;
    }

    public void setGuessUcode(String value) {

        ProviderPreHelper.putString(mContext, SCHOOL_GUESS_UCODE, value);
    }

    public String getGuessUcode() {
        // Default used when no guess code has been stored, which is also what getUcode returns
        // when neither entry exists.
        return ProviderPreHelper.getString(mContext, SCHOOL_GUESS_UCODE, "2996");
    }

    public void setSelectUcode(String value) {
        ProviderPreHelper.putString(mContext, SELECT_UCODE, value);
    }

    public String getSelectUcode() {
        return ProviderPreHelper.getString(mContext, SELECT_UCODE, "");
    }


    public void setGuessUname(String value) {

        ProviderPreHelper.putString(mContext, SCHOOL_GUESS_UNAME, value);
    }

    public String getGuessUname() {
        return ProviderPreHelper.getString(mContext, SCHOOL_GUESS_UNAME, "华南理工大学");
    }


    public void setLongGuessUname(String value) {

        ProviderPreHelper.putString(mContext, SCHOOL_LONG_GUESS_UNAME, value);
    }

    public String getLongGuessUname() {
        // The default is non-empty, so the getUname fallback below runs only when an empty string
        // or null was stored explicitly.
        String uname = ProviderPreHelper.getString(mContext, SCHOOL_LONG_GUESS_UNAME, "华南理工大学（大学城校区）");
        if(uname == null || uname.length() == 0){
            // getUname also sets isGuess as a side effect, so this getter can change what isGuess
            // reports.
            uname = getUname();

        }

        return uname;
    }


    public void setUname(String value) {

        ProviderPreHelper.putString(mContext, UNAME, value);
    }

    public String getUname() {
        // Same pattern as getUcode: the stored name wins unless it is empty or a placeholder.
        String value = ProviderPreHelper.getString(mContext, UNAME, "");
        // Null, empty and one fixed placeholder name all switch to the guess name; for example a
        // stored "" returns getGuessUname() and sets isGuess to true.
        if (value == null || value.length() == 0 || value.equals("火星上的大学")) {
            value = getGuessUname();
            isGuess = true;
        } else {
            isGuess = false;
        }
        return value;
    }

    public void setSelectUname(String value) {

        ProviderPreHelper.putString(mContext, SELECT_UNAME, value);
    }

    public String getSelectUname() {
        return ProviderPreHelper.getString(mContext, SELECT_UNAME, "");
    }

    public void setCcode(String value) {
        ProviderPreHelper.putString(mContext, CCODE, value);
    }

    public String getCcode() {
        return ProviderPreHelper.getString(mContext, CCODE, "");
    }

    public void setSelectCcode(String value) {
        ProviderPreHelper.putString(mContext, SELECT_CCODE, value);
    }

    public String getSelectCcode() {
        return ProviderPreHelper.getString(mContext, SELECT_CCODE, "");
    }

    public void setCname(String value) {
        ProviderPreHelper.putString(mContext, CNAME, value);
    }

    public String getCname() {
        return ProviderPreHelper.getString(mContext, CNAME, "");
    }

    public void setSelectCname(String value) {
        ProviderPreHelper.putString(mContext, SELECT_CNAME, value);
    }

    public String getSelectCname() {
        return ProviderPreHelper.getString(mContext, SELECT_CNAME, "");
    }

    public void setUicon(String value) {
        ProviderPreHelper.putString(mContext, SCHOOL_UICON, value);
    }

    public void setGuessUicon(String value) {
        ProviderPreHelper.putString(mContext, SCHOOL_GUESS_UICON, value);
    }

    public String getGuessUicon() {
        return ProviderPreHelper.getString(mContext, SCHOOL_GUESS_UICON, "");
    }

    /**
     * Three steps: the stored icon, else the guessed icon, else the stored icon again.
     */
    public String getUicon() {
        String icon = ProviderPreHelper.getString(mContext, SCHOOL_UICON, "");
        // A stored value that contains "xz.png" is treated like an empty one and replaced by the
        // guessed icon.
        if (TextUtils.isEmpty(icon) || icon.contains("xz.png")) {
            icon = getGuessUicon();
        }
        // When the guessed icon is empty too, the stored value is read again, so a stored icon
        // containing "xz.png" is still returned rather than an empty string; for example stored
        // "a/xz.png" with no guess gives "a/xz.png".
        if (TextUtils.isEmpty(icon)) {
            icon = ProviderPreHelper.getString(mContext, SCHOOL_UICON, "");
        }
        return icon;
    }


    public void setContactEmail(String value) {
        ProviderPreHelper.putString(mContext, CONTANCT_EMAIL, value);
    }

    public String getContactEmail() {
        return ProviderPreHelper.getString(mContext, CONTANCT_EMAIL, "");
    }

    public void setSave(Boolean value) {
        ProviderPreHelper.putBoolean(mContext, IS_SAVE_CONTACNT_EMAIL, value);
    }

    /**
     * Boxed Boolean; reads false until setSave is called.
     */
    public Boolean isSave() {
        return ProviderPreHelper.getBoolean(mContext, IS_SAVE_CONTACNT_EMAIL, false);
    }

    public void setUserName(String value) {
        ProviderPreHelper.putString(mContext, USERNAME, value);
    }

    public String getUserName() {
        return ProviderPreHelper.getString(mContext, USERNAME, "");
    }

    public void setGender(String value) {
        ProviderPreHelper.putString(mContext, GENDER, value);
    }

    public String getGender() {
        return ProviderPreHelper.getString(mContext, GENDER, "male");

    }

    public void setAddress(String value) {
        ProviderPreHelper.putString(mContext, ADDRESS, value);
    }

    public String getAddress() {
        return ProviderPreHelper.getString(mContext, ADDRESS, "");
    }

    public void setContactPhone(String value) {
        ProviderPreHelper.putString(mContext, CONTACT_PHONE, value);
    }

    public String getContactPhone() {
        return ProviderPreHelper.getString(mContext, CONTACT_PHONE, "");
    }

    public void setContactName(String value) {
        ProviderPreHelper.putString(mContext, CONTACT_NAME, value);
    }

    public String getContactName() {
        return ProviderPreHelper.getString(mContext, CONTACT_NAME, "");
    }

    public void setFirst(Boolean value) {
        ProviderPreHelper.putBoolean(mContext, FIRST, value);
    }

    public Boolean getFirst() {
        // Defaults to true, so a fresh install reads as first until setFirst(false) is stored.
        return ProviderPreHelper.getBoolean(mContext, FIRST, true);
    }

    public void setDetailUrl(String value) {
        // The key is an inline literal, with no constant like the fields above.
        ProviderPreHelper.putString(mContext, "DETAIL_URL", value);
    }

    public String getDetailUrl() {
        return ProviderPreHelper.getString(mContext, "DETAIL_URL", "");
    }

    public void setUserIcon(String value) {
        ProviderPreHelper.putString(mContext, USERICON, value);
    }

    public String getUserIcon() {
        // Without a stored icon a fixed default image address is returned; it matches
        // getUserIconDefault except for the scheme.
        return ProviderPreHelper.getString(mContext, USERICON, "http://static.campus.example/uicon/default0.png");
    }

    public void setUserIconBlur(String value) {
        ProviderPreHelper.putString(mContext, USERICONBLUR, value);
    }

    public String getUserIconBlur() {
        // The default is computed by getUserIconBlurDefault on each call, not stored.
        return ProviderPreHelper.getString(mContext, USERICONBLUR, getUserIconBlurDefault());
    }

    public String getUserIconBlurDefault() {
        // The blurred default is the plain default address with the suffix "@!blur" added.
        return "https://static.campus.example/uicon/default0.png" + "@!blur";
    }

    public String getUserIconDefault() {
        return "https://static.campus.example/uicon/default0.png";
    }

    public void setLatitude(String value) {
        ProviderPreHelper.putString(mContext, LATITUDE, value);
    }

    public String getLatitude() {
        // Coordinates are kept as strings; both read as "0" until set.
        return ProviderPreHelper.getString(mContext, LATITUDE, "0");
    }

    public void setLongitude(String value) {
        ProviderPreHelper.putString(mContext, LONGITUDE, value);
    }

    public String getLongitude() {
        return ProviderPreHelper.getString(mContext, LONGITUDE, "0");
    }

    public void setMsgCount(int value) {
        ProviderPreHelper.putInt(mContext, MSG_COUNT, value);
    }

    public int getMsgCount() {
        return ProviderPreHelper.getInt(mContext, MSG_COUNT, 0);

    }

    public void setSleepTime(int value) {
        ProviderPreHelper.putInt(mContext, SLEEP_TIME, value);
    }

    public int getSleepTime() {
        // Reads 4000 until setSleepTime stores another value.
        return ProviderPreHelper.getInt(mContext, SLEEP_TIME, 4000);

    }

    public void setUrl(String value) {
        ProviderPreHelper.putString(mContext, URL, value);
    }

    public String getUrl() {
        // The default is literal text that names a drawable resource; the R reference inside the
        // string is not resolved by Java.
        return ProviderPreHelper.getString(mContext, URL, "drawable://R.drawable.icon_background");

    }

    public void setRealName(String value) {
        ProviderPreHelper.putString(mContext, REALNAME, value);
    }

    public String getRealName() {
        return ProviderPreHelper.getString(mContext, REALNAME, "");
    }


    public String getUserTypeName() {

        return ProviderPreHelper.getString(mContext, "user_type_name", "");
    }

    public void setUserTypeName(String value) {
        ProviderPreHelper.putString(mContext, "user_type_name", value);
    }

    public String getUserType() {

        return ProviderPreHelper.getString(mContext, "user_type", "");
    }

    public void setUserType(String value) {
        ProviderPreHelper.putString(mContext, "user_type", value);
    }


    public String getAdYear() {

        return ProviderPreHelper.getString(mContext, "ad_year", "");
    }

    public void setAdYear(String value) {
        ProviderPreHelper.putString(mContext, "ad_year", value);
    }

    public void setPayAccount(String value) {
        ProviderPreHelper.putString(mContext, PAYACCOUNT, value);
    }

    public String getPayAccount() {
        return ProviderPreHelper.getString(mContext, PAYACCOUNT, "");
    }

    public void setAmount(String value) {
        ProviderPreHelper.putString(mContext, AMOUNT, value);
    }

    public String getAmount() {
        return ProviderPreHelper.getString(mContext, AMOUNT, "0");
    }

    /**
     * Generic write under any caller-chosen key; getString below reads such entries back with ""
     * as default.
     */
    public void putString(String key, String value) {
        ProviderPreHelper.putString(mContext, key, value);
    }

    public void setSmsEnable(int value) {
        ProviderPreHelper.putInt(mContext, SMS_ENABLE, value);
    }

    public int getSmsEnable() {
        // Integer flags; both SMS and message entries read as 1 until set.
        return ProviderPreHelper.getInt(mContext, SMS_ENABLE, 1);
    }


    public void setMessageEnable(int value) {
        ProviderPreHelper.putInt(mContext, MESSAGE_ENABLE, value);
    }

    public int getMessageEnable() {
        return ProviderPreHelper.getInt(mContext, MESSAGE_ENABLE, 1);
    }


    public void setOtherSchoolEnable(boolean value) {
        ProviderPreHelper.putBoolean(mContext, OTHER_SCHOOL_ENABLE, value);
    }
    public boolean getOtherSchoolEnable() {
        // Both of these boolean flags read as true until explicitly set to false.
        return ProviderPreHelper.getBoolean(mContext, OTHER_SCHOOL_ENABLE, true);
    }

    public void setLimitEnable(boolean value) {
        ProviderPreHelper.putBoolean(mContext, LIMITED_ENABLE, value);
    }
    public boolean getLimitEnable() {
        return ProviderPreHelper.getBoolean(mContext, LIMITED_ENABLE, true);
    }

    public String getString(String key) {

        return ProviderPreHelper.getString(mContext, key, "");
    }

    public void putStringSet(String key, Set<String> value){
        return;

    }

    public void removeString(String key){
        return;

    }

    @Deprecated
    public Set<String> getStringSet(String key){
       return new HashSet<String>();
    }

    /**
     * The caller picks the key, so each history list lives under its own entry; it reads "" when
     * nothing is stored.
     */
    public String getDocHistoryList(String key) {

        return ProviderPreHelper.getString(mContext, key, "");
    }

    public void putDocHistoryList(String key, String value){
        ProviderPreHelper.putString(mContext, key, value);
    }

    public void setTimeLimit(String key, String value){

        ProviderPreHelper.putString(mContext, key, value);
    }

    public String getTimeLimit(String key) {

        // A missing limit reads as "1", not as empty.
        return ProviderPreHelper.getString(mContext, key, "1");
    }

    public void setThemeColor(int value) {
        ProviderPreHelper.putInt(mContext, "THEME_COLOR", value);
    }

    public int getThemeColor() {
        // The default colour is looked up from resources on each call through the App singleton,
        // so App must already be set up before this getter runs.
        return ProviderPreHelper.getInt(mContext, "THEME_COLOR", App.getInstance().getResources().getColor(R.color.top_bar_bg));
    }

    public void setPreQuestionUrl(String value) {
        ProviderPreHelper.putString(mContext, "PRE_QUESTION_URL", value);
    }

    public String getPreQuestionUrl() {
        // Read-once entry: the value is fetched, then cleared below.
        String fromPush = ProviderPreHelper.getString(mContext, "PRE_QUESTION_URL", "");
        // Clearing after the read means a second call returns "" until setPreQuestionUrl stores a
        // new value; for example set "x", then get returns "x", and the next get returns "".
        ProviderPreHelper.putString(mContext, "PRE_QUESTION_URL", "");
        return fromPush;
    }



    public void setHwToken(String value) {
        ProviderPreHelper.putString(mContext, "hw_token", value);
    }
    public String getHwToken() {
        return ProviderPreHelper.getString(mContext, "hw_token", "");
    }


    public void setWeixinToken(String value) {
        ProviderPreHelper.putString(mContext, "WEI_XIN_TOKEN", value);
    }
    public String getWeixinToken() {
        return ProviderPreHelper.getString(mContext, "WEI_XIN_TOKEN", "");
    }

    public void setWeixinUnionId(String value) {
        ProviderPreHelper.putString(mContext, "WEI_XIN_UNIONID", value);
    }
    public String getWeixinUnionId() {
        return ProviderPreHelper.getString(mContext, "WEI_XIN_UNIONID", "");
    }



    /**
     * String entry under a caller-chosen key; reads "" when nothing is stored.
     */
    public void setDocPosition(String key, String value) {
        ProviderPreHelper.putString(mContext, key, value);
    }

    public String getDocPosition(String key) {
        return ProviderPreHelper.getString(mContext, key, "");
    }


    /**
     * Integer entry under a caller-chosen key; reads 0 when nothing is stored.
     */
    public void setPos(String key, int pos) {
        ProviderPreHelper.putInt(mContext, key, pos);
    }

    public int getPos(String key) {
        return ProviderPreHelper.getInt(mContext, key, 0);
    }

    public ArrayList<String> getRemindList() {
        // A null list from the helper is swapped for a new empty list, so callers get a list
        // object they can iterate or add to.
        ArrayList<String> list = ProviderPreHelper.getArrayList(mContext, "remind_array_list");
        return list == null ? new ArrayList<>() : list;
    }
    public void setRemindList(ArrayList<String> list) {
        ProviderPreHelper.putArrayList(mContext, "remind_array_list", list);
    }

    public void setCertificated(boolean value) {
        ProviderPreHelper.putBoolean(mContext, "is_certificated", value);
    }
    public boolean isCertificated() {
        return ProviderPreHelper.getBoolean(mContext, "is_certificated", false);
    }


    public void setCertificationUrl(String value) {
        ProviderPreHelper.putString(mContext, "certification_url", value);
    }
    public String getCertificationUrl() {
        return ProviderPreHelper.getString(mContext, "certification_url", "");
    }



    public void setQuestionDesc(String value) {
        ProviderPreHelper.putString(mContext, "question_desc", value);
    }
    public String getQuestionDesc() {
        return ProviderPreHelper.getString(mContext, "question_desc", "");
    }



    public void setHelpChosenPos(int pos) {
        ProviderPreHelper.putInt(mContext, "help_chosen_pos", pos);
    }
    public int getHelpChosenPos() {
        return ProviderPreHelper.getInt(mContext, "help_chosen_pos", 0);
    }

    public ArrayList<String> getChosenTags() {
        // Unlike getRemindList, the helper's result is returned as is, with no null swap.
        return ProviderPreHelper.getArrayList(mContext, "chosen_tags");
    }
    public void setChosenTags(ArrayList<String> list) {
        ProviderPreHelper.putArrayList(mContext, "chosen_tags", list);
    }

    /**
     * Each of these four type ids selects one stored entry, "hash_sign1" to "hash_sign4", in both
     * getHashSign and setHashSign.
     */
    public static final int HASHSIGN_GUESS_DONE = 1;
    public static final int HASHSIGN_GUESS_WAITING = 2;
    public static final int HASHSIGN_HOST_DONE = 3;
    public static final int HASHSIGN_HOST_WAITING = 4;
    /**
     * Maps the type id to its key; for example HASHSIGN_HOST_DONE (3) reads "hash_sign3", while
     * any id outside 1 to 4 returns "" without reading anything.
     */
    public String getHashSign(int typeid) {
        String hash = "";
        switch (typeid) {
            case HASHSIGN_GUESS_DONE:
                hash = ProviderPreHelper.getString(mContext, "hash_sign1", "");
                break;

            case HASHSIGN_GUESS_WAITING:
                hash = ProviderPreHelper.getString(mContext, "hash_sign2", "");
                break;

            case HASHSIGN_HOST_DONE:
                hash = ProviderPreHelper.getString(mContext, "hash_sign3", "");
                break;

            case HASHSIGN_HOST_WAITING:
                hash = ProviderPreHelper.getString(mContext, "hash_sign4", "");
                break;

            default:
                break;

        }
        return hash;
    }
    /**
     * Uses the same id-to-key mapping as getHashSign; an id outside 1 to 4 matches no case and
     * nothing is written.
     */
    public void setHashSign(String value, int typeid) {
        switch (typeid) {
            case HASHSIGN_GUESS_DONE:
                ProviderPreHelper.putString(mContext, "hash_sign1", value);
                break;

            case HASHSIGN_GUESS_WAITING:
                ProviderPreHelper.putString(mContext, "hash_sign2", value);
                break;

            case HASHSIGN_HOST_DONE:
                ProviderPreHelper.putString(mContext, "hash_sign3", value);
                break;

            case HASHSIGN_HOST_WAITING:
                ProviderPreHelper.putString(mContext, "hash_sign4", value);
                break;

            default:
                break;
        }
    }

    /**
     * Guess college name and code use their own keys; getCcode and getCname have no fallback to
     * these entries.
     */
    public void setGuessCname(String value) {
        ProviderPreHelper.putString(mContext, "guess_cname", value);
    }
    public void setGuessCcode(String value) {
        ProviderPreHelper.putString(mContext, "guess_ccode", value);
    }

    public String getGuessCname() {
        return ProviderPreHelper.getString(mContext, "guess_cname", "");
    }
    public String getGuessCcode() {
        return ProviderPreHelper.getString(mContext, "guess_ccode", "");
    }

    /**
     * Uses the lower-case literal key "today_shake", which is a different entry from the string
     * held in TODAY_SHAKE.
     */
    public String getTodayShake() {
        return ProviderPreHelper.getString(mContext, "today_shake", "");
    }
    public void setTodayShake(String today){
        ProviderPreHelper.putString(mContext, "today_shake", today);
    }

    public boolean isFirstAsk(){
        // Reads false until setFirstAsk stores a value.
        return ProviderPreHelper.getBoolean(mContext, "first_ask", false);
    }

    public void setFirstAsk(boolean firstAsk){
        ProviderPreHelper.putBoolean(mContext, "first_ask",firstAsk);
    }

    public boolean isNew(){
        // Stored under the plain key "new"; reads false until setNew is called.
        return ProviderPreHelper.getBoolean(mContext, "new", false);
    }

    public void setNew(boolean firstAsk){
        ProviderPreHelper.putBoolean(mContext, "new",firstAsk);
    }

}
