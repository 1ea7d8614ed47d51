/*
 * Gson model for one music track. It carries state that callers change through setters, and an
 * ordering that puts tracks with stateType 1 first.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class Music implements Comparable<Music> {
    @Expose
    private String url;
    @Expose
    private String id;
    /**
     * stateType, current, progress and selectType are the fields with setters; the others keep the
     * values Gson parsed.
     */
    @Expose
    private int stateType;
    @Expose
    private String md5;
    @Expose
    private Integer size;
    @Expose
    private String name;
    @Expose
    private boolean current;
    @Expose
    private int progress;
    @Expose
    private boolean selectType;
    @Expose
    private String subtitle;

    public Music() {
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public int getStateType() {
        return stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public String getMd5() {
        return md5;
    }

    public Integer getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelectType() {
        return selectType;
    }

    public void setSelectType(boolean selectType) {
        this.selectType = selectType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Downloaded tracks (state 1) come first; the sort is stable, so the rest keep their order.
     */
    @Override
    public int compareTo(Music o) {
        // Maps state 1 to rank 0 and every other state to rank 1, so all tracks not in state 1
        // compare equal to each other.
        int a = stateType == 1 ? 0 : 1;
        int b = o.stateType == 1 ? 0 : 1;
        // The difference of the ranks is -1, 0 or 1, so it cannot overflow. For example, this at
        // state 1 and o at state 3 gives 0 - 1 = -1, so this sorts first. A null o throws when
        // o.stateType is read.
        return a - b;
    }
}
