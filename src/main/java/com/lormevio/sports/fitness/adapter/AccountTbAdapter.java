/*
 * Shows a wallet log as a RecyclerView list of entry rows, each with a sign, date, type name, TB
 * amount and product name, followed by an optional loading footer or a completion row. Each row is
 * a StatefulItem whose state also serves as its view type, and holder creation and binding both
 * branch on it. resetWithPage loads a first page and appendPage adds later ones. Both remove any
 * footer from showLoadMore first, and both mark the end of the data when a page has fewer than 10
 * entries by setting noMoreData and adding a completion row. getLastId reads the id of the last
 * entry row.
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
import com.lormevio.sports.fitness.data.response.WalletLogBean;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of wallet log entries shown as TB amounts.
 */
public class AccountTbAdapter extends RecyclerView.Adapter {
    /**
     * These are row states kept in each StatefulItem: 1 for entries, 3 for the loading footer and
     * 5 for the completion row.
     */
    public final static int itemViewType = 1;
    public final static int loadMoreViewType = 3;
    public final static int completeViewType = 5;
    private Context context;
    /**
     * Becomes true on a short page or on markNoMoreData. appendPage ignores pages while it is
     * true, and a non-null page passed to resetWithPage resets it.
     */
    private boolean noMoreData = false;
    /**
     * Makes showLoadMore idempotent and lets hideLoadMore know whether the last row is the footer.
     */
    private boolean hasLoadMoreFooter = false;
    private List<StatefulItem<WalletLogBean>> items = new ArrayList<>();
    /**
     * Created once per adapter and set on the sign and amount views when each entry holder is
     * built.
     */
    private final Typeface typeface;

    /**
     * Swaps in caller-built rows without touching noMoreData or hasLoadMoreFooter, so those flags
     * must match the rows supplied.
     */
    public void setItems(List<StatefulItem<WalletLogBean>> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    public AccountTbAdapter(Context context) {
        this.context = context;
        this.typeface = DensityUtils.getTypeface(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // States other than 1 and 3 all inflate the completion layout.
        if (viewType == itemViewType) {
            return new TbLogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_tb, parent, false));
        } else if (loadMoreViewType == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
        return new CompleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatefulItem item = items.get(position);
        // TbLogViewHolder exists only for state-1 rows, which always hold a bean, so the casts
        // below read real data; the load-more holder is left unbound.
        if (holder instanceof TbLogViewHolder) {
            // Types 0, 2 and 3 map to "+" and types 1 and 4 to "-"; any other type keeps the sign
            // text the view already had.
            if (((WalletLogBean) item.getValue()).getType() == 0) {
                ((TbLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 1) {
                ((TbLogViewHolder) holder).signView.setText("-");
            } else if (((WalletLogBean) item.getValue()).getType() == 2) {
                ((TbLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 3) {
                ((TbLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 4) {
                ((TbLogViewHolder) holder).signView.setText("-");
            }

            ((TbLogViewHolder) holder).dateView.setText(DateUtil.formatDate(((WalletLogBean) item.getValue()).getCreateTime()));
            ((TbLogViewHolder) holder).descView.setText(((WalletLogBean) item.getValue()).getTypeName());
            ((TbLogViewHolder) holder).amountView.setText(((WalletLogBean) item.getValue()).getTb() + "TB");
            ((TbLogViewHolder) holder).nameView.setText(((WalletLogBean) item.getValue()).getProductName());
        } else if (holder instanceof CompleteViewHolder) {
            ((CompleteViewHolder) holder).completeView.setText("加载完毕");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the stored state, so each row's holder class is fixed by the constant
        // it was added with.
        return items.get(position).getState();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class BlankViewHolder extends RecyclerView.ViewHolder {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    class TbLogViewHolder extends RecyclerView.ViewHolder {


        public final TextView dateView;
        public final TextView signView;
        public final TextView amountView;
        private final TextView nameView;
        public final TextView descView;

        public TbLogViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
            signView = itemView.findViewById(R.id.tv_add);
            signView.setTypeface(typeface);
            amountView = itemView.findViewById(R.id.tv_money);
            nameView = itemView.findViewById(R.id.tv_name);
            amountView.setTypeface(typeface);
            descView = itemView.findViewById(R.id.tv_dsc);
        }
    }

    /**
     * Only makes appendPage ignore further pages; no completion row is added.
     */
    public void markNoMoreData() {
        this.noMoreData = true;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Adds the footer with a null value at the end of the list; it does nothing if a footer is
     * already shown.
     */
    public void showLoadMore() {
        if (!hasLoadMoreFooter) {
            int position = items.size();
            items.add(new StatefulItem<WalletLogBean>(null, loadMoreViewType));
            notifyItemInserted(position);
            hasLoadMoreFooter = true;
        }
    }

    public void hideLoadMore() {
        if (hasLoadMoreFooter) {
            // Drops the last row, which must be the footer; both page methods call this before
            // adding rows, which keeps the footer last.
            int position = items.size() - 1;
            items.remove(position);
            notifyItemRemoved(position);
            hasLoadMoreFooter = false;
        }
    }

    public void refresh(List<WalletLogBean> taskList) {
        resetWithPage(taskList);
    }

    public void resetWithPage(List<WalletLogBean> taskList) {
        hideLoadMore();
        // With a null page, only the footer is removed, and the existing rows and flag stay as
        // they were.
        if (taskList == null) {
            return;
        }

        items.clear();
        noMoreData = false;

        StatefulItem<WalletLogBean> statefulItem;
        for (WalletLogBean task : taskList) {
            statefulItem = new StatefulItem<>(task, itemViewType);
            items.add(statefulItem);
        }

        // a page shorter than 10 entries is the last one
        if (taskList.size() < 10) {
            // For example, 3 entries give 3 entry rows and a completion row, 10 entries give none,
            // and an empty page gives just the completion row.
            noMoreData = true;
            items.add(new StatefulItem<WalletLogBean>(null, completeViewType));
        }
        notifyDataSetChanged();
    }

    public void appendPage(List<WalletLogBean> taskList) {
        hideLoadMore();
        // When noMoreData is already set, the page is discarded, which prevents a second
        // completion row.
        if (taskList == null || noMoreData) {
            return;
        }

        StatefulItem<WalletLogBean> statefulItem;
        for (WalletLogBean task : taskList) {
            statefulItem = new StatefulItem<>(task, itemViewType);
            items.add(statefulItem);
        }
        // With 30 rows loaded, a page of 9 ends the list at 39 entry rows plus the completion row.
        if (taskList == null || taskList.size() < 10) {
            noMoreData = true;
            items.add(new StatefulItem<WalletLogBean>(null, completeViewType));
        }
        notifyDataSetChanged();
    }

    /**
     * An adapter with no entry rows yields "". Otherwise the id comes from the last entry row's data.
     */
    public String getLastId() {
        // Walks from the end, passing over rows whose value is null, so with [x, y, footer] it
        // skips index 2 and returns y's id.
        if (items != null)
            for (int i = items.size() - 1; i >= 0; i--)
                if (items.get(i).getValue() != null)
                    return items.get(i).getValue().getId();
        return "";
    }

    class CompleteViewHolder extends RecyclerView.ViewHolder {
        private final TextView completeView;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            completeView = itemView.findViewById(R.id.completeTv);
        }
    }
}
