/*
 * Single-method callback that reports a new integer position.
 */
package com.lormevio.sports.fitness.api;

public interface PositionListener {

    void onPositionChanged(int position);
}
