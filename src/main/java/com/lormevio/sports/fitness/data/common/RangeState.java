/*
 * Holds a start and an end int with a checked flag that starts false, since the constructor sets
 * only the bounds. Nothing orders the bounds, so start may be greater than end unless callers
 * prevent it.
 */
package com.lormevio.sports.fitness.data.common;

public class RangeState {
    private int start;
    private int end;
    private boolean checked;

    public RangeState(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
