/*
 * Lists favorited answers in a RecyclerView that has at most one trailing footer row. The footer
 * is a loading spinner while a page is fetched, a completion message after a short page, or an
 * empty message when the first page has nothing. Each row is a StatefulItem whose state doubles as
 * its view type, which keeps getItemViewType and onCreateViewHolder in step. Callers replace rows
 * with setData, call showLoadMore before fetching, add pages with appendData, and can read
 * getLastItemId for the newest loaded answer. Tapping an answer opens its detail screen, or tells
 * the delete listener when the answer is marked deleted.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AnswerDetailActivity;
import com.lormevio.sports.fitness.data.response.FavoriteAnswerInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAnswerAdapter extends RecyclerView.Adapter {
    /**
     * These are the row kinds. setData and appendData write the literals 0 and 2, which equal
     * TYPE_ITEM and TYPE_COMPLETE.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;

    public static final int TYPE_EMPTY = 3;

    private Context context;
    /**
     * reachedEnd turns true after an empty or short page and is reset only by setData.
     * isLoadingMore records whether the last row is the spinner.
     */
    private boolean reachedEnd = false;
    private boolean isLoadingMore = false;
    private List<StatefulItem> items = new ArrayList<>();

    public FavoriteAnswerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FavoriteAnswerInfo> infos) {
        // The spinner is removed first, while it is still the last row, so hideLoadMore's
        // remove-last step hits the spinner and not an answer. Doing it first also clears
        // isLoadingMore before the list is emptied.
        hideLoadMore();
        items.clear();
        reachedEnd = false;
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteAnswerInfo info : infos) {
                items.add(new StatefulItem(info, 0));
            }
        }
        // The page size is taken as 20. With 20 answers no footer is added and paging stays open.
        // With 7 answers a completion row is added and reachedEnd is set. With none, only the
        // empty row is shown.
        if (DensityUtils.isEmpty(infos)) {
            reachedEnd = true;
            items.add(new StatefulItem(null, TYPE_EMPTY));
        } else {
            if (infos.size() < 20) {
                reachedEnd = true;
                items.add(new StatefulItem(null, 2));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page below the existing rows. An empty or short page, for example 5 answers, appends
     * a completion row and sets reachedEnd, while a full page of 20 leaves paging open.
     */
    public void appendData(List<FavoriteAnswerInfo> infos) {
        hideLoadMore();
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteAnswerInfo info : infos) {
                items.add(new StatefulItem(info, 0));
            }
        }
        if (DensityUtils.isEmpty(infos) || infos.size() < 20) {
            reachedEnd = true;
            items.add(new StatefulItem(null, 2));
        }
        notifyDataSetChanged();
    }

    /**
     * Positions at or past the end are ignored. The full refresh rebinds every row, so the
     * positions captured in bind follow the removal.
     */
    public void removeItem(int position) {
        if (items.size() <= position) return;
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_favorite_answer_item_layout, parent, false);
            return new FavoriteAnswerViewHolder(convertView);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_myaction_complete_layout, parent, false);
            return new FavoriteAnswerCompleteViewHolder(convertView);
        } else if (viewType == TYPE_EMPTY) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new FavoriteAnswerEmptyViewHolder(convertView);
        } else {
            // Rows built in this class only ever hold the four states above.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only answer rows need binding, because the footer holders set their text in their
        // constructors.
        if (holder instanceof FavoriteAnswerViewHolder) {
            FavoriteAnswerInfo info = (FavoriteAnswerInfo) items.get(position).value;
            ((FavoriteAnswerViewHolder) holder).bind(info, position);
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

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * The guard keeps a second spinner from being added while one is showing. The new row goes at
     * the current end of the list.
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
     * Assumes the spinner is still the last row. That holds when rows are only added through
     * setData and appendData, since both call this first.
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
     * Walks backward past footer rows, whose value is null, to the newest answer. For [a, b,
     * complete] it returns b's id, and with no answer rows it returns null.
     */
    public String getLastItemId() {
        int len = items.size();
        if (len != 0) {
            int lastIndex = len - 1;
            for (int i = lastIndex; i >= 0; i--) {
                StatefulItem item = items.get(i);
                if (item.value instanceof FavoriteAnswerInfo) {
                    FavoriteAnswerInfo message = (FavoriteAnswerInfo) item.value;
                    return message.getId();
                }
            }
        }
        return null;
    }

    class FavoriteAnswerBlankViewHolder extends RecyclerView.ViewHolder {

        public FavoriteAnswerBlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Stays null until set. While it is null, taps on deleted answers do nothing.
     */
    private OnAnswerDeletedListener deleteListener = null;

    public void setDeleteListener(OnAnswerDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class FavoriteAnswerCompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeTextView;

        public FavoriteAnswerCompleteViewHolder(View itemView) {
            super(itemView);
            completeTextView = (TextView) itemView.findViewById(R.id.completeTv);
            completeTextView.setText("全部回答加载完毕");
        }
    }

    class FavoriteAnswerEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;

        public FavoriteAnswerEmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
            emptyTextView.setText("暂未收藏回答");
        }
    }

    class FavoriteAnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView commentCountView;
        private ImageView likeIconView;
        private TextView likedCountView;

        public FavoriteAnswerViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            avatarView = (ImageView) itemView.findViewById(R.id.mAvatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.mNameTv);
            commentCountView = (TextView) itemView.findViewById(R.id.commentCountTv);
            likeIconView = (ImageView) itemView.findViewById(R.id.likeImageView);
            likedCountView = (TextView) itemView.findViewById(R.id.likedCountTv);
        }

        /**
         * position is the adapter position at bind time and is passed unchanged to the delete
         * listener.
         */
        public void bind(final FavoriteAnswerInfo info, final int position) {
            // Appending "" turns each value into a String. A numeric count is then shown as text
            // instead of being taken by setText(int) as a resource id.
            titleView.setText(info.getTitle() + "");
            contentView.setText(info.getAnswerShortContent() + "");

            Glide.with(context)
                    .load(info.getAvatarUrl())
                    .placeholder(R.drawable.default_avatar)
                    .dontAnimate()
                    .centerCrop()
                    .into(avatarView);
            nameView.setText(info.getName() + "");
            commentCountView.setText(info.getCommentCount() + "");

            // The icon reflects only isLiked. The count next to it comes separately from
            // getLikeCount.
            likeIconView.setImageResource(info.isLiked() ? R.drawable.like_icon : R.drawable.unlike_icon);
            likedCountView.setText(info.getLikeCount() + "");


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A deleted answer is never opened. It is reported instead, together with its
                    // bind-time position.
                    if (!info.isDeleted()){
                        AnswerDetailActivity.start(context, info.getAnswerId());
                    }else{
                        if (deleteListener != null){
                            deleteListener.onDeletedItemClick(info, position);
                        }
                    }
                }
            });
        }
    }

    public interface OnAnswerDeletedListener {
        void onDeletedItemClick(FavoriteAnswerInfo info, int position);

    }
}
