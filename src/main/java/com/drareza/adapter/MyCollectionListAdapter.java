/*
 * Binds each collected file to a list row and opens its detail screen when the row is tapped.
 * convert fills the row's text views and the type icon straight from the entry's getters. It
 * registers a ripple listener that builds a Document with createDocument and starts
 * DocumentDetailActivity with it. The detail screen therefore gets a Document under the same
 * "Document" key that the history adapter uses, even though this list holds a different model
 * type.
 */
package com.drareza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drareza.R;
import com.drareza.activity.DocumentDetailActivity;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.Document;
import com.drareza.common.model.MyCollections;
import com.drareza.common.utils.FileTypeUtils;

import java.util.List;

public class MyCollectionListAdapter extends SimpleAdapter<MyCollections.FileInfoBean> {

    /**
     * Kept so convert can read string resources and the click listener can start the detail
     * activity.
     */
    private Context mCtx;

    public MyCollectionListAdapter(Context ctx, int layoutId, List<MyCollections.FileInfoBean> datas) {
        super(ctx, layoutId, datas);
        mCtx = ctx;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MyCollections.FileInfoBean item, int position) {

        holder.getTextView(R.id.tv_title).setText(item.getFile_name());
        holder.getTextView(R.id.tv_school).setText(item.getUname());
        // The size value is shown as it comes, with "M" appended; no unit conversion happens here.
        holder.getTextView(R.id.tv_size).setText(item.getFile_size() + "M");
        holder.getTextView(R.id.tv_download_count).setText(mCtx.getResources().getString(R.string.down_count) + " " + item.getFile_downs());
        holder.getTextView(R.id.tv_browse_count).setText(mCtx.getResources().getString(R.string.browse_count) + " " + item.getFile_views());
        // Only the part before the first space is kept, and its dashes become dots, so "x-y z"
        // displays as "x.y". A value with no space is kept whole, and a null collect time would
        // throw here.
        String[] time = item.getCollect_time().split(" ");
        holder.getTextView(R.id.tv_time).setText(mCtx.getResources().getString(R.string.time_file) + " " + time[0].replace("-", "."));

        FileTypeUtils.setImageRes(holder.getImageView(R.id.iv_type), item.getFile_extension());

        // The detail screen opens only when the ripple view reports completion. The listener
        // captures the final item bound at this position.
        holder.getRippleView(R.id.rv_ripple).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(mCtx, DocumentDetailActivity.class);
                Bundle b = new Bundle();
                // The key "Document" is the same one MyHistoryListAdapter uses, so the detail
                // activity receives the same extra from both lists.
                b.putSerializable("Document", createDocument(item));
                intent.putExtras(b);
                mCtx.startActivity(intent);
            }
        });
    }

    /**
     * Copies the collection entry field by field into a new Document, because the detail screen is
     * given a Document rather than this bean. Unlike the history adapter, no download or send
     * permission extras are added alongside it.
     */
    private Document createDocument(MyCollections.FileInfoBean item) {

        Document result = new Document();
        result.setFile_id(item.getFile_id());
        result.setFile_name(item.getFile_name());
        result.setFile_downs(item.getFile_downs());
        result.setFile_views(item.getFile_views());
        // Document stores the size as a string, so the bean's size is converted by string
        // concatenation.
        result.setFile_size(item.getFile_size()+"");
        result.setFile_time(item.getFile_time());
        result.setFile_key(item.getFile_key());
        result.setFile_index(item.getFile_index());
        result.setUname(item.getUname());
        result.setCname(item.getCname());
        // The bean's getter is getUser_id while Document's setter is setUserid; the two names
        // differ but carry the same value.
        result.setUserid(item.getUser_id());
        result.setFile_extension(item.getFile_extension());
        result.setFormatedFileTime(item.getFormatedFileTime());
        result.setUser_name(item.getUser_name());
        result.setPrice(item.getPrice());
        result.setCan_send(item.getCan_send());

        return result;
    }
}
