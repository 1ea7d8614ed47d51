/*
 * Shows the user's drafts first, then published articles, in one list built through
 * BaseAdapterWrapper's data hooks. A data position below the draft count is a draft index; any
 * later position p is moment p - draftCount. Each row is a SwipeLayout that reveals edit and
 * remove actions. The swipe interface methods all delegate to one SwipeItemManager. A tap on a row
 * first closes any open row and only otherwise opens the article or the draft editor. Delete taps
 * are passed to ArticleActionListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.EditArticleActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.BaseAdapterWrapper;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.swipelayout.SwipeLayout;
import com.lormevio.sports.fitness.widget.swipelayout.manager.SwipeItemManager;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeAdapterInterface;
import com.lormevio.sports.fitness.widget.swipelayout.interfaces.SwipeItemMangerInterface;
import com.lormevio.sports.fitness.widget.swipelayout.util.Attributes;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;

import java.util.ArrayList;
import java.util.List;

/**
 * My article page adapter
 */

public class MyArticlesAdapter extends BaseAdapterWrapper implements
        SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * View types returned by getItemType; both use the same row layout.
     */
    private static final int TYPE_PUBLISHED = 1;
    private static final int TYPE_DRAFT = 2;
    List<MomentInfo> momentList;
    List<ArticleEditModel> articleDrafts;
    /**
     * Tracks which rows are swiped open; every swipe interface method below forwards to it.
     */
    public SwipeItemManager swipeManager = new SwipeItemManager(this);
    ArticleActionListener listener;

    /**
     * Keeps the given moment list by reference. Drafts stay null until setArticles, so the draft
     * count is 0 until then.
     */
    public MyArticlesAdapter(Context context, List<MomentInfo> momentList) {
        super(context);
        this.momentList = momentList;
    }

    public void setListener(ArticleActionListener listener) {
        this.listener = listener;
    }

    public void setArticles(List<MomentInfo> momentList, List<ArticleEditModel> articleDrafts) {
        // Moments are copied into a new list, and a null list becomes empty. The draft list is
        // reused: it is cleared and refilled.
        this.momentList = new ArrayList<>();
        if (momentList != null) this.momentList.addAll(momentList);
        if (this.articleDrafts == null) this.articleDrafts = new ArrayList<>();
        this.articleDrafts.clear();
        this.articleDrafts.addAll(articleDrafts);
        // Closes swiped rows before the refresh, so open state tied to old positions does not show
        // on new content.
        swipeManager.closeAllItems();
        notifyDataSetChanged();
    }

    public void appendMoments(List<MomentInfo> momentList) {
        // Appends after the existing moments and leaves drafts unchanged, then redraws everything.
        if (this.momentList == null) this.momentList = new ArrayList<>();
        this.momentList.addAll(momentList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // Both row types use one layout; the view type only picks which holder binds it.
        View view = LayoutInflater.from(context).inflate(R.layout.articles_my_item_layout, parent, false);
        if (viewType == TYPE_PUBLISHED) {
            return new PublishedViewHolder(view);
        } else if (viewType == TYPE_DRAFT) {
            return new DraftViewHolder(view);
        }
        return null;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PublishedViewHolder) {
            ((PublishedViewHolder) holder).bindPublished(position);
        } else if (holder instanceof DraftViewHolder) {
            ((DraftViewHolder) holder).bindDraft(position);
        }
    }

    @Override
    protected int getItemType(int position) {
        // Example: 2 drafts and 3 moments give drafts at 0 to 1 and published at 2 to 4; later
        // positions go to the base class.
        int draftCount = getDraftCount();
        int momentCount = getMomentCount();
        if(position < draftCount){
            return TYPE_DRAFT;
        }else if(position >= draftCount && position < (draftCount + momentCount)){
            return TYPE_PUBLISHED;
        }
        return super.getItemType(position);
    }

    @Override
    public int getDataCount() {
        // The data row count is the drafts plus the moments.
        int momentCount = getDraftCount() + getMomentCount();
        return momentCount;
    }

    public void removeItem(int position) {
        // Maps the position to the draft list or, past the drafts, to the moment list at position
        // - draftCount. No notify call is made here, so the caller has to refresh the list
        // afterwards.
        if (position < getDraftCount()) {
            articleDrafts.remove(position);
        } else if (getItemCount() > position) {
            momentList.remove(position - getDraftCount());
        }
        swipeManager.openItem(position);
    }

    private int getDraftCount() {
        return articleDrafts == null ? 0 : articleDrafts.size();
    }

    private int getMomentCount() {
        return momentList == null ? 0 : momentList.size();
    }

    /**
     * Id of the last loaded moment; returns an empty string when no moments are loaded.
     */
    public String getLastArticleId() {
        if (momentList != null && momentList.size() > 0) {
            return momentList.get(momentList.size() - 1).getId();
        }
        return "";
    }

    @Override
    public void refresh() {
        // Full redraw, used through the swipe adapter interface.
        super.notifyDataSetChanged();
    }

    @Override
    public void closeItem(int position) {
        swipeManager.closeItem(position);
    }

    @Override
    public void openItem(int position) {
        swipeManager.openItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        swipeManager.closeAllExcept(layout);
    }

    @Override
    public void closeAllItems() {
        swipeManager.closeAllItems();
    }

    @Override
    public List<Integer> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return swipeManager.getOpenLayouts();
    }

    @Override
    public void removeShownLayout(SwipeLayout layout) {
        swipeManager.removeShownLayout(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

    /**
     * Closes every row when the manager lists an open item whose first entry is not -1, and
     * returns true so the tap handlers stop there.
     */
    public boolean closeOpenItem() {
        List<Integer> openItems = getOpenItems();
        if (openItems != null && openItems.size() > 0) {
            if (openItems.get(0) != -1) {
                closeAllItems();
                return true;
            }
        }
        return false;
    }

    @Override
    public int getSwipeLayoutResId(int position) {
        // 这个id要与itemView中swipe layout的id对应
        return R.id.swipe_layout;
    }
    /**
     * Binds a published article; the moment index is the position minus the draft count.
     */
    class PublishedViewHolder extends ArticleViewHolder {
        public PublishedViewHolder(View itemView) {
            super(itemView);
        }

        void bindPublished(int position) {
            if (position == -1) return;
            int draftCount = getDraftCount();
            // Positions inside the draft block are not moments.
            if (draftCount > position) return;
            if (momentList == null || momentList.size() < position - draftCount) return;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Links this recycled row to its current position in the swipe manager before its
            // content is filled.
            MyArticlesAdapter.this.swipeManager.bind(itemView, position);
            final MomentInfo moment = momentList.get(position - draftCount);
            Glide.with(context)
                    .load(moment.getsImgUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .into(thumbImage);
            titleText.setText(moment.getTitle());
            // user container
            userContainer.setVisibility(View.VISIBLE);
            // A null or zero count shows the label with no number; example: 12 gives "浏览 12".
            // Comment and like counts are left blank when null or zero.
            String lookCountStr = moment.getReadCount() != null && moment.getReadCount() != 0 ? "浏览 " + moment.getReadCount() : "浏览 ";
            lookCountText.setText(lookCountStr);
            String commentStr = moment.getCommentCount() != null && moment.getCommentCount() != 0 ? moment.getCommentCount() + "" : "";
            commentCountText.setText(commentStr);
            String likeStr = moment.getLikeCount() != null && moment.getLikeCount() != 0 ? moment.getLikeCount() + "" : "";
            likeCountText.setText(likeStr);
            // actions
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditArticleActivity.startWithArticleId(context, moment.getId());
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position fixed at bind time together with the moment id; the
                    // deletion itself is left to the listener.
                    if (listener != null) listener.onArticleDeleteClicked(position, moment.getId());
                }
            });
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap while a row is swiped open only closes it.
                    if (closeOpenItem()) {
                        return;
                    }
                    ArticleDetailActivity.start(context, moment.getId());
                }
            });
        }
    }

    /**
     * Binds a draft; the position is used directly as the index into articleDrafts.
     */
    class DraftViewHolder extends ArticleViewHolder {
        public DraftViewHolder(View itemView) {
            super(itemView);
        }

        void bindDraft(int position) {
            if (position == -1) return;
            if (getDraftCount() < position) return;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            MyArticlesAdapter.this.swipeManager.bind(itemView, position);
            final ArticleEditModel article = articleDrafts.get(position);
            Glide.with(context)
                    .load("file://" + article.getCoverUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .into(thumbImage);
            // The span runs from 0 through the full-width colon, so only the "草稿：" prefix is grey.
            String title = "草稿：" + article.getTitle();
            SpannableString spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#a4a4a4")), 0,
                    title.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(spannableString);
            // user container
            userContainer.setVisibility(View.GONE);
            lookCountText.setVisibility(View.GONE);
            // actions
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditArticleActivity.startWithDraftId(context, article.getId());
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends both the holder's current layout position and the draft index captured
                    // at bind time, along with the draft id.
                    int viewPosition = getLayoutPosition();
                    if (listener != null)
                        listener.onDraftDeleteClicked(viewPosition, position, article.getId());
                }
            });
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap while a row is swiped open only closes it; otherwise the draft
                    // opens in the editor.
                    if (closeOpenItem()) {
                        return;
                    }
                    EditArticleActivity.startWithDraftId(context, article.getId());
                }
            });
        }
    }

    /**
     * Looks up the views shared by both row types, which use the same layout.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        View swipeRightView;
        View surfaceView;
        ImageView thumbImage;
        TextView titleText;
        View userContainer;
        TextView lookCountText;
        TextView commentCountText;
        TextView likeCountText;
        TextView editButton;
        TextView removeButton;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            swipeRightView = itemView.findViewById(R.id.swipe_right);
            surfaceView = itemView.findViewById(R.id.swipe_surfaceview);
            thumbImage = (ImageView) itemView.findViewById(R.id.articles_thumb_img);
            titleText = (TextView) itemView.findViewById(R.id.articles_title);
            userContainer = itemView.findViewById(R.id.articles_user_container);
            lookCountText = (TextView) itemView.findViewById(R.id.articles_users_look_count);
            commentCountText = (TextView) itemView.findViewById(R.id.articles_users_comment_count);
            likeCountText = (TextView) itemView.findViewById(R.id.articles_users_like_count);
            editButton = (TextView) itemView.findViewById(R.id.articles_edit);
            removeButton = (TextView) itemView.findViewById(R.id.articles_remove);
        }
    }

    /**
     * Draft deletes get a Long draft id and both positions; published deletes get the String
     * moment id.
     */
    public interface ArticleActionListener {
        void onDraftDeleteClicked(int viewPosition, int arrayPosition, Long articleId);
        void onArticleDeleteClicked(int viewPosition, String articleId);
    }
}
