/*
 * Mutable box around one int; the zero default is always replaced by the constructor argument.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * 用于在事件总线中交换整形变量
 */
public class IntHolder {
    private int value = 0;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
