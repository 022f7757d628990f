/*
 * Shows a campus map with up to three question markers around a school centre, rotates them every
 * eight seconds, and keeps a sliding question list in step with the same data. At start the school
 * list is fetched by user name, and the first school with a usable position becomes the map
 * centre. Choosing that centre also selects the saved tab, which requests that channel's
 * questions. The result comes back through mHandler, which fills QuestionLoopManager, refreshes
 * the list and calls showView; showView then reschedules itself through LoopQuestionRunnable.
 * Camera moves, tab changes, settings changes and school picks all feed this same loop through the
 * shared centre fields, isChannelChanged and the current channel.
 */
package com.drareza.home.map.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.activity.home.FirstSelectAdvantageFragment;
import com.drareza.adapter.BaseAdapter;
import com.drareza.adapter.MapQuestionListAdapter;
import com.drareza.base.component.fragment.BaseFragment;
import com.drareza.base.views.MapQuestionPopWin;
import com.drareza.base.views.TopBar;
import com.drareza.base.views.multirecyclerview.MultiRecyclerView;
import com.drareza.base.views.multirecyclerview.MultiRecyclerViewLayout;
import com.drareza.common.event.LoginEvent;
import com.drareza.common.event.UpdateSchoolListEvent;
import com.drareza.common.model.QuestionEntity;
import com.drareza.common.model.SchoolLatLngEntity;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.AdsUtils;
import com.drareza.common.utils.GPSUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.ScreenUtil;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.ViewShakeUtils;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.map.MapActivity;
import com.drareza.home.map.MapApi;
import com.drareza.home.map.event.ClickMarkerEvent;
import com.drareza.home.map.fragment.ChooseSchoolFragment;
import com.drareza.home.map.fragment.MapSettingFragment;
import com.drareza.home.map.list.manager.MarkerManager;
import com.drareza.home.map.list.manager.MarkerViewManager;
import com.drareza.home.map.list.manager.QuestionLoopManager;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.CameraUpdate;
import com.tencent.tencentmap.mapsdk.map.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles marker taps, tab and bar clicks, the settings dialog's two callbacks, and the
 * pull-to-refresh and load-more callbacks of the question list.
 */
public class NewMapFragment extends BaseFragment implements TencentMap.OnMarkerClickListener,
        View.OnClickListener, MapSettingFragment.OnSettingListener, MultiRecyclerViewLayout.MultiRecycleViewListener {

    private static final String TAG = "NewMapFragment";

    /**
     * Latitude offsets added to the centre for marker slots 0, 1 and 2 in showView; with a centre
     * of 30.0 the slots land at 30.0004, 29.99934 and 29.9984. They are static and not final
     * because onCreateViewLazy shrinks them on short screens, and that change lasts for every
     * later instance in the same process.
     */
    private static double O_C_OFFSET = 0.0004;
    private static double S_C_OFFSET = -0.00066;
    private static double T_C_OFFSET = -0.0016;
    
    /**
     * The camera must end more than this far from the last marker centre, in latitude or in
     * longitude, before the markers are redrawn around the new position.
     */
    private static final double REFRESH_DIS   = 0.0004;
    private static final String KEY_UNAME     = "key_uname";
    private static final String KEY_UCODE     = "key_ucode";
    /**
     * Delay in milliseconds between marker rotations; onLowMemory waits twice this long before
     * restarting.
     */
    private static final int REFRESH_LOOP_TIME = 8000;
    private static final int GET_QUESTION_DATA_FINISH = 1;
    /**
     * Half-width in longitude of the allowed box around the original centre, taken from the chosen
     * school's klng value.
     */
    private double mMaxLngDis;
    /**
     * The centre the current markers were placed around; it moves only on a large camera move or a
     * school change.
     */
    private double mCenterLatitude;
    private double mCenterLongitude;
    /**
     * The chosen school's centre, which anchors the out-of-bounds box and is the target of
     * resetCenter.
     */
    private double mOriginalCenterLatitude;
    private double mOriginalCenterLongitude;
    private MapView mMapView;
    private TencentMap mTencentMap;
    private TextView mTvStudy;
    private TextView mTvLife;
    private TextView mTvLove;
    private TextView mTvWork;
    private double mMaxLatDis;
    private List<SchoolLatLngEntity> mSchoolLatLngList;
    private ChooseSchoolFragment mSchoolListFragment;
    private String[] mSchoolNameList;
    /**
     * Becomes true only when the enter animation ends and false only when the exit animation ends;
     * showQuestionList reads it to choose the direction.
     */
    private boolean isShowQueList;
    private boolean isListShow = true;
    private LinearLayout mLlEmpty;
    private RelativeLayout mMapContainer;
    private RelativeLayout mRlListContainer;
    private MultiRecyclerView mRecyclerView;
    private MultiRecyclerViewLayout mMultiLayout;
    private TextView mTvBottomList;
    private MapQuestionListAdapter mMapQuestionListAdapter;
    private String mUCode;
    /**
     * The list's loading indicator; handleMessage nulls it after the first result, so later
     * requests show no indicator.
     */
    private View mLoading;
    private View mRootView;
    private MarkerManager mMarkerManager;
    private String mCurrentChannel;
    private boolean isFirstAsk;
    /**
     * Avatar URLs whose loading started since the last showView; showView clears it, so a load
     * finishing after the next redraw places no marker unless its URL was started again.
     */
    private List<String> mCurrentTaskUrl;
    private MapSettingFragment mMapSettingFragment;
    /**
     * The keyword, unsolved-only and local-school-only settings are sent with every question
     * request and preloaded into the settings dialog.
     */
    private String mSettingContent;
    private boolean mSettingIsOnlyUnSolve;
    private boolean mSettingIsOnlyLocalSchool;
    /**
     * Set once the user picks a school, so that stopping the fragment posts an
     * UpdateSchoolListEvent.
     */
    private boolean isNeedUpdateSchoolList;
    private TextView mTvSchoolName;
    private MapQuestionPopWin mMapQuestionPopWin;
    /**
     * Up to nine hot words filled by getCourseArray; slots beyond the number returned stay null.
     */
    private String[] courseArray = new String[9];
    private FrameLayout mFlAdvanContainer;
    private AnimatorRunnable mAnimatorRunnable = new AnimatorRunnable();
    private LoopQuestionRunnable mLoopQuestionRunnable = new LoopQuestionRunnable();
    /**
     * Set to true by toSelAdvantageFragment when the selection panel is added to this fragment.
     */
    public boolean isSelAdvantageShow = false;
    /**
     * Both strings travel as arguments; onViewCreated reads the code for every question request
     * and the name for the school lookup.
     */
    public static NewMapFragment newInstance(String uName, String ucode) {
        NewMapFragment fragment = new NewMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_UNAME, uName);
        bundle.putString(KEY_UCODE, ucode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates the map layout. On screens under 1300 pixels tall it uses the smaller static marker
     * offsets, so the three markers sit closer to the centre.
     */
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_map);
        mRootView = getContentView();
        int screenHeight = ScreenUtil.getScreenHeight(getContext());
        if (screenHeight < 1300) {
            // 小屏幕使用更小的Marker纬度偏移
            O_C_OFFSET = 0.00028;
            S_C_OFFSET = -0.00045;
            T_C_OFFSET = -0.0012;
        }
    }

    /**
     * The steps run in a set order. MapView.onCreate must run before getMap, and MarkerManager
     * needs that map. Views are looked up before initQuestionList adds into the list container,
     * and before the school lookup, whose result writes the school label. Because isShowQueList
     * starts false, the final showQuestionList opens the list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        EventBus.getDefault().register(this);
        mUCode = getArguments().getString(KEY_UCODE);
        mCurrentTaskUrl = new ArrayList<>();
        mMapView = (MapView) view.findViewById(R.id.main_map_view);
        mMapView.onCreate(savedInstanceState);
        // 获取地图对象
        mTencentMap = mMapView.getMap();
        mMarkerManager = new MarkerManager(mTencentMap);
        findViewAndSetListener();
        initQuestionList();
        initBar();

        // Set up after the map object exists, because it registers the camera and marker listeners
        // on it.
        initMapConfig();
        AdsUtils.init(getActivity(), MapActivity.class.getSimpleName(), "view_map");
        String uname = getArguments().getString(KEY_UNAME);
        // Starts the chain school list, then centre, then saved tab, then question request, then
        // markers.
        getMapCenterBySchoolName(uname);
        getCourseArray();
        showQuestionList();
    }

    /**
     * Turns off zoom gestures so the view stays at the zoom level 19 set by getLocation, and
     * attaches the camera and marker listeners.
     */
    private void initMapConfig() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置为单次定位
        option.setOnceLocation(true);
        mMapView.getUiSettings().setZoomGesturesEnabled(false);
        mTencentMap.setOnMapCameraChangeListener(new TencentMap.OnMapCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                cameraPosition.getTarget().getLatitude();
                cameraPosition.getTarget().getLongitude();
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                double lat = cameraPosition.getTarget().getLatitude();
                double lng = cameraPosition.getTarget().getLongitude();
                String latLngStr = lat + "  " + lng;
                // Checked before the distance test, so a position outside the school box never
                // becomes the marker centre.
                if (checkOutOfSchool(lat, lng)) {
                    resetCenter();
                    return;
                }
                Log.d("MainActivity", latLngStr);
                double diffLat = lat - mCenterLatitude;
                double diffLng = lng - mCenterLongitude;
                if (diffLat > REFRESH_DIS || diffLat < -REFRESH_DIS || diffLng < -REFRESH_DIS
                        || diffLng > REFRESH_DIS) {
                    mCenterLatitude = cameraPosition.getTarget().getLatitude();
                    mCenterLongitude = cameraPosition.getTarget().getLongitude();
                    showView(true);
                }
            }
        });
        mTencentMap.setOnMarkerClickListener(this);
    }

    /**
     * Animates back to the school centre at zoom 19 and redraws the markers around
     * mCenterLatitude/mCenterLongitude, which still hold the last position inside the box.
     */
    private void resetCenter() {
        mTencentMap.animateCamera(getLocation(mOriginalCenterLatitude, mOriginalCenterLongitude));
        showView(true);
    }

    /**
     * Box test around the original centre. Example: original latitude 30.0 and mMaxLatDis 0.005;
     * latitude 30.006 differs by 0.006, so it is outside, while 29.996 is inside.
     */
    private boolean checkOutOfSchool(double lat, double lng) {
        if (lat - mOriginalCenterLatitude > mMaxLatDis ||
        		lat - mOriginalCenterLatitude < -mMaxLatDis ||
                lng - mOriginalCenterLongitude > mMaxLngDis ||
                lng - mOriginalCenterLongitude < -mMaxLngDis) {
            return true;
        }
        return false;
    }

    /**
     * 根据学校名称获取对应的schoolLatLngEntity实体类
     * @param schoolName school name
     */
    private void getMapCenterBySchoolName(String schoolName) {
    	// When the network path is taken, it clears the first-ask flag, posts the name and token
    	// to the school list endpoint, caches the raw reply under "MapCenter" and decodes it. On
    	// error the trace is printed and the map keeps whatever centre it had.
    	String cacheMapCenter = "";
    	Log.d("NewMapFragment", "getMapCenterBySchoolName: cache json-->"+cacheMapCenter);
    	if (!TextUtils.isEmpty(cacheMapCenter) && !PreferenceUtils.getInstance(getContext()).isFirstAsk()) {
    		decodeJson(cacheMapCenter);
		}else {
			PreferenceUtils.getInstance(getContext()).setFirstAsk(false);
			Map<String, String> map = new HashMap<>();
			map.put("wd", schoolName);
			map.put("xztoken", PreferenceUtils.getInstance(App.getInstance()).getXZTOKEN());
			OkHttpClientManager.postAsyn(Url.GET_SCHOOL_LIST, map, new OkHttpClientManager.ResultCallback<String>() {

				@Override
				public void onError(Request request, Exception e) {
					e.printStackTrace();
				}

				@Override
				public void onResponse(String response) {
					ACache.get(getActivity()).put("MapCenter", response);
					decodeJson(response);
				}
			});
		}
    }

	/**
	 * Parses the reply as a JSON array of school entities, keeps the full list for the school
	 * picker, and centres on the first entry whose latitude and longitude are both nonzero.
	 * Malformed JSON is printed and leaves the earlier list and centre untouched.
	 */
	private void decodeJson(String response) {
		try {
			JSONArray jsonArray = new JSONArray(response);
			Gson gson = new Gson();
			List<SchoolLatLngEntity> schoolLatLngList = new ArrayList<>();
			int commonSchoolPosition = 0;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				SchoolLatLngEntity schoolLatLngEntity = gson.fromJson(object.toString(), SchoolLatLngEntity.class);
				schoolLatLngList.add(schoolLatLngEntity);
			}
			mSchoolLatLngList = schoolLatLngList;
			SchoolLatLngEntity commonSchoolEntity = null;
			// Skips entries with a zero coordinate. For example, with [A(0, 120), B(30, 120)], A
			// is skipped and B is chosen; if every entry has a zero, null is passed and nothing
			// moves.
			while (commonSchoolEntity == null && commonSchoolPosition < mSchoolLatLngList.size()) {
				commonSchoolEntity = mSchoolLatLngList.get(commonSchoolPosition);
				if (commonSchoolEntity.getPoint().getLat() == 0 ||
						commonSchoolEntity.getPoint().getLng() == 0) {
					commonSchoolEntity = null;
					commonSchoolPosition++;
				}
			}
			setCurrentCenter(commonSchoolEntity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 设置地图中心为指定的学校位置
     * @param commonSchoolEntity  指定的学校
     */
    private void setCurrentCenter(SchoolLatLngEntity commonSchoolEntity) {
        if (commonSchoolEntity != null) {
        	selectPos(PreferenceUtils.getInstance(getContext()).getHelpChosenPos());
            // The element order used here is latitude first, then longitude, in both the input and
            // the returned array.
            double[] gcj_02_loc = GPSUtil.bd09ToGcj02(commonSchoolEntity.getPoint().getLat(), commonSchoolEntity.getPoint().getLng());
            double latitude = gcj_02_loc[0];
            double longitude = gcj_02_loc[1];
            mCenterLatitude = latitude;
            mCenterLongitude = longitude;
            mOriginalCenterLatitude = latitude;
            mOriginalCenterLongitude = longitude;
            mMaxLatDis = commonSchoolEntity.getPoint().getKlat();
            mMaxLngDis = commonSchoolEntity.getPoint().getKlng();
            Log.d("MainActivity", "latitude = " + latitude + " longitude = " + longitude);
            mTencentMap.animateCamera(getLocation(latitude, longitude));
            String schoolName = commonSchoolEntity.getName();
            mTvSchoolName.setText(schoolName);
        }
    }

	/**
	 * Maps the saved zero-based tab index to its tab; any value outside 0 to 3 selects nothing and
	 * sends no request.
	 */
	private void selectPos(int pos) {
		switch (pos) {
		case 0:
			selectStudy();
			break;
		case 1:
			selectLife();
			break;
		case 2:
			selectLove();
			break;
		case 3:
			selectWork();
			break;

		default:
			break;
		}
	}

    /**
     * Builds the top bar: the left icon finishes the host activity, and the right icon opens the
     * settings dialog with the current settings, with this fragment as its listener. The right
     * icon also spins.
     */
    private void initBar() {
        TopBar topBar = (TopBar) mRootView.findViewById(R.id.map_ll_topbar);
        topBar.setVisibility(View.VISIBLE);
        topBar.setTvTitle("帮助Ta们");
        topBar.setIvLeft(R.drawable.icon_back);
        topBar.setIvLeftVisibility(true);
        topBar.setIvLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        topBar.setIvRight(R.drawable.icon_setting_map);
        topBar.setIvRightVisibility(true);
        topBar.setIvRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog's factory receives an empty string rather than null when no keyword
            	// has been set yet.
            	if (mSettingContent == null) {
					mSettingContent = "";
				}
                mMapSettingFragment = MapSettingFragment.newInstance(mSettingContent, mSettingIsOnlyLocalSchool, mSettingIsOnlyUnSolve);
                mMapSettingFragment.setOnClickSettingSureListener(NewMapFragment.this);
                mMapSettingFragment.show(getChildFragmentManager(), "MapSetting");
            }
        });
        
        RotateAnimation rotateAnim= new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        
        rotateAnim.setDuration(1000);//每次动画执行的时间
        rotateAnim.setStartOffset(2000);//代表的是延迟启动动画的时间
        rotateAnim.setRepeatMode(Animation.RESTART);//设置动画重复模式
        rotateAnim.setRepeatCount(Animation.INFINITE);//设置动画的重复次数,INFINITE代表一直执行
        topBar.getIvRight().startAnimation(rotateAnim);
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * fragment. It carries question results, the marker rotation and the shake loop, which is why
     * clearing it stops all three.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_QUESTION_DATA_FINISH) {
                // The object is always the list built in getQuestionFormNet, or an empty list when
                // parsing failed.
                List<QuestionEntity> questionList = (List<QuestionEntity>) msg.obj;
                QuestionLoopManager.getInstance().setQuestion(questionList);
                if (mLoading != null) {
                    mLoading.setVisibility(View.GONE);
                    mLoading = null;
                }
                refreshQue();
                showView(true);
                // The empty-data toast comes after showView, which returns at once when the pool
                // is empty.
                if (questionList.size() == 0){
                    ToastUtils.showShort(getContext(), "暂无数据~");
                }
            }
        }
    };

    /**
     * Tabs, the bottom bar and the school label all report to onClick. The list container must be
     * found here before initQuestionList inflates into it.
     */
    private void findViewAndSetListener() {
        mTvStudy = (TextView) mRootView.findViewById(R.id.map_tv_study);
        mTvStudy.setOnClickListener(this);
        mTvLife = (TextView) mRootView.findViewById(R.id.map_tv_life);
        mTvLife.setOnClickListener(this);
        mTvLove = (TextView) mRootView.findViewById(R.id.map_tv_love);
        mTvLove.setOnClickListener(this);
        mTvWork = (TextView) mRootView.findViewById(R.id.map_tv_work);
        mTvWork.setOnClickListener(this);
        mRlBottom = (RelativeLayout) mRootView.findViewById(R.id.map_rl_bottom);
        mRlBottom.setOnClickListener(this);
        mRlListContainer = (RelativeLayout) mRootView.findViewById(R.id.map_rl_que_list);
        mTvBottomList = (TextView) mRootView.findViewById(R.id.map_tv_bottom);
        mTvSchoolName = (TextView) mRootView.findViewById(R.id.map_tv_school_name);
        mTvSchoolName.findViewById(R.id.map_tv_school_name).setOnClickListener(this);
        mMapContainer = (RelativeLayout) findViewById(R.id.map_rl_maps);
        mFlAdvanContainer = (FrameLayout) findViewById(R.id.container);
    }

    /**
     * Pull-to-refresh re-requests the saved tab. The channel string is the saved index plus one,
     * so saved index 2 requests "3". isChannelChanged is forced true so that, when the reply is
     * handled in a later handler message, refreshQue replaces the list.
     */
    @Override
    public void onRefresh() {
        int pos = PreferenceUtils.getInstance(getContext()).getHelpChosenPos() + 1;
        getQuestionFormNet(mUCode, "" + pos, mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
        isChannelChanged = true;
    }


    @Override
    public void preRefresh() {

    }

	/**
	 * Same request as refresh but leaves isChannelChanged as getQuestionFormNet set it, which is
	 * false for an unchanged channel, so the reply is appended to the list.
	 */
	@Override
    public void onLoadMore() {
        int pos = PreferenceUtils.getInstance(getContext()).getHelpChosenPos() + 1;
        getQuestionFormNet(mUCode, "" + pos, mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context paramContext, float paramFloat) {
        return (int) (0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().density);
    }
    
    /**
     * Clears every pending handler task so no rotation or shake touches views after the map is
     * destroyed, and unregisters the EventBus subscription made in onViewCreated.
     */
    @Override
    public void onDestroy() {
    	Log.d("NewMapFragment", "onDestroy:");
        super.onDestroy();
        mMapView.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mMarkerManager.cleanAllMarkTask();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        Log.d("NewMapFragment", "onResumeLazy: ");
        // Forwards the lifecycle event to MapView and restarts the self-reposting shake loop.
        mMapView.onResume();
        mHandler.post(mAnimatorRunnable);
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
        Log.d("NewMapFragment", "onPauseLazy: ");
        mMapView.onPause();
        // onResumeLazy 会重新开始抖动，避免叠加多个循环
        mHandler.removeCallbacks(mAnimatorRunnable);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        Log.d("NewMapFragment", "onFragmentStopLazy: ");
        // Tells other screens to reload the chosen school list when a school was picked on this
        // screen.
        if (isNeedUpdateSchoolList) {
        //更新用户选择的学校列表
        EventBus.getDefault().post(new UpdateSchoolListEvent());
    }
        mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Builds a camera move to the given point at zoom level 19; every centring in this class uses
     * it.
     */
    private CameraUpdate getLocation(double latitude, double longitude) {
        CameraPosition cameraPosition = new CameraPosition(new LatLng(latitude,
                longitude), //中心点坐标
                19); //目标缩放级别
        return CameraUpdateFactory.newCameraPosition(cameraPosition);
    }
    /**
     * When true, refreshQue empties the adapter before adding the new questions.
     * getQuestionFormNet sets it by comparing channels, and tab, refresh and settings changes
     * force it true afterwards.
     */
    private boolean isChannelChanged = false;

    /**
     * A stored token that is not exactly 32 characters long, including an empty one, sends the
     * user to login; otherwise a ClickMarkerEvent with the id is posted for a subscriber to open
     * the details.
     */
    private void openQuestionDetails(String qId) {
        String xztoken = PreferenceUtils.getInstance(getContext()).getXZTOKEN();
        int length = xztoken.length();
        if (xztoken.equals("") || length != 32) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            EventBus.getDefault().post(new ClickMarkerEvent(qId));
        }
    }

    /**
     * Cancels the pending rotation, removes all markers and forgets earlier avatar loads, then
     * takes up to three questions from QuestionLoopManager for slots 0 to 2. Each marker appears
     * only after its avatar loads. When the pool runs out it returns before scheduling, so the
     * rotation stops until something else calls showView. Otherwise the next round runs
     * REFRESH_LOOP_TIME later.
     */
    private void showView(boolean clearOldData) {
        mHandler.removeCallbacks(mLoopQuestionRunnable);
        mMarkerManager.removeAll();
        mCurrentTaskUrl.clear();
        for (int i = 0; i < 3; i++) {
            // Produces a digit from 0 to 9; an even digit shifts the marker west and an odd one
            // shifts it east.
            int random = (int) (Math.random() * 10);
            Log.d(NewMapFragment.class.getSimpleName(), "random : " + random);
            boolean subLng = random % 2 == 0;
            QuestionEntity questionEntity = QuestionLoopManager.getInstance().take();
            if (questionEntity == null) {
                return ;
            }
            String content = questionEntity.getQuestion();
            double currentLatitude = mCenterLatitude;
            double currentLongitude = mCenterLongitude;
            if (i == 0) {
                currentLatitude = mCenterLatitude + O_C_OFFSET;
            }
            if (i == 1) {
                currentLatitude = mCenterLatitude + S_C_OFFSET;
            }
            if (i == 2) {
                currentLatitude = mCenterLatitude + T_C_OFFSET;
            }

            if (subLng) {
                // The shift is below 1/3500, about 0.000286 degrees; a random value of 0.7 gives
                // 0.0002.
                currentLongitude = mCenterLongitude - Math.random() / 3500d;
            } else {
                currentLongitude = mCenterLongitude + Math.random() / 3500d;
            }
        	// Stops placing markers once the fragment is detached, since MarkerViewManager needs a
        	// context.
        	if (getContext() == null) {
        		// 未附加到页面时不添加Marker
                break;
            }
            // Marker views are reused per slot index, so slot i always gets the same view.
            View view = MarkerViewManager.getInstance().take(getContext(), i);
            if (view == null) {
                break;
            }
            final MarkerViewManager.MakerViewHolder viewHolder = (MarkerViewManager.MakerViewHolder) view.getTag();
            // Status "2" shows the money badge with the red amount and the split background; any
            // other status hides the badge and uses the whole background.
            if (questionEntity.getQa_status().equals("2")) {
                viewHolder.mVgMoney.setVisibility(View.VISIBLE);
                viewHolder.mTvMoney.setText("￥"+questionEntity.getRed());
                viewHolder.mLlContent.setBackgroundResource(R.drawable.shape_question_bg);
            }else {
                viewHolder.mVgMoney.setVisibility(View.GONE);
                viewHolder.mLlContent.setBackgroundResource(R.drawable.shape_question_bg_whole);
            }
            viewHolder.mTvContent.setText(content);
            final double finalCurrentLatitude = currentLatitude;
            final double finalCurrentLongitude = currentLongitude;
            String hostUserIcon = questionEntity.getHostUserIcon();
            // onLoadingStarted records the URL, and onLoadingComplete places the marker only if
            // that URL is still recorded, that is, if showView has not cleared the list since.
            // Failed or cancelled loads place no marker.
            ImageLoader.getInstance().loadImage(hostUserIcon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    mCurrentTaskUrl.add(s);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View loadedView, Bitmap bitmap) {
                    if (mCurrentTaskUrl.contains(s)) {
                        viewHolder.mIvAvatar.setImageBitmap(bitmap);
                        // The avatar's progress ring takes the colour of the current tab, set by
                        // the select methods.
                        viewHolder.mIvAvatar.setProgressColor(mCurrentAvatarColor);
                        viewHolder.mIvAvatar.reStart();
                        mark(finalCurrentLatitude, finalCurrentLongitude, view, questionEntity, clearOldData);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Every 16th redraw, when the count passes 15, asks for a garbage collection and restarts
        // the count.
        repeatCount++;
        Log.d("NewMapFragment", "repeatCount->"+repeatCount);
		if (repeatCount > 15) {
			clear();
			repeatCount = 0;
		}
        doLoopQuestion();
    }

    private void mark(double lat, double lng, View view, QuestionEntity questionEntity, boolean clearOldData) {
        mMarkerManager.mark(lat, lng, view, questionEntity, clearOldData);
    }

    /**
     * The keyword is URL-encoded as UTF-8 and sent as a tag only when non-empty, with the channel
     * and both flags as strings. Channel "2" followed by "2" gives isChannelChanged false, so
     * results are appended, while "2" followed by "3" gives true.
     */
    private void getQuestionFormNet(String uCode, String pos, String keyWorld, boolean isShowUnSolve, boolean isOnlyLocalSchool) {
        if (TextUtils.equals(pos, mCurrentChannel)) {
            isChannelChanged = false;
        } else {
            isChannelChanged = true;
        }
        mCurrentChannel = pos;
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(getContext());
        String xzToken = preferenceUtils.getXZTOKEN();
        String cCode = preferenceUtils.getCcode();
        String url = "";
        if (keyWorld != null && keyWorld.length() != 0) {
            try {
                keyWorld = URLEncoder.encode(keyWorld, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = String.format("http://ad.api.example?action=QaAPI&do=MapDataV2&debug=on&xztoken=%s&ucode=%s&ccode=%s&channel=%s&tag=%s&onlyred=%s&onlylocal=%s",
                    xzToken, uCode, cCode, pos, keyWorld, String.valueOf(isShowUnSolve), String.valueOf(isOnlyLocalSchool));
        } else {
            url = String.format("http://ad.api.example?action=QaAPI&do=MapDataV2&debug=on&xztoken=%s&ucode=%s&ccode=%s&channel=%s&onlyred=%s&onlylocal=%s",
                    xzToken, uCode, cCode, pos, String.valueOf(isShowUnSolve), String.valueOf(isOnlyLocalSchool));
        }
        Log.i("NewMapFragment", "channel = " + pos);
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
        // A network error only ends the refresh as failed; no message is posted, so the list and
        // markers keep their old data.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            	e.printStackTrace();
                mMultiLayout.onRefreshFinish(false);
            }

            @Override
            public void onResponse(String response) {
                List<QuestionEntity> entityList = new ArrayList<QuestionEntity>();
                try {
                    Log.i("NewMapFragment", "response = " + response);
                    JSONObject rootObj = new JSONObject(response);
                    JSONArray jsonArray = rootObj.getJSONArray("record");
                    Gson gson = new Gson();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        entityList.add(gson.fromJson(obj.toString(), QuestionEntity.class));
                    }
                    // Results go through mHandler so that the pool, list and markers are updated
                    // in handleMessage.
                    Message.obtain(mHandler, GET_QUESTION_DATA_FINISH, entityList).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure still posts an empty list, so the list shows its empty
                    // state.
                    Message.obtain(mHandler, GET_QUESTION_DATA_FINISH, new ArrayList<>()).sendToTarget();
                }
                // The layout's own refreshing state decides which finish call to make; a non-empty
                // reply tells it more data may follow.
                if (mMultiLayout.isRefreshing()) {
                    mMultiLayout.onRefreshFinish(entityList.size() > 0);
                } else {
                    mMultiLayout.onLoadMoreFinish(entityList.size() > 0);
                }
            }
        });
    }

    /**
     * Each run redraws the markers, and showView schedules the next run, so the loop keeps going
     * at REFRESH_LOOP_TIME until removed from the handler.
     */
    private class LoopQuestionRunnable implements Runnable {

        @Override
        public void run() {
            showView(true);
        }
    }
    
    /**
     * Shakes the bottom list label and reposts itself every five seconds until removed; each extra
     * post would start another parallel loop.
     */
    private class AnimatorRunnable implements Runnable {

        @Override
        public void run() {
        	ViewShakeUtils.shakeView(mTvBottomList, true, 0, 1000);
        	 mHandler.postDelayed(mAnimatorRunnable, 5*1000);
        }
    }
    
    private void doLoopQuestion() {
        mHandler.postDelayed(mLoopQuestionRunnable, REFRESH_LOOP_TIME);
    }

    /**
     * Routes the four tabs to their select methods, the bottom bar to the list toggle, and the
     * school label to the school picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.map_tv_study:
        		selectStudy();
        		break;
        	case R.id.map_tv_life:
        		selectLife();
        		break;
        	case R.id.map_tv_love:
        		selectLove();
        		break;
        	case R.id.map_tv_work:
        		selectWork();
        		break;
        	case R.id.map_rl_bottom:
        		showQuestionList();
        		break;
        	case R.id.map_tv_school_name:
        		showSchoolList();
        		break;
        	case R.id.map_tv_school:
        		showSchoolList();
        		break;
        }
    }

    /**
     * Expects every marker on this map to carry a QuestionEntity as its tag, and returns true to
     * mark the tap as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        QuestionEntity questionEntity = (QuestionEntity) marker.getTag();
        String id = questionEntity.getId();
        openQuestionDetails(id);
        return true;
    }

    /**
     * Grows the list container from 0 to 71% of the screen height over 400 ms; on a 2000-pixel
     * screen it ends at 1420. The label is disabled while it runs, and the open state is recorded
     * only at the end.
     */
    private void enterAnimation() {
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(0, (int) (ScreenUtil.getScreenHeight(getContext()) * 0.71));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                mRlListContainer.getLayoutParams().height = height;
                mRlListContainer.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvBottomList.setText("隐藏列表");
                mTvBottomList.setEnabled(false);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowQueList = true;
                mTvBottomList.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Shrinks the list container from its laid-out height to 0 over 200 ms, then records the list
     * as closed.
     */
    private void exitAnimation() {
        int endHeight = mRlListContainer.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(endHeight, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                mRlListContainer.getLayoutParams().height = h;
                mRlListContainer.requestLayout();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.play(animator);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mTvBottomList.setText("显示列表");
                mTvBottomList.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowQueList = false;
                mTvBottomList.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Inflates the list panel into its container and starts the adapter with an empty list. Auto
     * load-more is off on the recycler while the layout's load-more is on, so loading more comes
     * through onLoadMore.
     */
    private void initQuestionList() {
        View contentView = View.inflate(getContext(), R.layout.pop_map_list, null);
        mRlListContainer.addView(contentView);
        mLlEmpty = (LinearLayout) contentView.findViewById(R.id.map_ll_empty);
        mLoading = contentView.findViewById(R.id.loading);
        ArrayList<QuestionEntity> questionEntityList = new ArrayList<QuestionEntity>();
        mMapQuestionListAdapter = new MapQuestionListAdapter(getActivity(), R.layout.item_map_question, questionEntityList);
        mRecyclerView = new MultiRecyclerView.Builder(getActivity())
                .adapter(mMapQuestionListAdapter)
                .autoLoadMoreEnable(false)
                .layoutManager(new LinearLayoutManager(getContext())).build();
        mMultiLayout = (MultiRecyclerViewLayout) contentView.findViewById(R.id.map_rv_question);
        mMultiLayout.initialize(mRecyclerView);
        mMultiLayout.setListener(this);
        mMultiLayout.setLoadMoreEnable(true);

    }

    /**
     * Reads the whole question pool from QuestionLoopManager. If it is empty, only the empty view
     * is shown and the adapter keeps its data. Otherwise it replaces the adapter data when
     * isChannelChanged is set, or appends: ten items plus a five-item load-more gives fifteen.
     */
    private void refreshQue() {
        List<QuestionEntity> questionList = QuestionLoopManager.getInstance().getQuestion();
        if (questionList.size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mMapQuestionListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    List<QuestionEntity> list = mMapQuestionListAdapter.getDatas();
                    String id = list.get(pos).getId();
                    openQuestionDetails(id);
                }
            });
            mMapQuestionListAdapter.setCheckTagListener(new MapQuestionListAdapter.CheckTagListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void checkTag() {
					// When no tags are saved, or the first saved tag is an empty string, the
					// advantage selection panel is opened.
					ArrayList<String> cacheTagList = PreferenceUtils.getInstance(getContext()).getChosenTags();
					if (null != cacheTagList && cacheTagList.size() != 0 && !"".equals(cacheTagList.get(0))) {
						Log.i(TAG, "checkTag: "+cacheTagList.size() + cacheTagList.get(0));
					} else {
						toSelAdvantageFragment();
					}
				}

                @Override
                public void onItemRemoved(int position) {
                    // Notifies the removal and then the range from that position to the end, so
                    // the rows after it are rebound with their new positions.
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, adapter.getItemCount());
                }
            });
            if (isChannelChanged) {
                mMapQuestionListAdapter.getDatas().clear();
            }
            mMapQuestionListAdapter.getDatas().addAll(questionList);
            mMapQuestionListAdapter.notifyDataSetChanged();
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }



    /**
     * Posted to the container so the animation runs after layout, when exitAnimation's getHeight
     * returns the real height instead of 0.
     */
    private void showQuestionList() {
        if (!isShowQueList) {
            mRlListContainer.post(new Runnable() {
                @Override
                public void run() {
                    enterAnimation();
                }
            });
        } else {
            mRlListContainer.post(new Runnable() {
                @Override
                public void run() {
                    exitAnimation();
                }
            });
        }
    }

    /**
     * Does nothing until the school list has been decoded. The picker is created once with the
     * list as it was at that moment, and dismissed first if it is already added so that show can
     * run again. Picking a school recentres the map, flags the list update and records the
     * school's coordinates through MapApi.
     */
    private void showSchoolList() {
        if (mSchoolNameList == null) {
            mSchoolNameList = generateSchoolNameList();
        }
        if (mSchoolNameList != null) {
            if (mSchoolListFragment == null) {
            	// decodeJson always stores an ArrayList, so this cast holds for the list it
            	// builds.
            	mSchoolListFragment = ChooseSchoolFragment.newInstance((ArrayList<SchoolLatLngEntity>) mSchoolLatLngList);
            	mSchoolListFragment.setOnSchoolClickListener(new ChooseSchoolFragment.OnSchoolClickListener() {
            		@Override
            		public void onItemClick(int pos, SchoolLatLngEntity tag) {
            			setCurrentCenter(tag);
            			isNeedUpdateSchoolList = true;
                        //切换定位的经纬度
                        MapApi.recordGPSPosition(tag.getPoint().getLat(), tag.getPoint().getLng());
            		}
            	});
            }
            if (mSchoolListFragment.isAdded()) {
            	mSchoolListFragment.dismiss();
            }
            mSchoolListFragment.show(getChildFragmentManager(), "school_list_fragment");
        }
    }

    /**
     * Returns the school names in list order, or null when no school list has been decoded.
     */
    private String[] generateSchoolNameList() {
        if (mSchoolLatLngList != null) {
            String[] listArray = new String[mSchoolLatLngList.size()];
            for (int i = 0; i < mSchoolLatLngList.size(); i++) {
                listArray[i] = mSchoolLatLngList.get(i).getName();
            }
            return listArray;
        }
        return null;
    }
    private RelativeLayout mRlBottom;
    /**
     * Avatar progress colour for the current tab; each select method replaces it.
     */
    private int mCurrentAvatarColor = Color.parseColor("#FC9500");

	/**
	 * Marks the study tab, requests channel "1" with the current settings and saves index 0, which
	 * selectPos and onRefresh read back.
	 */
	private void selectStudy() {
		mTvStudy.setSelected(true);
		mTvLife.setSelected(false);
		mTvLove.setSelected(false);
		mTvWork.setSelected(false);
		mCurrentAvatarColor = Color.parseColor("#00B999");
		getQuestionFormNet(mUCode, "1", mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
		// a tab's questions (also on a new map centre) replace the list, not append to it
		isChannelChanged = true;
		mTvStudy.setBackgroundResource(R.drawable.shape_map_study_selected);
		mTvLife.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mTvLove.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mTvWork.setBackgroundResource(R.drawable.shape_map_work_unselected);
		PreferenceUtils.getInstance(getContext()).setHelpChosenPos(0);
	}

	/**
	 * Same pattern as selectStudy for channel "2", saving index 1.
	 */
	private void selectLife() {
		mTvStudy.setSelected(false);
		mTvLife.setSelected(true);
		mTvLove.setSelected(false);
		mTvWork.setSelected(false);
		mCurrentAvatarColor = Color.parseColor("#FC9500");
		getQuestionFormNet(mUCode, "2", mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
		isChannelChanged = true;
		mTvStudy.setBackgroundResource(R.drawable.shape_map_study_unselected);
		mTvLife.setBackgroundColor(Color.parseColor("#FC9500"));
		mTvLove.setBackgroundColor(Color.parseColor("#FFFFFF"));
		mTvWork.setBackgroundResource(R.drawable.shape_map_work_unselected);
		PreferenceUtils.getInstance(getContext()).setHelpChosenPos(1);
	}

	/**
	 * Same pattern as selectStudy for channel "3", saving index 2.
	 */
	private void selectLove() {
	    mTvStudy.setSelected(false);
	    mTvLife.setSelected(false);
		mTvLove.setSelected(true);
	    mTvWork.setSelected(false);
		mCurrentAvatarColor = Color.parseColor("#FF435A");
	    getQuestionFormNet(mUCode, "3", mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
	    isChannelChanged = true;
	    mTvStudy.setBackgroundResource(R.drawable.shape_map_study_unselected);
	    mTvLife.setBackgroundColor(Color.parseColor("#ffffff"));
	    mTvLove.setBackgroundColor(Color.parseColor("#FF435A"));
	    mTvWork.setBackgroundResource(R.drawable.shape_map_work_unselected);
		PreferenceUtils.getInstance(getContext()).setHelpChosenPos(2);
    }

	/**
	 * Same pattern as selectStudy for channel "4", saving index 3.
	 */
	private void selectWork() {
	    mTvStudy.setSelected(false);
	    mTvLife.setSelected(false);
	    mTvLove.setSelected(false);
		mTvWork.setSelected(true);
		mCurrentAvatarColor = Color.parseColor("#3DC7ED");
	    getQuestionFormNet(mUCode, "4", mSettingContent, mSettingIsOnlyUnSolve, mSettingIsOnlyLocalSchool);
	    isChannelChanged = true;
	    mTvStudy.setBackgroundResource(R.drawable.shape_map_study_unselected);
	    mTvLife.setBackgroundColor(Color.parseColor("#ffffff"));
	    mTvLove.setBackgroundColor(Color.parseColor("#ffffff"));
	    mTvWork.setBackgroundResource(R.drawable.shape_map_work_selected);
		PreferenceUtils.getInstance(getContext()).setHelpChosenPos(3);
    }

    @Override
    public String getFragmentName() {
        return NewMapFragment.class.getSimpleName();
    }

    /**
     * Confirming the settings stores them and re-requests the current channel with them.
     */
    @Override
    public void onClick(String keyWords, boolean isShowUnSolve, boolean isOnlyLocalSchool) {
        Log.i("NewMapFragment", "MapSetting Click: KeyWords = " + keyWords + " isShowUnSolve = " + isShowUnSolve + "isOnlyLocalSchool");
        mSettingIsOnlyLocalSchool = isOnlyLocalSchool;
        mSettingIsOnlyUnSolve = isShowUnSolve;
        mSettingContent = keyWords;
        getQuestionFormNet(mUCode, mCurrentChannel, keyWords, isShowUnSolve, isOnlyLocalSchool);
        // 设置改变后列表显示新的结果，不追加到旧结果后
        isChannelChanged = true;
	}

    /**
     * Closing the settings dialog only stores its values; the next request of any kind uses them.
     */
    @Override
    public void onDestroy(String keyWords, boolean isShowUnSolve, boolean isOnlyLocalSchool) {
        mSettingIsOnlyLocalSchool = isOnlyLocalSchool;
        mSettingIsOnlyUnSolve = isShowUnSolve;
        mSettingContent = keyWords;
    }

	/**
	 * After login the centre is looked up again with the stored user name, which also reloads the
	 * saved tab's questions.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveLoginEvent(LoginEvent event) {
		Log.d("NewMapFragment", "onReceiveLoginEvent:");
		String uname = PreferenceUtils.getInstance(getContext()).getUname();
		getMapCenterBySchoolName(uname);
	}
	private int repeatCount = 0;

	/**
	 * Drops every pending handler task, the shake loop included, asks for garbage collection, and
	 * restarts only the marker rotation after twice the loop delay; the shake resumes on the next
	 * onResumeLazy.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("NewMapFragment", "内存不足...");
		mHandler.removeCallbacksAndMessages(null);
		System.gc();
		Runtime.getRuntime().gc();
		mHandler.postDelayed(mLoopQuestionRunnable, REFRESH_LOOP_TIME *2);
	}
	public void clear() {
		Log.e("NewMapFragment", "clear: gc" );
		System.gc();
		Runtime.getRuntime().gc();
	}
	/**
	 * True posts an immediate marker redraw and a shake. False removes every pending handler task
	 * and message, including an undelivered question result, asks for garbage collection and
	 * restarts the redraw count.
	 */
	public void needLoadQuestion(boolean yes) {
		if (yes) {
			Log.d("NewMapFragment", "loadQuestion: true");
			mHandler.removeCallbacks(null);
			mHandler.post(mLoopQuestionRunnable);
			mHandler.post(mAnimatorRunnable);
		}else {
			mHandler.removeCallbacksAndMessages(null);
			System.gc();
			Runtime.getRuntime().gc();
			repeatCount = 0;
			Log.d("NewMapFragment", "loadQuestion: false");
		}
	}

	/**
	 * Posts the user's codes and token and copies the first entries of hotWordList, at most nine,
	 * into courseArray; with five words, slots 0 to 4 are filled and the rest stay null.
	 */
	private void getCourseArray() {
		PreferenceUtils prefer = PreferenceUtils.getInstance(getContext());
		String ucode = prefer.getUcode();
		String ccode = prefer.getCcode();
		String xztoken = prefer.getXZTOKEN();
		OkHttpClientManager.postAsyn(Url.GET_KEY_WORDS_BY_CODE, new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("xztoken", xztoken),
				new OkHttpClientManager.Param("ucode", ucode),
				new OkHttpClientManager.Param("ccode", ccode)
		}, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray hotWordList = jsonObject.getJSONArray("hotWordList");
					int length = 9;
					if (hotWordList.length() < 9) {
						length = hotWordList.length();
					}
					for (int i = 0; i < length; i++) {
						courseArray[i] = (String) hotWordList.get(i);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds the selection panel into the container with the hot words and a flag naming its caller.
	 * The back-stack entry lets Back remove it. commitAllowingStateLoss lets the commit go through
	 * even after state is saved. The container slides in over 800 ms. If the hot word request has
	 * not returned yet, the array it receives is still all null.
	 */
	private void toSelAdvantageFragment() {
		FirstSelectAdvantageFragment fragment = FirstSelectAdvantageFragment.newInstance();
		Bundle bundle = new Bundle();
		bundle.putStringArray("courseArray", courseArray);
		bundle.putBoolean("isFromNewMapFragment", true);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.container, fragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
		isSelAdvantageShow = true;
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_in);
		animation.setDuration(800);// 设置动画持续时间
		mFlAdvanContainer.startAnimation(animation);
	}
}
