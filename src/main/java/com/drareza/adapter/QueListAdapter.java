/*
 * Shows each question string in a row's text view. It registers a ripple-completion listener whose
 * body is empty, so a tap plays the ripple and nothing else.
 */
package com.drareza.adapter;

import android.content.Context;

import com.drareza.R;
import com.drareza.base.views.ripple.RippleView;
import com.drareza.home.help.QuestionActivity;

import java.util.List;

public class QueListAdapter extends SimpleAdapter<String> {

    private Context mCtx;
    private QuestionActivity mQuestionActivity;


    /**
     * Stores the context and the QuestionActivity passed in, alongside the data list handed to the
     * base adapter.
     */
    public QueListAdapter(Context ctx, int layoutId, List<String> datas, QuestionActivity act) {
        super(ctx, layoutId, datas);
        this.mCtx = ctx;
        this.mQuestionActivity = act;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item, int position) {

        // The string is shown as given, with no trimming or formatting.
        holder.getTextView(R.id.tv_que).setText(item);

        holder.getRippleView(R.id.rv_ripple).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
            }
        });
    }
}
