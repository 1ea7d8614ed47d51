/*
 * Callback interface with one method that takes the picked int value.
 */
package com.lormevio.sports.fitness.widget;

/**
 * Receives the body-fat percentage picked on a {@link shapeSelectView}.
 */
public interface ShapeValueListener {
    void onShapeChanged(int value);
}
