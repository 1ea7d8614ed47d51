/*
 * Backs a paged RecyclerView list of a user's articles, built as a list of StatefulItem rows whose
 * state is one of the TYPE_ codes and doubles as the view type. setData loads the first page, and
 * showLoadingFooter followed by appendData adds each later page; a page shorter than 20 entries
 * ends the list with a completion row. Article rows scale their cover image to a width derived
 * once from the screen size. Like, unlike and delete taps go to the ArticleActionListener, and the
 * caller applies the results with markLiked, markUnliked and removeArticle.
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
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.VipTextView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ImageUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class UserArticlesAdapter extends RecyclerView.Adapter {
    /**
     * Stored as each row's state and returned as the view type, so onCreateViewHolder switches on
     * these values; they must stay distinct.
     */
    public static final int TYPE_ARTICLE = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_COMPLETE = 2;
    public static final int TYPE_EMPTY = 3;

    private Context context;

    
    /**
     * Becomes true once a page shorter than 20 entries arrives; removeArticle consults it to
     * restore the completion row, and callers read it through isReachedEnd.
     */
    private boolean reachedEnd = false;
    
    /**
     * Tracks whether a TYPE_LOAD_MORE row is currently the last element of items.
     */
    private boolean loadingFooterShown = false;

    
    /**
     * Article rows come first in display order, followed by any status rows, whose value is null.
     */
    private List<StatefulItem> items = new ArrayList<>();

    
    /**
     * Optional; every tap handler checks it for null before use.
     */
    public ArticleActionListener listener;
    /**
     * Target width for article images: the first value from NetworkUtils.getScreenSize minus
     * 107dp, computed once in the constructor. For example, 1080 with 107dp at density 3 (321px)
     * gives 759px.
     */
    private int imageWidth;

    public UserArticlesAdapter(Context context) {
        this.context = context;
        this.imageWidth = NetworkUtils.getScreenSize(context)[0] - DensityUtils.dp2px(context, 107.0F);
    }

    /**
     * Replaces every row with one page; the list must be non-null because its size is read outside
     * the emptiness check. For example, an empty page yields a single empty row, 15 entries yield
     * fifteen article rows and a completion row, and 20 entries leave reachedEnd false with no
     * status row.
     */
    public void setData(List<MomentInfo> articleBeans) {
        // Hiding first resets loadingFooterShown, so the cleared list is not later treated as
        // still ending in a loading row.
        this.hideLoadingFooter();
        this.items.clear();
        this.reachedEnd = false;

        if (!DensityUtils.isEmpty(articleBeans)) {
            for (MomentInfo articleBean : articleBeans) {
                this.items.add(new StatefulItem(articleBean, TYPE_ARTICLE));
            }
        }
        // a page with fewer than 20 entries is the last one
        if (articleBeans.size() == 0) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (articleBeans.size() < 20) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page, ending the list with a completion row and setting reachedEnd when
     * fewer than 20 entries arrive, including an empty page.
     */
    public void appendData(List<MomentInfo> articleBeans) {
        // The loading row has to be removed before new rows are added, or it would end up in the
        // middle of the list.
        this.hideLoadingFooter();
        if (!DensityUtils.isEmpty(articleBeans)) {
            for (MomentInfo articleBean : articleBeans) {
                this.items.add(new StatefulItem(articleBean, TYPE_ARTICLE));
            }
        }

        if (articleBeans.size() < 20) {
            this.reachedEnd = true;
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a confirmed like at position only if that row still holds the same id and is not
     * liked yet. Stale positions, status rows and repeated calls therefore do nothing. For
     * example, a count of 9 becomes 10.
     */
    public void markLiked(int position, String id) {
        StatefulItem item = this.items.get(position);
        if (item == null) {
            return;
        }
        MomentInfo articleBean = (MomentInfo) item.getValue();
        if (articleBean == null || articleBean.getId() == null || !articleBean.getId().equals(id)) {
            return;
        }
        if (articleBean.getLiked()) {
            return;
        }
        articleBean.setLiked(true);
        articleBean.setLikeCount(articleBean.getLikeCount() + 1);
        this.items.get(position).setValue(articleBean);
        notifyItemChanged(position);
    }

    /**
     * Reverses markLiked under the same checks: only a liked row with the matching id changes,
     * e.g. 10 becomes 9.
     */
    public void markUnliked(int position, String id) {
        StatefulItem item = this.items.get(position);
        if (item == null) {
            return;
        }
        MomentInfo articleBean = (MomentInfo) item.getValue();
        if (articleBean == null || articleBean.getId() == null || !articleBean.getId().equals(id)) {
            return;
        }
        if (!articleBean.getLiked()) {
            return;
        }
        articleBean.setLiked(false);
        articleBean.setLikeCount(articleBean.getLikeCount() - 1);
        this.items.get(position).setValue(articleBean);
        notifyItemChanged(position);
    }

    /**
     * Rebuilds the list without the article whose id matches; status rows are skipped by the
     * instanceof test because their value is null, and every other article is kept whatever its
     * type.
     */
    public void removeArticle(String id) {
        this.hideLoadingFooter();

        List<MomentInfo> remaining = new ArrayList<>();
        for (StatefulItem item : this.items) {
            if (item.value instanceof MomentInfo) {
                MomentInfo articleBean = (MomentInfo) item.value;
                if (!articleBean.getId().equals(id)) {
                    remaining.add(articleBean);
                }
            }
        }

        this.items.clear();
        if (remaining.size() != 0) {
            for (MomentInfo articleBean : remaining) {
                this.items.add(new StatefulItem(articleBean, TYPE_ARTICLE));
            }
        }
        // An emptied list gets the empty row. Otherwise the completion row is restored only when
        // the end had already been reached.
        if (remaining.size() == 0) {
            this.items.add(new StatefulItem(null, TYPE_EMPTY));
        } else if (this.reachedEnd) {
            this.items.add(new StatefulItem(null, TYPE_COMPLETE));
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout matching each TYPE_ code; the load-more holder creates its own view
        // from the parent.
        if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_article_main_layout, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreCommonViewHolder(parent);
        } else if (viewType == TYPE_COMPLETE) {
            View completeView = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteViewHolder(completeView);
        } else if (viewType == TYPE_EMPTY) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.adapter_useraction_empty_item_layout, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only article rows are bound; complete and empty rows fix their text in their
        // constructors.
        if (holder instanceof ArticleViewHolder) {
            ((ArticleViewHolder) holder).bind((MomentInfo) this.items.get(position).value, position);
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
     * Walks from the end past status rows and returns the id of the last article row, or null if
     * there is none.
     */
    public String getLastArticleId() {
        int size = this.items.size();
        if (size != 0) {
            for (int i = size - 1; i >= 0; i--) {
                StatefulItem item = this.items.get(i);
                if (item.value instanceof MomentInfo) {
                    MomentInfo articles = (MomentInfo) item.value;
                    return articles.getId();
                }
            }
        }
        return null;
    }

    /**
     * Views of one article row; bind fills them on each bind and wires the row, like and delete
     * taps.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private VipTextView nameView;
        private TextView timeView;
        private TextView contentView;
        private ImageView momentImage;
        private TextView commentView;
        private View likeGroup;
        private ImageView likeImage;
        private TextView likeView;
        private View deleteView;
        private View vipMark;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.avatarImageView);
            vipMark = itemView.findViewById(R.id.vip_name_mark);
            nameView = (VipTextView) itemView.findViewById(R.id.nameTv);
            timeView = (TextView) itemView.findViewById(R.id.timeTv);
            contentView = (TextView) itemView.findViewById(R.id.contentTv);
            momentImage = (ImageView) itemView.findViewById(R.id.momentImageView);
            commentView = (TextView) itemView.findViewById(R.id.commentTv);
            likeGroup = itemView.findViewById(R.id.likeViewGroup);
            likeImage = (ImageView) itemView.findViewById(R.id.likeImageView);
            likeView = (TextView) itemView.findViewById(R.id.likeTv);
            deleteView = itemView.findViewById(R.id.deleteView);
        }

        /**
         * The handlers capture articleBean and position as of this bind; the adapter's notify
         * calls rebind rows whose data or position changed.
         */
        public void bind(final MomentInfo articleBean, final int position) {
            Glide.with(context).load(articleBean.getAvatarUrl()).dontAnimate().
                    placeholder(R.drawable.default_avatar).into(avatarImage);
            // The VIP mark appears only when getAppVip is non-null and true.
            Boolean appVip = articleBean.getAppVip();
            nameView.setVipHighlight(appVip);
            vipMark.setVisibility(appVip != null && appVip
                    ? View.VISIBLE : View.GONE);
            nameView.setText("" + articleBean.getUserName());
            timeView.setText("发布心得 " + DateUtil.getRelativeTime(articleBean.getCreateTime()));
            // Hides the text view for null or empty content so it takes no space.
            if (articleBean.getContent() != null && !articleBean.getContent().equals("")) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText("" + articleBean.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }

            // With an image URL and size, ImageUtils.setViewAspectSize sets the view's size for
            // imageWidth, and Glide then loads the image at those layout dimensions with a centre
            // crop.
            if (articleBean.getImgUrl() != null && !articleBean.getImgUrl().equals("") && articleBean.getImgSize() != null) {
                ImageUtils.setViewAspectSize(context, momentImage, articleBean.getImgSize(), imageWidth);
                ViewGroup.LayoutParams params = momentImage.getLayoutParams();
                Glide.with(context).load(articleBean.getImgUrl()).asBitmap().
                        override(params.width, params.height).centerCrop().dontAnimate().placeholder(R.drawable.article_default_cover).into(momentImage);
            } else {
                // Without an image, the size is reset to full width by 180dp, because a recycled
                // view may still carry the size set for an earlier row.
                ViewGroup.LayoutParams params = momentImage.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = DensityUtils.dp2px(context, 180.0F);
                momentImage.setLayoutParams(params);
                momentImage.setImageResource(R.drawable.article_default_cover);
            }

            // Zero counts show blank text, for both the comment count and the like count below.
            if (articleBean.getCommentCount() != 0) {
                commentView.setText("" + articleBean.getCommentCount());
            } else {
                commentView.setText("");
            }
            likeImage.setImageResource(articleBean.getLiked() ? R.drawable.social_like_icon : R.drawable.social_unlike_icon);
            if (articleBean.getLikeCount() != 0) {
                likeView.setText("" + articleBean.getLikeCount());
            } else {
                likeView.setText("");
            }

            // Tapping the row opens ArticleDetailActivity with the article id directly, without
            // going through the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.start(context, articleBean.getId());
                }
            });

            // The current liked flag decides whether onUnlike or onLike is sent; the row only
            // changes once markLiked or markUnliked is called.
            likeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (articleBean.getLiked()) {
                            listener.onUnlike(position, articleBean.getId());
                        } else {
                            listener.onLike(position, articleBean.getId());
                        }
                    }
                }
            });

            // Hands the whole MomentInfo to the listener; removeArticle takes its id to drop the
            // row.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(articleBean);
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
            completeTextView.setText("全部文章加载完毕");
        }
    }

    //空页面
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTextView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyTextView = (TextView) itemView.findViewById(R.id.emptyTv);
            emptyTextView.setText("暂无文章");
        }
    }

    /**
     * Like and unlike pass both the position and the id, so markLiked and markUnliked can verify
     * the row before changing it.
     */
    public interface ArticleActionListener {
        void onLike(int position, String id);

        void onUnlike(int position, String id);

        void onDelete(MomentInfo article);

        void onItemClick(MomentInfo article);
    }

    public void setOnArticleActionListener(ArticleActionListener listener) {
        this.listener = listener;
    }
}
