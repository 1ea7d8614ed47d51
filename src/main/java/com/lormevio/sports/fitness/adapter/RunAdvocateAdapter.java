/*
 * Lists article titles and opens an article's URL when its title is tapped. setArticles replaces
 * the data and triggers a full rebind, and each row binds its article through
 * ArticleViewHolder.bindArticle.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.response.AdvocateArticle;

import java.util.ArrayList;
import java.util.List;

public class RunAdvocateAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<AdvocateArticle> articles = new ArrayList<>();

    public RunAdvocateAdapter(Context context) {
        this.context = context;

    }

    /**
     * A null list clears the current contents; otherwise the given list object itself is stored,
     * not copied.
     */
    public void setArticles(List<AdvocateArticle> articles) {
        if (articles == null) {
            this.articles.clear();
        } else {
            this.articles = articles;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_run_advocate_item_layout, parent, false);
        ArticleViewHolder articleViewHolder = new ArticleViewHolder(view);
        return articleViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder viewHolder = (ArticleViewHolder) holder;
            // There is a single view type, so every holder is an ArticleViewHolder.
            viewHolder.bindArticle(articles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    class ArticleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.titleTv);
        }

        public void bindArticle(final AdvocateArticle article) {
            // The string concatenation turns the title into text before display.
            titleView.setText("" + article.getTitle());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Uses the adapter's context to open the article URL captured at bind time.
                     AppUtils.handleUri(context,article.getUrl());
                }
            });
        }
    }
}
