/*
 * Stored totals of duration, count and calorie, plus public add fields for the latest amounts. The
 * totals are boxed, so a total may be null, and callers combining it with an add field must check
 * before adding.
 */
package com.pelrorex.tryfits.common.db.entity;

public class ProgressData {
    private Integer duration;
    private Integer count;
    private Integer calorie;

    public ProgressData() {
    }

    public ProgressData(Integer duration, Integer count, Integer calorie) {
        this.duration = duration;
        this.count = count;
        this.calorie = calorie;
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getCalorie() {
        return calorie;
    }

    /**
     * Amounts of the training just finished, added to the stored totals when they are shown; not
     * stored themselves.
     */
    public int addDuration;
    /**
     * Plays the same role as addDuration, for the count. All three add fields start at 0.
     */
    public int addCount;
    public int addCalorie;
}
