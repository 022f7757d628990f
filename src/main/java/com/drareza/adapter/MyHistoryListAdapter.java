/*
 * Binds each viewing-history record to a list row and opens the viewed document when the row is
 * tapped. The record wraps a Document, which supplies the title, uploader, size, counts and type
 * icon. The shown time comes from the record itself. On ripple completion, the Document and four
 * permission strings are packed into one Bundle for DocumentDetailActivity.
 */
package com.drareza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drareza.R;
import com.drareza.activity.DocumentDetailActivity;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocHistory;
import com.drareza.common.model.Document;
import com.drareza.common.utils.FileTypeUtils;

import java.util.List;

public class MyHistoryListAdapter extends SimpleAdapter<DocHistory> {

    /**
     * Kept for reading string resources and for starting the detail activity from the click
     * listener.
     */
    private Context mCtx;

    public MyHistoryListAdapter(Context ctx, int layoutId, List<DocHistory> datas) {
        super(ctx, layoutId, datas);
        mCtx = ctx;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DocHistory item, int position) {

        // Fetched once and reused for every field below; a record without a document would throw
        // on the first getter.
        final Document doc = item.getDocument();

        holder.getTextView(R.id.tv_title).setText(doc.getFile_name());
        holder.getTextView(R.id.tv_school).setText(doc.getUname());
        holder.getTextView(R.id.tv_size).setText(doc.getFile_size() + "M");
        holder.getTextView(R.id.tv_download_count).setText(mCtx.getResources().getString(R.string.down_count) + " " + doc.getFile_downs());
        holder.getTextView(R.id.tv_browse_count).setText(mCtx.getResources().getString(R.string.browse_count) + " " + doc.getFile_views());
        // The record's own time is shown unchanged, unlike the collection list, which splits and
        // reformats its date.
        holder.getTextView(R.id.tv_time).setText(mCtx.getResources().getString(R.string.time_file) + " " + item.getTime());

        FileTypeUtils.setImageRes(holder.getImageView(R.id.iv_type), doc.getFile_extension());

        holder.getRippleView(R.id.rv_ripple).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The document is read again from the item when the tap happens, rather than
                // reusing the one fetched at bind time.
                Document doc = item.getDocument();
                Intent intent = new Intent(mCtx, DocumentDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("Document", doc);
                // The download and send flags and their messages travel as separate string extras
                // next to the serialized Document, under these four keys.
                b.putString("download_able", doc.getDownload_able());
                b.putString("send_able", doc.getSend_able());
                b.putString("download_able_msg", doc.getDownload_able_msg());
                b.putString("send_able_msg", doc.getSend_able_msg());
                intent.putExtras(b);
                mCtx.startActivity(intent);
            }
        });
    }

}
