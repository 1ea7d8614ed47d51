/*
 * Shows a wallet log as a RecyclerView list of entry rows, each with a sign, date, product name,
 * currency amount and type name, followed by an optional loading footer or a completion row. Each
 * row is a StatefulItem whose state is also its view type, so getItemViewType, onCreateViewHolder
 * and onBindViewHolder all branch on the same three constants. resetWithPage replaces the rows
 * with a first page and appendPage adds later pages. Both first remove the footer added by
 * showLoadMore, and both treat a page of fewer than 10 entries as the last one by setting
 * noMoreData and adding a completion row. getLastId returns the id of the last entry row loaded.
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
 * Paged list of wallet log entries shown as money amounts.
 */
public class AccountMoneyAdapter extends RecyclerView.Adapter {
    /**
     * These are the states stored in each StatefulItem: entry rows carry 1, the loading footer 3
     * and the completion row 5.
     */
    public final static int itemViewType = 1;
    public final static int loadMoreViewType = 3;
    public final static int completeViewType = 5;
    private Context context;
    /**
     * Set when a page shorter than 10 arrives or when markNoMoreData is called. While it is set,
     * appendPage discards pages, and only resetWithPage with a non-null list clears it.
     */
    private boolean noMoreData = false;
    /**
     * Keeps showLoadMore from adding a second footer and tells hideLoadMore whether there is a
     * footer to remove.
     */
    private boolean hasLoadMoreFooter = false;
    private List<StatefulItem<WalletLogBean>> items = new ArrayList<>();

    /**
     * Replaces all rows with caller-built StatefulItems but leaves noMoreData and
     * hasLoadMoreFooter as they are, so the rows passed in must agree with those flags.
     */
    public void setItems(List<StatefulItem<WalletLogBean>> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Loaded once in the constructor and applied to the sign and amount views of each entry
     * holder.
     */
    private final Typeface typeface;

    public AccountMoneyAdapter(Context context) {
        this.context = context;
        this.typeface = DensityUtils.getTypeface(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any state other than 1 or 3 falls through to the completion layout.
        if (viewType == itemViewType) {
            return new MoneyLogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_money, parent, false));
        } else if (loadMoreViewType == viewType) {
            return new LoadMoreCommonViewHolder(parent);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_myaction_complete_layout, parent, false);
        return new CompleteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        StatefulItem item = items.get(position);
        // Only entry rows (state 1) get a MoneyLogViewHolder, so the value cast here is a real
        // entry; the load-more holder receives no binding in this method.
        if (holder instanceof MoneyLogViewHolder) {
            // Types 0, 2 and 3 show "+", types 1 and 4 show "-", and any other type leaves the
            // sign text unchanged.
            if (((WalletLogBean) item.getValue()).getType() == 0) {
                ((MoneyLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 1) {
                ((MoneyLogViewHolder) holder).signView.setText("-");
            } else if (((WalletLogBean) item.getValue()).getType() == 2) {
                ((MoneyLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 3) {
                ((MoneyLogViewHolder) holder).signView.setText("+");
            } else if (((WalletLogBean) item.getValue()).getType() == 4) {
                ((MoneyLogViewHolder) holder).signView.setText("-");
            }
            ((MoneyLogViewHolder) holder).dateView.setText(DateUtil.formatDate(((WalletLogBean) item.getValue()).getCreateTime()));
            ((MoneyLogViewHolder) holder).nameView.setText(((WalletLogBean) item.getValue()).getProductName());
            ((MoneyLogViewHolder) holder).amountView.setText("￥" + ((WalletLogBean) item.getValue()).getRmb());
            ((MoneyLogViewHolder) holder).descView.setText(((WalletLogBean) item.getValue()).getTypeName());
        } else if (holder instanceof CompleteViewHolder) {
            ((CompleteViewHolder) holder).completeView.setText("加载完成");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored state is returned as the view type, so the constant a row was created with
        // fixes its holder class.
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

    class MoneyLogViewHolder extends RecyclerView.ViewHolder {


        public final TextView dateView;
        public final TextView signView;
        public final TextView amountView;
        public final TextView nameView;
        public final TextView descView;

        public MoneyLogViewHolder(View itemView) {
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
     * Only blocks appendPage from adding rows; it adds no completion row.
     */
    public void markNoMoreData() {
        this.noMoreData = true;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * Appends the footer as the last row with a null value; a second call while the footer is
     * present does nothing.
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
            // Removes the last row, which must still be the footer; resetWithPage and appendPage
            // call this before adding anything, which keeps that true.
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
        // A null page only removes the footer and keeps the current rows and the current
        // noMoreData value.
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
            // A page of 7 entries gives 7 entry rows plus one completion row. A page of exactly 10
            // adds no completion row, and an empty page leaves only the completion row.
            noMoreData = true;
            items.add(new StatefulItem<WalletLogBean>(null, completeViewType));
        }
        notifyDataSetChanged();
    }

    public void appendPage(List<WalletLogBean> taskList) {
        hideLoadMore();
        // Once noMoreData is set, later pages are dropped, so this path never adds a second
        // completion row.
        if (taskList == null || noMoreData) {
            return;
        }

        StatefulItem<WalletLogBean> statefulItem;
        for (WalletLogBean task : taskList) {
            statefulItem = new StatefulItem<>(task, itemViewType);
            items.add(statefulItem);
        }
        // With 20 rows already loaded, a page of 4 leaves 24 entry rows followed by the completion
        // row.
        if (taskList == null || taskList.size() < 10) {
            noMoreData = true;
            items.add(new StatefulItem<WalletLogBean>(null, completeViewType));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns "" when there are no entry rows. Otherwise it reads the id of the last entry row's data.
     */
    public String getLastId() {
        // Scans backwards and skips rows with a null value (the footer and completion rows). For
        // rows [a, b, completion], index 2 is skipped and b's id is returned.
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
