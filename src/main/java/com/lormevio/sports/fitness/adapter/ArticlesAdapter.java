/*
 * Lists articles as cards showing a cover, title, author avatar and name, and read count, taken
 * from the base adapter's dataList of MomentInfo. The holder looks up its item by its own adapter
 * position and ignores the position passed to bindDataViewHolder. Tapping a card opens the article
 * detail screen for the item at the holder's layout position. getLastId returns the final item's
 * id or an empty string, and clearItems empties dataList in place.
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
import com.lormevio.sports.fitness.adapter.baseadapter.IBaseAdapter;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.widget.RoundImageView;

/**
 * 文章适配器
 */
public class ArticlesAdapter extends IBaseAdapter<MomentInfo, RecyclerView.ViewHolder>
{
    public ArticlesAdapter(Context context)
    {
        super(context, true);
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType)
    {
        return createArticleViewHolder(parent, viewType);
    }

    /**
     * Returns the concrete ArticleViewHolder type, while createDataViewHolder widens it to
     * RecyclerView.ViewHolder.
     */
    public ArticleViewHolder createArticleViewHolder(ViewGroup parent, int viewType)
    {
        return new ArticleViewHolder(inflateView(R.layout.adapter_discuss_article_main_layout,parent,false));
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof ArticleViewHolder)
        {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            articleViewHolder.bindData();
        }
    }

    /**
     * Uses getDataCount() - 1 as the last index, for example index 4 for five items. A null or
     * empty dataList yields an empty string.
     */
    public String getLastId()
    {
        if(null != dataList && dataList.size() > 0)
        {
            return dataList.get(getDataCount()-1).getId();
        }

        return "";
    }

    /**
     * Clears the list without any notify call, so the caller must notify the adapter afterwards
     * for the RecyclerView to change.
     */
    public void clearItems()
    {
        if(null != dataList)
        {
            dataList.clear();
        }
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder    {

        ImageView coverView;
        TextView titleView;
        RoundImageView avatarView;
        TextView nameView;
        TextView readCountView;

        public ArticleViewHolder(View itemView)
        {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.coverImageView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
            avatarView = (RoundImageView) itemView.findViewById(R.id.avatarImageView);
            nameView = (TextView) itemView.findViewById(R.id.nameTv);
            readCountView = (TextView) itemView.findViewById(R.id.readCountTv);
        }

        void bindData()
        {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder has no
            // valid position, and binding is skipped in that case.
            int pos = getAdapterPosition();
            if( pos == -1 )
            {
                return;
            }
            // A position past the end of dataList also skips binding, leaving the previous item's
            // content in the recycled views.
            if( null == dataList || dataList.size() <= pos )
            {
                return;
            }

            MomentInfo momentInfo = dataList.get(pos);
            // 加载封面图
            Glide.with(context)
                    .load(momentInfo.getsImgUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_thumb_icon)
                    .dontAnimate()
                    .into(coverView);
            titleView.setText(momentInfo.getTitle());
            // 加载头像
            Glide.with(context)
                    .load(momentInfo.getAvatarUrl())
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .dontAnimate()
                    .into(avatarView);

            nameView.setText(momentInfo.getUserName());
            // A null or zero read count shows as blank text rather than "0". Any other value is
            // formatted as a plain decimal, so 1200 becomes "1200".
            if(momentInfo.getReadCount() == null || momentInfo.getReadCount() == 0)
            {
                readCountView.setText("");
            }else
            {
                readCountView.setText(String.format("%d", momentInfo.getReadCount()));
            }

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The item is looked up at click time by layout position rather than reusing
                    // momentInfo, so the id matches the list as laid out when tapped.
                    ArticleDetailActivity.start(context,dataList.get(getLayoutPosition()).getId());
                }
            });
        }
    }
}
