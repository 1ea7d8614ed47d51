/*
 * Feeds a list that shows an optional single tag row followed by article rows, on top of the
 * paging and empty-state handling of BaseAdapterWrapper. setData replaces the articles and stores
 * the tags, and appendData adds a page. Both set the inherited loadMoreState by comparing the page
 * size with pageSize. getItemType and bindDataViewHolder share one rule: the tag row, when
 * present, sits at position 0 and shifts every article down by one. Article rows open the article
 * detail screen, and the tag row lays tags into a FlowLayout that can collapse to four tags plus a
 * toggle.
 */
package com.lormevio.sports.fitness.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.activity.FindArticleByTagActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.BaseAdapterWrapper;
import com.lormevio.sports.fitness.adapter.baseadapter.CommonViewState;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.response.ArticlesTagInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class ArticlesAdapter extends BaseAdapterWrapper {

    /**
     * View types returned by getItemType; any position past the data falls through to the base
     * wrapper's own types.
     */
    private static final int TYPE_ARTICLE = 1;
    private static final int TYPE_TAG = 2;

    /**
     * Created lazily by setData or appendData and then reused, so refreshes clear this same list
     * instance rather than replacing it.
     */
    private List<MomentInfo> articles;
    /**
     * Stored by reference from setData; a null or empty list means there is no tag row.
     */
    private List<ArticlesTagInfo> tags;

    public ArticlesAdapter(Context context, boolean loadMoreEnabled) {
        super(context);
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setData(List<MomentInfo> data, List<ArticlesTagInfo> tags) {

        // Cleared rather than replaced, so later appends keep adding to the same instance.
        if (articles == null) {
            articles = new ArrayList<>();
        } else {
            articles.clear();
        }

        this.tags = tags;

        // A null data list leaves loadMoreState and commonViewState untouched and only refreshes
        // the view.
        if (data != null) {
            articles.addAll(data);
            // A short page is taken as the last one. For pageSize 20, a page of 12 switches to
            // NoMore, or to NotShowNoMore when showNoMore is off. A full page of 20 keeps the
            // Loading state.
            if (data.size() < pageSize) {
                loadMoreNotified = false;
                loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            } else {
                loadMoreNotified = false;
                loadMoreState = LoadMoreState.Loading;
            }

            // Only an empty, non-null page with emptyViewEnabled sets the empty state.
            if (data.size() == 0 && emptyViewEnabled) {
                commonViewState = CommonViewState.Empty;
            }

        }
        notifyDataSetChanged();
    }

    public void appendData(List<MomentInfo> articles) {

        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }
        // A null or empty page ends paging. The state moves to NoMore or NotShowNoMore, and only
        // the position at getTotalCount() is refreshed.
        if (articles == null || articles.isEmpty()) {
            loadMoreNotified = false;
            loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
            notifyItemChanged(getTotalCount());
            return;
        }
        this.articles.addAll(articles);

        if (articles.size() < pageSize) {
            loadMoreNotified = false;
            loadMoreState = showNoMore ? LoadMoreState.NoMore : LoadMoreState.NotShowNoMore;
        } else {
            loadMoreNotified = false;
            loadMoreState = LoadMoreState.Loading;
        }

        // Inserted rows start after the old articles plus the tag row. With a tag row, 10 existing
        // articles and a page of 5, the list holds 15, so the range starts at 15 - 5 + 1 = 11 and
        // covers 5 rows.
        notifyItemRangeInserted(this.articles.size() - articles.size() + getTagCount(), articles.size());
        // The position at getTotalCount() is rebound as well, so the new loadMoreState is drawn.
        notifyItemChanged(getTotalCount());
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ARTICLE) {
            View view = inflateView(R.layout.adapter_discuss_article_main_layout, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == TYPE_TAG) {
            View itemView = inflateView(R.layout.layout_item_articles_list_tag, parent, false);
            return new TagViewHolder(itemView);
        }
        // Any other view type yields null; getItemType produces only the two types above for data
        // positions.
        return null;
    }

    /**
     * Returns the id of the last loaded article, or null when none are loaded.
     */
    public String getLastArticleId() {
        if (articles != null && articles.size() > 0) {
            return articles.get(articles.size() - 1).getId();
        }
        return null;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            int tagCount = getTagCount();
            // The article index is the adapter position minus the tag row. With tags present,
            // position 3 binds articles.get(2). The size check skips positions past the list.
            if (articles != null && articles.size() > (position - tagCount)) {
                ((ArticleViewHolder) holder).bind(articles.get(position - tagCount));
            }
        } else if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).bindTags(tags);
        }
    }

    @Override
    public int getDataCount() {
        return getArticleCount() + getTagCount();
    }

    private int getTagCount() {
        // The whole tag list occupies one row, so this is 1 or 0, not the number of tags.
        return (tags != null && !tags.isEmpty()) ? 1 : 0;
    }

    private int getArticleCount() {
        return (articles != null) ? articles.size() : 0;
    }

    @Override
    protected int getItemType(int position) {
        // Only position 0 can be the tag row. Positions below getDataCount() are articles, and
        // anything beyond goes to the base class.
        if (position < getTagCount())
            return TYPE_TAG;
        else if (getDataCount() > position) {
            return TYPE_ARTICLE;
        }
        return super.getItemType(position);
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView readCountView;
        private ImageView coverView;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
        }

        public void bind(final MomentInfo article) {
            titleView.setText(article.getTitle());
            // Concatenation makes sure text is passed; TextView.setText with an int is treated as
            // a string resource id.
            readCountView.setText(article.getReadCount() + "");
            // Loads the thumbnail with a placeholder and no fade-in animation, center-cropped into
            // the cover view.
            Glide.with(itemView.getContext()).load(article.getThumbUrl()).placeholder(R.drawable.default_thumb_icon).dontAnimate().centerCrop().into(coverView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleDetailActivity.start(v.getContext(), article.getId());
                }
            });
        }
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        /**
         * Tag lists longer than this are shown collapsed to this many tags plus an expand toggle.
         */
        private int maxVisibleTags = 4;

        /**
         * Kept per holder, so a recycled holder rebinds in whichever state its toggle last set.
         */
        private boolean expanded = false;

        private FlowLayout flowLayout;

        public TagViewHolder(@NonNull View itemView) {
            super(itemView);

            flowLayout = (FlowLayout) itemView.findViewById(R.id.mFlowLayout);
        }

        public void bindTags(List<ArticlesTagInfo> tags) {
            if (tags == null)
                return;
            // Lists of four or fewer tags are shown in full with no toggle; longer lists follow
            // expanded.
            if (tags.size() > maxVisibleTags) {
                if (expanded)
                    bindExpanded(tags);
                else
                    bindCollapsed(tags);
            } else {
                bindAll(tags);
            }
        }

        private void bindCollapsed(List<ArticlesTagInfo> tags) {
            flowLayout.removeAllViews();
            // For maxVisibleTags 4 this runs five passes: indices 0 to 3 add tags and the fifth
            // pass adds the expand toggle. It is only reached when the list has more than four
            // tags, so get(i) stays in range.
            for (int i = 0; i <= maxVisibleTags; i++) {
                if (maxVisibleTags == i)
                    addToggleTag(tags, false);
                else
                    addTagView(tags.get(i));
            }
        }

        private void bindExpanded(List<ArticlesTagInfo> tags) {
            // Adds all tags first, then the collapse toggle at the end.
            bindAll(tags);
            addToggleTag(tags, true);
        }

        private void bindAll(List<ArticlesTagInfo> tags) {
            // Removing the views first means a rebind never stacks tags from an earlier bind.
            flowLayout.removeAllViews();
            for (ArticlesTagInfo tag : tags) {
                addTagView(tag);
            }
        }

        /**
         * 添加【展开更多标签】【收起标签】控件
         *
         * @param flag true：收起标签控件；false：展开标签控件
         */
        private void addToggleTag(final List<ArticlesTagInfo> tags, final boolean flag) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(flag ? R.layout.adapter_discuss_article_tag_hide_layout : R.layout.adapter_discuss_article_tag_show_layout, flowLayout, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag)
                        bindCollapsed(tags);
                    else
                        bindExpanded(tags);
                    expanded = !flag;
                }
            });
            // expanded follows the toggle being shown: a collapse toggle means the full list is
            // visible.
            expanded = flag;
            flowLayout.addView(view);
        }

        private void addTagView(final ArticlesTagInfo tag) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.adapter_discuss_artcle_tag_item_layout, flowLayout, false);
            TextView textView = (TextView) view;
            textView.setText(tag.getText());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag opens the tag search with that tag's id and text.
                    FindArticleByTagActivity.start(itemView.getContext(), tag.getId(), tag.getText());
                }
            });
            flowLayout.addView(view);
        }
    }
}
