/*
 * Shows a tag cloud of the user's chosen tags, followed by up to eight server hot tags not already
 * chosen. Tapping a tag toggles its selection and at once asks the server to add or remove it. The
 * append button opens AddTagDialogFragment for a new tag. The chosen list starts from preferences
 * and is written back only in onDestroy.
 */
package com.drareza.me.message;

import android.util.Log;
import android.view.View;

import com.drareza.R;
import com.drareza.base.component.fragment.BaseAppFragment;
import com.drareza.base.views.TagCloudView;
import com.drareza.common.api.Callback;
import com.drareza.common.utils.ToastUtils;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChoseTagFragment extends BaseAppFragment {
    private static final String TAG = ChoseTagFragment.class.getSimpleName();

    TagCloudView tag_cloud;
    /**
     * mShowTags holds the tags in display order. A click position indexes it, and the same index
     * picks the cloud's child view. mChosenTagsList is the selection that gets saved.
     */
    private List<String> mChosenTagsList, mHotWordsList, mShowTags;

    @Override
    protected int getContentViewId() {
        return R.layout.frag_chose_tag;
    }

    @Override
    protected void init() {
        tag_cloud = (TagCloudView) findViewById(R.id.tag_cloud);
        mChosenTagsList = PreferenceUtils.getInstance(getContext()).getChosenTags();
        loadTags();
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    private void loadTags() {
        TagsApi.getHotTagsList(new Callback<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                onSetTagsView(response);
            }

            @Override
            public void onError() {
                // On failure the cloud still appears, showing only the stored chosen tags.
                onSetTagsView(null);
            }
        });
    }

    private void onSetTagsView(List<String> hotWordsList) {
        mHotWordsList = hotWordsList;
        if (mHotWordsList == null)
            mHotWordsList = new ArrayList<>();
        // With no stored tags the selection starts empty.
        if (mChosenTagsList == null)
            mChosenTagsList = new ArrayList<>(mHotWordsList.size());

        mShowTags = new ArrayList<>();
        mShowTags.addAll(mChosenTagsList);
        //去重
        mHotWordsList.removeAll(mChosenTagsList);
        //最多取8个
        if (mHotWordsList.size() > 8) {
            List<String> list = new LinkedList<>();
            for (int i = 0; i < 8; i++) {
                list.add(mHotWordsList.get(i));
            }
            mHotWordsList.clear();
            mHotWordsList.addAll(list);
        }
        mShowTags.addAll(mHotWordsList);
        tag_cloud.setTags(mShowTags);
        // Runs after setTags so the children exist. The chosen tags, which come first, are marked
        // selected and the hot ones are not.
        setTagSelected();
        tag_cloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {

                String tag = mShowTags.get(position);
                Log.i(TAG, "点击的position:" + position);
                // Selection is decided by mChosenTagsList, not by the view's own state.
                if (mChosenTagsList.contains(tag)) {
                    Log.i(TAG, "切换到未选中状态:" + position);
                    mChosenTagsList.remove(tag);
                    setTagUnSelected(position);
                } else {
                    mChosenTagsList.add(tag);
                    setTagSelected(position);
                }
            }
        });

        tag_cloud.openAppend(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEnterDialog();
            }
        });
    }

    //弹框
    private void openEnterDialog() {
        AddTagDialogFragment fragment = new AddTagDialogFragment();
        fragment.setOnButtonClickListener(new AddTagDialogFragment.OnButtonClickListener() {
            @Override
            public void onSure(String text) {
                if (text != null && text.length() > 0) {
                    // Only the chosen list is checked for duplicates. A duplicate shows a toast
                    // and the text is dropped.
                    if (mChosenTagsList.contains(text)) {
                        ToastUtils.showShort(getContext(), "标签已存在");
                        return;
                    }
                    // The new tag goes on the end of both the cloud and mShowTags, keeping
                    // positions aligned, and it counts as chosen at once.
                    tag_cloud.appendTag(text);
                    mChosenTagsList.add(text);
                    mShowTags.add(text);
                    //同时发请求添加
                    TagsApi.addTag(text);
                }

            }

            @Override
            public void onCancel() {

            }
        });
        fragment.show(getChildFragmentManager(), "add_tag");
    }

    //设置列表标签为选中
    private void setTagSelected() {
        for (int i = 0; i < mShowTags.size(); i++) {
            tag_cloud.getChildAt(i).setSelected(mChosenTagsList.contains(mShowTags.get(i)));
        }
    }

    /**
     * Updates the view and tells the server. The caller has already changed mChosenTagsList.
     */
    private void setTagUnSelected(int position) {

        tag_cloud.getChildAt(position).setSelected(false);
        TagsApi.removeTag(mShowTags.get(position));
    }

    private void setTagSelected(int position) {
        tag_cloud.getChildAt(position).setSelected(true);
        TagsApi.addTag(mShowTags.get(position));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the selection, including toggled and newly added tags, when the fragment is
        // destroyed.
        PreferenceUtils.getInstance(getContext()).setChosenTags((ArrayList<String>) mChosenTagsList);
    }
}
