/*
 * Lists favorited articles as RecyclerView rows with a title, author avatar and name, read count
 * and cover image. The list keeps a single footer slot, which holds either a loading spinner, a
 * completion message or an empty message. Every row is a StatefulItem whose state is returned as
 * the view type and chosen in onCreateViewHolder. The usual order is: setData for the first page,
 * showLoadMore before each further fetch, then appendData with the result, which removes the
 * spinner. Tapping a live article opens ArticleDetailActivity, and tapping one marked deleted
 * calls the delete listener.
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
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.data.response.FavoriteArticleInfo;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteArticleAdapter extends RecyclerView.Adapter {
    /**
     * These are the view types. Rows are added with the literals 0 for articles and 2 for the
     * completion footer, matching TYPE_ITEM and TYPE_COMPLETE.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;

    public static final int TYPE_EMPTY = 3;

    private Context context;
    /**
     * reachedEnd becomes true once a page of fewer than 20 arrives and returns to false only in
     * setData. isLoadingMore is true exactly while the spinner row is last.
     */
    private boolean reachedEnd = false;
    private boolean isLoadingMore = false;
    private List<StatefulItem> items = new ArrayList<>();

    public FavoriteArticleAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FavoriteArticleInfo> infos) {
        // The spinner is dropped before clearing, so isLoadingMore is false for the new list and
        // the removal notification targets the old last row.
        hideLoadMore();
        items.clear();
        reachedEnd = false;
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteArticleInfo info : infos) {
                items.add(new StatefulItem(info, 0));
            }
        }
        // A page of 20 counts as full. 20 articles add no footer, 12 add a completion row and set
        // reachedEnd, and an empty page shows the single empty-message row.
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
     * Appends a page after the current rows. A page under 20, including an empty one, ends the
     * list with a completion row and sets reachedEnd.
     */
    public void appendData(List<FavoriteArticleInfo> infos) {
        hideLoadMore();
        if (!DensityUtils.isEmpty(infos)) {
            for (FavoriteArticleInfo info : infos) {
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
     * An index at or beyond the size is ignored. notifyDataSetChanged rebinds all rows, so the
     * positions captured for click handlers are refreshed.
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
                    R.layout.adapter_favorite_article_article_item_layout, parent, false);
            return new FavoriteArticleViewHolder(convertView);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_myaction_complete_layout, parent, false);
            return new FavoriteArticleCompleteViewHolder(convertView);
        } else if (viewType == TYPE_EMPTY) {
            View convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new FavoriteArticleEmptyViewHolder(convertView);
        } else {
            // Only states 0 to 3 are stored by this class, so rows built here never reach this
            // branch.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and spinner holders need no binding, since their text is fixed when they are
        // created.
        if (holder instanceof FavoriteArticleViewHolder) {
            FavoriteArticleInfo info = (FavoriteArticleInfo) items.get(position).value;
            ((FavoriteArticleViewHolder) holder).bind(info, position);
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
     * The flag stops a second spinner from being added. insertPos is the old size, which is the
     * index the new row takes.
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
     * Removes the last row on the assumption that it is the spinner. setData and appendData both
     * call this before adding rows, which keeps the spinner last.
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
     * Scans from the end, skipping footer rows that carry a null value. With [x, y, complete] it
     * returns y's id, and with only footers or nothing it returns null.
     */
    public String getLastItemId() {
        int len = items.size();
        if (len != 0) {
            int lastIndex = len - 1;
            for (int i = lastIndex; i >= 0; i--) {
                StatefulItem item = items.get(i);
                if (item.value instanceof FavoriteArticleInfo) {
                    FavoriteArticleInfo message = (FavoriteArticleInfo) item.value;
                    return message.getId();
                }
            }
        }
        return null;
    }

    class FavoriteArticleBlankViewHolder extends RecyclerView.ViewHolder {

        public FavoriteArticleBlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Remains null until setDeleteListener is called. Until then, clicks on deleted articles are
     * ignored.
     */
    private OnArticleDeletedListener deleteListener = null;

    public void setDeleteListener(OnArticleDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    class FavoriteArticleCompleteViewHolder extends RecyclerView.ViewHolder {
        private TextView completeTextView;

        /**
         * Shows the fixed end-of-list message for articles.
         */
        public FavoriteArticleCompleteViewHolder(View itemView) {
            super(itemView);
            completeTextView = (TextView) itemView.findViewById(R.id.completeTv);
            completeTextView.setText("全部文章加载完毕");
        }
    }

    class FavoriteArticleEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;

        /**
         * Shows the fixed message for having no favorited articles.
         */
        public FavoriteArticleEmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
            emptyTextView.setText("暂未收藏文章");
        }
    }

    class FavoriteArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView readCountView;
        private ImageView coverView;

        public FavoriteArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            avatarView = (ImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
        }

        /**
         * The position is fixed at bind time and is only used for the delete callback. The + ""
         * makes each value a String, so a number is not passed to setText as a resource id.
         */
        public void bind(final FavoriteArticleInfo info, final int position) {
            titleView.setText(info.getTitle() + "");
            // The avatar and cover are loaded separately, each centre-cropped, with its own
            // placeholder shown until its image arrives.
            Glide.with(context)
                    .load(info.getAvatarUrl())
                    .placeholder(R.drawable.default_avatar)
                    .dontAnimate()
                    .centerCrop()
                    .into(avatarView);
            nameView.setText(info.getUserName() + "");
            readCountView.setText(info.getReadCount() + "");
            Glide.with(context)
                    .load(info.getThumbUrl())
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .centerCrop()
                    .into(coverView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Articles marked deleted are not opened. The listener receives the article
                    // and its bind-time position instead.
                    if (!info.isDeleted()) {
                        ArticleDetailActivity.start(context, info.getArticleId());
                    } else {
                        if (deleteListener != null) {
                            deleteListener.onDeletedItemClick(info, position);
                        }
                    }
                }
            });
        }
    }

    public interface OnArticleDeletedListener {
        void onDeletedItemClick(FavoriteArticleInfo info, int position);
    }

}
