/*
 * Binds a list of QuestionEntity records to question cards in a RecyclerView, optionally preceded
 * by one header row whose clicks go to an OnHeaderClickListener. When hasHeader is set,
 * getItemCount adds one row, getItemViewType marks position 0 as the header, and getRealPosition
 * subtracts one so adapter positions map back onto mList. Binding a card fills in the reward,
 * question text, status strip, tags, images, dates, author and share row. Tags and images use
 * nested horizontal RecyclerViews whose TagAdapter and ImageAdapter are created once per holder
 * and refilled on each later bind. The list and the host and history flags are fixed at
 * construction; the header and new-data flags are read at the next bind or count.
 */
package com.drareza.activity.home;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drareza.App;
import com.drareza.R;
import com.drareza.base.views.multirecyclerview.ClickableAdapter;
import com.drareza.common.utils.ImageOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuestionAdapter extends ClickableAdapter<QuestionAdapter.QuestionViewHolder> {
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up once the
     * adapter is notified.
     */
    private List<QuestionEntity> mList;
    private static final String TAG = "QuestionAdapter";
    /**
     * When true, a status "1" row also gets the refresh background on its status strip.
     */
    private boolean mIsHost;
    /**
     * When true, the status strip is hidden and the status switch is skipped, so qaStatus is never
     * read.
     */
    private boolean mIsHistory;
    private OnHeaderClickListener listener;

    /**
     * Replaced each time a header holder is created; onBindVH attaches the header click to
     * whichever header view was inflated last.
     */
    private View mHeaderView;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 0;
    /**
     * Must agree with the data: when true, every card index shifts by one, so a stale value would
     * misalign cards with mList.
     */
    private boolean hasHeader = false;
    /**
     * Shows the animated banner on the row at adapter position 0, not on list index 0.
     */
    private boolean hasNewData = false;

    public QuestionAdapter(List<QuestionEntity> list, boolean isHost, boolean isHistory) {
        mList = list;
        mIsHost = isHost;
        mIsHistory = isHistory;
    }

    public void setHeaderClickListener(OnHeaderClickListener listener) {
        this.listener = listener;
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHasNewData(boolean hasNewData) {
        this.hasNewData = hasNewData;
    }

    @Override
    public void onBindVH(QuestionViewHolder holder, final int position) {
        // The header click calls listener directly, so setHeaderClickListener has to be called
        // before a header row is bound.
        if (getItemViewType(position) == TYPE_HEADER) {
            mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHeaderClick();
                }
            });
        } else {
            // With a header, adapter position 3 reads mList index 2; without one, it reads index
            // 3.
            final QuestionEntity entity = mList.get(getRealPosition(position));
            // A reward string that is not a number leaves red at 0, so its label is hidden exactly
            // as for "0".
            double red = 0;
            try {
                red = Double.parseDouble(entity.getRed());
            } catch (NumberFormatException ignore) {
            }
            if (red != 0) {//有红包
                holder.tvRed.setVisibility(View.VISIBLE);
                // Shows the server string as is, so "5.0" is shown as "￥5.0" rather than a
                // reformatted number.
                String moneyStr = "￥" + entity.getRed();
                holder.tvRed.setText(moneyStr);
            } else {
                holder.tvRed.setVisibility(View.GONE);
            }
            setLineColorAndBottomStatus(entity, holder);
            // setQuestion reads tvRed's visibility, so it must run after the reward branch above
            // has set it.
            setQuestion(holder.tvRed, holder.tvQuestion, holder.tvQuestionBottom, entity.getQuestion());

            setTags(entity.getKeyWords(), holder);

            // setImage calls size() on the list, so every entity needs a non-null image list.
            setImage(entity.getImgs(), holder);

            if (entity.isShowDate()) {
                holder.tvCreateDate.setVisibility(View.VISIBLE);
                holder.tvCreateDate.setText(entity.getCreateDate());
            } else {
                holder.tvCreateDate.setVisibility(View.GONE);
            }
            holder.tvTime.setText(entity.getCreateDay());

            //set user info
            if (entity.getUserSex().equals("female")) {
                holder.ivGender.setImageResource(R.drawable.question_girl_icon);
            } else {
                holder.ivGender.setImageResource(R.drawable.question_boy_icon);
            }
            holder.tvName.setText(entity.getUserName());
            ImageLoader.getInstance().displayImage(entity.getUserIcon(), holder.civ, ImageOptions.DOUBLE_CACHE_OPTIONS);
            // When autoConfirm is "2", the status block is swapped for the share block, and the
            // claim count is written into the share text, using that view's current text as the
            // format pattern.
            if (entity.getAutoConfirm().equals("2")) {
                holder.rl_status.setVisibility(View.GONE);
                holder.rl_share.setVisibility(View.VISIBLE);
                holder.tvShareName.setText(String.format(holder.tvShareName.getText().toString(), entity.getClaimNum()));
            } else {
                holder.rl_status.setVisibility(View.VISIBLE);
                holder.rl_share.setVisibility(View.GONE);
            }

            // The banner's left compound drawable is cast to AnimationDrawable and started, so the
            // layout must give tvNewData an animation-list in that slot.
            if (hasNewData && position == 0) {
                holder.tvNewData.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.tvNewData.getCompoundDrawables()[0];
                animationDrawable.start();
            } else {
                holder.tvNewData.setVisibility(View.GONE);
            }
            // A click listener, even an empty one, makes the banner clickable, so taps on it are
            // consumed there instead of reaching the card.
            holder.tvNewData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

    }

    @Override
    protected int getRealPosition(int position) {
        // With a header, position 0 would map to -1, but getItemViewType sends that row to the
        // header branch, so no card ever reads it.
        return hasHeader ? position - 1 : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader)
            return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    /**
     * Holders are recycled, so every view the switch can change is first reset to visible,
     * transparent and without a listener. Without this, a row last bound as status "4" or "1"
     * would keep a hidden strip or a repost click. qaStatus must be non-null here because switch
     * on a null String throws.
     */
    private void setLineColorAndBottomStatus(final QuestionEntity entity, final QuestionViewHolder holder) {
        String status = entity.getQaStatus();
        if (mIsHistory) {
            holder.llStatus.setVisibility(View.GONE);
            return;
        } else {
            holder.llStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.llStatus.setBackgroundColor(Color.parseColor("#00000000"));
            holder.llStatus.setOnClickListener(null);
        }
        switch (status) {
            case "2":
                holder.vLine.setBackgroundColor(Color.parseColor("#1fc2ff"));
                // A claim count of 0 shows the waiting text; 3 gives "3人认领".
                if (entity.getClaimNum() == 0) {
                    holder.tvStatus.setText("等待认领");
                } else {
                    String claimNum = entity.getClaimNum() + "人认领";
                    holder.tvStatus.setText(claimNum);
                }
                holder.tvStatus.setTextColor(Color.parseColor("#272727"));
                holder.ivStatus.setImageResource(R.drawable.question_waiting);
                break;
            case "3":
                holder.vLine.setBackgroundColor(Color.parseColor("#ffb72b"));
                holder.tvStatus.setTextColor(Color.parseColor("#ffb72b"));
                holder.tvStatus.setText("限时沟通");
                holder.ivStatus.setImageResource(R.drawable.question_communicate);
                break;
            case "4":
                // Status "4" hides the whole strip and leaves the line and text untouched.
                holder.llStatus.setVisibility(View.GONE);
                break;
            case "5":
                // Status "5" sets only the colours and the icon; the status text is not changed.
                holder.vLine.setBackgroundColor(Color.parseColor("#ff6b5b"));
                holder.tvStatus.setTextColor(Color.parseColor("#ff6b5b"));
                holder.ivStatus.setImageResource(R.drawable.question_arbitration);
                break;
            case "1":
                holder.vLine.setBackgroundColor(Color.parseColor("#00000000"));
                holder.tvStatus.setTextColor(Color.parseColor("#272727"));
                // Status "1" hides the text and icon but keeps the strip, which becomes the tap
                // target for reposting.
                holder.tvStatus.setVisibility(View.GONE);
                holder.ivStatus.setVisibility(View.GONE);
                if (mIsHost) {
                    holder.llStatus.setBackgroundResource(R.drawable.question_refresh);
                }
                holder.llStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts to the default EventBus with the question id; any registered
                        // subscriber for RePostQuestionEvent receives it.
                        EventBus.getDefault().post(new RePostQuestionEvent(entity.getId()));
                    }
                });

                break;
        }
    }

    /**
     * Null or empty keywords hide the tag row. Otherwise the string is split on single spaces: "a
     * b" gives two tags, "a  b" gives three with an empty middle one, and a string of only spaces
     * splits to an empty array, which also hides the row.
     */
    private void setTags(String keyWords, QuestionViewHolder holder) {
        RecyclerView.Adapter adapter = holder.rvTag.getAdapter();
        if (keyWords == null || keyWords.length() == 0) {
            holder.llTag.setVisibility(View.GONE);
            return;
        } else {
            holder.llTag.setVisibility(View.VISIBLE);
        }
        String[] keyWordList = keyWords.split(" ");
        if (keyWordList.length == 0) {
            holder.llTag.setVisibility(View.GONE);
            return;
        } else {
            holder.llTag.setVisibility(View.VISIBLE);
        }
        // The nested adapter and its horizontal layout manager are set up only the first time a
        // holder is bound; recycled holders just swap in the new array.
        if (adapter == null) {
            adapter = new TagAdapter(keyWordList);
            LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rvTag.setLayoutManager(manager);
            holder.rvTag.setAdapter(adapter);
        } else {
            ((TagAdapter) adapter).changeTags(keyWordList);
        }
    }

    private void setImage(List<String> images, final QuestionViewHolder holder) {
        Log.d(TAG, "setImage: " + images.toString());
        // An empty list hides the image row, and the nested adapter and its listener are left as
        // they were.
        if (images.size() == 0) {
            holder.rvImage.setVisibility(View.GONE);
        } else {
            holder.rvImage.setVisibility(View.VISIBLE);
            RecyclerView.Adapter adapter = holder.rvImage.getAdapter();
            if (adapter == null) {
                adapter = new ImageAdapter(images);
                LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext());
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.rvImage.setLayoutManager(manager);
                holder.rvImage.setAdapter(adapter);
            } else {
                ((ImageAdapter) adapter).changeImage(images);
            }
            ((ImageAdapter) adapter).setOnItemClickListener(new ClickableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d("ZLX", "onImageClick: ");
                    holder.itemView.performClick();
                }
            });
        }
    }

    @Override
    public QuestionViewHolder onCreateVH(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Inflated with parent and attachToRoot false, so the header gets layout params from
            // the RecyclerView; mHeaderView is kept for the click set up in onBindVH.
            mHeaderView = LayoutInflater.from(App.getInstance()).inflate(R.layout.check_for_update_header, parent, false);
            QuestionViewHolder holder = new QuestionViewHolder(mHeaderView);
            return holder;
        }
        // Inflated with a null root, so the card's root layout params from its XML are not applied
        // against the parent.
        return new QuestionViewHolder(View.inflate(parent.getContext(), R.layout.item_question_part_head, null));
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 10 entities with a header give 11 rows.
        return hasHeader ? mList.size() + 1 : mList.size();

    }

    /**
     * Used for both header and card rows; ids missing from the header layout leave those fields
     * null, and the header branch of onBindVH never reads them.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llCard;
        TextView tvCreateDate;
        TextView tvRed;
        TextView tvQuestion;
        TextView tvQuestionBottom;
        TextView tvTime;
        RecyclerView rvTag;
        CircleImageView civ;
        TextView tvName;
        ImageView ivGender;
        LinearLayout llTag;
        RecyclerView rvImage;
        View vLine;
        TextView tvStatus;
        ImageView ivStatus;
        LinearLayout llStatus;
        RelativeLayout rl_status;
        RelativeLayout rl_share;
        TextView tvShareName;
        TextView tvNewData;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            llCard = (LinearLayout) itemView.findViewById(R.id.question_ll_card);
            tvCreateDate = (TextView) itemView.findViewById(R.id.question_tv_crate_date);
            tvRed = (TextView) itemView.findViewById(R.id.question_tv_money);
            tvQuestion = (TextView) itemView.findViewById(R.id.question_tv_question_left);
            tvQuestionBottom = (TextView) itemView.findViewById(R.id.question_tv_question_bottom);
            tvTime = (TextView) itemView.findViewById(R.id.question_tv_time);
            rvTag = (RecyclerView) itemView.findViewById(R.id.question_rv_tag);
            civ = (CircleImageView) itemView.findViewById(R.id.question_civ_avatar);
            tvName = (TextView) itemView.findViewById(R.id.question_tv_name);
            ivGender = (ImageView) itemView.findViewById(R.id.question_iv_gender);
            llTag = (LinearLayout) itemView.findViewById(R.id.question_ll_tag);
            rvImage = (RecyclerView) itemView.findViewById(R.id.question_rv_image);
            vLine = itemView.findViewById(R.id.question_v_line);
            tvStatus = (TextView) itemView.findViewById(R.id.question_tv_status);
            ivStatus = (ImageView) itemView.findViewById(R.id.question_iv_status);
            llStatus = (LinearLayout) itemView.findViewById(R.id.question_ll_status);
            rl_status = (RelativeLayout) itemView.findViewById(R.id.rl_question_status);
            rl_share = (RelativeLayout) itemView.findViewById(R.id.rl_question_share);
            tvShareName = (TextView) itemView.findViewById(R.id.question_share_name);
            tvNewData = (TextView) itemView.findViewById(R.id.question_tv_new_data);
        }
    }

    /**
     * Shows one text row per tag string; changeTags replaces the array and redraws every row.
     */
    public static class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        private String[] mTags;

        public TagAdapter(String[] tags) {
            mTags = tags;
        }

        public void changeTags(String[] tags) {
            mTags = tags;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            holder.tvTag.setText(mTags[position]);
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TagViewHolder(View.inflate(parent.getContext(), R.layout.item_question_tag, null));
        }

        @Override
        public int getItemCount() {
            return mTags.length;
        }

        public static class TagViewHolder extends RecyclerView.ViewHolder {
            TextView tvTag;

            public TagViewHolder(View itemView) {
                super(itemView);
                tvTag = (TextView) itemView.findViewById(R.id.tag_tv_tag);
            }
        }
    }

    /**
     * Extends ClickableAdapter so setImage can attach an item click listener that forwards image
     * taps to the card.
     */
    public static class ImageAdapter extends ClickableAdapter<ImageAdapter.ImageViewHolder> {
        private List<String> mImageList;

        public ImageAdapter(List<String> images) {
            mImageList = images;
        }

        public void changeImage(List<String> images) {
            mImageList = images;
            notifyDataSetChanged();
        }

        @Override
        public void onBindVH(ImageViewHolder holder, int position) {
            // Each row loads its URL through the shared ImageLoader, using the same cache options
            // as the avatar.
            ImageLoader.getInstance().displayImage(mImageList.get(position), holder.ivImg, ImageOptions.DOUBLE_CACHE_OPTIONS);
        }

        @Override
        public ImageViewHolder onCreateVH(ViewGroup parent, int viewType) {
            return new ImageViewHolder(View.inflate(parent.getContext(), R.layout.item_question_img, null));
        }

        @Override
        public int getItemCount() {
            return mImageList.size();
        }

        public static class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView ivImg;

            public ImageViewHolder(View itemView) {
                super(itemView);
                ivImg = (ImageView) itemView.findViewById(R.id.question_iv_img);
            }
        }
    }

    // With a reward shown, the question is split into a one-line part and the remainder below it
    private void setQuestion(TextView tvRed, TextView tvQuestion, TextView tvQuestionBottom, String question) {
        if (tvRed.getVisibility() == View.VISIBLE) {
            tvQuestion.setMaxLines(1);
            // Cut by character count: a 20-character question puts characters 0 to 14 on the top
            // line and 15 to 19 in the bottom view, while exactly 15 stays on the top line and the
            // bottom view is hidden.
            if (question.length() > 15) {
                tvQuestionBottom.setVisibility(View.VISIBLE);
                tvQuestion.setText(question.substring(0, 15));
                tvQuestionBottom.setText(question.substring(15, question.length()));
            } else {
                tvQuestion.setText(question);
                tvQuestionBottom.setVisibility(View.GONE);
            }
        } else {
            // Without a reward label the whole question goes in the top view, capped at two lines.
            tvQuestion.setMaxLines(2);
            tvQuestion.setText(question);
            tvQuestionBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the screen that owns the adapter, and called when the header row is tapped.
     */
    public interface OnHeaderClickListener {
        void onHeaderClick();
    }
}
