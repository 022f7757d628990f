/*
 * Renders question records as rows. Each row shows the asker's avatar, name and sex icon, and a
 * date header that appears only when the date changes from the previous row. It also shows the
 * question text, a red label, up to five keywords and up to four images. Which date field groups
 * the rows depends on mTap. Whether the action area can be used depends on the tokens in
 * mRequestPara and on each record's qa_status. In the owner case, a tap may open QuestionActivity
 * or call reAsk. reAsk posts the request and rebinds the row when the server answers with status
 * 1. mImageViews is a scratch list refilled inside each convert call.
 */
package com.drareza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.drareza.R;
import com.drareza.common.http.BaseCallback;
import com.drareza.common.model.Question;
import com.drareza.common.model.ReAsk;
import com.drareza.common.model.RequestQueParas;
import com.drareza.common.model.Status;
import com.drareza.common.utils.ImageOptions;
import com.drareza.common.utils.JSONUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.home.help.QuestionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends SimpleAdapter<Question.RecordBean> {

    /**
     * Selects which date groups the rows. Values 1 and 3 use the solve date, 4 uses the claim
     * date, and any other value uses the create date.
     */
    private final int mTap;
    /**
     * The four image slots, in the order that images from the record are assigned to them.
     */
    private static final int[] mItemImageIds = {R.id.image1, R.id.image2, R.id.image3, R.id.image4};
    /**
     * Shared across all binds and rebuilt each time a record has images, so its contents only mean
     * something within a single convert call.
     */
    private List<ImageView> mImageViews;
    /**
     * Its host and guest tokens decide whether the action area is interactive for this list.
     */
    private final RequestQueParas mRequestPara;

    public QuestionListAdapter(Context context, int layoutId, List<Question.RecordBean> datas, int tap, RequestQueParas para) {
        super(context, layoutId, datas);
        mTap = tap;
        mRequestPara = para;
        mImageViews = new ArrayList<>(4);
    }

    /**
     * Shows the header only on the first row, or when this row's date differs from the previous
     * row's date of the same kind. For example, dates A, A, B give headers on rows 0 and 2 only.
     * This relies on datas being ordered by that date, and a null date on either row would throw.
     */
    private void setTime(int position, TextView tvTime) {

        // Hiding first means any path that doesn't set the header leaves it hidden, even if this
        // view showed one before.
        tvTime.setVisibility(View.GONE);
        switch (mTap) {
            case 1:
            case 3:
                if (position == 0) {
                    tvTime.setText(datas.get(position).getSolve_date());
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    if (!(datas.get(position - 1).getSolve_date().equals(datas.get(position).getSolve_date()))) {
                        tvTime.setText(datas.get(position).getSolve_date());
                        tvTime.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 4:
                if (position == 0) {
                    tvTime.setText(datas.get(position).getClaim_date());
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    if (!(datas.get(position - 1).getClaim_date().equals(datas.get(position).getClaim_date()))) {
                        tvTime.setText(datas.get(position).getClaim_date());
                        tvTime.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                if (position == 0) {
                    tvTime.setText(datas.get(position).getCreate_date());
                    tvTime.setVisibility(View.VISIBLE);
                } else {
                    if (!(datas.get(position - 1).getCreate_date().equals(datas.get(position).getCreate_date()))) {
                        tvTime.setText(datas.get(position).getCreate_date());
                        tvTime.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Posts the record as JSON to the re-ask endpoint. Only a response status of 1 calls
     * notifyItemChanged for the position captured at bind time, so that row is bound again. Every
     * other callback is empty, so a failure or other status leaves the row as it was.
     */
    private void reAsk(ReAsk reAsk, final int position) {
        // The ReAsk object is serialized with JSONUtil and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSONUtil.toJSON(reAsk));
        OkHttpClientManager.getInstance().post(Url.QUESTION_REASK, body, new BaseCallback<Status>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onSuccess(Response response, Status status) {
                if (status.getStatus() == 1) {
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onTokenProblem(Response response, int code) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {

            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, final Question.RecordBean item, final int position) {
        CircleImageView civHead = holder.getCircleImageView(R.id.civ_header);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar URL is loaded asynchronously by the shared ImageLoader using the common
        // display options.
        imageLoader.displayImage(item.getHostUserIcon(), civHead, ImageOptions.getCommonOptions());


        holder.getTextView(R.id.tv_name).setText(item.getHostUserName());
        ImageView imageView = holder.getImageView(R.id.iv_sex);
        // The match is exact, so any other value, including different casing or an empty string,
        // gets the girl icon; a null sex would throw.
        if (item.getHostUserSex().equals("male")) {
            imageView.setImageResource(R.drawable.list_boy);
        } else {
            imageView.setImageResource(R.drawable.list_girl);

        }

        TextView tvTime = holder.getTextView(R.id.tv_time);
        // tv_time is the group header managed by setTime, while tv_time_item always shows this
        // row's create date.
        setTime(position, tvTime);
        holder.getTextView(R.id.tv_time_item).setText(item.getCreate_date());

        //question
        TextView tvQue = holder.getTextView(R.id.tv_que);
        // An empty question hides the text view; a null question would throw.
        if (item.getQuestion().equals("")) {
            tvQue.setVisibility(View.GONE);
        } else {
            tvQue.setVisibility(View.VISIBLE);
            tvQue.setText(item.getQuestion());
        }

        final TextView tvStatus = holder.getTextView(R.id.qa_status);
        final ImageView ivStatus = holder.getImageView(R.id.iv_qastatus);
        LinearLayout llAction = holder.getLinearLayout(R.id.ll_action);
        // Hidden by default so that statuses not handled in the read-only branch show no action
        // area.
        llAction.setVisibility(View.GONE);
        // This is the read-only case: the host token is "0", or the guest token is anything other
        // than "0". Only statuses 2, 3 and 5 show the action area there, with the communicate icon
        // and an empty label.
        if (mRequestPara.getHost_token().equals("0") || !mRequestPara.getGuest_token().equals("0")) {
            // Can not do any oparations
            if (item.getQa_status().equals("2") || item.getQa_status().equals("3") || item.getQa_status().equals("5")) {
                llAction.setVisibility(View.VISIBLE);
                ivStatus.setBackgroundResource(R.drawable.all_communicate);
                tvStatus.setText("");
                llAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            // The owner case is a host token other than "0" with a guest token of "0". The area is
            // always visible here, and the listener is cleared first so a listener from a previous
            // bind can't remain for statuses 2, 3 and 5.
            llAction.setVisibility(View.VISIBLE);
            llAction.setOnClickListener(null);
            // Status 2 shows "waiting for claim", and statuses 3 and 5 show "waiting for answer".
            // Neither gets a click action.
            if (item.getQa_status().equals("2")) {
                ivStatus.setBackgroundResource(R.drawable.list_waiting);
                tvStatus.setText(R.string.waiting_cliam);
            } else if (item.getQa_status().equals("3") || item.getQa_status().equals("5")) {
                ivStatus.setBackgroundResource(R.drawable.list_waiting);
                tvStatus.setText(R.string.waiting_asw);
            } else if (item.getQa_status().equals("4")) {
                // Status 4 shows the add-question icon, and its tap opens QuestionActivity through
                // the adapter's context.
                ivStatus.setBackgroundResource(R.drawable.all_addquestion);
                tvStatus.setText("");
                llAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, QuestionActivity.class));
                    }
                });
            } else {
                // Any other status sends a re-ask request when the action area is tapped, using the
                // stored latitude and longitude.
                ivStatus.setBackgroundResource(R.drawable.all_reask);
                tvStatus.setText("");
                // The coordinates are read when the row is bound, not when it is tapped, so the
                // request carries whatever was stored at bind time.
                PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
                final ReAsk reAsk = new ReAsk(item.getId(), item.getHostUserXztoken(), preferenceUtils.getLatitude(), preferenceUtils.getLongitude());
                llAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reAsk(reAsk, position);
                    }
                });
            }
        }

        TextView tvRed = holder.getTextView(R.id.tv_red);
        TextView tvKeyWord1 = holder.getTextView(R.id.tv_key_word1);
        TextView tvKeyWord2 = holder.getTextView(R.id.tv_key_word2);
        TextView tvKeyWord3 = holder.getTextView(R.id.tv_key_word3);
        TextView tvKeyWord4 = holder.getTextView(R.id.tv_key_word4);
        TextView tvKeyWord5 = holder.getTextView(R.id.tv_key_word5);

        // All keyword views start hidden, so only slots that receive a non-empty token are shown.
        tvKeyWord1.setVisibility(View.GONE);
        tvKeyWord2.setVisibility(View.GONE);
        tvKeyWord3.setVisibility(View.GONE);
        tvKeyWord4.setVisibility(View.GONE);
        tvKeyWord5.setVisibility(View.GONE);

        // An empty red label hides its view; a null value would throw.
        if (item.getRed().equals("")) {
            tvRed.setVisibility(View.GONE);
        } else {
            tvRed.setText(item.getRed());
            tvRed.setVisibility(View.VISIBLE);
        }

        if (item.getKey_words() != null) {
            // The split is on single spaces, so doubled spaces produce empty tokens. Those tokens
            // are skipped but still use up a slot: "a  b" gives tokens a, empty, b, and shows
            // slots 1 and 3 with slot 2 hidden. Tokens past the fifth are ignored.
            String[] keyWords = item.getKey_words().split(" ");
            int length = keyWords.length;
            if (length > 0) {
                for (int i = 0; i < keyWords.length; i++) {
                    if (!(keyWords[i].equals(""))) {
                        switch (i) {
                            case 0:
                                tvKeyWord1.setText(keyWords[0]);
                                tvKeyWord1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                tvKeyWord2.setText(keyWords[1]);
                                tvKeyWord2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                tvKeyWord3.setText(keyWords[2]);
                                tvKeyWord3.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                tvKeyWord4.setText(keyWords[3]);
                                tvKeyWord4.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                tvKeyWord5.setText(keyWords[4]);
                                tvKeyWord5.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }
        }

        LinearLayout llImages = holder.getLinearLayout(R.id.ll_images);
        // Hidden unless the record has at least one image URL.
        llImages.setVisibility(View.GONE);
        if (item.getImgs() != null && item.getImgs().size() > 0) {
            llImages.setVisibility(View.VISIBLE);
            // The list is refilled with the four slot views, each hidden, so slots beyond the
            // number of images stay hidden. For example, two URLs show slots 1 and 2 and hide 3
            // and 4, and six URLs show only the first four.
            mImageViews.clear();
            for (int i = 0; i < mItemImageIds.length; i++) {
                ImageView imageView1 = holder.getImageView(mItemImageIds[i]);
                imageView1.setVisibility(View.GONE);
                mImageViews.add(imageView1);
            }
            // Only as many images as there are image slots are shown
            for (int i = 0; i < item.getImgs().size() && i < mImageViews.size(); i++) {
                ImageView imageView2 = mImageViews.get(i);
                String url = item.getImgs().get(i);
                imageLoader.displayImage(url, imageView2, ImageOptions.getCommonOptions());
                imageView2.setVisibility(View.VISIBLE);
            }
        }
    }
}
