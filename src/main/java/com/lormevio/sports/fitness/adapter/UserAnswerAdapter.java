/*
 * Backs a paged RecyclerView list of a user's answers, where each row is a StatefulItem pairing a
 * MomentInfo (or null) with one of the four TYPE_ codes, used directly as the view type. Callers
 * load the first page with setData, then for each further page call showLoadingFooter while
 * fetching and appendData with the result; a page shorter than 20 entries marks the end and adds a
 * completion row. Like, unlike and delete taps go to the AnswerActionListener. The caller reports
 * the outcome back through markLiked, markUnliked or removeAnswer, which update the rows and
 * notify the view.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AllQuestionActivity;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAnswerAdapter extends RecyclerView.Adapter {
    /**
     * These values are stored as each row's state and returned unchanged by getItemViewType, so
     * onCreateViewHolder can switch on them; they must stay distinct.
     */
    public static final int TYPE_ANSWER = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_EMPTY = 3;

    private Activity activity;
    /**
     * Read only when an EmptyViewHolder is constructed, so it has to be set before the empty row
     * is first created; holders already built keep the earlier behaviour.
     */
    private boolean emptyActionEnabled;

    
    /**
     * Set once a page shorter than 20 entries arrives; removeAnswer uses it to decide whether to
     * put the completion row back, and callers read it through isReachedEnd.
     */
    private boolean reachedEnd = false;
    
    /**
     * True while a TYPE_LOAD_MORE row sits at the end of items; hideLoadingFooter relies on that
     * row being the last one.
     */
    private boolean loadingFooterShown = false;

    
    /**
     * Rows in display order: answer rows first, then any status rows (loading, complete or empty),
     * whose value is null.
     */
    private List<StatefulItem> items = new ArrayList<>();

    
    /**
     * May stay null; every tap handler checks it before calling.
     */
    public AnswerActionListener answerListener;

    public UserAnswerAdapter(Activity activity) {
        this.activity = activity;
        emptyActionEnabled = false;
    }

    public void setEmptyActionEnabled(boolean emptyActionEnabled) {
        this.emptyActionEnabled = emptyActionEnabled;
    }

    /**
     * Replaces all rows with one page. The list must not be null, since its size is read outside
     * the emptiness check. For example, 0 entries give one empty row, 7 give seven answer rows
     * plus a completion row, and 20 give twenty answer rows, no status row, with reachedEnd left
     * false.
     */
    public void setData(List<MomentInfo> answerBeans) {
        // Hiding first also clears loadingFooterShown; without it the flag would survive the clear
        // and a later hide would delete the last answer row instead.
        this.hideLoadingFooter();
        this.items.clear();
        this.reachedEnd = false;

        if (!DensityUtils.isEmpty(answerBeans)) {
            for (MomentInfo answer : answerBeans) {
                this.items.add(new StatefulItem(answer, TYPE_ANSWER));
            }
        }
        // a page with fewer than 20 entries is the last one
        if (answerBeans.size() == 0) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (answerBeans.size() < 20) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a further page after the existing rows under the same 20-entry rule: an empty or short
     * page appends a completion row and sets reachedEnd. For example, 12 entries add twelve answer
     * rows, then a completion row.
     */
    public void appendData(List<MomentInfo> answerBeans) {
        // The footer must go first, otherwise the new rows would land after it and it would no
        // longer be the last row that hideLoadingFooter removes.
        this.hideLoadingFooter();
        if (!DensityUtils.isEmpty(answerBeans)) {
            for (MomentInfo answer : answerBeans) {
                this.items.add(new StatefulItem(answer, TYPE_ANSWER));
            }
        }

        if (answerBeans.size() < 20) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a confirmed like to the row at position. Status rows (null value) and rows whose id
     * differs are skipped, so a position that went stale after the list changed does nothing. An
     * already-liked row is left alone, so a repeated call cannot count twice. For example, a count
     * of 4 becomes 5 and only that row is redrawn.
     */
    public void markLiked(int position, String id) {
        StatefulItem item = this.items.get(position);
        if (item == null) {
            return;
        }
        MomentInfo answer = (MomentInfo) item.getValue();
        if (answer == null || answer.getId() == null || !answer.getId().equals(id)) {
            return;
        }
        if (answer.getLiked()) {
            return;
        }
        answer.setLiked(true);
        answer.setLikeCount(answer.getLikeCount() + 1);
        this.items.get(position).setValue(answer);
        notifyItemChanged(position);
    }

    /**
     * Mirror of markLiked: only a liked row with the matching id changes, its count dropping by
     * one, e.g. 5 becomes 4.
     */
    public void markUnliked(int position, String id) {
        StatefulItem item = this.items.get(position);
        if (item == null) {
            return;
        }
        MomentInfo answer = (MomentInfo) item.getValue();
        if (answer == null || answer.getId() == null || !answer.getId().equals(id)) {
            return;
        }
        if (!answer.getLiked()) {
            return;
        }
        answer.setLiked(false);
        answer.setLikeCount(answer.getLikeCount() - 1);
        this.items.get(position).setValue(answer);
        notifyItemChanged(position);
    }

    /**
     * Rebuilds the list without the answer whose id matches, then re-adds status rows. Status rows
     * fall out at the instanceof test because their value is null.
     */
    public void removeAnswer(String id) {
        this.hideLoadingFooter();

        List<MomentInfo> remaining = new ArrayList<>();
        for (StatefulItem item : this.items) {
            if (item.value instanceof MomentInfo) {
                MomentInfo answer = (MomentInfo) item.value;
                if (!answer.getId().equals(id)) {
                    remaining.add(answer);
                }
            }
        }

        this.items.clear();
        if (remaining.size() != 0) {
            for (MomentInfo answer : remaining) {
                // Kept answers are re-added only when their type is 5; any other type drops out of
                // the list here.
                if (answer.getType() == 5) {
                    this.items.add(new StatefulItem(answer, TYPE_ANSWER));
                }
            }
        }
        // With nothing left, an empty row is shown. Otherwise the completion row returns only if
        // the end was already reached, so an unfinished list simply ends with its last answer.
        if (remaining.size() == 0) {
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (this.reachedEnd) {
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates the layout for one TYPE_ code; the load-more holder builds its own
        // view from the parent.
        if (viewType == TYPE_ANSWER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_answer_moment_layout, parent, false);
            return new AnswerViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View completeView = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(completeView);
        } else if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only answer rows need binding; the complete and empty rows set their text once in their
        // constructors, and nothing is bound to the loading row here.
        if (holder instanceof AnswerViewHolder) {
            ((AnswerViewHolder) holder).bind((MomentInfo) this.items.get(position).value, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    // 展示加载更多
    public void showLoadingFooter() {
        if (!loadingFooterShown) {
            int startPos = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(startPos);
            loadingFooterShown = true;
        }
    }

    //隐藏加载更多
    public void hideLoadingFooter() {
        if (loadingFooterShown) {
            int loadPos = items.size() - 1;
            items.remove(loadPos);
            notifyItemRemoved(loadPos);
            loadingFooterShown = false;
        }
    }

    /**
     * Scans backwards past the trailing status rows and returns the id of the last answer row, or
     * null when the list holds no answers.
     */
    public String getLastAnswerId() {
        int size = this.items.size();
        if (size != 0) {
            for (int i = size - 1; i >= 0; i--) {
                StatefulItem item = this.items.get(i);
                if (item.value instanceof MomentInfo) {
                    MomentInfo answer = (MomentInfo) item.value;
                    return answer.getId();
                }
            }
        }
        return null;
    }

    /**
     * Holds the views of one answer row; bind fills them and wires its three tap targets.
     */
    class AnswerViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private View deleteView;
        private TextView titleView;
        private TextView contentView;
        private TextView commentView;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeView;
        private View vipMark;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            vipMark = itemView.findViewById(R.id.vip_name_mark);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeView = (TextView) itemView.findViewById(R.id.likeTv);
        }

        /**
         * The click handlers capture answerBean and position as of this bind, so a row must be
         * rebound whenever its data or position changes; the adapter's notify calls trigger that.
         */
        public void bind(final MomentInfo answerBean, final int position) {
            Glide.with(activity).load(answerBean.getAvatarUrl()).dontAnimate().
                    placeholder(R.drawable.default_avatar).into(avatarImage);
            nameView.setText("" + answerBean.getUserName());
            // getAppVip returns a Boolean that can be null, so the mark is shown only for a
            // non-null true.
            Boolean appVip = answerBean.getAppVip();
            nameView.setVipHighlight(appVip);
            vipMark.setVisibility(appVip != null && appVip ? View.VISIBLE : View.GONE);
            // A fixed label is followed by the creation time as formatted by
            // DateUtil.getRelativeTime.
            timeView.setText("回答了话题 " + DateUtil.getRelativeTime(answerBean.getCreateTime()));

            // The excerpt view is hidden for a null or empty excerpt so that it takes no space.
            if (answerBean.getAnswerShortContent() != null && !answerBean.getAnswerShortContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + answerBean.getAnswerShortContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            titleView.setText("" + answerBean.getTitle());
            // A zero count shows blank text rather than "0"; the like count below follows the same
            // rule.
            if (answerBean.getCommentCount() != 0) {
                commentView.setText("" + answerBean.getCommentCount());
            } else {
                commentView.setText("");
            }
            likeImage.setImageResource(answerBean.getLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            if (answerBean.getLikeCount() != 0) {
                likeView.setText("" + answerBean.getLikeCount());
            } else {
                likeView.setText("");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerDetailActivity.start(activity, 1000, position, answerBean.getId());
                }
            });

            // The tap only asks the listener for the change, and the current liked flag picks
            // which callback is sent; the row itself changes when markLiked or markUnliked is
            // called.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerListener != null) {
                        if (answerBean.getLiked()) {
                            answerListener.onUnlike(position, answerBean.getId());
                        } else {
                            answerListener.onLike(position, answerBean.getId());
                        }
                    }
                }
            });

            // Passes the whole MomentInfo; the adapter's removeAnswer takes its id to drop the
            // row.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerListener != null) {
                        answerListener.onDelete(answerBean);
                    }
                }
            });
        }
    }

    class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeTextView;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeTextView = (TextView) itemView.findViewById(R.id.completeTv);
            completeTextView.setText("全部回答加载完毕");
        }
    }

    //空页面
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;
        private View emptyViewGroup;

        /**
         * Text versus clickable group is decided once here from emptyActionEnabled; when it is on,
         * the text is hidden and the group opens AllQuestionActivity.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
            emptyViewGroup = itemView.findViewById(R.id.mAnswerEmptyViewGroup);
            emptyTextView.setText("暂无回答");
            if (emptyActionEnabled) {
                emptyTextView.setVisibility(View.GONE);
                emptyViewGroup.setVisibility(View.VISIBLE);
                emptyViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllQuestionActivity.start(activity);
                    }
                });
            }
        }
    }

    /**
     * Like and unlike receive both the row position and the id, so that markLiked and markUnliked
     * can check the row still holds the same answer.
     */
    public interface AnswerActionListener {
        void onLike(int position, String id);

        void onUnlike(int position, String id);

        void onDelete(MomentInfo answer);
    }

    public void setAnswerActionListener(AnswerActionListener answerListener) {
        this.answerListener = answerListener;
    }
}
