/*
 * Shows a list of RedPaperDetail entries under one extra header row: position 0 is always the
 * header, and position n maps to data item n-1. The header shows three amounts from headerData.
 * When the deposit is not "0.00", it also shows a refund control that posts the stored token and
 * shows the server's msg in a WarningDialog. Each normal row has a detail panel whose height is
 * animated between 0 and default_height. selectedPosition and selectedView record the one expanded
 * panel, and every bind re-applies that state because row views are recycled. isArising and
 * isDisappearing make taps wait while an expand or collapse runs.
 */
package com.drareza.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.drareza.App;
import com.drareza.R;
import com.drareza.common.model.RedPaperDetail;
import com.drareza.common.utils.DensityUtil;
import com.drareza.common.utils.OkHttpClientManager;
import com.drareza.common.utils.Url;
import com.drareza.common.utils.sp.PreferenceUtils;
import com.drareza.dialog.WarningDialog;
import com.drareza.question.details.QuestionDelegateActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPaperAdapter extends SimpleAdapter<RedPaperDetail> {
    /**
     * View type codes returned by getItemViewType; only position 0 yields TYPE_HEADER.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_HEADER = 1;
    /**
     * Maps header TextView ids to display strings. The constructor fills all three with "0.00" so
     * the header can bind before real data arrives. convert needs the deposit key to be present: a
     * missing key gives null and the equals call throws.
     */
    private SparseArray<String> headerData = new SparseArray<>();
    /**
     * Adapter position of the expanded detail panel, or -1 when none is expanded.
     */
    private int selectedPosition = -1;
    /**
     * Panel view last recorded as expanded, so it can be collapsed when another row is tapped.
     */
    private View selectedView;
    /**
     * Expanded panel height: 85 dp converted to pixels in the constructor.
     */
    private int default_height;
    /**
     * True while an expand animation runs; the row click handler ignores taps until it is reset.
     */
    private boolean isArising;
    /**
     * True while a collapse animation runs; it blocks taps the same way as isArising.
     */
    private boolean isDisappearing;

    public RedPaperAdapter(Context context, int itemLayoutId, List<RedPaperDetail> data) {
        super(context, itemLayoutId, data);
        headerData.put(R.id.tv_available, "0.00");
        headerData.put(R.id.tv_total, "0.00");
        headerData.put(R.id.tv_deposit, "0.00");
        default_height = DensityUtil.dip2px(context, 85);
    }

    /**
     * Replaces the whole map rather than merging into it, so the caller must supply all three
     * keys; the header only shows the new values on its next bind.
     */
    public void setHeaderData(SparseArray<String> headerData) {
        this.headerData = headerData;
    }

    @Override
    protected void convert(BaseViewHolder holder, RedPaperDetail item, int position) {
        // Header branch: item is null here, so only headerData is read.
        if (getItemViewType(position) == TYPE_HEADER) {
            final TextView textView = holder.getTextView(R.id.tv_available);
            final TextView total = holder.getTextView(R.id.tv_total);
            final View view = holder.getView(R.id.rl_2);
            final TextView deposit = holder.getTextView(R.id.tv_deposit);
            // The raw deposit string is written first; in the non-zero branch, the tv_deposit
            // found inside rl_2 then gets the labelled text.
            deposit.setText(headerData.get(R.id.tv_deposit));
            // Only the exact string "0.00" hides the rl_2 block; any other text, such as "0" or
            // "0.0", shows it.
            if (headerData.get(R.id.tv_deposit).equals("0.00")) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                TextView tv_deposit = view.findViewById(R.id.tv_deposit);
                tv_deposit.setText(String.format("已交保证金(元)  %s", headerData.get(R.id.tv_deposit)));
                final View tv_return = view.findViewById(R.id.tv_return);
                tv_return.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The refund request sends only the stored token; a new listener is set on
                        // every header bind.
                        OkHttpClientManager.postAsyn(Url.RefundDesposit, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("xztoken", PreferenceUtils.getInstance(total.getContext()).getXZTOKEN())},
                                new OkHttpClientManager.ResultCallback<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Stays empty if the response isn't valid JSON or has no
                                        // msg field, so the dialog then shows an empty warning.
                                        String message = "";
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            message = jsonObject.getString("msg");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The context comes from the header's own view at the time
                                        // the response arrives.
                                        Context context = total.getContext();
                                        final WarningDialog dialog_red_paper = new WarningDialog(context, R.style.NoTitleDialog);
                                        dialog_red_paper.setTitle(context.getString(R.string.deposit_return));
                                        dialog_red_paper.setCancelText("确定");
                                        dialog_red_paper.setWarning(message);

                                        dialog_red_paper.setCanelListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog_red_paper.dismiss();
                                            }
                                        });

                                        // With the confirm button hidden, the cancel button,
                                        // labelled through setCancelText, is the only way to
                                        // dismiss.
                                        dialog_red_paper.setSureBtnVisibility(View.GONE);
                                        dialog_red_paper.show();
                                    }

                                    // A failed request is ignored and no dialog is shown.
                                    @Override
                                    public void onError(Request request, Exception e) {

                                    }
                                });
                    }
                });
            }
            textView.setText(headerData.get(R.id.tv_available));
            total.setText(headerData.get(R.id.tv_total));
        } else {
            holder.getTextView(R.id.tv_sn).setText(item.getSn());
            holder.getTextView(R.id.tv_datetime).setText(item.getDatetime());
            holder.getTextView(R.id.tv_info).setText(item.getInfo());
            holder.getTextView(R.id.tv_detail_content).setText(item.getDetail());
            TextView amount = holder.getTextView(R.id.tv_amount);
            // The mark picks the amount colour; a mark other than "+" or "-" leaves whatever
            // colour the recycled view last had.
            if (item.getMark().equals("+")) {
                amount.setTextColor(Color.parseColor("#f04f54"));
            } else if (item.getMark().equals("-")) {
                amount.setTextColor(Color.parseColor("#141414"));
            }
            // Drops the first two characters of the amount and puts the mark and a space before
            // the rest; an amount shorter than two characters throws
            // StringIndexOutOfBoundsException.
            amount.setText(item.getMark() + " " + item.getAmount().substring(2));
            ImageView link = holder.getImageView(R.id.iv_detail_link);
            final View layout = holder.getView(R.id.rl_detail);
            // A recycled view keeps the height of the row it last showed, so each bind sets the
            // panel explicitly: default_height for the selected position, 0 otherwise. This also
            // points selectedView at the current view of that row.
            if (position == selectedPosition) {
                layout.getLayoutParams().height = default_height;
                layout.setSelected(true);
                selectedView = layout;
                layout.requestLayout();
            } else {
                layout.getLayoutParams().height = 0;
                layout.setSelected(false);
                layout.requestLayout();
            }
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String qid = item.getQid();
                    // Without a question id, tapping the link does nothing.
                    if (!TextUtils.isEmpty(qid)) {
                        PreferenceUtils spu = PreferenceUtils.getInstance(layout.getContext());
                        //拼接url
                        StringBuffer url_StringBuffer = new StringBuffer();
                        // Every parameter, including the first, is joined with "&". Version and
                        // token each appear twice, and "#Normal" is appended as a fragment at the
                        // end of the string.
                        url_StringBuffer.append(Url.APPASKDETAILTOANSWER)
                                .append("&id=")
                                .append(qid)
                                .append("&version=")
                                .append(App.getVersionCode())
                                .append("&myToken=")
                                .append(spu.getXZTOKEN())
                                .append("&version=")
                                .append(App.getVersionCode())
                                .append("&xztoken=")
                                .append(spu.getXZTOKEN())
                                .append("&latitude=")
                                .append(spu.getLatitude())
                                .append("&longitude=")
                                .append(spu.getLongitude())
                                .append("#")
                                .append("Normal");
                        QuestionDelegateActivity.startActivity(layout.getContext(), url_StringBuffer.toString());
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ZLX", "isDisappear: " + isDisappearing + "，isArise：" + isArising);
                    // Expand path: runs only when no animation is running and this row's panel is
                    // collapsed; otherwise the else branch may collapse it.
                    if ((!isArising && !isDisappearing) && !layout.isSelected()) {
                        WrapperView wrapper = new WrapperView(layout);
                        // Only rows with mark "+" and non-empty detail text actually expand. Other
                        // rows still become the selection below while their panel stays at 0.
                        if (item.getMark().equals("+")) {
                            if (!TextUtils.isEmpty(item.getDetail())) {
                                isArising = true;
                                // Given a single value, ObjectAnimator reads the start height
                                // through WrapperView.getHeight (0 for a collapsed panel) and
                                // animates to default_height over 500 ms.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(wrapper, "height", default_height).setDuration(500);
                                objectAnimator.start();
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isArising = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        // On cancel, the panel jumps straight to full height so it
                                        // isn't left half open.
                                        layout.getLayoutParams().height = default_height;
                                        layout.requestLayout();
                                        isArising = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                layout.setSelected(true);
                            }
                        }
                        // Collapses the previously expanded panel, if any, at the same time as the
                        // expansion above. The isSelected check skips a recorded view whose panel
                        // never expanded.
                        if (selectedPosition != -1) {
                            if (selectedView != null && selectedView.isSelected()) {
                                isDisappearing = true;
                                // Start and end values are given explicitly, so the collapse
                                // always runs from default_height down to 0.
                                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new WrapperView(selectedView), "height", default_height, 0).setDuration(500);
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isDisappearing = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        layout.getLayoutParams().height = 0;
                                        layout.requestLayout();
                                        isDisappearing = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnimator.start();
                                selectedView.setSelected(false);
                            }
                        }
                        // Records this row even when its panel did not expand; a later tap on
                        // another row then finds it unselected and skips the collapse.
                        selectedPosition = position;
                        selectedView = layout;
                    } else {
                        // Collapse path: a tap on the expanded row closes its panel and clears the
                        // selection, but only when no animation is running.
                        if (layout.isSelected()) {
                            if (!isArising && !isDisappearing) {
                                isDisappearing = true;
                                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new WrapperView(layout), "height", default_height, 0).setDuration(500);
                                objectAnimator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        isDisappearing = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        layout.getLayoutParams().height = 0;
                                        layout.requestLayout();
                                        isDisappearing = false;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                objectAnimator.start();
                                // Selection is cleared when the collapse starts, not when it ends,
                                // so a rebind during the animation already lays the row out at
                                // height 0.
                                layout.setSelected(false);
                                selectedPosition = -1;
                                selectedView = null;
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header is inflated from its own layout; normal rows use the item layout passed to
        // the constructor.
        if (viewType == TYPE_HEADER) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.red_paper_header, parent, false);
            return new BaseViewHolder(layout, null, null);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header has no data item, so convert receives null.
            convert(holder, null, position);
        } else {
            convert(holder, getItem(getRealPosition(position)), position);
        }
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty data list still shows the header row.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }


    private int getRealPosition(int position) {
        // Shifts past the header: adapter position 3 maps to data index 2.
        return getItemViewType(position) == TYPE_HEADER ? position : position - 1;
    }


    /**
     * Exposes a "height" property that ObjectAnimator drives through getHeight and setHeight by
     * name.
     */
    private static class WrapperView{

        private View mTarget;

        public WrapperView(View target) {
            mTarget = target;
        }
        public int getHeight()
        {
            // Returns the layout-param height, not the measured height, so the animation starts
            // from the value last set by a bind or a previous animation.
            return mTarget.getLayoutParams().height;
        }

        public void setHeight(int height)
        {
            // Called on each animation frame; requestLayout makes the new height take effect.
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }

    }

}
