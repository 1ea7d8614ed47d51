/*
 * Builds a paged list of workout records for BaseAdapterWrapper. The list is a header row of
 * totals, then records grouped under month title rows, or an empty-state row when there are no
 * records. setData starts a fresh list, and appendData adds the next page, continuing the month
 * grouping through currentMonth. Both set loadMoreState from the page size, where fewer than 10
 * records marks the last page. The wrapper drives the rows through getItemType, getDataCount,
 * createDataViewHolder and bindDataViewHolder. Row states are 0 for the header, -1 for a month
 * title, 1 for a record and 3 for the empty state.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.RunRecordActivity;
import com.lormevio.sports.fitness.activity.TrainRecordsActivity;
import com.lormevio.sports.fitness.adapter.baseadapter.BaseAdapterWrapper;
import com.lormevio.sports.fitness.adapter.baseadapter.LoadMoreState;
import com.lormevio.sports.fitness.data.enums.RecordDataType;
import com.lormevio.sports.fitness.data.response.DataCenterBean;
import com.lormevio.sports.fitness.data.response.DataRecordInfoBean;
import com.lormevio.sports.fitness.widget.DateTimeView;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import java.util.ArrayList;

public class NewDataCenterAdapter extends BaseAdapterWrapper {

    /**
     * Flat row list in which each StatefulItem's state is the row's view type.
     */
    private ArrayList<StatefulItem> items = new ArrayList<>();
    /**
     * Month of the last record added, or -1 before any. appendData compares each new record
     * against it, so a page continuing the same month adds no new title.
     */
    private int currentMonth = -1;

    private final Typeface typeface;

    public NewDataCenterAdapter(Context context) {
        super(context);
        typeface = DensityUtils.getTypeface(context);
        // Turns on the base class's load-more handling for this list.
        loadMoreEnabled = true;
    }

    public void setData(DataCenterBean data) {
        items.clear();
        // A null bean leaves the list cleared and notifies the view, but it keeps
        // currentMonth and loadMoreState as they were.
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        // Reset so the first record of a fresh list always gets a month title.
        currentMonth = -1;
        // The header always sits at row 0 and shows the bean's totals.
        items.add(new StatefulItem(data, 0));
        // getRecords must be non-null here, as size() is called on it directly.
        int size = data.getRecords().size();
        if (size > 0) {
            // Pages hold 10 records: 7 records mark the end (NotShowNoMore), while 10 keep loading
            // on and clear loadMoreNotified.
            if (size < 10) {
                loadMoreState = LoadMoreState.NotShowNoMore;
            } else {
                loadMoreState = LoadMoreState.Loading;
                loadMoreNotified = false;
            }
            for (DataRecordInfoBean infoBean : data.getRecords()) {
                // A title is added only when the month differs from the previous record's. For
                // example, months m1, m1, m2 give the rows title, record, record, title, record,
                // and a later return to m1 adds another title.
                int month = DateUtil.getMonth(infoBean.getDate());
                if (currentMonth != month) {
                    currentMonth = month;
                    items.add(new StatefulItem(month + "月", -1));
                }
                items.add(new StatefulItem(infoBean));
            }
        } else {
            // Empty-state row with state 3 and a null value; its holder shows the current month
            // and reads no data.
            items.add(new StatefulItem(null,3));
            loadMoreState = LoadMoreState.NotShowNoMore;
        }
        notifyDataSetChanged();
    }

    public void appendData(DataCenterBean centerBean) {
        // centerBean and its records must be non-null; rows are appended after the existing ones
        // without rebuilding the header.
        int size = centerBean.getRecords().size();
        if (size > 0) {
            if (size < 10) {
                loadMoreState = LoadMoreState.NotShowNoMore;
            } else {
                loadMoreState = LoadMoreState.Loading;
                loadMoreNotified = false;
            }
            for (DataRecordInfoBean infoBean : centerBean.getRecords()) {
                int month = DateUtil.getMonth(infoBean.getDate());
                if (currentMonth != month) {
                    currentMonth = month;
                    items.add(new StatefulItem(month + "月", -1));
                }
                items.add(new StatefulItem(infoBean));
            }
        } else {
            // An empty page ends paging and adds no rows.
            loadMoreState = LoadMoreState.NotShowNoMore;
        }
        notifyDataSetChanged();
    }

    public String getLastRecordId() {
        // Throws when items is empty, which happens before any setData or after setData(null). It
        // returns null when the last row is not a record, such as header only or the empty state.
        StatefulItem lastItemInfo = items.get(items.size() - 1);
        if (lastItemInfo.getState() == 1) {
            return ((DataRecordInfoBean) lastItemInfo.value).getId();
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new EmptyHolder(inflateView(R.layout.adapter_datacenter_empty_layout, parent, false));
        } else if (viewType == 0) {
            return new HeadHolder(inflateView(R.layout.adapter_datacenter_head_layout, parent, false));
        } else if (viewType == -1) {
            return new MonthTitleHolder(inflateView(R.layout.adapter_datacenter_title_layout, parent, false));
        } else if (viewType == 1) {
            return new RecordHolder(inflateView(R.layout.adapter_datacenter_body_layout, parent, false));
        }
        // Any state other than 3, 0, -1 and 1 yields null.
        return null;
    }

    @Override
    public void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type chooses the cast, and it matches the state stored at this
        // position.
        int viewType = holder.getItemViewType();
        if( viewType == 3){
            ((EmptyHolder) holder).bindMonth();
        }else if (viewType == 0) {
            ((HeadHolder) holder).bind((DataCenterBean) items.get(position).value);
        } else if (viewType == -1) {
            ((MonthTitleHolder) holder).bind((String) items.get(position).value);
        } else if (viewType == 1) {
            ((RecordHolder) holder).bind((DataRecordInfoBean) items.get(position).value);
        }
    }

    @Override
    public int getItemType(int position) {
        if (position < items.size()) {
            return items.get(position).getState();
        } else {
            // Positions at or past the data count get -2, a code that no data holder handles.
            return -2;
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        public TextView monthText;

        public EmptyHolder(View itemView) {
            super(itemView);
            monthText = itemView.findViewById(R.id.monthTv);
        }

        public void bindMonth() {
            // The text comes from the current date via NetworkUtils, not from any record.
            monthText.setText(NetworkUtils.getCurrentMonthText());
        }
    }


    class RecordHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView dateText;
        private TextView nameText;
        private TextView timeText;

        public RecordHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.coverImage);
            dateText = itemView.findViewById(R.id.dateTv);
            nameText = itemView.findViewById(R.id.nameTv);
            timeText = itemView.findViewById(R.id.timeTv);
        }

        public void bind(final DataRecordInfoBean recordInfoBean) {

            Glide.with(context)
                    .load(recordInfoBean.getCoverUrl())
                    .centerCrop()
                    .placeholder(R.drawable.default_small_course_icon)
                    .into(coverImage);

            dateText.setText("" + DateUtil.formatMonthDayTime(recordInfoBean.getDate()));

            final Integer type = recordInfoBean.getType();

            // A null or unrecognised type leaves the name and time texts as the recycled view last
            // showed them.
            if (type != null) {
                if (type == RecordDataType.train.valueof()) {
                    nameText.setText("" + recordInfoBean.getName());
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(recordInfoBean.getSubTitle());

                } else if (type == RecordDataType.run.valueof()) {
                    timeText.setVisibility(View.GONE);
                    // Run records put the subtitle on a second line of the name and hide the
                    // separate time view.
                    nameText.setText(recordInfoBean.getName() + "\n" + recordInfoBean.getSubTitle());
                } else if( type == RecordDataType.vipTrain.valueof()){
                    nameText.setText("" + recordInfoBean.getName());
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(recordInfoBean.getSubTitle());
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null type makes the click do nothing. Vip training opens by lesson id;
                    // train and run records open by record id.
                    if (type == null) {
                        return;
                    }
                    if (type == RecordDataType.train.valueof()) {
                        TrainRecordsActivity.start(context, recordInfoBean.getId());

                    } else if (type == RecordDataType.run.valueof()) {
                        RunRecordActivity.start(context, recordInfoBean.getId());
                    } else if (type == RecordDataType.vipTrain.valueof()) {
                        OnlineBoutiqueCourseActivity.start(context,recordInfoBean.getLessonId());
                    }
                }
            });
        }
    }

    class MonthTitleHolder extends RecyclerView.ViewHolder {

        private TextView monthText;

        public MonthTitleHolder(View itemView) {
            super(itemView);

            monthText = itemView.findViewById(R.id.monthTv);
        }

        public void bind(String monthTitle) {
            // The typeface is fetched again on every bind instead of reusing the typeface field.
            monthText.setTypeface(DensityUtils.getTypeface(context));
            monthText.setText(monthTitle + "");
        }

    }

    class HeadHolder extends RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView dayText;
        private TextView calorieText;

        private DateTimeView dateTimeView;

        public HeadHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
            dayText = itemView.findViewById(R.id.dayTv);
            calorieText = itemView.findViewById(R.id.calorieTv);
            dateTimeView = itemView.findViewById(R.id.dateTimeView);

        }

        public void bind(final DataCenterBean data) {
            timeText.setTypeface(typeface);
            dayText.setTypeface(typeface);
            calorieText.setTypeface(typeface);

            // timeText gets distance divided by 1000, for example 5300 shows "5", or "0" when the
            // distance is null. dayText gets the calorie value, and calorieText gets time divided
            // by 60000, for example 1800000 shows "30".
            if (data.getDistance() == null) {
                timeText.setText("0");
            } else {
                timeText.setText("" + data.getDistance() / 1000);
            }
            dayText.setText("" + data.getCalorie());
            calorieText.setText("" + data.getTime() / 60000);
            // View.post queues setDatas on the main thread's message queue, so it runs after this
            // bind has returned.
            dateTimeView.post(new Runnable() {
                @Override
                public void run() {
                    dateTimeView.setDatas(data.getDateTimes());
                }
            });

        }

    }

}
