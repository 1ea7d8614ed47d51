/*
 * Holds the state of one barrage text, with its view, index, lane and measured sizes, in plain
 * public fields.
 */
package com.lormevio.sports.fitness.widget;

import android.widget.TextView;

/**
 * One flying barrage text: its view, the text index, the lane (msgType) and the measured width,
 * animation duration and top margin that BarrageView fills in.
 */
public class BarrageItem {
    public TextView textView;
    public int index;
    public int msgType;
    public int width;
    public int duration;
    public int topMargin;
}
