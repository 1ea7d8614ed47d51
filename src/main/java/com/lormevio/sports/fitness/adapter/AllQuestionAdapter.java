/*
 * Feeds a paged list of questions into a RecyclerView, mixing question rows with status rows: an
 * empty placeholder, a loading footer and an all-loaded footer. Each StatefulItem pairs a value
 * with the view type that getItemViewType returns for it. setQuestions replaces the list with a
 * first page and appendQuestions adds later pages; a page shorter than 20 sets reachedEnd and
 * appends the all-loaded row. showLoadMore and hideLoadMore add or remove a trailing footer, while
 * isReachedEnd and getLastQuestionId expose the paging position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.QuestionListActivity;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class AllQuestionAdapter extends RecyclerView.Adapter {
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_LOAD_MORE = 2;
    public static final int TYPE_COMPLETE = 3;

    private Context context;

    /**
     * Set once a page has fewer than 20 entries and cleared only by setQuestions.
     */
    private boolean reachedEnd = false;
    /**
     * True exactly while the last item is the loading footer; hideLoadMore depends on that
     * position.
     */
    private boolean loadMoreShown = false;

    private List<StatefulItem> items = new ArrayList<>();

    public AllQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setQuestions(List<QuestionInfo> list) {
        // Run first so the flag is reset; otherwise a stale flag would make a later hideLoadMore
        // remove a real row.
        hideLoadMore();
        items.clear();
        reachedEnd = false;

        if (!DensityUtils.isEmpty(list)) {
            for (QuestionInfo info : list) {
                items.add(new StatefulItem(info, TYPE_QUESTION));
            }
        }
        // Example: a null or empty list gives one TYPE_EMPTY row; 15 questions give 15 rows plus
        // the all-loaded row with reachedEnd true; exactly 20 give 20 rows and no footer.
        if (items.size() == 0) {
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (list != null && list.size() < 20) {
            // A page shorter than 20 items means there is nothing more to load
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    public void appendQuestions(List<QuestionInfo> list) {
        // Must run before appending so that the removed item is the footer, not the newest
        // question.
        hideLoadMore();

        if (!DensityUtils.isEmpty(list)) {
            for (QuestionInfo info : list) {
                items.add(new StatefulItem(info, TYPE_QUESTION));
            }
        }
        // An empty list still counts as a short page (0 < 20) and adds the all-loaded row; a null
        // list adds nothing and leaves reachedEnd as it was.
        if (list != null && list.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type maps to its own layout; an unrecognised type returns null.
        if (viewType == TYPE_QUESTION) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_allquestion_question_item_layout, parent, false);
            return new QuestionViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_allquestion_empty_item_layout, parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == TYPE_COMPLETE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(view);
        }else if (viewType == TYPE_LOAD_MORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_courseinfo_foot_layout, parent, false);
            return new LoadMoreCommonViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only question rows carry data; the status rows have nothing to bind.
        if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holder).bind((QuestionInfo) items.get(position).value);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getLastQuestionId() {
        int size = items.size();
        if (size == 0) return null;

        // Walks backwards past trailing status rows, whose value is null, so a footer does not
        // hide the last question; this returns null when no question is present, for example when
        // only the empty row exists.
        for (int i = size - 1; i >= 0; i--) {
            StatefulItem item = items.get(i);
            if (item.value instanceof QuestionInfo) {
                return ((QuestionInfo) item.value).getId();
            }
        }
        return null;
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    public void showLoadMore() {
        // The flag stops a second footer from being added; the new row goes at the old size, which
        // is the end of the list.
        if (!loadMoreShown) {
            int size = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(size);
            loadMoreShown = true;
        }
    }

    public void hideLoadMore() {
        if (loadMoreShown) {
            // Assumes nothing was appended after showLoadMore; otherwise that later item is
            // removed instead of the footer.
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
            loadMoreShown = false;
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView commentView;
        private TextView readCountView;

        public QuestionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.titleTv);
            contentView = (TextView) view.findViewById(R.id.contentTv);
            commentView = (TextView) view.findViewById(R.id.commentTv);
            readCountView = (TextView) view.findViewById(R.id.readCountTv);
        }

        public void bind(final QuestionInfo info) {
            // Concatenating with "" turns the numeric counts into text, so setText does not treat
            // them as resource ids.
            titleView.setText("" + info.getTitle());
            contentView.setText("" + info.getDescription());
            commentView.setText("" + info.getAnswersCount());
            readCountView.setText("" + info.getReadCount());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the question list for this question's id, which the anonymous listener
                    // captures from the final parameter.
                    QuestionListActivity.launch(context, info.getId());
                }
            });

        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeView;

        public CompleteViewHolder(View view) {
            super(view);
            completeView = (TextView) view.findViewById(R.id.completeTv);
            // The caption is fixed once at creation, because this row has no per-item data.
            completeView.setText("全部话题加载完毕");
        }
    }

    class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View view) {
            super(view);
        }
    }
}
