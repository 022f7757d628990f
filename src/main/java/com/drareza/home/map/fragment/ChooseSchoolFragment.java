/*
 * Shows a dialog listing the schools passed in through newInstance arguments in a vertical
 * RecyclerView. The dialog is sized to 80% of the screen width and 60% of its height. Each row
 * shows a school's name and address. Tapping a row dismisses the dialog and hands the row's
 * position and entity to the OnSchoolClickListener. Until setOnSchoolClickListener is called, a
 * default listener only logs the click, and the close icon just dismisses.
 */
package com.drareza.home.map.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.R;
import com.drareza.base.views.multirecyclerview.ClickableAdapter;
import com.drareza.common.model.SchoolLatLngEntity;
import com.drareza.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolFragment extends DialogFragment {
    private static final String TAG = "ChooseSchoolFragment";

    private RecyclerView mRvSchool;
    /**
     * Starts with a logging listener so the click handler can call mListener without a null check.
     */
    private OnSchoolClickListener mListener = new OnSchoolClickListener() {
        @Override
        public void onItemClick(int position, SchoolLatLngEntity entity) {
            Log.i(TAG, "click internally ");
        }
    };
    /**
     * The adapter holds this same list reference, so positions reported by the adapter index
     * directly into it.
     */
    private ArrayList<SchoolLatLngEntity> mSchoolList;
    private static final String KEY_SCHOOL_LIST = "key_school_list";


    public ChooseSchoolFragment() {
    }


    public static ChooseSchoolFragment newInstance(ArrayList<SchoolLatLngEntity> schoolList) {
        ChooseSchoolFragment chooseSchoolFragment = new ChooseSchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_SCHOOL_LIST, schoolList);
        chooseSchoolFragment.setArguments(bundle);
        return chooseSchoolFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                int width = ScreenUtil.getScreenWidth(dialog.getContext());
                int height = ScreenUtil.getScreenHeight(dialog.getContext());
                // On a 1080 by 1920 screen this gives an 864 by 1152 dialog.
                window.setLayout((int) (0.8 * width), (int) (0.6 * height));
            }
        }
    }

    private void setDialogStyle() {
        // Runs at the start of onCreateView because the no-title feature must be requested before
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setDialogStyle();
        return View.inflate(getContext(), R.layout.frag_chose_school, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing list is replaced with an empty one so the adapter reports zero rows instead of
        // failing on a null list.
        mSchoolList = getArguments().getParcelableArrayList(KEY_SCHOOL_LIST);
        if (mSchoolList == null) {
            mSchoolList = new ArrayList<>(0);
        }

        mRvSchool = view.findViewById(R.id.chose_school_rv);
        view.findViewById(R.id.choose_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRvSchool.setLayoutManager(new LinearLayoutManager(getContext()));
        SchoolAdapter schoolAdapter = new SchoolAdapter(mSchoolList);
        schoolAdapter.setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed first and the listener then receives the entry at the
                // tapped position from the list the adapter displays.
                dismiss();
                mListener.onItemClick(position, mSchoolList.get(position));
            }
        });
        mRvSchool.setAdapter(schoolAdapter);
    }

    /**
     * mListener is read at click time, so a listener set any time before a row is tapped is the
     * one called.
     */
    public void setOnSchoolClickListener(OnSchoolClickListener listener) {
        mListener = listener;
    }

    public interface OnSchoolClickListener {
        void onItemClick(int pos, SchoolLatLngEntity schoolLatLngEntity);
    }

    public static class SchoolAdapter extends ClickableAdapter<SchoolAdapter.SchoolViewHolder> {

        private List<SchoolLatLngEntity> mList;

        /**
         * Keeps the given list reference as is, sharing it with the fragment.
         */
        public SchoolAdapter(List<SchoolLatLngEntity> list) {
            this.mList = list;
        }

        @Override
        public SchoolViewHolder onCreateVH(ViewGroup parent, int viewType) {
            // Inflated without a parent, so row layout parameters come from the RecyclerView's
            // defaults.
            return new SchoolViewHolder(View.inflate(parent.getContext(), R.layout.item_school_name, null));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public void onBindVH(SchoolViewHolder holder, int position) {
            SchoolLatLngEntity schoolLatLngEntity = mList.get(position);
            String name = schoolLatLngEntity.getName();
            String address = schoolLatLngEntity.getAddress();

            holder.tvSchoolAddress.setText(address);
            holder.tvSchoolName.setText(name);

        }

        /**
         * Looks up the two text views once per holder so binding only sets text.
         */
        public static class SchoolViewHolder extends RecyclerView.ViewHolder {
            TextView tvSchoolName;
            TextView tvSchoolAddress;


            public SchoolViewHolder(View view) {
                super(view);
                tvSchoolName = view.findViewById(R.id.choose_tv_name);
                tvSchoolAddress = view.findViewById(R.id.chose_tv_location);
            }
        }
    }
}
