/*
 * Parsed claim state for TB, read through getters only: there are no setters, so every value comes
 * from the JSON that fills the fields. LogsBean nests inside it as one entry of the log list.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Daily T-coin claim state: whether today's coins can be claimed, the streak, the total claimed
 * so far and the claim log.
 */
@Keep
public class TbReceiverBean {
    @Expose
    private boolean fetchAble;
    @Expose
    private int continuousDays;
    @Expose
    private String totalTB;
    @Expose
    private List<LogsBean> logs;

    public boolean isFetchAble() {
        return fetchAble;
    }

    public int getContinuousDays() {
        return continuousDays;
    }

    public String getTotalTB() {
        return totalTB;
    }

    public List<LogsBean> getLogs() {
        return logs;
    }

    /**
     * One log entry whose three fields, TB included, stay strings exactly as received, unlike the
     * int TB in TbResponeBean.
     */
    @Keep
    public static class LogsBean {
        @Expose
        private String TB;
        @Expose
        private String text;
        @Expose
        private String time;

        public String getTB() {
            return TB;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }
    }
}
