/*
 * Hosts a map-list fragment and a question-details fragment in one container and switches between
 * them with show and hide, so both keep their state. EventBus events drive the switch: a marker
 * click opens the details for a question id, and a return event goes back to the map.
 * isMapFragmentShown records which fragment is visible and steers the back key. On init it also
 * asks the server whether an appraisal dialog is due and fetches hot keywords into courseArray. On
 * every start it requests location, storage, camera and audio permissions.
 */
package com.drareza.home.map;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.example.lpermission.PermissionHelper;
import com.example.lpermission.impl.PermissionsCallback;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.component.BaseAppActivity;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.event.ClickDetailsReturnEvent;
import com.drareza.home.map.event.ClickMarkerEvent;
import com.drareza.home.map.fragment.AppraiseLayerFragment;
import com.drareza.home.map.list.NewMapFragment;
import com.drareza.home.map.model.AppraiseLayerBean;
import com.drareza.question.details.QuestionDetailsFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends BaseAppActivity implements PermissionsCallback {

    private static final String TAG = "MapActivity";

    /**
     * Passed to PermissionHelper and handed back in the PermissionsCallback methods.
     */
    private static final int REQUEST_PERMISSION_CODE_LOCATION = 100;

    private static final String KEY_UNAME = "key_uname";
    private static final String KEY_UCODE = "key_ucode";

    /**
     * Tags let init find fragments that the FragmentManager restored after recreation, so they are
     * not added a second time.
     */
    private static final String TAG_MAP_FRAGMENT = "map_fragment";
    private static final String TAG_DETAILS_FRAGMENT = "details_fragment";

    /**
     * Holds appraisal data that arrived after state was saved; onStart shows it. Only the latest
     * such response is kept.
     */
    private AppraiseLayerBean mPendingAppraiseLayer;

    private NewMapFragment mMapFragment;
    private QuestionDetailsFragment mQuestionDetailsFragment;

    /**
     * Fixed nine slots. A shorter keyword list leaves the remaining slots null.
     */
    private String[] courseArray = new String[9];

    /**
     * True while the map fragment is visible and false while the details fragment is shown.
     */
    public boolean isMapFragmentShown;

    public static void startActivity(Context context, String uname, String ucode) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(KEY_UNAME, uname);
        intent.putExtra(KEY_UCODE, ucode);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // Registration lets the two @Subscribe methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        String captain = getIntent().getStringExtra(KEY_UNAME);
        String captainucode = getIntent().getStringExtra(KEY_UCODE);
        // The name and code extras must both be present and usable. If either is null, the code is
        // "0", or the name equals that placeholder, both are replaced by a fixed default pair.
        if (captainucode == null || captain == null || "0".equals(captainucode) || "火星上的大学".equals(captain)) {
            captainucode = "2996";
            captain = "华南理工大学";
        }
        mMapFragment = (NewMapFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT);
        if (mMapFragment == null) {
            mMapFragment = NewMapFragment.newInstance(captain, captainucode);
            getSupportFragmentManager().beginTransaction().add(R.id.map_fl_container, mMapFragment, TAG_MAP_FRAGMENT).commit();
        }
        mQuestionDetailsFragment = (QuestionDetailsFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAILS_FRAGMENT);
        // After recreation, a details fragment that was found and is visible leaves this false, so
        // the back key returns to the map.
        isMapFragmentShown = mQuestionDetailsFragment == null || mQuestionDetailsFragment.isHidden();
        checkUnCommentHelpOrder();
        getCourseArray();
    }

    /**
     * Posts the stored token, ucode and ccode and copies the first nine strings of hotWordList
     * into courseArray. Example: 4 words fill slots 0–3 and leave 4–8 null; 12 words fill all
     * nine. A network error or a JSONException only prints a stack trace and leaves the array as
     * it was.
     */
    private void getCourseArray() {
        PreferenceUtils mPreferenceUtils = PreferenceUtils.getInstance(this);
        String ucode = mPreferenceUtils.getUcode();
        String ccode = mPreferenceUtils.getCcode();
        String xztoken = mPreferenceUtils.getXZTOKEN();
        String json_url = Url.GET_KEY_WORDS_BY_CODE;
        OkHttpClientManager.postAsyn(
                json_url,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", xztoken),
                        new OkHttpClientManager.Param("ucode", ucode),
                        new OkHttpClientManager.Param("ccode", ccode)
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("hotWordList");
                            int arrayNum = 9;
                            if (jsonArray.length() < 9) {
                                arrayNum = jsonArray.length();
                            }
                            for (int i = 0; i < arrayNum; i++) {
                                String str = (String)jsonArray.get(i);
                                courseArray[i] = str;
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * The dialog appears only when comStatus is exactly "show"; null or any other value shows
     * nothing, and request errors are ignored.
     */
    private void checkUnCommentHelpOrder() {
        MapApi.getAppraiseLayer(new Callback<AppraiseLayerBean>() {
            @Override
            public void onSuccess(AppraiseLayerBean data) {
                String comStatus = data.getComStatus();
                boolean needShowAppraiseLayer = (comStatus != null && comStatus.equals("show"));
                if (needShowAppraiseLayer) {
                    showAppraiseLayerDialog(data);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void showAppraiseLayerDialog(AppraiseLayerBean data) {
        // Showing a DialogFragment commits a fragment transaction, which the FragmentManager
        // rejects once state is saved. The data is parked and onStart shows it instead.
        if (getSupportFragmentManager().isStateSaved()) {
            mPendingAppraiseLayer = data;
            return;
        }
        AppraiseLayerFragment appraiseLayerDialog = AppraiseLayerFragment.newInstance(data);
        Log.i(TAG, data.toString());
        appraiseLayerDialog.show(getSupportFragmentManager(), "Appraise_Layer");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_map_delegate;
    }

    @Override
    public String getActivityName() {
        return MapActivity.class.getSimpleName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPendingAppraiseLayer != null) {
            // The field is cleared before the call, so if state is still saved the call parks the
            // data again instead of losing it.
            AppraiseLayerBean pending = mPendingAppraiseLayer;
            mPendingAppraiseLayer = null;
            showAppraiseLayerDialog(pending);
        }

        /**
         * request permissions
         */

        String[] permissions = new String[6];
        permissions[0] = "android.permission.ACCESS_FINE_LOCATION";
        permissions[1] = "android.permission.ACCESS_COARSE_LOCATION";
        permissions[2] = "android.permission.WRITE_EXTERNAL_STORAGE";
        permissions[3] = "android.permission.CAMERA";
        permissions[4] = "android.permission.RECORD_AUDIO";
        permissions[5] = "android.permission.MODIFY_AUDIO_SETTINGS";
        // Runs on every start, not only the first; results arrive in onPermissionsDenied or
        // onPermissionsGranted.
        PermissionHelper.requestPermissions(this, REQUEST_PERMISSION_CODE_LOCATION, permissions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * Delivered on the main thread because it commits fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDetailsReturnEvent(ClickDetailsReturnEvent event) {
        openMapList();
    }

    /**
     * Expects both fragments to exist. The back-key path reaches this only when isMapFragmentShown
     * is false, which is set only after a details fragment was added or found.
     * needLoadQuestion(true) lets the map resume loading questions.
     */
    private void openMapList() {
        isMapFragmentShown = true;
        getSupportFragmentManager().beginTransaction().
                show(mMapFragment).
                hide(mQuestionDetailsFragment).commit();
        mMapFragment.needLoadQuestion(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClickMarkerEvent(ClickMarkerEvent event) {
        openMapDetails(event.id);
    }

    /**
     * The URL carries the question id, app version, stored token and last stored coordinates, and
     * ends with the "#Normal" fragment.
     */
    public void openMapDetails(String id) {
        isMapFragmentShown = false;
        String url = Url.APPASKDETAILTOANSWER +
                "&id=" + id +
                "&version=" + App.getVersionCode() +
                "&myToken=" + PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN() +
                "&version=" + App.getVersionCode() +
                "&xztoken=" + PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN() +
                "&latitude=" + PreferenceUtils.getInstance(App.getInstance()).getLatitude() +
                "&longitude=" + PreferenceUtils.getInstance(App.getInstance()).getLongitude() +
                "#Normal";
        // On the first call, the details fragment is added and the map hidden in one transaction.
        // On later calls the existing fragment is shown and reloadQuestion passes the new URL,
        // because newInstance receives a URL only when the fragment is created.
        if (mQuestionDetailsFragment == null) {
            mQuestionDetailsFragment = QuestionDetailsFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.map_fl_container, mQuestionDetailsFragment, TAG_DETAILS_FRAGMENT).
                    hide(mMapFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().
                    show(mQuestionDetailsFragment).
                    hide(mMapFragment).commit();
            mQuestionDetailsFragment.reloadQuestion(url);
        }
        mMapFragment.needLoadQuestion(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the details fragment, which only exists after a marker has been
        // opened at least once.
        if (mQuestionDetailsFragment != null) {
            mQuestionDetailsFragment.onActivityResultBridge(requestCode, resultCode, data);
        }
    }

    /**
     * On back while details are visible, it returns to the map and consumes the key. On the map,
     * if the selection panel is flagged open, it pops the map's child back stack and clears the
     * flag; otherwise it finishes. Those two branches return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isMapFragmentShown) {
                    openMapList();
                    return true;
                } else {
                    if (mMapFragment.isSelAdvantageShow) {
                        mMapFragment.getChildFragmentManager().popBackStack();
                        mMapFragment.isSelAdvantageShow = false;
                    } else {
                        finish();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs only the first denied permission. The toast appears only while the stored getFirst
        // flag is true.
        Log.d(TAG, "onPermissionsDenied: denied-->" + perms.get(0));

        if (PreferenceUtils.getInstance(MapActivity.this).getFirst()) {
            Toast.makeText(MapActivity.this, "授权失败，部分功能可能无法正常使用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted: granted-->" + perms.get(0));
    }
}
