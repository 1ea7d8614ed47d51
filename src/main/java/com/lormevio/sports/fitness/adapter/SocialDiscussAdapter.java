/*
 * Builds a mixed discussion feed: optional header rows for a horizontal list of questions and a
 * flow of article tags, then one row per article moment, then possibly a loading row or a complete
 * row at the end. Each row is a StatefulItem whose state is its view type and whose value is the
 * data bound to it. setData rebuilds the list from a full response, and appendMoments adds later
 * pages. showLoadMore and removeLoadingItem add and remove the trailing loading row around a page
 * request. A page of fewer than 20 moments sets the end flag and appends the complete row.
 */
package com.lormevio.sports.fitness.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AllQuestionActivity;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.FindArticleByTagActivity;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.ArticlesTagInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.lormevio.sports.fitness.data.response.SocialDiscussResponse;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SocialDiscussAdapter extends RecyclerView.Adapter {

    /**
     * View type codes, also stored as each StatefulItem's state, so getItemViewType returns them
     * straight from the item.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_ARTICLE = 2;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_COMPLETE = 4;
    public static final int TYPE_TAG = 5;

    /**
     * Set once a page returns fewer than 20 moments; callers read it through isNoMore to stop
     * paging.
     */
    private boolean reachedEnd = false;
    /**
     * True while the loading row is the last item; removeLoadingItem relies on this to remove the
     * right index.
     */
    private boolean loadingMore = false;
    private List<StatefulItem> items = new ArrayList<>();
    /**
     * Number of header rows (questions and tags) before the first moment, recounted on each
     * setData.
     */
    private int headerCount = 0;

    private Activity activity;
    private Fragment fragment;

    public SocialDiscussAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setData(SocialDiscussResponse response) {
        // The loading row is removed before the clear, so its removal is announced at its real
        // index and loadingMore is reset.
        removeLoadingItem();
        // Reset so a fresh full load can page again.
        reachedEnd = false;
        items.clear();
        List<AnswerInfo> answerInfoList = response.getAnswerInfos();
        List<QuestionInfo> questionInfoList = response.getQuestionInfos();
        ArticlesInfoResponse articlesInfoResponse = response.getArticlesInfoResponse();
        List<MomentInfo> momentList = null;
        List<ArticlesTagInfo> tagList = null;
        // Moments and tags both come from the articles part; without it there are no tag or moment
        // rows and paging is not ended.
        if (articlesInfoResponse != null) {
            momentList = articlesInfoResponse.getMoments();
            tagList = articlesInfoResponse.getTags();
        }
        if (!DensityUtils.isEmpty(questionInfoList)) {
            items.add(new StatefulItem(questionInfoList, TYPE_QUESTION));
        }
        if (!DensityUtils.isEmpty(answerInfoList)) {
        }
        if (!DensityUtils.isEmpty(tagList)) {
            items.add(new StatefulItem(tagList, TYPE_TAG));
        }
        // Taken after the question and tag rows are added and before any moment row.
        headerCount = items.size();
        if (!DensityUtils.isEmpty(momentList)) {
            for (MomentInfo momentInfo : momentList) {
                items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
            }
        }
        // A null moment list does not end paging, but a list of 0 to 19 does and adds the complete
        // row; for example, 12 moments give 12 article rows and then the complete row, while
        // exactly 20 leave paging open.
        if (momentList != null && momentList.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    public void appendMoments(ArticlesInfoResponse articlesInfoResponse) {
        // The loading row must go first so new moments follow the existing moments rather than the
        // loading row.
        removeLoadingItem();
        // The response is dereferenced directly, so it must not be null.
        List<MomentInfo> momentInfoList = articlesInfoResponse.getMoments();
        if (!DensityUtils.isEmpty(momentInfoList)) {
            for (MomentInfo momentInfo : momentInfoList) {
                items.add(new StatefulItem(momentInfo, TYPE_ARTICLE));
            }
        }
        // Same end rule as setData: fewer than 20 moments ends paging, a null list does not.
        if (momentInfoList != null && momentInfoList.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_QUESTION) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_question_main_layout, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == TYPE_ANSWER) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_answer_main_layout, parent, false);
            return new AnswerViewHolder(view);
        } else if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_article_main_layout, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            // The loading row's holder is built from the parent rather than inflated here.
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        } else if (viewType == TYPE_TAG) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_discuss_article_tag_main_layout, parent, false);
            return new TagViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading and complete holders need no binding; the casts rely on setData storing a list
        // for question and tag rows and a MomentInfo for article rows.
        if (holder instanceof QuestionViewHolder) {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            viewHolder.bind(((List<QuestionInfo>) items.get(position).value));
        } else if (holder instanceof AnswerViewHolder) {
            AnswerViewHolder viewHolder = (AnswerViewHolder) holder;
            viewHolder.bind(((List<AnswerInfo>) items.get(position).value));
        } else if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            viewHolder.bind(((MomentInfo) items.get(position).value), position);
        } else if (holder instanceof TagViewHolder) {
            TagViewHolder viewHolder = (TagViewHolder) holder;
            viewHolder.bindTags(((List<ArticlesTagInfo>) items.get(position).value));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    public boolean isNoMore() {
        return this.reachedEnd;
    }

    public void showLoadMore() {
        // Guarded so repeated calls add only one loading row.
        if (!loadingMore) {
            int index = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(index);
            loadingMore = true;
        }
    }

    public void removeLoadingItem() {
        // Removes the last index because showLoadMore appends the loading row last, and setData
        // and appendMoments both remove it before adding anything.
        if (loadingMore) {
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
            loadingMore = false;
        }
    }

    public String getLastMomentId() {
        int size = items.size();
        // An empty list gives -1 so the loop doesn't run; otherwise the scan runs backward past
        // any complete or loading row, whose value is null, and returns null if no moment row
        // exists.
        int lastIndex = size == 0 ? -1 : size - 1;
        for (int i = lastIndex; i >= 0; i--) {
            StatefulItem statefulItem = items.get(i);
            if (statefulItem.value instanceof MomentInfo) {
                return ((MomentInfo) statefulItem.value).getId();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {

        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView allQuestionView;
        private RecyclerView questionRecyclerView;
        private DiscussQuestionAdapter questionAdapter = null;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            allQuestionView = (TextView) itemView.findViewById(R.id.allQuestionTv);
            questionRecyclerView = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            // Questions scroll sideways in a nested list whose adapter is created once per holder
            // and refilled on each bind.
            questionRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            questionAdapter = new DiscussQuestionAdapter(activity, fragment);
            questionRecyclerView.setAdapter(questionAdapter);
        }

        public void bind(List<QuestionInfo> questionInfoList) {
            questionAdapter.setQuestions(questionInfoList);
            allQuestionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AllQuestionActivity.start(activity);
                }
            });
        }
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView allAnswerView;
        private RecyclerView answerRecyclerView;
        private DiscussAnswerAdapter answerAdapter = null;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            allAnswerView = (TextView) itemView.findViewById(R.id.allAnswerTv);
            answerRecyclerView = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            answerRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            answerAdapter = new DiscussAnswerAdapter(activity, fragment);
            answerRecyclerView.setAdapter(answerAdapter);
        }

        public void bind(List<AnswerInfo> answerInfoList) {
            allAnswerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            answerAdapter.setAnswers(answerInfoList);
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView readCountView;
        private ImageView coverView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
        }

        public void bind(final MomentInfo momentInfo, int position) {
            // Concatenating with an empty string turns a null title or count into the text "null"
            // instead of throwing.
            titleView.setText("" + momentInfo.getTitle());
            readCountView.setText("" + momentInfo.getReadCount());
            // Glide is tied to the activity, so the cover load follows that activity's lifecycle.
            Glide.with((Activity) activity)
                    .load(momentInfo.getThumbUrl())
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .centerCrop()
                    .into(coverView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailActivity.start(activity, momentInfo.getId());
                }
            });
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        FlowLayout tagFlowLayout;
        LayoutInflater inflater;
        /**
         * The expanded flag lives on the holder, not on the tag data, so a recycled holder keeps
         * the state it had for its previous row.
         */
        private boolean expanded = false;
        /**
         * Tags past this count stay hidden until the row is expanded.
         */
        private static final int MAX_VISIBLE_TAGS = 4;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagFlowLayout = (FlowLayout) itemView.findViewById(R.id.mFlowLayout);
            inflater = LayoutInflater.from(itemView.getContext());
        }

        public void bindTags(List<ArticlesTagInfo> tags) {
            tagFlowLayout.removeAllViews();
            // Four or fewer tags are all shown with no toggle; more than four are shown collapsed
            // or expanded according to the holder's flag.
            if (tags.size() > MAX_VISIBLE_TAGS) {
                if (expanded) {
                    showExpanded(tags);
                } else {
                    showCollapsed(tags);
                }
            } else {
                showAllTags(tags);
            }
        }

        private void showCollapsed(final List<ArticlesTagInfo> tags) {
            tagFlowLayout.removeAllViews();

            // Runs MAX_VISIBLE_TAGS + 1 times: indices 0 to 3 add the first four tags and index 4
            // adds the show-more toggle; this is only reached with more than four tags, so
            // tags.get(i) stays in range.
            for (int i = 0; i <= MAX_VISIBLE_TAGS; i++) {
                if (MAX_VISIBLE_TAGS == i) {
                    TextView textView = (TextView) inflater.inflate(R.layout.adapter_discuss_article_tag_show_layout, tagFlowLayout, false);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Rebuilds the flow layout in place with no adapter notify.
                            showExpanded(tags);
                            expanded = true;
                        }
                    });
                    expanded = false;
                    tagFlowLayout.addView(textView);
                } else {
                    TextView tv = (TextView) inflater.inflate(R.layout.adapter_discuss_artcle_tag_item_layout, tagFlowLayout, false);
                    final ArticlesTagInfo info = tags.get(i);
                    tv.setText("" + tags.get(i).getText());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FindArticleByTagActivity.start(activity, info.getId(), info.getText());
                        }
                    });
                    tagFlowLayout.addView(tv);
                }
            }
        }

        private void showExpanded(final List<ArticlesTagInfo> tags) {
            showAllTags(tags);
            // After all the tags, a hide toggle is added that collapses the row back to four.
            TextView view = (TextView) inflater.inflate(R.layout.adapter_discuss_article_tag_hide_layout, tagFlowLayout, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCollapsed(tags);
                    expanded = false;
                }
            });
            expanded = true;
            tagFlowLayout.addView(view);
        }

        private void showAllTags(List<ArticlesTagInfo> tags) {
            // Clears first because showExpanded calls this directly and appends its toggle
            // afterwards.
            tagFlowLayout.removeAllViews();
            for (final ArticlesTagInfo tag : tags) {
                TextView tv = (TextView) inflater.inflate(R.layout.adapter_discuss_artcle_tag_item_layout, tagFlowLayout, false);
                tv.setText("" + tag.getText());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FindArticleByTagActivity.start(activity, tag.getId(), tag.getText());
                    }
                });
                tagFlowLayout.addView(tv);
            }
        }
    }
}
