/*
 * Describes one level track as Gson receives it: current and next level, current and needed
 * values, a rate, a progress value and iconCurl. All fields except processBar are kept as the
 * strings that were sent, so any arithmetic on them needs parsing first.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class UserValueModelDetail {
    @Expose
    private String curLevel;
    @Expose
    private String nextLevel;
    @Expose
    private String curValues;
    @Expose
    private String needValues;
    @Expose
    private String winRate;
    /**
     * This is the only numeric field. As a primitive double it reads 0.0 when the JSON leaves it
     * out, while the string fields read null.
     */
    @Expose
    private double processBar;
    @Expose
    private String iconCurl;

    public String getCurLevel() {
        return curLevel;
    }

    public void setCurLevel(String curLevel) {
        this.curLevel = curLevel;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(String nextLevel) {
        this.nextLevel = nextLevel;
    }

    public String getCurValues() {
        return curValues;
    }

    public void setCurValues(String curValues) {
        this.curValues = curValues;
    }

    public String getNeedValues() {
        return needValues;
    }

    public void setNeedValues(String needValues) {
        this.needValues = needValues;
    }

    public String getWinRate() {
        return winRate;
    }

    public void setWinRate(String winRate) {
        this.winRate = winRate;
    }

    public double getProcessBar() {
        return processBar;
    }

    public void setProcessBar(double processBar) {
        this.processBar = processBar;
    }

    public String getIconCurl() {
        return iconCurl;
    }

    public void setIconCurl(String iconCurl) {
        this.iconCurl = iconCurl;
    }

    /**
     * Wraps each string in single quotes, so a null prints as null and an empty value prints as ''
     * and the two can be told apart.
     */
    @Override
    public String toString() {
        return "UserValueModelDetail{" +
                "curLevel='" + curLevel + '\'' +
                ", nextLevel='" + nextLevel + '\'' +
                ", curValues='" + curValues + '\'' +
                ", needValues='" + needValues + '\'' +
                ", winRate='" + winRate + '\'' +
                ", processBar=" + processBar +
                ", iconCurl='" + iconCurl + '\'' +
                '}';
    }
}
