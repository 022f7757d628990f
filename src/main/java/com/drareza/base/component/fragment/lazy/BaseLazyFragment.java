/*
 * Lets subclasses build their view by calling setContentView from the onCreateView(Bundle) hook
 * instead of returning it. The final framework onCreateView stores the inflater and container,
 * runs the hook, and returns the view that was set, or the default when none was. The view,
 * inflater and container are dropped in onDestroyView.
 */
package com.drareza.base.component.fragment.lazy;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class BaseLazyFragment extends Fragment {
    private Context context;
    private View contentView;
    protected ViewGroup container;
    protected LayoutInflater inflater;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is taken here, so the fragment must already be attached to an
        // activity.
        context = getActivity().getApplicationContext();
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    protected void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        container = null;
        inflater = null;
    }

    public Context getApplicationContext(){
        return context;
    }

    public void setContentView(int layoutID) {
        // Works only between onCreateView and onDestroyView, while inflater is set; the layout
        // root must be a ViewGroup because of the cast.
        setContentView((ViewGroup) inflater.inflate(layoutID, container, false));
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Returns null when no content view is set.
        return contentView != null ? contentView.findViewById(id) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
