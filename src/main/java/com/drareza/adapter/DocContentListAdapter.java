/*
 * Binds the file entries of one document into list rows and lets the user open or obtain each
 * file. Each row shows the entry's own name and type icon, while uploader, size, counts and time
 * come from the single Document given to the constructor. A local copy is looked for under
 * Url.DownloadDir by file name. Tapping the state icon opens that copy in another app or hands the
 * entry to the hosting DocumentContentListActivity for a paid download; tapping the row opens the
 * in-app viewer.
 */
package com.drareza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.drareza.R;
import com.drareza.activity.DocumentContentListActivity;
import com.drareza.activity.DocumentViewerActivity;
import com.drareza.base.views.LoadingView;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.common.model.DocContent;
import com.drareza.common.model.DocMsg;
import com.drareza.common.model.Document;
import com.drareza.common.utils.DocumentOpenUtils;
import com.drareza.common.utils.FileTypeUtils;
import com.drareza.common.utils.Url;

import java.io.File;
import java.util.List;

public class DocContentListAdapter extends SimpleAdapter<DocContent> {

    private Context mCtx;
    private Document mDocument;
    private String mFileKey;

    /**
     * A state-icon click sets this and a post clears it 1000 ms later, so the row ripple that
     * completes after the same tap does not also open the viewer; one flag serves all rows.
     */
    private boolean isIvStateClick = false;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter; here it
     * only posts the delayed reset of isIvStateClick.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public DocContentListAdapter(Context context, int layoutResId, List<DocContent> list,Document document,String file_key){
        super(context, layoutResId, list);
        mCtx = context;
        mDocument = document;
        mFileKey = file_key;
    }

    public File getFileByPosition(int position){
        DocContent docContent = getDatas().get(position);
        File f = new File(Url.DownloadDir,docContent.getFile_name());
        return f;
    }

    /**
     * True only when a regular file with the entry's name exists in the download directory.
     */
    public boolean isDownloaded(int position) {
        DocContent docContent = getDatas().get(position);
        File f = new File(Url.DownloadDir,docContent.getFile_name());
        if(f.isFile() && f.exists()){
            return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder holder, DocContent item, final int position) {
        holder.getTextView(R.id.tv_title).setText(item.getFile_name());
        holder.getTextView(R.id.tv_school).setText(mDocument.getUname());
        holder.getTextView(R.id.tv_size).setText(mDocument.getFile_size() + "M");
        holder.getTextView(R.id.tv_download_count).setText(mCtx.getResources().getString(R.string.down_count)+" "+mDocument.getFile_downs());
        holder.getTextView(R.id.tv_browse_count).setText(mCtx.getResources().getString(R.string.browse_count)+" "+mDocument.getFile_views());
        holder.getTextView(R.id.tv_time).setText(mCtx.getResources().getString(R.string.time_file)+" "+mDocument.getFormatedFileTime().replace("/","."));
        final ImageView mIvState = holder.getImageView(R.id.iv_state);
        final LoadingView mLoadingView = (LoadingView)holder.getView(R.id.v_loading);
        // The download-progress area is hidden on every bind.
        holder.getView(R.id.rl_down).setVisibility(View.GONE);
        // The icon reflects whether a local copy exists when the row is bound; it changes only
        // when the row is bound again.
        if(isDownloaded(position)){
            mIvState.setImageResource(R.drawable.finish_download);
        }else{
            mIvState.setImageResource(R.drawable.not_download);
        }

        // Text after the last dot, e.g. "notes.v2.pdf" gives "pdf"; a name with no dot gives the
        // whole name, because lastIndexOf returns -1.
        final String ext = item.getFile_name().substring(item.getFile_name().lastIndexOf(".")+1);
        FileTypeUtils.setImageRes(holder.getImageView(R.id.iv_type), ext);

        holder.getRippleView(R.id.rv_ripple).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(!isIvStateClick) {
                    Intent intent = new Intent(mCtx, DocumentViewerActivity.class)
                            .putExtra("url", item.getUrl())
                            .putExtra("document", mDocument)
                            .putExtra("title", item.getFile_name())
                            .putExtra("file_key", mFileKey)
                            .putExtra("file_name", item.getFile_name())
                            .putExtra("download_addr", item.getDown_addr())
                            .putExtra("suffix", ext)
                            .putExtra("doc_key",item.getIdf());
                    Log.e("Idf", item.getIdf());
                    mCtx.startActivity(intent);
                }
            }
        });

        mIvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIvStateClick = true;
                if(isDownloaded(position)){
                    DocumentOpenUtils.openThiirdApp(mCtx,getFileByPosition(position));
                }else{
                    // The context must be a DocumentContentListActivity. The icon and loading view
                    // travel in the DocMsg so the activity can update this row during the
                    // download.
                    DocContent docContent = getDatas().get(position);
                    ((DocumentContentListActivity)mCtx).payToDownload(new DocMsg(docContent,mIvState,mLoadingView));
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isIvStateClick = false;
                    }
                },1000);
            }
        });
    }
}
