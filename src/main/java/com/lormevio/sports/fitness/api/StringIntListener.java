/*
 * Callback that delivers a text value together with an integer type.
 */
package com.lormevio.sports.fitness.api;

public interface StringIntListener {
    void onValueChanged(String text, int type);
}
