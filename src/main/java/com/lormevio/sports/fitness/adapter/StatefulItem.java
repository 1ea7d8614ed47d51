/*
 * Pairs a value with an int state code, which is STATE_ACTIVE unless another code is passed to the
 * constructor.
 */
package com.lormevio.sports.fitness.adapter;

public class StatefulItem<T> {

	public static final int STATE_NONE = -1;

	public static final int STATE_IDLE = 0;

	public static final int STATE_ACTIVE = 1;

	public static final int STATE_BUSY = 2;

	public static final int STATE_DONE = 3;

	public int state = STATE_ACTIVE;

	public T value;

	public StatefulItem(T value) {
		this.value = value;
	}

	/**
	 * The code is stored as given, with no check that it is one of the STATE_ constants.
	 */
	public StatefulItem(T value, int state) {
		this.value = value;
		this.state = state;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
