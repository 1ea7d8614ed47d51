/*
 * Shows the article section of a search page. createDataViewHolder always builds an
 * ArticlesSearchViewHolder, and bindDataViewHolder passes the position to its bind. The holder
 * reads the MomentInfo at that position from the ArticlesSearchResponse kept by the base search
 * adapter. It then fills a card with a thumbnail, title, tag labels, author avatar and name, and
 * read count. Tapping a bound card opens the article detail screen with that item's id.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.ArticleDetailActivity;
import com.lormevio.sports.fitness.data.response.ArticlesSearchResponse;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.ArticlesLabelView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;

import java.util.List;

/**
 * 搜索页面的文章模块适配器
 */
public class ArticlesSearchAdapter extends IBaseSearchAdapter<ArticlesSearchResponse, ArticlesSearchAdapter.ArticlesSearchViewHolder>
{

    public ArticlesSearchAdapter(Context context)
    {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType)
    {
        return createArticleViewHolder(parent,viewType);
    }

    /**
     * Public and typed to the concrete holder; createDataViewHolder returns the same holder as a
     * plain RecyclerView.ViewHolder.
     */
    public ArticlesSearchViewHolder createArticleViewHolder(ViewGroup parent, int viewType)
    {
        return new ArticlesSearchViewHolder(inflateView(R.layout.articles_find_item_layout,parent,false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Holders of any other type are skipped and left unchanged.
        if(holder instanceof ArticlesSearchViewHolder)
        {
            ArticlesSearchViewHolder searchViewHolder = (ArticlesSearchViewHolder) holder;
            searchViewHolder.bind(position);
        }
    }

    /**
     * response and context come from the enclosing base classes and are read fresh on every bind,
     * so a rebind reflects whatever response the adapter holds at that moment.
     */
    class ArticlesSearchViewHolder extends IBaseSearchAdapter<ArticlesSearchResponse, ArticlesSearchAdapter.ArticlesSearchViewHolder>.BaseSearchViewHolder
    {
        ImageView thumbView;
        TextView titleView;
        ArticlesLabelView tagView;
        RoundImageView avatarView;
        TextView nameView;
        ImageView lookIconView;
        TextView lookCountView;
        public ArticlesSearchViewHolder(View itemView)
        {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.articles_thumb_img);
            titleView = (TextView) itemView.findViewById(R.id.articles_title);
            tagView = (ArticlesLabelView) itemView.findViewById(R.id.articles_tag_text);
            avatarView = (RoundImageView) itemView.findViewById(R.id.articles_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.articles_user_name);
            lookIconView = (ImageView) itemView.findViewById(R.id.articles_look_count_img);
            lookCountView = (TextView) itemView.findViewById(R.id.articles_look_count);
        }

        @Override
        public void bind(int position)
        {
            // Only -1 is rejected here. Other positions are checked against the item count below,
            // so position 5 with 5 items draws nothing.
            if(position == -1)
            {
                return ;
            }
            // Binding needs a non-null response whose item list is longer than position. Otherwise
            // the views keep their earlier content.
            if(response != null && response.getItems().size() > position)
            {
                final MomentInfo info = response.getItems().get(position);
                if(info == null)
                {
                    return;
                }
                // 加载缩略图
                Glide.with(context)
                        .load(info.getThumbUrl())
                        .centerCrop()
                        .placeholder(R.drawable.default_thumb_icon)
                        .dontAnimate()
                        .into(thumbView);
                titleView.setText(info.getTitle());
                List<ArticlesMomentsTagInfo> tagInfos = info.getTags();
                tagView.setTags(tagInfos,true);
                // 加载头像
                Glide.with(context)
                        .load(info.getAvatarUrl())
                        .placeholder(R.drawable.default_avatar)
                        .centerCrop()
                        .dontAnimate()
                        .into(avatarView);

                nameView.setText(info.getUserName());
                // Null or zero read counts render as empty text. Other values go through %d, so 37
                // shows as "37".
                if(info.getReadCount() == null || info.getReadCount() == 0)
                {
                    lookCountView.setText("");
                }else
                {
                    lookCountView.setText(String.format("%d", info.getReadCount()));
                }

                // The listener captures this bind's info, so each rebind replaces the article id
                // that a tap opens.
                itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ArticleDetailActivity.start(context,info.getId());
                    }
                });
            }
        }
    }
}
