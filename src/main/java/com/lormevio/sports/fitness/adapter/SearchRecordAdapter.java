/*
 * Shows saved search records as full-width text rows with a history icon, followed by one footer
 * row that clears the history, and reports taps to a StringIntListener. appendRecords and
 * replaceRecords change the backing list and then refresh the whole list. The footer exists only
 * while there is at least one record. A record tap reports its text and position, while a footer
 * tap reports null text and the footer's position, so the listener can tell the two apart by the
 * null.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.StringIntListener;
import com.pelrorex.tryfits.common.db.entity.SearchRecordData;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordAdapter extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter; callers' records are copied in with addAll, so later
     * changes to the caller's list don't show here.
     */
    private List<SearchRecordData> records = new ArrayList();
    private Context context;
    private StringIntListener listener;
    private int itemHeight;

    public SearchRecordAdapter(Context context, StringIntListener listener) {
        this.context = context;
        this.listener = listener;
        // Row height of 48dp, converted to pixels once and shared by record rows and the footer's
        // text row.
        itemHeight = DensityUtils.dp2px(context, 48f);
    }

    public void appendRecords(List<SearchRecordData> records) {
        // A null list is ignored without a refresh.
        if (records == null) return;
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void replaceRecords(List<SearchRecordData> records) {
        // Clearing comes before the null check, so passing null empties the list and hides the
        // footer as well.
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a record row built in code rather than inflated: history icon on the left,
        // 22dp left padding, 33dp between icon and text, text centred vertically.
        if (viewType == 0) {
            TextView tv = new TextView(context);
            tv.setTextSize(14);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(context.getResources().getColor(R.color.color_656565));
            tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.search_record_history_icon), null, null, null);
            tv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 33f));
            tv.setPadding(DensityUtils.dp2px(context, 22f), 0, 0, 0);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            return new HistoryItemViewHolder(tv);
        } else if (viewType == 1) {
            // Type 1 is the footer: a vertical LinearLayout holding a white text row of itemHeight
            // and a 3dp shadow strip below it, so the container is itemHeight plus 3dp tall.
            LinearLayout layout = new LinearLayout(context);
            int shadowHeight = DensityUtils.dp2px(context, 3);
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + shadowHeight));
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(context);
            tv.setTextSize(14);
            tv.setText("\u6e05\u7a7a\u641c\u7d22\u5386\u53f2");
            // The tag lets ClearHistoryViewHolder find this text view, so only the text takes
            // clicks and the shadow strip does not.
            tv.setTag("TextView");
            tv.setGravity(Gravity.CENTER);
            tv.setBackgroundColor(Color.WHITE);
            tv.setTextColor(context.getResources().getColor(R.color.color_bebebe));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            layout.addView(tv, lp);
            View view = new View(context);
            view.setBackgroundResource(R.drawable.search_record_shadow);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, shadowHeight));
            layout.addView(view);
            return new ClearHistoryViewHolder(layout);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClearHistoryViewHolder) {
            ClearHistoryViewHolder viewHolder = (ClearHistoryViewHolder) holder;
            viewHolder.bindPosition(position);
        } else if (holder instanceof HistoryItemViewHolder) {
            HistoryItemViewHolder viewHolder = (HistoryItemViewHolder) holder;
            viewHolder.bindPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, added only when records exist; for example 3 records give
        // 4 items, and 0 records give 0 items with no footer.
        return records.size() > 0 ? records.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the last record is the footer; with 3 records, position 3 returns 1
        // while positions 0 to 2 fall through to the default type, 0.
        if (position == records.size()) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    class HistoryItemViewHolder extends RecyclerView.ViewHolder {

        public HistoryItemViewHolder(View itemView) {
            super(itemView);
        }


        public void bindPosition(final int position) {
            TextView textView = (TextView) itemView;
            // position is within records here because getItemViewType gives type 0 only to
            // positions below records.size().
            final String text = records.get(position).getText();
            textView.setText(text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // text and position are captured at bind time, and each rebind installs a
                        // new listener with fresh values.
                        listener.onValueChanged(text, position);
                    }
                }
            });
        }

    }

    class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
        }


        public void bindPosition(final int position) {
            View v = itemView.findViewWithTag("TextView");
            // Nothing to attach if the tagged text view is missing.
            if (v == null) return;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Null text marks a clear-history tap; position equals records.size() at
                        // bind time.
                        listener.onValueChanged(null, position);
                    }
                }
            });
        }

    }

}
