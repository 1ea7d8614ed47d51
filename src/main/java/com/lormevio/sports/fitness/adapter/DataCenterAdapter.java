/*
 * Drives a data-center screen: a summary head row on top, then workout records grouped under month
 * title rows, with an optional empty row or a trailing loading row. Every row is a StatefulItem
 * whose state is also the RecyclerView view type and whose value holds the bean or title text for
 * that row. updateData puts new records in front of the existing ones and rebuilds the rows after
 * the head. appendRecords adds further records at the end and continues the month grouping from
 * lastMonth. showLoadMore and hideLoadMore keep the loading row as the last item, and both load
 * methods remove it first.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.DataCenterBean;
import com.lormevio.sports.fitness.data.response.DataRecordInfoBean;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class DataCenterAdapter extends RecyclerView.Adapter {
    public interface OnRecordClickListener {
        void onRecordClick(String recordId);
    }

    /**
     * These view types are also stored as each item's state. getItemViewType returns them
     * unchanged and onCreateViewHolder switches on them.
     */
    private static final int TYPE_TITLE = -1;
    private static final int TYPE_DATA = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_EMPTY = 3;

    /**
     * Rows in display order. Once updateData has run, index 0 is the head.
     */
    private List<StatefulItem> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private boolean loadingMore = false;
    private OnRecordClickListener recordClickListener;

    /**
     * Every record shown, in the same order as their rows. It backs getFirstRecordId and
     * getLastRecordId.
     */
    private List<DataRecordInfoBean> records = new ArrayList<>();

    /**
     * Month of the last record placed in items, or -1 before any. appendRecords compares against
     * it, so a page that starts in the same month adds no second title.
     */
    private int lastMonth = -1;

    public DataCenterAdapter(Context context) {
        this.context = context;

        this.inflater = LayoutInflater.from(context);
    }

    public void updateData(DataCenterBean data) {
        // Removes the loading row first so the new rows are not placed after it.
        hideLoadMore();
        // The head row is created only when the list is empty, so later calls keep the first head
        // and its summary figures rather than this data's.
        if (items.size() == 0) {
            items.add(new StatefulItem(data, TYPE_DATA));
            notifyDataSetChanged();
        }

        List<DataRecordInfoBean> dataRecords = data.getRecords();
        if (dataRecords == null) {
            return;
        }

        // An empty page adds the empty row only when the head is the only row, so that row never
        // appears below records or twice.
        if (dataRecords.size() == 0) {
            if (items.size() != 1) {
                return;
            }

            items.add(new StatefulItem(null, TYPE_EMPTY));
            notifyDataSetChanged();
            return;
        }

        // Drops the empty row left by an earlier empty result before records are shown.
        if (items.size() == 2 && items.get(1).state == TYPE_EMPTY) {
            items.remove(1);
        }

        // Builds the merged list as this batch followed by all records already held, so the latest
        // batch comes first.
        List<DataRecordInfoBean> records = new ArrayList<>();
        for (DataRecordInfoBean record : dataRecords) {
            records.add(record);
        }

        records.addAll(this.records);
        this.records = records;

        // Rebuilds every row after the head from the merged list.
        StatefulItem head = items.get(0);
        items.clear();
        items.add(head);

        // Example: records in months 5, 5, 4 give head, "5月", record, record, "4月", record, and
        // lastMonth ends at 4.
        lastMonth = -1;
        for (DataRecordInfoBean record : this.records) {
            int month = DateUtil.getMonth(record.getDate());
            if (month != lastMonth) {
                items.add(new StatefulItem(month + "月", TYPE_TITLE));
                lastMonth = month;
            }

            items.add(new StatefulItem(record, TYPE_RECORD));
        }

        notifyDataSetChanged();
    }

    /**
     * Only updateData ever adds the head row, so without an earlier updateData the appended rows
     * start at index 0. Unlike updateData, this method does not rebuild the existing rows.
     */
    public void appendRecords(DataCenterBean data) {
        hideLoadMore();

        List<DataRecordInfoBean> moreRecords = data.getRecords();
        if (moreRecords == null) {
            return;
        }

        // Follows the same empty-page rule as updateData.
        if (moreRecords.size() == 0) {
            if (items.size() != 1) {
                return;
            }

            items.add(new StatefulItem(null, TYPE_EMPTY));
            notifyDataSetChanged();
            return;
        }

        if (items.size() == 2 && items.get(1).state == TYPE_EMPTY) {
            items.remove(1);
        }

        for (DataRecordInfoBean record : moreRecords) {
            records.add(record);
        }

        // Example: with lastMonth 4 and 10 rows, records in months 4 and 3 add record, "3月",
        // record, so rows 10 to 12 are reported as inserted.
        int start = items.size();
        for (DataRecordInfoBean record : moreRecords) {
            int month = DateUtil.getMonth(record.getDate());
            if (month != lastMonth) {
                items.add(new StatefulItem(month + "月", TYPE_TITLE));
                lastMonth = month;
            }

            items.add(new StatefulItem(record, TYPE_RECORD));
        }

        notifyItemRangeInserted(start, items.size() - start);
    }

    /**
     * The flag stops a second loading row from being added while one is showing.
     */
    public void showLoadMore() {
        if (loadingMore) {
            return;
        }

        loadingMore = true;

        items.add(new StatefulItem(null, TYPE_LOADING));
        // The loading row was just appended, so its index is the new count minus one.
        notifyItemInserted(getItemCount() - 1);
    }

    public void hideLoadMore() {
        if (!loadingMore) {
            return;
        }

        loadingMore = false;

        // While loadingMore is true, the loading row is always last. After removing it, the count
        // equals its old index, which is why getItemCount() is passed to notifyItemRemoved.
        // Example: 6 rows with loading at 5 leaves 5 rows and notifies position 5.
        items.remove(getItemCount() - 1);
        notifyItemRemoved(getItemCount());
    }

    /**
     * Returns null when no record is held. After updateData, the first entry comes from the latest
     * batch.
     */
    public String getFirstRecordId() {
        return (records.size() > 0) ? records.get(0).getId() : null;
    }

    /**
     * Returns null when no record is held. Otherwise it returns the last entry, which
     * appendRecords extends.
     */
    public String getLastRecordId() {
        return (records.size() > 0) ? records.get(records.size() - 1).getId() : null;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_DATA) {
            View view = inflater.inflate(R.layout.adapter_datacenter_head_layout, viewGroup, false);
            return new HeadViewHolder(view);
        }

        if (i == TYPE_TITLE) {
            View view = inflater.inflate(R.layout.adapter_datacenter_title_layout, viewGroup, false);
            return new TitleViewHolder(view);
        }

        if (i == TYPE_RECORD) {
            View view = inflater.inflate(R.layout.adapter_datacenter_body_layout, viewGroup, false);
            return new RecordViewHolder(view);
        }

        if (i == TYPE_LOADING) {
            return new LoadMoreCommonViewHolder(viewGroup);
        }

        if (i == TYPE_EMPTY) {
            View view = inflater.inflate(R.layout.adapter_datacenter_empty_layout, viewGroup, false);
            return new EmptyViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The loading row needs no binding. The empty row gets its text from
        // NetworkUtils.getCurrentMonthText.
        if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).bind((DataCenterBean) items.get(position).value);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((String) items.get(position).value);
        } else if (holder instanceof RecordViewHolder) {
            ((RecordViewHolder) holder).bind((DataRecordInfoBean) items.get(position).value);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).textView.setText(NetworkUtils.getCurrentMonthText());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView dayView;
        private TextView calorieView;

        public HeadViewHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.timeTv);
            dayView = (TextView) view.findViewById(R.id.dayTv);
            calorieView = (TextView) view.findViewById(R.id.calorieTv);
        }

        /**
         * Each value is joined with "" to turn it into a string for setText, and the time goes
         * through DateUtil.toMinutes first. All three views use the typeface from DensityUtils.
         */
        public void bind(DataCenterBean record) {
            timeView.setTypeface(DensityUtils.getTypeface(context));
            timeView.setText(DateUtil.toMinutes(record.getTime()) + "");

            dayView.setTypeface(DensityUtils.getTypeface(context));
            dayView.setText(record.getDate() + "");

            calorieView.setTypeface(DensityUtils.getTypeface(context));
            calorieView.setText(record.getCalorie() + "");
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView monthView;

        public TitleViewHolder(View view) {
            super(view);
            monthView = (TextView) view.findViewById(R.id.monthTv);
        }

        /**
         * Receives the month title built in updateData or appendRecords, such as "5月".
         */
        public void bind(String record) {
            monthView.setTypeface(DensityUtils.getTypeface(context));

            monthView.setText(record + "");
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView dateView;
        private TextView nameView;
        private TextView timeView;

        public RecordViewHolder(View view) {
            super(view);

            coverView = (ImageView) view.findViewById(R.id.coverImage);
            dateView = (TextView) view.findViewById(R.id.dateTv);
            nameView = (TextView) view.findViewById(R.id.nameTv);
            timeView = (TextView) view.findViewById(R.id.timeTv);
        }

        /**
         * Shows the cover with a small placeholder, the date through DateUtil.formatMonthDayTime,
         * and the duration in minutes with the "分钟" suffix. A tap reports this record's id if a
         * listener is set at that moment.
         */
        public void bind(final DataRecordInfoBean record) {
            Glide.with(context)
                    .load(record.getCoverUrl())
                    .placeholder(R.drawable.default_small_course_icon)
                    .into(coverView);

            dateView.setText(DateUtil.formatMonthDayTime(record.getDate()) + "");
            nameView.setText(record.getName() + "");

            timeView.setText(DateUtil.toMinutes(record.getTime()) + "分钟");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordClickListener != null) {
                        recordClickListener.onRecordClick(record.getId());
                    }
                }
            });
        }
    }

    /**
     * This row is shown when the first page has no records. Its text goes into the view with the
     * monthTv id.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.monthTv);
        }
    }

    class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Can be set at any time, since each click reads the field when it fires.
     */
    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.recordClickListener = listener;
    }
}
