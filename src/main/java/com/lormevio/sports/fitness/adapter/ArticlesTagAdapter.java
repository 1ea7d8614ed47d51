/*
 * Shows a row of article tags with one highlighted as selected, backed by the adapter's own copy
 * of the ArticlesTagInfo list. Each holder looks up its tag by adapter position. When its inflated
 * root is a TextView, it sets the text and picks a dark or grey color by comparing the position
 * with selectedPosition. A plain click on a tag is forwarded to the ItemLongClickListener's
 * onItemLongClick with this adapter, the view and the layout position.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.ItemLongClickListener;
import com.lormevio.sports.fitness.data.response.ArticlesTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *  文章标签
 */
public class ArticlesTagAdapter extends RecyclerView.Adapter
{
    private ItemLongClickListener listener;
    private Context context;
    private List<ArticlesTagInfo> tags;
    /**
     * Index of the highlighted tag, 0 by default. It is not checked against the list size, so a
     * value outside the list highlights nothing.
     */
    private int selectedPosition = 0;

    public ArticlesTagAdapter(Context context, ItemLongClickListener listener, List<ArticlesTagInfo> tags)
    {
        this.context = context;
        this.listener = listener;
        // Copies the passed list so that later changes to the caller's list do not reach the
        // adapter; the ArrayList constructor throws on a null argument.
        this.tags = new ArrayList<>(tags);
    }

    /**
     * Refreshes every row with notifyDataSetChanged so that both the old and the new selected tag
     * are redrawn.
     */
    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(ItemLongClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * Clears and refills the existing list, creating it first if it is null, then redraws all
     * rows.
     */
    public void setTags(List<ArticlesTagInfo> tags)
    {
        if(null == this.tags )
        {
            this.tags = new ArrayList<>();
        }
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return tags != null ? tags.size() : 0;
    }

    public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.articles_tag_item_layout,null);
        TagViewHolder holder =  new TagViewHolder(itemView);
        return holder;
    }

    public void bindViewHolder(TagViewHolder holder, int position)
    {
        holder.bindData();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates TagViewHolder.
        bindViewHolder((TagViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createTagViewHolder(parent,viewType);
    }

    class TagViewHolder extends RecyclerView.ViewHolder
    {
        public TagViewHolder(View itemView)
        {
            super(itemView);
        }

        void bindData()
        {
            int pos = getAdapterPosition();
            if( pos == -1 )
            {
                return;
            }
            // A null or empty tag list leaves the row unbound.
            if( null == tags || tags.size() < 1)
            {
                return;
            }

            ArticlesTagInfo tag = tags.get(pos);
            String name = tag.getText();
            // Text and color are set only when the inflated root view is a TextView; the click
            // listener is attached either way.
            if(itemView instanceof TextView)
            {
                TextView tagTv = (TextView) itemView;
                tagTv.setText(name);
                // With selectedPosition 2, for example, the row at position 2 gets dark_color and
                // every other row gets color_6e6e6e.
                int color = selectedPosition == pos ? R.color.dark_color : R.color.color_6e6e6e;
                tagTv.setTextColor(tagTv.getContext().getResources().getColor(color));
            }
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(null != listener)
                    {
                        // getLayoutPosition is read at click time, so the reported index matches
                        // the row as currently laid out.
                        listener.onItemLongClick(ArticlesTagAdapter.this,v,getLayoutPosition());
                    }
                }
            });
        }
    }
}
