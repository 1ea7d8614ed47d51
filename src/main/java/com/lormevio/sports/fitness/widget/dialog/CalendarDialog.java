/*
 * Shows a month calendar dialog whose grid marks the days found in a list of epoch-day numbers and
 * highlights today. initViews picks the opening month from initialEpochDay or the current time and
 * wires a seven-column grid to FoodCalendarAdapter. Each month button changes displayYear and
 * displayMonth and calls refreshCalendar. refreshCalendar works out the blank-cell offset and
 * month length, sets the title, and hands the adapter a fresh list from buildDayItems. Day taps
 * reach OnDateSelectListener through the adapter, and setListener only works once onCreate has
 * built the adapter.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.FoodCalendarAdapter;
import com.lormevio.sports.fitness.dialog.DateUtils;
import com.pelrorex.tryfits.common.utils.EmptyUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Calendar
 */
public class CalendarDialog extends BaseDialog {

    /**
     * Computed in int arithmetic (86,400,000 fits) and widened to long; multiplying an epoch day
     * by it gives that day's midnight UTC in milliseconds.
     */
    public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    private static final int MILLIS_PER_MINUTE = 60 * 1000;

    private static final int MILLIS_PER_HOUR = 60 * 60 * 1000;

    private ImageView prevButton, nextButton;

    private TextView titleView;

    private RecyclerView recyclerView;

    private FoodCalendarAdapter adapter;

    private String[] weekDayNames = {"日", "一", "二", "三", "四", "五", "六"};

    private int currentYear, currentMonth, currentDay;

    /**
     * Month being shown, kept in 1–12: the month buttons wrap at 0 and 13, and refreshCalendar
     * subtracts 1 for Calendar's 0-based month.
     */
    private int displayYear, displayMonth;

    /**
     * Count of blank cells before day 1 in the first week row; set by refreshCalendar and read by
     * buildDayItems, so it must be refreshed before items are built.
     */
    private int firstDayOffset;

    private int daysInMonth;

    /**
     * Epoch days that have a record, may be null or empty; the reference is kept as given, so
     * changes the caller makes to it appear on the next refresh.
     */
    private List<Integer> selectedDates;

    private Context context;

    OnDateSelectListener listener;

    // Days since the epoch to open on; 0 means today
    private int initialEpochDay = 0;

    public CalendarDialog(@NonNull Context context, List<Integer> selectedDates) {
        super(context, R.style.calendarDialogStyle);
        this.selectedDates = selectedDates;
        this.context = context;
    }

    public CalendarDialog(@NonNull Context context, List<Integer> selectedDates, OnDateSelectListener listener) {
        super(context, R.style.calendarDialogStyle);
        this.selectedDates = selectedDates;
        this.context = context;
        this.listener = listener;
    }

    public CalendarDialog(@NonNull Context context, List<Integer> selectedDates, OnDateSelectListener listener, int initialEpochDay) {
        super(context, R.style.calendarDialogStyle);
        this.selectedDates = selectedDates;
        this.context = context;
        this.listener = listener;
        this.initialEpochDay = initialEpochDay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        prevButton = (ImageView) findViewById(R.id.leftView);
        nextButton = (ImageView) findViewById(R.id.rightView);
        titleView = (TextView) findViewById(R.id.titleTv);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        final Calendar calendar = Calendar.getInstance();
        // initialEpochDay is an int and MILLIS_PER_DAY a long, so the product is computed in long
        // arithmetic and cannot overflow for any day count.
        final long millis = initialEpochDay * MILLIS_PER_DAY;
        // A value of 0 cannot select the epoch day itself, because 0 is reserved to mean "open
        // on the current time".
        calendar.setTimeInMillis(initialEpochDay == 0 ? System.currentTimeMillis() : millis);
        // Copies the UTC calendar date into the local calendar so the epoch day maps to the same
        // date in any zone, e.g. day 1 is 86,400,000 ms, 1970-01-02 in UTC but still 1970-01-01
        // locally in a zone behind UTC.
        if (initialEpochDay != 0) {
            final Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utc.setTimeInMillis(millis);
            calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        }
        currentYear = DateUtils.getYear(calendar);
        currentMonth = DateUtils.getMonth(calendar);
        currentDay = DateUtils.getDayOfMonth(calendar);
        displayYear = currentYear;
        displayMonth = currentMonth;
        // Seven spans, so each row of the grid is one week and items fill it row by row.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The constructor's listener reaches the adapter only here; a listener set later must go
        // through setListener.
        adapter = new FoodCalendarAdapter(context, listener);
        recyclerView.setAdapter(adapter);
        // Must follow creating the adapter, since refreshCalendar writes into it.
        refreshCalendar();
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevMonth();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextMonth();
            }
        });
        // Tapping the area around the calendar closes the dialog.
        findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Steps back one month, wrapping January to December of the previous year, e.g. 1/2024 becomes
     * 12/2023.
     */
    private void showPrevMonth() {
        displayMonth--;
        if (displayMonth == 0) {
            displayMonth += 12;
            displayYear--;
        }
        refreshCalendar();
    }

    /**
     * Steps forward one month, wrapping December to January of the next year, e.g. 12/2023 becomes
     * 1/2024.
     */
    private void showNextMonth() {
        displayMonth++;
        if (displayMonth == 13) {
            displayMonth -= 12;
            displayYear++;
        }
        refreshCalendar();
    }

    public void refreshCalendar() {
        final Calendar calendar = Calendar.getInstance();
        // Day 1 of the shown month; Calendar months are 0-based, hence displayMonth - 1.
        calendar.set(displayYear, displayMonth - 1, 1);
        // Turns the 1-based weekday of the 1st into a count of leading blank cells, e.g. weekday 4
        // gives 3 blanks, so day 1 sits in the fourth column.
        firstDayOffset = DateUtils.getFirstWeekdayOfMonth(calendar.getTime()) - 1;
        daysInMonth = DateUtils.getDaysInMonth(displayYear, displayMonth - 1);
        // Title is the year, 年, the month padded to two digits, then 月, e.g. 2024 and 3 give
        // 2024年03月.
        titleView.setText(new StringBuilder().append(displayYear).append("年").append((displayMonth < 10) ? "0" : "").append(displayMonth).append("月").toString());
        LogUtils.d("year = " + displayYear + "; month = " + displayMonth + "; firstDayForWeek = " + firstDayOffset + "; monthOfDay = " + daysInMonth);
        // The adapter gets a new list on every refresh, and notifyDataSetChanged redraws the whole
        // grid.
        adapter.setDays(buildDayItems());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds 49 cells: seven weekday titles, then 42 day cells. Day cell i (pos − 7) holds day i −
     * firstDayOffset + 1 when that lies in 1..daysInMonth, else it is blank. With offset 3 and 30
     * days, cells 3 to 32 hold days 1 to 30; a 31-day month with offset 6 needs 37 cells, so 42
     * are enough.
     */
    public List<FoodCalendarAdapter.CalendarItem> buildDayItems() {
        List<FoodCalendarAdapter.CalendarItem> dayList = new ArrayList<>();
        // One row of weekday titles followed by six rows of day cells
        for (int pos = 0; pos < 7 * 7; pos++) {
            if (pos < 7) {
                // Cells built with 1 carry weekday titles, those built with 2 carry days.
                FoodCalendarAdapter.CalendarItem title = new FoodCalendarAdapter.CalendarItem(1);
                title.setText(weekDayNames[pos]);
                dayList.add(title);
            } else {
                int dayOfMonth = pos - 7;
                int day = dayOfMonth - firstDayOffset + 1;
                FoodCalendarAdapter.CalendarItem item = new FoodCalendarAdapter.CalendarItem(2);
                if (dayOfMonth >= firstDayOffset && dayOfMonth < (daysInMonth + firstDayOffset)) {
                    // The record id is the day's epoch-day number, the same form as the entries of
                    // selectedDates.
                    item.setRecordId(DateUtils.getEpochDay(displayYear, displayMonth, day));
                    // "Today" is judged against the real current date, not the date implied by
                    // initialEpochDay, so opening the dialog on another day does not move the highlight.
                    boolean isToday = (displayYear == com.pelrorex.tryfits.common.utils.DateUtil.getCurrentYear())
                            && (displayMonth == DateUtils.getCurrentMonth())
                            && (day == DateUtils.getTodayDayOfMonth());
                    item.setToday(isToday);
                    if (item.isToday()) {
                        item.setText("今天");
                    } else {
                        item.setText(day + "");
                    }
                    item.setHasRecord(false);
                    // Scans the list once per cell and stops at the first match, so duplicate
                    // entries change nothing; a null or empty list leaves every cell unmarked.
                    if (!EmptyUtils.isEmpty(selectedDates)) {
                        Iterator<Integer> iterator = selectedDates.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().intValue() == item.getRecordId()) {
                                item.setHasRecord(true);
                                break;
                            }
                        }
                    }
                } else {
                    // Cells outside the month get id 0, no text and no marks.
                    item.setRecordId(0);
                    item.setToday(false);
                    item.setText("");
                    item.setHasRecord(false);
                }
                dayList.add(item);
            }
        }

        return dayList;
    }

    @Override
    protected int getLayoutResId() {
        // Layout resource handed to BaseDialog for this dialog.
        return R.layout.dialog_food_calendar_main_layout;
    }

    /**
     * Opens a calendar without a listener and does not return it, so no listener can be attached
     * later.
     */
    public static void showCalendar(Context context, List<Integer> recordList) {
        new CalendarDialog(context, recordList).show();
    }

    /**
     * Returns the shown dialog so the caller can keep it, e.g. to call setListener or dismiss it.
     */
    public static CalendarDialog showCalendarWithListener(Context context, List<Integer> recordList, OnDateSelectListener listener) {
        CalendarDialog dialog = new CalendarDialog(context, recordList, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Like showCalendarWithListener but opens on the month of initialEpochDay; 0 opens on the
     * current month.
     */
    public static CalendarDialog showCalendarWithOffset(Context context, List<Integer> recordList, OnDateSelectListener listener, int initialEpochDay) {
        CalendarDialog dialog = new CalendarDialog(context, recordList, listener, initialEpochDay);
        dialog.show();
        return dialog;
    }

    /**
     * adapter is created in initViews during onCreate, so this must be called after the dialog has
     * been shown.
     */
    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
        adapter.setDayClickListener(listener);
    }

    /**
     * Callback for day selection handed to FoodCalendarAdapter, taking an epoch-day number.
     */
    public interface OnDateSelectListener {
        void onDateSelected(int epochDay);
    }

}
