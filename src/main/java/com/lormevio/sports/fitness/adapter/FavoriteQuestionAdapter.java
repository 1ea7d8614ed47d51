/*
 * Lists favorited questions as RecyclerView rows that show a title, description, answer count and
 * read count. Below the rows sits at most one footer: a loading spinner, a completion message or
 * an empty message. Each StatefulItem's state serves as its view type, linking getItemViewType to
 * the holder built in onCreateViewHolder. Paging works as setData for the first page, then
 * showLoadMore followed by appendData for each later page, and getLastItemId reports the newest
 * loaded question. Tapping a question opens QuestionListActivity with its id, unless it is marked
 * deleted, in which case the delete listener is called.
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
import com.lormevio.sports.fitness.data.response.FavoriteQuestionInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteQuestionAdapter extends RecyclerView.Adapter {
    /**
     * These are the view types. Question rows are stored with literal 0 and the completion row
     * with literal 2, matching TYPE_ITEM and TYPE_COMPLETE.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;

    public static final int TYPE_EMPTY = 3;

    private Context context;
    /**
     * reachedEnd is set by any page of fewer than 20 questions and cleared only by setData.
     * isLoadingMore tracks whether the spinner is the last row.
     */
    private boolean reachedEnd = false;
    private boolean isLoadingMore = false;
    private List<StatefulItem> items = new ArrayList<>();

    public FavoriteQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FavoriteQuestionInfo> infos) {
        // Removing the spinner before clear keeps isLoadingMore consistent with the rebuilt list.
        // Otherwise a later hideLoadMore would drop the last real row.
        hideLoadMore();
        items.clear();
        reachedEnd = false;
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteQuestionInfo info : infos) {
                items.add(new StatefulItem(info, 0));
            }
        }

        // 20 is the full-page size. A page of 20 adds no footer, 3 questions add a completion row
        // and set reachedEnd, and an empty page shows only the empty-message row.
        if (DensityUtils.isEmpty(infos)) {
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_EMPTY));
        }else {
            if (infos.size() < 20) {
                reachedEnd = true;
                items.add(new StatefulItem(null, 2));
            }
        }

        notifyDataSetChanged();
    }

    public void appendData(List<FavoriteQuestionInfo> infos) {
        hideLoadMore();
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteQuestionInfo info : infos) {
                items.add(new StatefulItem(info, 0));
            }
        }
        // Both a null list and a list under 20, empty included, end paging with a completion row.
        if (infos == null || infos.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null, 2));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // The question layout is inflated for state 0. The other states get the shared
            // spinner, completion and empty-message holders.
            View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_favorite_question_question_item_layout, parent, false);
            return new FavoriteQuestionViewHolder(convertView);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_myaction_complete_layout, parent, false);
            return new FavoriteQuestionCompleteViewHolder(convertView);
        } else if (viewType == TYPE_EMPTY) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new FavoriteQuestionEmptyViewHolder(convertView);
        } else {
            // Rows created by this class only use states 0 to 3, so this branch is not reached by
            // them.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only question rows carry data to bind.
        if (holder instanceof FavoriteQuestionViewHolder) {
            FavoriteQuestionInfo info = (FavoriteQuestionInfo) items.get(position).value;
            ((FavoriteQuestionViewHolder) holder).bind(info, position);
        }
    }

    /**
     * Indices at or past the size do nothing. The full refresh rebinds every row so that click
     * positions match the list again.
     */
    public void removeItem(int position) {
        if (items.size() <= position) return;
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * The flag prevents a second spinner. The row is inserted at the old size, which is the last
     * index afterwards.
     */
    public void showLoadMore() {
        if (!isLoadingMore) {
            int insertPos = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(insertPos);
            isLoadingMore = true;
        }
    }

    /**
     * Removes the last row, relying on the spinner still being last. This holds because setData
     * and appendData call this before adding anything.
     */
    public void hideLoadMore() {
        if (isLoadingMore) {
            int removePos = items.size() - 1;
            items.remove(removePos);
            notifyItemRemoved(removePos);
            isLoadingMore = false;
        }
    }

    /**
     * Steps backward over footer rows, which have a null value. For [q1, q2, complete] it returns
     * q2's id, and it returns null when no question rows exist.
     */
    public String getLastItemId() {
        int len = items.size();
        if (len != 0) {
            int lastIndex = len - 1;
            for (int i = lastIndex; i >= 0; i--) {
                StatefulItem item = items.get(i);
                if (item.value instanceof FavoriteQuestionInfo) {
                    FavoriteQuestionInfo message = (FavoriteQuestionInfo) item.value;
                    return message.getId();
                }
            }
        }
        return null;
    }


    class FavoriteQuestionBlankViewHolder extends RecyclerView.ViewHolder {

        public FavoriteQuestionBlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null until set. Deleted questions then ignore taps.
     */
    private OnQuestionDeletedListener deleteListener = null;

    public void setDeleteListener(OnQuestionDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class FavoriteQuestionCompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeTextView;

        /**
         * Shows the fixed message that all favorited questions have loaded.
         */
        public FavoriteQuestionCompleteViewHolder(View itemView) {
            super(itemView);
            completeTextView = (TextView) itemView.findViewById(R.id.completeTv);
            completeTextView.setText("全部话题加载完毕");
        }
    }

    class FavoriteQuestionEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;

        /**
         * Shows the fixed message for an empty favorites list.
         */
        public FavoriteQuestionEmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
            emptyTextView.setText("暂未收藏话题");
        }
    }

    class FavoriteQuestionViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView commentView;
        private TextView readCountView;

        public FavoriteQuestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
        }

        /**
         * Appending "" makes each value a String, so a numeric count is displayed instead of being
         * read as a resource id. The position is the bind-time index used only for the delete
         * callback.
         */
        public void bind(final FavoriteQuestionInfo info, final int position) {
            titleView.setText(info.getTitle() + "");
            contentView.setText(info.getDescription() + "");
            commentView.setText(info.getAnswersCount() + "");
            readCountView.setText(info.getReadCount() + "");


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A deleted question is never opened. It is reported with its bind-time
                    // position instead.
                    if (!info.isDeleted()){
                        QuestionListActivity.launch(context, info.getQuestionId());
                    }else{
                        if (deleteListener != null){
                            deleteListener.onDeletedItemClick(info, position);
                        }
                    }
                }
            });
        }
    }

    public interface OnQuestionDeletedListener {
        void onDeletedItemClick(FavoriteQuestionInfo info, int position);

    }
}
