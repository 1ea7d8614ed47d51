/*
 * Shows a list of search tags, or a single placeholder row when there are none. setTags wraps each
 * SearchTagData in a StatefulItem whose state doubles as the view type. getItemViewType reads that
 * state back, so onCreateViewHolder picks either the tag layout or the empty layout. Tapping a tag
 * row passes its tag string to the TagClickListener, if one has been set.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.SearchTagData;

import java.util.ArrayList;
import java.util.List;

public class ArticleLableAdapter extends RecyclerView.Adapter
{
    /**
     * TYPE_ITEM and TYPE_EMPTY serve both as StatefulItem states and as RecyclerView view types.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_EMPTY = 1;

    private Context context;
    /**
     * Holds at least one entry after any setTags call, because an empty input is replaced by a
     * single empty marker.
     */
    private List<StatefulItem<SearchTagData>> tags = new ArrayList<>();

    public ArticleLableAdapter(Context context)
    {
        this.context = context;
    }

    public interface TagClickListener
    {
        void onTagClick(String tag);
    }

    /**
     * Replaces the list rather than appending to it. A null or empty argument yields one
     * TYPE_EMPTY row with a null value, so getItemCount then returns 1, not 0.
     */
    public void setTags(List<SearchTagData> tags)
    {
        this.tags.clear();
        if (null == tags || tags.size() == 0)
        {
            this.tags.add(new StatefulItem<SearchTagData>(null, TYPE_EMPTY));
        } else
        {
            for (SearchTagData data :
                    tags)
            {
                this.tags.add(new StatefulItem<>(data, TYPE_ITEM));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_ITEM)
        {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_article_lable_item_layout, parent, false);
            return new LabelViewHolder(itemView);
        } else if (viewType == TYPE_EMPTY)
        {
            View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_article_lable_empty_layout, parent, false);
            return new EmptyViewHolder(itemView);
        }
        return null;
    }

    /**
     * May be null; the click handler checks it before calling.
     */
    public TagClickListener tagClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        // Empty rows use EmptyViewHolder and are skipped here, so their null value is never read.
        if (holder instanceof LabelViewHolder)
        {
            LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
            final SearchTagData tag = tags.get(position).value;
            labelViewHolder.bind(tag);
            // The tag is captured per bind, so a click reports the tag that row showed at its last
            // bind.
            labelViewHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (null != tagClickListener)
                    {
                        tagClickListener.onTagClick(tag.getTag());
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Returns the state stored by setTags, which is always TYPE_ITEM or TYPE_EMPTY.
        return tags.get(position).getState();
    }

    @Override
    public int getItemCount()
    {
        return tags.size();
    }


    class LabelViewHolder extends RecyclerView.ViewHolder
    {

        private TextView labelView;

        public LabelViewHolder(View itemView)
        {
            super(itemView);
            labelView = (TextView) itemView.findViewById(R.id.lableTv);
        }

        public void bind(SearchTagData tag)
        {
            labelView.setText("" + tag.getTag());
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder
    {


        public EmptyViewHolder(View itemView)
        {
            super(itemView);
        }


    }

    public void setTagClickListener(TagClickListener tagClickListener)
    {
        this.tagClickListener = tagClickListener;
    }
}
