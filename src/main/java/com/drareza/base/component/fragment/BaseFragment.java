/*
 * Logs lifecycle events under the name each subclass supplies and passes permission request
 * results on to PermissionHelper together with this fragment.
 */
package com.drareza.base.component.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.lpermission.PermissionHelper;
import com.drareza.base.component.fragment.lazy.LazyFragment;
import com.drareza.common.utils.L;

public abstract class BaseFragment extends LazyFragment {

    private static final String TAG = "BaseFragment";

    int statusBarHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the fixed tag "ZLX" through android Log, while the other lifecycle logs go through
        // L with the fragment name as tag.
        Log.d("ZLX", "onActivityCreated: " + getFragmentName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(getFragmentName(), "onDestroy");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        L.d(getFragmentName(), "onDetach");
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        return statusBarHeight;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework handling runs first, then PermissionHelper receives the host activity, the
        // raw results and this fragment.
        PermissionHelper.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults, this);
    }


    /**
     * @return fragment模块名
     */
    public abstract String getFragmentName();

}
