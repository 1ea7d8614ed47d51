/*
 * Shows a paged list of GiftDetailBean records. A loading row sits at the end while a page is
 * fetched, and a completion row appears once no more pages exist. Callers add the loading row with
 * showLoading, then pass the result to replaceItems for the first page or appendItems for later
 * ones; both remove the loading row first. A page of fewer than 10 entries counts as the last:
 * noMore is set and a footer row is added. After that, appendItems drops further pages until a
 * non-empty replaceItems resets noMore.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.GiftDetailBean;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds stored as the StatefulItem state; TYPE_FOOTER rows fall into the else branch of
     * onCreateViewHolder and so use the completion layout.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_LOAD_MORE = 3;
    public static final int TYPE_FOOTER = 5;

    private List<StatefulItem<GiftDetailBean>> items = new ArrayList<>();

    private boolean noMore = false;
    /**
     * True while the trailing row is the loading row; hideLoading relies on this to remove the
     * last item.
     */
    private boolean loading = false;
    private Context context;
    private final Typeface typeface;

    public GiftDetailAdapter(Context context) {
        this.context = context;
        typeface = DensityUtils.getTypeface(context);
    }

    /**
     * Replaces rows directly without touching noMore or loading; a null list just empties the
     * adapter.
     */
    public void setItems(List<StatefulItem<GiftDetailBean>> list) {
        this.items.clear();
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any type other than TYPE_ITEM or TYPE_LOAD_MORE, TYPE_FOOTER included, gets the
        // completion layout.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_gift_detail, parent, false);
            return new RecordHolder(v);
        } else if (TYPE_LOAD_MORE == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        } else {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_myaction_complete_layout, parent, false);
            return new CompleteHolder(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getState();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final StatefulItem<GiftDetailBean> item = items.get(position);
        if (holder instanceof RecordHolder) {
            RecordHolder recordHolder = (RecordHolder) holder;
            // Date and name are cleared on each bind so recycled rows show nothing there; only the
            // name and the TB amount come from the bean.
            recordHolder.addText.setText("+");
            recordHolder.dateText.setText("");
            recordHolder.descText.setText(item.getValue().getName());
            recordHolder.moneyText.setText(item.getValue().getTB() + "");
            recordHolder.nameText.setText("");
        } else if (holder instanceof CompleteHolder) {
            ((CompleteHolder) holder).completeText.setText("\u52a0\u8f7d\u5b8c\u6bd5");
        } else if (holder instanceof FooterHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void markNoMore() {
        noMore = true;
    }

    public boolean isNoMore() {
        return noMore;
    }

    /**
     * The loading row has a null value, and the flag stops a second call from adding a second row.
     * Example: with 12 rows it goes in at index 12, and notifyItemInserted(12) is sent.
     */
    public void showLoading() {
        if (!loading) {
            int pos = items.size();
            items.add(new StatefulItem(null, TYPE_LOAD_MORE));
            notifyItemInserted(pos);
            loading = true;
        }
    }

    /**
     * The loading row must still be last when this runs, since the last index is removed without
     * checking its type.
     */
    public void hideLoading() {
        if (loading) {
            int index = items.size() - 1;
            items.remove(index);
            notifyItemRemoved(index);
            loading = false;
        }
    }

    public void refreshItems(List<GiftDetailBean> newItems) {
        replaceItems(newItems);
    }

    public void replaceItems(List<GiftDetailBean> newItems) {
        hideLoading();
        // A null or empty page keeps the current rows and noMore as they are; only the loading row
        // is taken away.
        if (newItems == null || newItems.size() == 0) {
            return;
        }
        items.clear();
        noMore = false;
        if (newItems != null) {
            for (GiftDetailBean tweetInfo : newItems) {
                items.add(new StatefulItem<GiftDetailBean>(tweetInfo, TYPE_ITEM));
            }
        }
        // Example: 7 entries give 7 item rows plus one footer with noMore true; 10 entries give 10
        // rows and leave paging open.
        if (newItems.size() < 10) {
            noMore = true;
            items.add(new StatefulItem(null, TYPE_FOOTER));
        }
        notifyDataSetChanged();

    }

    public void appendItems(List<GiftDetailBean> newItems) {
        hideLoading();
        // Once noMore is set, later pages are dropped, so the footer stays the last row.
        if (newItems == null || noMore) {
            return;
        }
        if (newItems != null) {
            for (GiftDetailBean tweetInfo : newItems) {
                items.add(new StatefulItem<GiftDetailBean>(tweetInfo, TYPE_ITEM));
            }
        }
        // An empty page (size 0) also ends paging and adds the footer.
        if (newItems == null || newItems.size() < 10) {
            noMore = true;
            items.add(new StatefulItem(null, TYPE_FOOTER));
        }

        notifyDataSetChanged();
    }

    class RecordHolder extends RecyclerView.ViewHolder {

        public final TextView dateText;
        public final TextView addText;
        public final TextView moneyText;
        public final TextView descText;
        public final TextView nameText;

        public RecordHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            addText = (TextView) itemView.findViewById(R.id.tv_add);
            addText.setTypeface(typeface);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            moneyText.setTypeface(typeface);
            descText = (TextView) itemView.findViewById(R.id.tv_dsc);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
    
    class CompleteHolder extends RecyclerView.ViewHolder {

        private final TextView completeText;

        public CompleteHolder(View itemView) {
            super(itemView);
            completeText = (TextView) itemView.findViewById(R.id.completeTv);
        }
    }

    class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
