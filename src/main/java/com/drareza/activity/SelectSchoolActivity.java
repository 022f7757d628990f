/*
 * Lets the user pick a province, then a university, then one of its colleges, using lists fetched
 * from the server, and passes on the chosen pair in one of several ways. onCreate binds the views
 * and calls init, which loads provinces from the cache or the network and requests a first
 * university list. Province taps and searches replace universityList. Group taps fetch colleges
 * into the single shared collegeList before that group is expanded. A college tap then stores the
 * choice in preferences, returns it to the caller, or sends it to the server through modify, whose
 * two replies meet in mHandler before the screen closes.
 */
package com.drareza.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.base.component.BaseActivity;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.event.UpdateSelectSchoolEvent;
import com.drareza.common.model.Colleges;
import com.drareza.common.model.Provinces;
import com.drareza.common.model.Universities;
import com.drareza.common.utils.ACache;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.TintBarUtils;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.push.PushCenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SelectSchoolActivity";
    private ListView lv_province;
    private ExpandableListView lv_universityandcollege;
    private EditText et_search;
    private ImageView iv_clear;
    private ProvinceAdapter provinceAdapter;
    private UniversityAndCollegeAdapter universityAndCollegeAdapter;
    /**
     * Filled from the cache or from the province response. It is null until one of them succeeds,
     * and the province adapter then reports zero rows.
     */
    private List<Provinces.Province> provinceList;
    /**
     * Universities of the selected province or of a search. Each university response replaces it,
     * and both adapters read the field directly, so every replacement must be followed by
     * notifyDataSetChanged.
     */
    private List<Universities.University> universityList;
    /**
     * Holds the colleges of one university at a time and is shared by every group of the
     * expandable list. Child clicks index it by child position alone, so it has to belong to the
     * group that is open.
     */
    private List<Colleges.College> collegeList;
    /**
     * Row of the highlighted province. It starts at 0 and a search sets it back to 0.
     */
    private int currentPosition;
    /**
     * Trimmed search text captured on Enter and sent as the university name filter.
     */
    private String result;
    /**
     * Selection being saved by modify; both codes are ids turned into strings.
     */
    private String ucode;
    private String ccode;
    private String uname;
    private String cname;
    private String uicon;
    /**
     * One shared loading dialog. It is shown before requests and dismissed by whichever callback
     * ends, each checking isShowing first.
     */
    private ProgressDialog pd;
    private Context mContext;

    private ImageView iv_back; // 返回键

    private boolean isFailedShow = false;//修改失败只弹出一次吐司
    /**
     * Taken from the launching intent. True sends the choice to the account or back to the caller;
     * false only records it as a local selection.
     */
    private boolean isUpdate = true;
    private boolean isFirstSelect = false;


    /**
     * Set by a group tap so that the next colleges reply expands mCurrentGroupPos; that reply
     * clears it again.
     */
    private boolean isGroupOnclick = false;

    /**上次展开的group*/
    private static int lastGroupPosition = -1;
    /**当前点击的group*/
    private int mCurrentGroupPos   = -1;
    /**当前点击的Child*/
    private int mCurrentChildPos   = -1;
    /**
     * True when the launching intent's REQUEST_SELECT_SCHOOL extra is 6. The choice then goes back
     * to the caller with result code 7 instead of being saved.
     */
    private boolean isFromQuestion;

    /**
     * Each flag becomes true when its own update request succeeds, and the screen closes only once
     * both are true.
     */
    private boolean UCODE_MODIFY = false;
    private boolean CCODE_MODIFY = false;

    /**
     * Both update callbacks send this message, so the check of both flags always runs through
     * mHandler.
     */
    private static final int MSG_MODIFY = 0x2000;
    /**
     * Built without a looper argument, so messages are handled on the thread that creates the
     * activity. modify resets both flags before either reply arrives. The first success message
     * therefore finds the other flag still false and does nothing. The second sets RESULT_OK,
     * finishes, posts UpdateSchoolEvent and starts the push service.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_MODIFY:
                    if (UCODE_MODIFY && CCODE_MODIFY){
                        SelectSchoolActivity.this.setResult(RESULT_OK);
                        SelectSchoolActivity.this.finish();
                        if (isFirstSelect) {
                        }
                        EventBus.getDefault().post(new UpdateSchoolEvent());
                        PushCenter.getInstance().startService(SelectSchoolActivity.this);
                    }

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findview must run before init, because init attaches adapters and listeners to the
        // fields that findview fills.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.acy_selectschool);
        TintBarUtils.setStatusBarTint(this);
        findview();
        init();

    }

    @Override
    public void onClick(View v) {
    }

    private void init() {


        // Both extras fall back to their defaults when the caller omits them: updating on,
        // first-selection off.
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        isFirstSelect = getIntent().getBooleanExtra("isFirstSelect", false);

        isFromQuestion = (getIntent().getIntExtra("REQUEST_SELECT_SCHOOL", 0) == 6);

        initProgressDialog();
        // With no cached string, Gson returns null for null input and getProvinceList then throws.
        // The catch turns that, or a malformed cache, into a null list so the network fetch below
        // runs.
        try {
            //缓存的拿取  存入provinceList
            provinceList = loadcache(ACache.get(mContext).getAsString(TAG));
        } catch (Exception e) {
            provinceList = null;
        }
        universityList = new ArrayList<>();
        collegeList = new ArrayList<>();
        //两种结果  拿省 或者  拿缓存
        if (provinceList == null) {
            getProvinces();
        }
        // Requests universities for province id 1 with no name filter, whether the provinces came
        // from the cache or not.
        getUniversitites(1, "");

        provinceAdapter = new ProvinceAdapter(mContext);
        lv_province.setAdapter(provinceAdapter);

        //点击改变背景颜色
        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //隐藏软键盘
                hideKeyBoard();

                // provinceList must already hold this row, which holds because the adapter sizes
                // itself from that list.
                int province_id = provinceList.get(position).getProvince_id();
                //判断点击的跟之前的省是否是同一个
                if (currentPosition == position) {
                    return;
                }else {
                    // A tap on the row that is already highlighted returns above without
                    // refetching. Because currentPosition starts at 0, the first row counts as
                    // highlighted at launch.
                    currentPosition = position;
                }

                // Redraws the rows so the newly tapped row gets the white background.
                provinceAdapter.notifyDataSetChanged();
                pd.show();
                //根据省份id查找其所属大学
                getUniversitites(province_id,"");

                // These collapses run right after the request is sent and use the size of the list
                // still on screen, so no group stays expanded while the new universities load.
                if (universityList != null && universityList.size() > 0){
                    for (int i = 0; i < universityList.size(); i++) {
                        if (lv_universityandcollege.isGroupExpanded(i)){
                            lv_universityandcollege.collapseGroup(i);
                        }
                    }
                }


            }
        });

        universityAndCollegeAdapter = new SelectSchoolActivity.UniversityAndCollegeAdapter(SelectSchoolActivity.this.mContext);
        lv_universityandcollege.setAdapter(universityAndCollegeAdapter);

        /**
         * 父类点击监听
         */
        lv_universityandcollege.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Sets isGroupOnclick before the check. For a group other than the last one
                // tapped, it records the group and fetches its colleges, and returns true so the
                // list does not expand yet; the colleges reply expands it. Tapping the same group
                // again returns false and lets the list toggle it. Example: with mCurrentGroupPos
                // at -1, a tap on 3 fetches and then expandGroup(3) runs; a second tap on 3
                // collapses it.
                isGroupOnclick = true;
                if (mCurrentGroupPos!=groupPosition){
                    mCurrentGroupPos = groupPosition;
                    pd.show();
                    getColleges(universityList.get(groupPosition).getUniversity_id());
                    return true;
                }
                return false;
            }
        });

        /**
         * 展开监听
         */
        lv_universityandcollege.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                //隐藏软键盘
                hideKeyBoard();
                // Collapses every other group so only one university is open at a time, which the
                // single collegeList depends on.
                for (int i = 0; i < universityList.size(); i++) {
                    //折叠其他已展开的项
                    if (groupPosition != i) {
                        lv_universityandcollege.collapseGroup(i);
                    }
                }
            }
        });



        /**
         *   子类点击监听
         */
        lv_universityandcollege.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Four outcomes. When not updating, a local selection is stored. When updating
                // from the question flow, the pair goes back to the caller. When updating with an
                // empty stored token, a guessed university is recorded. Otherwise modify sends
                // both codes to the server.
                if (isUpdate) {
                    if (isFromQuestion) {
                        // Ids become strings by concatenation with an empty string, so 12 becomes
                        // "12".
                        ucode = universityList.get(groupPosition).getUniversity_id() + "";
                        uname = universityList.get(groupPosition).getName();
                        ccode = collegeList.get(childPosition).getCollege_id() + "";
                        cname = collegeList.get(childPosition).getCollege();
                        Intent intent = new Intent();
                        intent.putExtra("uname", uname);
                        intent.putExtra("ucode", ucode);
                        intent.putExtra("ccode", ccode);
                        intent.putExtra("cname", cname);
                        // Result code 7 with the four extras is what the caller receives. The
                        // activity closes without writing any preferences.
                        SelectSchoolActivity.this.setResult(7, intent);
                        SelectSchoolActivity.this.finish();
                        return true;
                    }else {
                        // An empty stored token takes the not-logged-in path, which keeps only the
                        // university and drops the chosen college.
                        if (PreferenceUtils.getInstance(mContext).getXZTOKEN().equals("") || PreferenceUtils.getInstance(mContext).getXZTOKEN() == null) {
                            Toast.makeText(mContext, "您选择了" + universityList.get(groupPosition).getName() + " " + collegeList.get(childPosition).getCollege(), Toast.LENGTH_SHORT).show();
                            // 未登录状态记录用户竞猜大学
                            PreferenceUtils.getInstance(mContext).setGuessUname(universityList.get(groupPosition).getName());
                            PreferenceUtils.getInstance(mContext).setGuessUcode(universityList.get(groupPosition).getUniversity_id()+"");
                            // Posted before finishing so that listeners can reload using the
                            // guessed university.
                            EventBus.getDefault().post(new UpdateSchoolEvent());
                            PushCenter.getInstance().startService(SelectSchoolActivity.this);
                            finish();
                        } else {
                            ucode = universityList.get(groupPosition).getUniversity_id() + "";
                            uname = universityList.get(groupPosition).getName();
                            ccode = collegeList.get(childPosition).getCollege_id() + "";
                            cname = collegeList.get(childPosition).getCollege();
                            // uicon is captured here, but after a successful update the stored
                            // icon is taken from the reply's msg instead.
                            uicon = universityList.get(groupPosition).getUicon();
                            // Finishing is left to mHandler once both requests succeed. On failure
                            // the screen stays open.
                            modify();
                        }
                    }
                } else {
                    // Writes the separate select keys, not the account's ucode and ccode, and
                    // announces them through UpdateSelectSchoolEvent.
                    PreferenceUtils.getInstance(mContext).setSelectUname(universityList.get(groupPosition).getName());
                    PreferenceUtils.getInstance(mContext).setSelectUcode(universityList.get(groupPosition).getUniversity_id()+"");
                    PreferenceUtils.getInstance(mContext).setSelectCname(collegeList.get(childPosition).getCollege());
                    PreferenceUtils.getInstance(mContext).setSelectCcode(collegeList.get(childPosition).getCollege_id()+"");
                    EventBus.getDefault().post(new UpdateSelectSchoolEvent());
                    Toast.makeText(mContext, "您选择了" + universityList.get(groupPosition).getName() + " " + collegeList.get(childPosition).getCollege(), Toast.LENGTH_SHORT).show();
                    finish();
                }
                return false;
            }
        });


        //软键盘enter监听
        et_search.setOnKeyListener(new View.OnKeyListener()  {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs a search with the trimmed text. Returning false leaves the key to the
                // EditText's own handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    hideKeyBoard();
                    result = et_search.getText().toString().trim();
                    getSearch();
                }
                return false;
            }
        });

        //搜索框监听 控制一键清除显示/隐藏
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the whole text rather than the change. The clear button therefore hides
                // whenever the field becomes empty, including after iv_clear empties it.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    iv_clear.setVisibility(View.GONE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //搜索框一键清除
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher above, which hides this button.
                et_search.getText().clear();
            }
        });

        //返回上一页
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    private void initProgressDialog() {
        // A touch outside does not close the dialog; the request callbacks dismiss it.
        pd = new ProgressDialog(mContext, R.style.Translucent_NoTitle);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载...");
    }

    /**
     * 登陆状态下修改院校信息
     */

    private void modify() {
        // Reset before sending, so a true value left from an earlier success cannot let the
        // handler finish early.
        UCODE_MODIFY = false;
        // The two fields go in two separate requests: tar names the field and val carries its new
        // value. Each request includes the stored token and coordinates.
        OkHttpClientManager.postAsyn(Url.USER_UPDATE,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                        new OkHttpClientManager.Param("tar", "ucode"),
                        new OkHttpClientManager.Param("val", ucode),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        // A network error only prints the trace. No toast is shown and no flag
                        // changes, so the screen stays open.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // An rs of 1 marks success. Any other value is a failure, and its
                            // non-empty msg is shown.
                            int rs = jsonObject.getInt("rs");

                            if (rs == 1) {
                                UCODE_MODIFY = true;
                                PreferenceUtils.getInstance(mContext).setUcode(ucode);
                                PreferenceUtils.getInstance(mContext).setUname(uname);
                                // On success, the reply's msg is stored as the university icon.
                                PreferenceUtils.getInstance(mContext).setUicon(jsonObject.getString("msg"));
                                mHandler.sendEmptyMessage(MSG_MODIFY);
                            } else {
                                // isFailedShow is never cleared. Across both requests and any
                                // later attempts, at most one failure toast appears while this
                                // activity lives.
                                if (!jsonObject.getString("msg").equals("") && !isFailedShow) {
                                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    isFailedShow = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


        // Mirrors the university request for the college. It also reports through MSG_MODIFY, and
        // whichever of the two succeeds second closes the screen.
        CCODE_MODIFY = false;
        OkHttpClientManager.postAsyn(Url.USER_UPDATE,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN()),
                        new OkHttpClientManager.Param("tar", "ccode"),
                        new OkHttpClientManager.Param("val", ccode),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rs = jsonObject.getInt("rs");

                            if (rs == 1) {
                                CCODE_MODIFY = true;
                                PreferenceUtils.getInstance(mContext).setCcode(ccode);
                                PreferenceUtils.getInstance(mContext).setCname(cname);
                                mHandler.sendEmptyMessage(MSG_MODIFY);
                            } else {
                                if (!jsonObject.getString("msg").equals("") && !isFailedShow) {
                                    Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                    isFailedShow = true;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    /**
     * 搜索
     */

    private void getSearch() {
        // Moves the highlight back to row 0 and empties the university list at once, so old
        // results disappear before the search reply arrives. The search sends province id 0
        // together with the typed name.
        currentPosition = 0;
        provinceAdapter.notifyDataSetChanged();
        universityList = new ArrayList<>();
        universityAndCollegeAdapter.notifyDataSetChanged();
        getUniversitites(0, result);
    }


    //解析Gson
    private List<Provinces.Province> loadcache(String getara) {
        // Parses the same JSON shape that the province response caches. It throws when getara is
        // null or has another shape, and init catches that.
        Gson gson = new Gson();
        return gson.fromJson(getara, Provinces.class).getProvinceList();
    }



    /**
     * 显示省份适配器
     */

    class ProvinceAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Resources res;

        public ProvinceAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            // Reads resources from the activity's context instead of the constructor argument;
            // here both are the activity.
            res = mContext.getResources();
        }

        @Override
        public int getCount() {
            if (provinceList != null) {
                return provinceList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_province,
                        null);

                viewHolder.tvProvince = (TextView) convertView
                        .findViewById(R.id.tv_province);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every row is first reset to grey, because a recycled view keeps the white background
            // of a previously highlighted row. Only currentPosition turns white.
            viewHolder.tvProvince.setBackgroundColor(res.getColor(R.color.grey));
            if (position==currentPosition) {
                viewHolder.tvProvince.setBackgroundColor(res.getColor(R.color.white));
            }

            viewHolder.tvProvince.setText(provinceList.get(position).getProvince());
            return convertView;
        }

        class ViewHolder {
            public TextView tvProvince;
        }
    }

    /**
     * 显示学校及专业适配器
     */

    class UniversityAndCollegeAdapter extends BaseExpandableListAdapter {

        /**
         * The context argument is not stored; views are inflated from mContext.
         */
        public UniversityAndCollegeAdapter(Context context) {
        }

        @Override
        public int getGroupCount() {
            if (universityList != null) {
                return universityList.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // For any group other than lastGroupPosition, this replaces collegeList with an empty
            // list and returns 0. The remembered group reports the size of the colleges received
            // most recently.
            if (lastGroupPosition != groupPosition) {
                collegeList = new ArrayList<>();
            }
            if (collegeList != null) {
                return collegeList.size();
            }

            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Looked up by child position only, since the list holds just one university's
            // colleges.
            return collegeList.get(childPosition).getCollege_id();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids, and hasStableIds declares them stable.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentViewHolder parentViewHolder = null;
            if (convertView == null) {
                parentViewHolder = new ParentViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_choosesch_groupview, null);
                parentViewHolder.tv_university = (TextView) convertView.findViewById(R.id.tv_university);
                parentViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                parentViewHolder.v_line = convertView.findViewById(R.id.v_line);
                convertView.setTag(parentViewHolder);
            } else {
                parentViewHolder = (ParentViewHolder) convertView.getTag();
            }

            // An expanded group shows the up arrow and hides its divider; a collapsed group shows
            // the down arrow and the divider.
            if (isExpanded) {
                parentViewHolder.iv_icon.setBackgroundResource(R.drawable.arrow_up);
                parentViewHolder.v_line.setVisibility(View.GONE);
                //小技巧 在getView根据是否展开来调用子类方法
                if (lastGroupPosition != groupPosition) {
                    // Records the open group and fetches its colleges when a newly expanded
                    // group's view is built, so expanding by any route loads that university. A
                    // group opened by a tap therefore has its colleges requested a second time
                    // here.
                    lastGroupPosition = groupPosition;
                    getColleges(universityList.get(groupPosition).getUniversity_id());
                }
            } else {
                parentViewHolder.iv_icon.setBackgroundResource(R.drawable.arrow_down);
                parentViewHolder.v_line.setVisibility(View.VISIBLE);
            }
            parentViewHolder.tv_university.setText(universityList.get(groupPosition).getName());

            return convertView;
        }



        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder = null;
            if (convertView == null) {
                childViewHolder = new ChildViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_choosesch_childview, null);
                childViewHolder.tv_college = (TextView) convertView.findViewById(R.id.tv_college);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }

            // Reads by child position from the shared list, which holds the colleges of the
            // expanded group.
            childViewHolder.tv_college.setText(collegeList.get(childPosition).getCollege());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }



        class ParentViewHolder {
            public TextView tv_university;
            public ImageView iv_icon;
            public View v_line;
        }

        class ChildViewHolder {
            public TextView tv_college;
        }

    }


    // 获取省份列表
    private void getProvinces() {
        // Posts an empty body. The whole reply is cached raw under TAG before parsing, so a later
        // launch reads it back through loadcache.
        OkHttpClientManager.postAsyn(Url.GETPROVINCE, "", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onResponse(String response) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                    ACache.get(mContext).put(TAG, response);
                    Gson gson = new Gson();
                    provinceList = gson.fromJson(response, Provinces.class).getProvinceList();
                    // The adapter sizes itself from provinceList, so this notify is what makes the
                    // fetched rows appear.
                    provinceAdapter.notifyDataSetChanged();
            }
        });
    }


    //   返回学校
    private void getUniversitites(int province_id, String university_name) {
        // Shows the dialog on every call, including the first one from init.
        pd.show();
        OkHttpClientManager.postAsyn(Url.GETUNIVERSITYS,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("province_id", province_id + ""),
                        new OkHttpClientManager.Param("university", university_name + ""),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
                },
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        Gson gson1 = new GsonBuilder().create();
                        Universities universities = gson1.fromJson(response, Universities.class);
                        // This replaces the list reference; both adapters read the field directly,
                        // so they are notified once the old list's open group is forgotten.
                        universityList = universities.getuniversityList();
                        // Example: if group 2 was open and the new list is shown, a later tap on
                        // group 2 still fetches, because mCurrentGroupPos is -1 and no longer 2.
                        mCurrentGroupPos = -1;
                        lastGroupPosition = -1;
                        // The province list is redrawn as well, so its highlight matches
                        // currentPosition after a search.
                        provinceAdapter.notifyDataSetChanged();
                        universityAndCollegeAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Does not show the dialog itself, so callers that want it show it first. The typed callback
     * receives a Colleges object.
     */
    private void getColleges(int university_id) {
        OkHttpClientManager.postAsyn(Url.GETCOLLEGES,
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("university_id", university_id + ""),
                        new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(mContext).getLatitude()),
                        new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(mContext).getLongitude()),
                        new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(mContext).getXZTOKEN())
                },
                new OkHttpClientManager.ResultCallback<Colleges>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Colleges colleges) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                        // Replaces the shared college list and then expands mCurrentGroupPos if a
                        // group tap set isGroupOnclick. When the flag is false, the reply only
                        // refreshes the children shown.
                        collegeList = colleges.getCollegeList();
                        universityAndCollegeAdapter.notifyDataSetChanged();
                        if (isGroupOnclick){
                            lv_universityandcollege.expandGroup(mCurrentGroupPos,true);
                            isGroupOnclick = false;
                        }
                    }
                });
    }



    private void findview() {
        lv_province = (ListView) findViewById(R.id.lv_province);
        lv_universityandcollege = (ExpandableListView) findViewById(R.id.lv_unversityandcollege);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    //隐藏软键盘
    private void hideKeyBoard() {
        // getCurrentFocus returns null when no view has focus. The catch absorbs the resulting
        // exception, so a failed hide only prints a trace.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the analytics library as a page named TAG, matched by onPageEnd
        // in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public String getActivityName() {
        // Returns the same TAG that serves as the analytics page name and the province cache key.
        return TAG;
    }
}
