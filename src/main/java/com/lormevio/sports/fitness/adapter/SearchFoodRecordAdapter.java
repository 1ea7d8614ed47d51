/*
 * Shows food search history as a RecyclerView list, with one row per record and a single
 * clear-history row after them whenever there is at least one record. All rows are built in code
 * rather than inflated, and their size comes from a 48dp row height. Taps on either kind of row go
 * to the StringIntListener: a history row passes its text and position, and the clear row passes
 * null and its own position, which equals the record count. addRecords appends records and
 * setRecords replaces them, and both then trigger a full refresh.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.api.StringIntListener;
import com.pelrorex.tryfits.common.db.entity.SearchFoodRecordData;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchFoodRecordAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; the clear row is not stored here, and getItemCount adds it.
     */
    private List<SearchFoodRecordData> records = new ArrayList<>();
    private int itemHeight ;
    private Context context;
    private StringIntListener listener;
    public SearchFoodRecordAdapter(Context context, StringIntListener listener) {
        this.context = context;
        this.listener = listener;
        // Row height in pixels, converted once from 48dp for this context's density.
        itemHeight = DensityUtils.dp2px(context, 48);
    }

    public void addRecords(List<SearchFoodRecordData> newRecords) {
        // A null list is ignored and the current records stay in place.
        if (newRecords == null) {
            return;
        }
        records.addAll(newRecords);
        notifyDataSetChanged();
    }

    public void setRecords(List<SearchFoodRecordData> newRecords) {
        // A null list empties the adapter, which then shows no rows at all, not even the clear
        // row.
        records.clear();
        if (newRecords != null) {
            records.addAll(newRecords);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is the base adapter's default type and is used for history rows; type 1 is the
        // clear row.
        if(viewType == 0){
            TextView historyTextView = new TextView(context);
            historyTextView.setTextSize(14f);
            historyTextView.setBackgroundColor(Color.WHITE);
            historyTextView.setTextColor(Color.parseColor("#262A32"));
            Drawable drawable = context.getResources().getDrawable(R.drawable.search_record_history_icon);
            historyTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            historyTextView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 33));
            historyTextView.setPadding(DensityUtils.dp2px(context, 22), 0, 0, 0);
            ViewGroup.LayoutParams historyLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            historyTextView.setLayoutParams(historyLayoutParams);
            historyTextView.setGravity(Gravity.CENTER_VERTICAL);
            return new HistoryViewHolder(historyTextView);
        }else if(viewType == 1){
            LinearLayout linearLayout = new LinearLayout(context);
            // The clear row is 3dp taller than a history row so that a shadow strip fits under its
            // text.
            int shadowHeight = DensityUtils.dp2px(context, 3);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight + shadowHeight));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView textView = new TextView(context);
            textView.setTextSize(14f);
            textView.setText("清空搜索历史");
            // This tag lets ClearHistoryViewHolder find the clickable text inside the container.
            textView.setTag("TextView");
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(context.getResources().getColor(R.color.color_bebebe));
            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            linearLayout.addView(textView,tParams);
            View shadowView = new View(context);
            shadowView.setBackgroundResource(R.drawable.search_record_shadow);
            LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, shadowHeight);
            shadowView.setLayoutParams(sParams);
            linearLayout.addView(shadowView);
            return new ClearHistoryViewHolder(linearLayout);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClearHistoryViewHolder) {
            ((ClearHistoryViewHolder) holder).bindClearHistory(position);
        } else if (holder instanceof HistoryViewHolder){
            ((HistoryViewHolder) holder).bindHistory(position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the clear entry; for example, 3 records give 4 rows, with positions 0
        // to 2 for history and 3 for clear.
        return records.size() > 0 ? records.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last record is the clear row; every other position falls
        // back to the base adapter's type, 0.
        if (position == records.size()) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        public HistoryViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The listener receives the record text and the position captured during this bind.
         */
        public void bindHistory(final int position) {
            TextView textView = (TextView) itemView;
            final String text = records.get(position).getText();
            textView.setText(text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onValueChanged(text,position);
                    }
                }
            });
        }
    }

    class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

        public ClearHistoryViewHolder(View itemView) {
            super(itemView);
        }

        public void bindClearHistory(final int position) {
            // Only the inner text takes the click, not the shadow; if the tag is not found, the
            // row gets no listener.
            View view = itemView.findViewWithTag("TextView");
            if(view == null){
                return;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The clear row reports null text and its own position, which equals
                        // records.size().
                        listener.onValueChanged(null,position);
                    }
                }
            });
        }
    }

}
