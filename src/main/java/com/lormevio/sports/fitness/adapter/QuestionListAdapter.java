/*
 * Builds one RecyclerView list for a single question: a question header, its answer rows, and one
 * trailing status row. The status row is an empty-state prompt, an all-loaded footer or a loading
 * spinner. setQuestionAndAnswers resets the list with the first page, and appendAnswers adds later
 * pages. The caller shows the spinner with showLoadingFooter before a fetch, and appendAnswers
 * removes it first. Every row lives in items as a StatefulItem whose state doubles as the view
 * type. Like clicks go out through AnswerActionListener with the row index stored on the answer,
 * and updateAnswer uses that index to redraw the row once the result returns.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.expandabletextview.library.ExpandableTextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.activity.WriteAnswerActivity;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.QuestionDetail;
import com.lormevio.sports.fitness.widget.VipMarkLayout;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter {
    /**
     * View-type codes; the same number is stored as each StatefulItem's state and returned from
     * getItemViewType, so onCreateViewHolder picks the layout from it.
     */
    private static final int TYPE_QUESTION = 0;
    private static final int TYPE_ANSWER = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_COMPLETE = 3;
    private static final int TYPE_EMPTY = 4;
    private Context context;
    private String questionId;
    private String myAnswerId;
    /**
     * Cleared once a page of fewer than 20 answers, or none, arrives; callers read it through
     * hasMore() to decide whether to request another page.
     */
    private boolean hasMore = false;
    /**
     * True while the spinner row is present; removeLoadingFooter relies on that row being the last
     * entry in items.
     */
    private boolean loadingMore = false;
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * The first-page list passed to setQuestionAndAnswers; appendAnswers checks new answers for
     * duplicate ids only against this list.
     */
    private List<AnswerInfo> answers = null;
    public AnswerActionListener answerActionListener = null;

    public QuestionListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces every row with the question and its first page of answers and resets hasMore;
     * questionId and myAnswerId are kept for the empty-state prompt's click handler.
     */
    public void setQuestionAndAnswers(QuestionDetail question, List<AnswerInfo> answers) {
        this.questionId = question.getId();
        this.myAnswerId = question.getMyAnswerId();
        this.answers = answers;
        // Resets loadingMore before the clear; otherwise a later removeLoadingFooter would delete
        // whatever row happened to be last.
        removeLoadingFooter();
        items.clear();
        hasMore = true;
        items.add(new StatefulItem(question, TYPE_QUESTION));
        if (!DensityUtils.isEmpty(answers)) {
            for (AnswerInfo answer : answers) {
                items.add(new StatefulItem(answer, TYPE_ANSWER));
            }
        }
        // Chooses the status row. Null or 0 answers gives the write-answer prompt, and 1 to 19
        // give the all-loaded footer. With 20 or more nothing is added and hasMore stays true, so
        // the caller can fetch the next page. Example: 7 answers make 9 rows: question, 7 answers,
        // footer.
        if (answers == null || answers.size() == 0) {
            hasMore = false;
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (answers.size() < 20) {
            hasMore = false;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a following page at the end and notifies only the inserted range, so rows already on
     * screen are not rebound.
     */
    public void appendAnswers(List<AnswerInfo> answers) {
        // The spinner has to go before start is read; otherwise it would stay between the old and
        // new answers and start would point one row too far.
        removeLoadingFooter();
        int start = this.items.size();
        if (!DensityUtils.isEmpty(answers)) {
            for (AnswerInfo ans : answers) {
                boolean dup = false;
                // An answer whose id already appears in the first-page list is skipped; answers
                // added by earlier appendAnswers calls are not part of that list.
                if (this.answers != null) for (AnswerInfo exist : this.answers) {
                    if (exist.getId().equals(ans.getId())) {
                        dup = true;
                        break;
                    }
                }
                if (!dup)
                    items.add(new StatefulItem(ans, TYPE_ANSWER));
            }
        }

        // The page size is judged on the received list before duplicates are dropped. 20 entries
        // keep paging open even if some were skipped, while null or fewer than 20 end paging and
        // add the all-loaded footer.
        if (answers == null || answers.size() < 20) {
            hasMore = false;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }

        // The range covers new answer rows and the footer together; it is 0 rows when every answer
        // was a duplicate and paging stays open.
        notifyItemRangeInserted(start, items.size() - start);
    }

    /**
     * Maps the view type to a layout; the load-more row builds its own view from the parent, and
     * the empty-state type uses the write-answer holder. Footer holders set their text and click
     * handling at creation because they are never rebound.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_question_list_question_item_layout, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == TYPE_ANSWER) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_question_list_answer_item_layout, parent, false);
            return new AnswerViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_question_list_empty_item_layout, parent, false);
            return new WriteAnswerViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Only question and answer rows carry data; the other rows are fully set up when created, so
     * they are ignored here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionViewHolder) {
            QuestionDetail question = (QuestionDetail) items.get(position).value;
            ((QuestionViewHolder) holder).bind(question);
        } else if (holder instanceof AnswerViewHolder) {
            AnswerInfo answer = (AnswerInfo) items.get(position).value;
            ((AnswerViewHolder) holder).bind(answer, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Appends the spinner row at most once; repeated calls while one is showing do nothing.
     */
    public void showLoadingFooter() {
        if (!loadingMore) {
            int index = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(index);
            loadingMore = true;
        }
    }

    /**
     * Removes the last row only when loadingMore says it is the spinner, so every list update can
     * call this first without checking.
     */
    public void removeLoadingFooter() {
        if (loadingMore) {
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
            loadingMore = false;
        }
    }

    /**
     * Returns the id of the last answer row, scanning back past any trailing status row, for use
     * as the cursor of the next page request. It returns null when there are no answer rows, for
     * example only the question and the empty-state prompt.
     */
    public String getPagingAnchor() {
        int index = items.size();
        if (index == 0) return null;
        while (--index >= 0) {
            StatefulItem item = items.get(index);
            if (item.value instanceof AnswerInfo) {
                return ((AnswerInfo) item.value).getId();
            }
        }
        return null;
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ExpandableTextView contentView;
        private TextView answerCountView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.contentTv);
            answerCountView = (TextView) itemView.findViewById(R.id.answerCountTv);
        }

        public void bind(QuestionDetail question) {
            titleView.setText(question.getTitle() + "");
            contentView.setText(question.getDescription() + "");
            // The answer-count label is hidden for zero answers and otherwise shows the count
            // followed by a fixed suffix.
            if (question.getAnswersCount() == 0) {
                answerCountView.setVisibility(View.GONE);
            } else {
                answerCountView.setVisibility(View.VISIBLE);
                answerCountView.setText(question.getAnswersCount() + "个回答");
            }
        }
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private VipTextView nameView;
        private View pictureGroup;
        private ImageView picture1, picture2, picture3, picture4;
        private TextView commentView;
        private TextView likeView;
        private TextView contentView;
        private ImageView likeImageView;
        private View likeGroup;
        private TextView timeView;
        private final VipMarkLayout markLayout;
        public AnswerViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            markLayout = (VipMarkLayout) itemView.findViewById(R.id.vml);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            pictureGroup = itemView.findViewById(R.id.pictureViewGroup);
            picture1 = (ImageView) itemView.findViewById(R.id.picture01);
            picture2 = (ImageView) itemView.findViewById(R.id.picture02);
            picture3 = (ImageView) itemView.findViewById(R.id.picture03);
            picture4 = (ImageView) itemView.findViewById(R.id.picture04);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImageView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeView = (TextView) itemView.findViewById(R.id.likeTv);
        }

        /**
         * position is the adapter index at bind time; it is saved into the answer only when the
         * like area is tapped, so updateAnswer can locate the row after the like request finishes.
         */
        public void bind(final AnswerInfo answer, final int position) {
            // 头像
            Glide.with(context).load(answer.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarView);
            nameView.setText(answer.getUserName() + "");
            nameView.setVipHighlight(answer.getAppVip());
            markLayout.setUrls(answer.getAppVipinfo());
            timeView.setText(DateUtil.getRelativeTime(answer.getCreateTime()));
            contentView.setText(answer.getAnswerShortContent());
            // 图片
            final List<String> answerImages = answer.getAnswerImages();
            if (answerImages == null || answerImages.size() <= 0) {
                pictureGroup.setVisibility(View.GONE);
            } else {
                pictureGroup.setVisibility(View.VISIBLE);
                // Each thumbnail load is posted to the view's message queue, so it runs after this
                // bind returns. By then the Activity may be finishing, and Glide refuses loads for
                // a destroyed Activity, hence the check inside each runnable.
                picture1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null || isActivityDestroyed(context)) {
                            return;
                        }
                        // Slots beyond the image count are cleared so a recycled row does not keep
                        // a previous answer's picture. Example: 2 images load picture1 and
                        // picture2 and clear picture3 and picture4; images after the fourth are
                        // never shown.
                        if (answerImages.size() > 0) {
                            Glide.with(context).load(answerImages.get(0)).dontAnimate().centerCrop().placeholder(R.drawable.default_thumb_icon).into(picture1);
                        } else {
                            picture1.setImageResource(0);
                        }
                    }
                });


                picture2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null || isActivityDestroyed(context)) {
                            return;
                        }
                        if (answerImages.size() > 1) {
                            Glide.with(context).load(answerImages.get(1)).dontAnimate().centerCrop().placeholder(R.drawable.default_thumb_icon).into(picture2);
                        } else {
                            picture2.setImageResource(0);
                        }
                    }
                });


                picture3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null || isActivityDestroyed(context)) {
                            return;
                        }
                        if (answerImages.size() > 2) {
                            Glide.with(context).load(answerImages.get(2)).dontAnimate().centerCrop().placeholder(R.drawable.default_thumb_icon).into(picture3);
                        } else {
                            picture3.setImageResource(0);
                        }
                    }
                });


                picture4.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null || isActivityDestroyed(context)) {
                            return;
                        }
                        if (answerImages.size() > 3) {
                            Glide.with(context).load(answerImages.get(3)).dontAnimate().centerCrop().placeholder(R.drawable.default_thumb_icon).into(picture4);
                        } else {
                            picture4.setImageResource(0);
                        }
                    }
                });
            }
            // 数量
            if (answer.getCommentCount() == 0) {
                // A zero count shows blank text instead of 0; the like count below follows the
                // same rule.
                commentView.setText("");
            } else {
                commentView.setText(answer.getCommentCount() + "");
            }
            if (answer.getLikeCount() == 0) {
                likeView.setText("");
            } else {
                likeView.setText(answer.getLikeCount() + "");
            }
            // The like icon reflects the state held on the bound answer; it changes only when
            // updateAnswer swaps in a new AnswerInfo and the row is rebound.
            likeImageView.setImageResource(answer.isLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerActionListener != null) {
                        answer.setPosition(position);
                        // The choice between onLike and onCancelLike uses the liked state at click
                        // time; without a listener the tap does nothing.
                        if (answer.isLiked())
                            answerActionListener.onCancelLike(answer);
                        else
                            answerActionListener.onLike(answer);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerDetailActivity.start(context, answer.getId());
                }
            });
        }

        /**
         * Treats a null or non-Activity context, such as an application context, as not destroyed,
         * so image loads go ahead.
         */
        private boolean isActivityDestroyed(Context context) {
            if(context == null) return false;
            if (!(context instanceof Activity)) {
                return false;
            }
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
    }

    /**
     * Replaces the answer at the index stored by the like click and redraws only that row. The
     * update is dropped if the index is negative or past the end. It is also dropped if the row is
     * no longer an answer or holds a different id, as can happen when the list was reloaded or
     * paged between the click and this call.
     */
    public void updateAnswer(AnswerInfo answer) {
        if (answer == null)
            return;
        if (answer.getPosition() < 0)
            return;
        if (items.size() <= answer.getPosition())
            return;
        if (items.get(answer.getPosition()).getState() != TYPE_ANSWER)
            return;
        if (items.get(answer.getPosition()).getValue() instanceof AnswerInfo &&
                ((AnswerInfo) items.get(answer.getPosition()).getValue()).getId().equals(answer.getId())) {
            items.get(answer.getPosition()).setValue(answer);
            notifyItemChanged(answer.getPosition());
        }
    }

    /**
     * Receives like toggles; the answer passed in carries its row index for a later updateAnswer
     * call.
     */
    public static interface AnswerActionListener {
        public void onLike(AnswerInfo answer);

        public void onCancelLike(AnswerInfo answer);
    }

    public void setAnswerActionListener(AnswerActionListener listener) {
        this.answerActionListener = listener;
    }

    class WriteAnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView writeAnswerView;

        /**
         * Shown as the empty-state row; questionId and myAnswerId are read at click time, so they
         * reflect the last setQuestionAndAnswers. A non-null myAnswerId opens the editor on the
         * user's own answer; otherwise a new answer is started.
         */
        public WriteAnswerViewHolder(View itemView) {
            super(itemView);
            writeAnswerView = (TextView) itemView.findViewById(R.id.writeAnswerTv);
            writeAnswerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myAnswerId != null) {
                        WriteAnswerActivity.startForAnswer(context, questionId, myAnswerId);
                    } else {
                        WriteAnswerActivity.startForQuestion(context, questionId);
                    }
                }
            });
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {

        private TextView completeView;

        /**
         * The label is set once here because onBindViewHolder never binds this row.
         */
        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeView = (TextView) itemView.findViewById(R.id.completeTv);
            completeView.setText("全部回答加载完毕");
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
