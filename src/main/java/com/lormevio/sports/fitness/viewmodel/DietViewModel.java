/*
 * Tracks the day shown in the diet screen as an epoch-day index next to today's index, builds date
 * labels from them through DateUtil, and sends diet record requests whose results return under raw
 * tags 0 to 3. getCallsPerSecond is a separate call-rate counter.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.DateUtil;

public class DietViewModel extends BasePresenter {


    public static final int TYPE_DAY = 0;
    public static final int TYPE_WEEK = 1;
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_YEAR = 3;
    private int dayIndex;
    public int todayIndex;


    public void loadDietData(boolean isRefresh, int dayindex) {
        // Tag 1 marks a refresh and 0 a first load; the day comes from the argument, not from the
        // stored dayIndex.
        subscribe2(createService(ApiService.class).getDayDietRecord(dayindex), new HttpSubscriber(getContext(), isRefresh ? 1 : 0, this));
    }

    public void deleteRecord(String date) {
        subscribeRaw(createService(ApiService.class).deleteFoodRecord(date), new HttpCompletable(getContext(), 2, this));
    }

    public void loadMealRecords(int startDay, int endDay) {
        // Tag 3 marks calendar results for the startDay to endDay range.
        subscribeList(createService(ApiService.class).getFoodCalendar(startDay, endDay), new HttpSubscriber(getContext(), 3, this));
    }

    public int initDate() {
        // Both indices take the current epoch day, so getDayText gives the today label right after
        // this call.
        dayIndex = DateUtil.getEpochDay();
        todayIndex = dayIndex;
        return dayIndex;
    }

    public String getDateText() {
        return DateUtil.formatMonthDay(dayIndex);
    }

    /**
     * Gives a label relative to todayIndex: today, yesterday, or else the weekday name. todayIndex
     * stays 0 until initDate runs.
     */
    public String getDayText() {
        if (dayIndex == todayIndex) {
            return "今天";
        } else if (dayIndex == todayIndex - 1) {
            return "昨天";
        } else {
            return DateUtil.getWeekdayName(dayIndex);
        }
    }

    public int getCurrentDay() {
        return dayIndex;
    }

    public void setDay(int dayIndex) {
        // Zero or negative indices are ignored, leaving the selected day unchanged.
        if (dayIndex <= 0) return;
        this.dayIndex = dayIndex;
    }

    private float startNanos = 0;
    private int frameCount = 0;

    // Number of calls per second since the first call.
    public float getCallsPerSecond() {
        if (startNanos == 0) {
            startNanos = System.nanoTime();
        }
        final long now = System.nanoTime();
        // The nth call divides n-1 by the seconds since the first call, e.g. the 10th call 2 s
        // later returns 9 / 2 = 4.5.
        return (frameCount++) / ((now - startNanos) / 1000000000f);
    }
}
