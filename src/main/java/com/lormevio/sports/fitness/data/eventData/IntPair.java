/*
 * Mutable pair of ints whose fields can be changed after construction; the one-argument
 * constructor leaves second at 0, so an unset second cannot be told apart from an explicit zero.
 */
package com.lormevio.sports.fitness.data.eventData;

public class IntPair {
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;
    private int first;
    private int second;

    public IntPair(int first) {
        this.first = first;
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
