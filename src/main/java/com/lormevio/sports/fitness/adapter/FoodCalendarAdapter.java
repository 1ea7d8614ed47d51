/*
 * Lays out a calendar grid from a flat list of CalendarItem rows, where each item's type picks
 * either a week-label cell or a day cell. Day cells show a today marker and a record marker from
 * the item's flags. A day with a positive record id forwards that id to the OnDateSelectListener
 * when tapped. getItemCount and getItemViewType read the list set by setDays directly, so setDays
 * has to run before the RecyclerView lays out.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.dialog.CalendarDialog;

import java.util.List;

public class FoodCalendarAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, not copied, and null until setDays is called.
     */
    private List<CalendarItem> days;
    private Context context;

    /**
     * May stay null; day taps are then ignored, because the click handler checks the field at tap
     * time.
     */
    CalendarDialog.OnDateSelectListener dayClickListener;


    /**
     * Starts without a listener; setDayClickListener can add one later, and taps on rows that are
     * already bound pick it up as well.
     */
    public FoodCalendarAdapter(Context context) {
        this.context = context;
    }

    public FoodCalendarAdapter(Context context, CalendarDialog.OnDateSelectListener onDateSelectListener) {
        this.context = context;
        this.dayClickListener = onDateSelectListener;
    }

    public void setDays(List<CalendarItem> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the CalendarItem's type from getItemViewType: TYPE_WEEK maps to the
        // week layout and TYPE_DAY to the day layout.
        if (viewType == CalendarItem.TYPE_WEEK) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_food_calendar_week_layout, parent, false);
            return new WeekHolder(v);
        } else if (viewType == CalendarItem.TYPE_DAY) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapter_food_calendar_day_layout, parent, false);
            return new DayHolder(v);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which matches the row because both come from the same
        // CalendarItem type.
        if (holder instanceof WeekHolder) {
            ((WeekHolder) holder).bind(days.get(position));
        } else if (holder instanceof DayHolder) {
            ((DayHolder) holder).bind(days.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        return days.get(position).getType();
    }

    public void setDayClickListener(CalendarDialog.OnDateSelectListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    class WeekHolder extends RecyclerView.ViewHolder {

        private TextView weekText;

        public WeekHolder(View itemView) {
            super(itemView);
            weekText = (TextView) itemView.findViewById(R.id.weekTv);
        }

        public void bind(CalendarItem item) {
            // Concatenating with "" turns a null text into the string "null" instead of passing
            // null to setText.
            weekText.setText("" + item.getText());
        }
    }

    class DayHolder extends RecyclerView.ViewHolder {

        private View todayImage;
        private TextView dayText;
        private View recordView;

        public DayHolder(View itemView) {
            super(itemView);
            todayImage = itemView.findViewById(R.id.isTodayImageView);
            dayText = (TextView) itemView.findViewById(R.id.dayTv);
            recordView = itemView.findViewById(R.id.recordView);
        }

        public void bind(final CalendarItem item) {
            // Both markers are set on every bind, so a recycled cell does not keep the previous
            // day's markers.
            todayImage.setVisibility(item.isToday() ? View.VISIBLE : View.GONE);
            dayText.setText("" + item.getText());
            recordView.setVisibility(item.hasRecord() ? View.VISIBLE : View.GONE);
            // Only days with a positive record id get a click listener; any other day has the
            // listener cleared, since a recycled view would otherwise keep its previous one.
            if (item.getRecordId() > 0) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dayClickListener != null) {
                            // item is the final parameter captured at bind time, so the id sent
                            // belongs to the day this cell last showed.
                            dayClickListener.onDateSelected(item.getRecordId());
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
            }
        }
    }

    /**
     * One calendar cell. type is TYPE_WEEK or TYPE_DAY, and a recordId of 0 (the default) or less
     * leaves the day without a click listener.
     */
    public static class CalendarItem {

        public static final int TYPE_WEEK = 1;
        public static final int TYPE_DAY = 2;

        private String text;
        private boolean today;
        private boolean hasRecord;
        private int type;
        private int recordId;

        public CalendarItem(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isToday() {
            return today;
        }

        public void setToday(boolean today) {
            this.today = today;
        }

        public boolean hasRecord() {
            return hasRecord;
        }

        public void setHasRecord(boolean hasRecord) {
            this.hasRecord = hasRecord;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }
    }

}
