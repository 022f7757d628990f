/*
 * First step of a first-run flow. It copies the guessed school and institute into the current
 * selection, shows them, and prefetches up to nine hot words into the host activity's list for the
 * next step. The user may pick another school through SelectSchoolActivity; a successful result
 * sets isModify. next() then either moves straight to FirstSelectAdvantageFragment, or first sends
 * two USER_UPDATE requests and lets mHandler move on once both have succeeded. The fragment is
 * registered with EventBus from onCreate to onDestroy so an UpdateSchoolEvent can refresh the
 * labels.
 */
package com.drareza.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.activity.SelectSchoolActivity;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.common.event.UpdateSchoolEvent;
import com.drareza.common.event.UpdateSchoolListEvent;
import com.drareza.common.model.AdvantageCourse;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSelectSchoolFragment extends BaseAppFragment {
    private static final String TAG = "FirstSelectSchoolFrag";
    @BindView(R.id.tv_1)
    TextView tv1;

    @BindView(R.id.tv_school)
    TextView tvSchool;

    @BindView(R.id.tv_institute)
    TextView tvInstitute;

    @BindView(R.id.tv_modify)
    TextView tvModify;
    /**
     * The only message code mHandler acts on. Every other code goes to the base Handler.
     */
    private static final int MSG_MODIFY = 1;
    /**
     * UCODE_MODIFY and CCODE_MODIFY are set by the school and institute update callbacks, cleared
     * by next(), and read by mHandler.
     */
    private boolean UCODE_MODIFY;
    private boolean CCODE_MODIFY;
    /**
     * Set only by onActivityResult and never cleared here, so after one successful change, every
     * later tap on next resends both updates.
     */
    private boolean isModify = false;

    /**
     * Cached on each resume. toNextFragment relies on it, so that method needs onResumeLazy to
     * have run.
     */
    private FragmentActivity mActivity;

    // moves on once both the school and the institute updates succeeded
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The no-argument Handler uses the looper of the thread that built the fragment, so
            // messages are handled on that thread.
            switch (msg.what) {
                case MSG_MODIFY:
                    // Each successful update sends one message. The step only moves on once both
                    // flags are true, so a single success waits for the other; when both answers
                    // came before either message ran, the second message must not move on again.
                    if (UCODE_MODIFY && CCODE_MODIFY) {
                        UCODE_MODIFY = false;
                        toNextFragment();
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @OnClick(R.id.tv_modify)
    public void modify() {
        // The request is started on the activity rather than the fragment, and request code 6 is
        // what onActivityResult here matches.
        Intent intent = new Intent(getActivity(), SelectSchoolActivity.class);
        intent.putExtra("isFirstSelect", true);
        getActivity().startActivityForResult(intent, 6);
    }

    @OnClick(R.id.btn_next)
    public void next() {
        if (isModify) {
            // Both flags are cleared before the requests go out, so a success left over from an
            // earlier attempt cannot satisfy the handler's check.
            UCODE_MODIFY = false;
            CCODE_MODIFY = false;

            EventBus.getDefault().post(new UpdateSchoolListEvent());

            // Updates the "ucode" field with the stored school code, sent with the stored
            // location.
            OkHttpClientManager.postAsyn(Url.USER_UPDATE,
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(getActivity()).getXZTOKEN()),
                            new OkHttpClientManager.Param("tar", "ucode"),
                            new OkHttpClientManager.Param("val", PreferenceUtils.getInstance(getActivity()).getUcode()),
                            new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(getActivity()).getLongitude()),
                            new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(getActivity()).getLatitude())
                    }, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // "rs" equal to 1 means success. Otherwise a non-empty "msg" is
                                // shown as a toast, the flag stays false and the flow does not
                                // advance until next is tapped again.
                                if (object.getInt("rs") == 1) {
                                    UCODE_MODIFY = true;
                                    mHandler.sendEmptyMessage(MSG_MODIFY);
                                } else {
                                    if (!object.getString("msg").equals(""))
                                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // Same update for the "ccode" field. The two requests run at once and may answer in
            // either order, which the both-flags check in mHandler allows for.
            OkHttpClientManager.postAsyn(Url.USER_UPDATE,
                    new OkHttpClientManager.Param[]{
                            new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(getActivity()).getXZTOKEN()),
                            new OkHttpClientManager.Param("tar", "ccode"),
                            new OkHttpClientManager.Param("val", PreferenceUtils.getInstance(getActivity()).getCcode()),
                            new OkHttpClientManager.Param("longitude", PreferenceUtils.getInstance(getActivity()).getLongitude()),
                            new OkHttpClientManager.Param("latitude", PreferenceUtils.getInstance(getActivity()).getLatitude())
                    }, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getInt("rs") == 1) {
                                    CCODE_MODIFY = true;
                                    mHandler.sendEmptyMessage(MSG_MODIFY);
                                } else {
                                    if (!object.getString("msg").equals(""))
                                        Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // The school was not changed, so no update is sent.
            toNextFragment();
        }
    }

    @Override
    protected void onResumeLazy() {

        super.onResumeLazy();
        mActivity = getActivity();
    }

    private void toNextFragment() {
        // The new fragment gets no arguments, so it takes its host-activity path and reads the
        // list filled in init.
        FirstSelectAdvantageFragment fragment = FirstSelectAdvantageFragment.newInstance();
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();

        // This fragment is hidden rather than removed, and the transaction goes on the back stack,
        // so going back shows it again with its state.
        transaction.hide(this);
        transaction.add(R.id.containView, fragment);

        transaction.addToBackStack(null);
        // Allowing state loss lets the commit go through even if it runs after the activity saved
        // its state, for example when a reply arrives late. The transaction may then be lost if
        // that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static FirstSelectSchoolFragment newInstance() {
        return new FirstSelectSchoolFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.frag_select_scholl;
    }

    @Override
    protected void init() {
        PreferenceUtils instance = PreferenceUtils.getInstance(getActivity());
        tvSchool.setText(instance.getGuessUname());
        tvInstitute.setText(instance.getGuessCname());

        // The guessed values become the current selection, so the prefetch below and any update in
        // next() use them unless the user picks another school.
        instance.setUname(instance.getGuessUname());
        instance.setUcode(instance.getGuessUcode());
        instance.setUicon(instance.getGuessUicon());

        instance.setCname(instance.getGuessCname());
        instance.setCcode(instance.getGuessCcode());

        String ucode = instance.getUcode();
        String ccode = instance.getCcode();
        String xztoken = instance.getXZTOKEN();

        // The prefetched words are added to the host activity's list, which
        // FirstSelectAdvantageFragment reads in its init. They are added, not replaced, and capped
        // at nine: a reply of 12 words adds only the first 9.
        OkHttpClientManager.postAsyn(Url.GET_KEY_WORDS_BY_CODE,
                new OkHttpClientManager.Param[]{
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
                            JSONObject object = new JSONObject(response);
                            JSONArray jsonArray = object.getJSONArray("hotWordList");
                            int size = 9;
                            if (jsonArray.length() < 9) size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                AdvantageCourse course = new AdvantageCourse();
                                course.setCourseName((String) jsonArray.get(i));
                                ((FirstSelectSchoolActivity) getActivity()).list.add(course);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(UpdateSchoolEvent event) {
        // Hides the tv_1 prompt, shows the names now stored in preferences, and relabels the
        // modify button.
        tv1.setVisibility(View.GONE);
        tvSchool.setText(PreferenceUtils.getInstance(getActivity()).getUname());
        tvInstitute.setText(PreferenceUtils.getInstance(getActivity()).getCname());
        tvModify.setText(R.string.update_school);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 6 with RESULT_OK sets the flag. A cancelled pick leaves it as it was.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            isModify = true;
        }
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }
}
