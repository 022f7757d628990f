/*
 * Lists questions with an optional reward, split question text, poster avatar, school and time,
 * and lets a logged-in user dismiss a question. Tapping a row's remove icon slides a translucent
 * black mask across that row with an "uninterested" action. That action deletes the item, posts
 * its id with the user token to Url.ADD_BROWSING_HISTORY and notifies the CheckTagListener. At
 * most one row keeps its mask: maskPosition remembers it, and opening another mask or touching
 * another row calls notifyItemChanged on it so convert hides it. Handlers are installed once per
 * holder and read getLayoutPosition when fired, so they act on the row's current position.
 */
package com.drareza.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.okhttp.Request;
import com.drareza.R;
import com.drareza.activity.LoginActivity;
import com.drareza.common.model.QuestionEntity;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;

import java.util.List;

public class MapQuestionListAdapter extends SimpleAdapter<QuestionEntity> {
    /**
     * Sentinel meaning no row shows a mask; maskPosition starts at the same value.
     */
    private int NO_MASK = -1;
    private CheckTagListener checkTagListener;
    private int maskPosition = -1;
    private ValueAnimator animator;

    public MapQuestionListAdapter(Context context, int layoutResId, List<QuestionEntity> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

        ImageView imageView = baseViewHolder.getImageView(R.id.map_iv_question_remove);
        final RelativeLayout rlMask = (RelativeLayout) baseViewHolder.getView(R.id.map_rl_mask);
        final TextView tvUninterested = baseViewHolder.getTextView(R.id.map_tv_uninterested);

        imageView.setOnClickListener(v -> {
            // A token that is empty or not 32 characters long sends the user to login instead of
            // showing the mask.
            String tag = PreferenceUtils.getInstance(context).getXZTOKEN();
            int length = tag.length();
            if (tag.equals("") || length != 32) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }

            rlMask.setVisibility(View.VISIBLE);

            //如果listView再次被操作前哪一项存在遮罩，将其遮罩隐藏
            if (maskPosition != NO_MASK && maskPosition != baseViewHolder.getLayoutPosition())
                notifyItemChanged(maskPosition);

            maskPosition = baseViewHolder.getLayoutPosition();

            // Tapping the mask itself just hides it and clears the remembered position.
            rlMask.setOnClickListener(v1 -> {
                rlMask.setVisibility(View.GONE);
                maskPosition = NO_MASK;
            });

            tvUninterested.setOnClickListener(v1 -> {
                int layoutPosition = baseViewHolder.getLayoutPosition();
                // The entity is taken before removal so its id can still be sent afterwards. A
                // listener must be set, because both of its methods are called after the removal.
                QuestionEntity questionEntity = datas.get(layoutPosition);
                getDatas().remove(layoutPosition);
                notifyItemRemoved(layoutPosition);
                maskPosition = NO_MASK;

                sendRemovHistory(questionEntity);
                checkTagListener.checkTag();
                checkTagListener.onItemRemoved(layoutPosition);

            });

            // The height is read at tap time and held fixed while the width grows from 100 pixels
            // to the row width over 100 ms. The translucent background is applied only when the
            // slide ends.
            int width = baseViewHolder.itemView.getWidth();
            int height = baseViewHolder.itemView.getHeight();

            animator = ValueAnimator.ofInt(100, width).setDuration(100);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rlMask.getLayoutParams().width = (int) animation.getAnimatedValue();
                    rlMask.getLayoutParams().height = height;
                    rlMask.requestLayout();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rlMask.setBackgroundColor(Color.parseColor("#80000000"));
                }
            });
            animator.start();
        });

        // Returning false leaves the touch unconsumed, so the touched row's own clicks still work
        // after another row's mask is closed.
        baseViewHolder.itemView.setOnTouchListener((v, event) -> {
            if (maskPosition != NO_MASK && maskPosition != baseViewHolder.getLayoutPosition()) {
                notifyItemChanged(maskPosition);
                maskPosition = NO_MASK;
            }
            return false;
        });
        return baseViewHolder;
    }

    private void sendRemovHistory(QuestionEntity questionEntity) {
        OkHttpClientManager.Param[] paramsArr = {
                new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(context).getXZTOKEN()),
                new OkHttpClientManager.Param("id", questionEntity.getId())};
        OkHttpClientManager.postAsyn(Url.ADD_BROWSING_HISTORY, paramsArr, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                Log.i(BaseAdapter.TAG, "onResponse: " + response);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, QuestionEntity questionEntity, int position) {
        TextView tv_money = baseViewHolder.getTextView(R.id.map_tv_money);
        TextView tv_time = baseViewHolder.getTextView(R.id.map_tv_time);
        TextView tv_school = baseViewHolder.getTextView(R.id.map_tv_school);
        TextView tv_question_left = baseViewHolder.getTextView(R.id.map_tv_question_left);
        TextView tv_question_bottom = baseViewHolder.getTextView(R.id.map_tv_question_bottom);
        ImageView iv_avatar = (ImageView) baseViewHolder.getView(R.id.map_civ_avatar);
        View rl_mask = baseViewHolder.getView(R.id.map_rl_mask);

        // An empty or unparsable reward string leaves reward at 0, which hides the money label.
        double reward = 0;
        try {
            reward = Double.parseDouble(questionEntity.getRed());
        } catch (NumberFormatException se) {
        }

        if (reward != 0) {
            tv_money.setVisibility(View.VISIBLE);
            tv_money.setText("￥" + questionEntity.getRed());
        } else {
            tv_money.setVisibility(View.GONE);
        }

        // Must run after tv_money is filled, because setQuestion sizes the first line from its
        // text and visibility.
        setQuestion(tv_money, tv_question_left, tv_question_bottom, questionEntity.getQuestion());

        Glide.with(context)
                .load("http://static.app.example/uicon/default0.png")
                .apply(new RequestOptions().centerCrop().circleCrop())
                .into(iv_avatar);

        Glide.with(context).load(questionEntity.getHostUserIcon())
                .apply(new RequestOptions().centerCrop().circleCrop())
                .into(iv_avatar);


        String uname = questionEntity.getUname();
        // Names over 11 characters become the first 9 plus "...", so a 14-character name shows as
        // 12.
        if (uname.length() > 11)
            uname = uname.substring(0, 9) + "...";
        tv_school.setText("来自[" + uname + "]");
        tv_time.setText(questionEntity.getCreate_time());

        // Every bind hides the mask, which is how notifyItemChanged on the remembered position
        // clears it.
        rl_mask.setVisibility(View.GONE);
    }

    private void setQuestion(TextView tv_money, TextView tv_question_left, TextView tv_question_bottom, String question) {
        // The first line holds 20 characters minus the money label. For a label of "￥5" that is
        // 18, so a 25-character question puts 18 on the first line and the last 7 on the bottom
        // line.
        int leftWordCountOfBottomLine = 20 - tv_money.getText().length();

        if (tv_money.getVisibility() == View.VISIBLE) {
            tv_question_left.setMaxLines(1);
            if (question.length() > leftWordCountOfBottomLine) {
                tv_question_bottom.setVisibility(View.VISIBLE);
                tv_question_left.setText(question.substring(0, leftWordCountOfBottomLine));
                tv_question_bottom.setText(question.substring(leftWordCountOfBottomLine, question.length()));
            } else {
                tv_question_left.setText(question);
                tv_question_bottom.setVisibility(View.GONE);
            }
        } else {
            // Without a reward the whole question goes in one text view of up to two lines.
            tv_question_left.setMaxLines(2);
            tv_question_left.setText(question);
            tv_question_bottom.setVisibility(View.GONE);
        }
    }

    public void setCheckTagListener(CheckTagListener checkTagListener) {
        this.checkTagListener = checkTagListener;
    }

    public interface CheckTagListener {
        void checkTag();

        void onItemRemoved(int position);
    }
}
