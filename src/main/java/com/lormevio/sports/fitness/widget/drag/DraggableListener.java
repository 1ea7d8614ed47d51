/*
 * Callbacks from VerticalDraggableView, which calls onDragStart once a downward move passes the
 * touch slop, then onDrag for each move, and finally either onDismiss or onDragEnd on release.
 */
package com.lormevio.sports.fitness.widget.drag;

/**
 * Follows a {@link VerticalDraggableView} being dragged down.
 */
public interface DraggableListener {

    /** True to ignore drags for now. */
    boolean isDragBlocked();

    void onDragStart();

    /** The view is currently dragged this many pixels down. */
    void onDrag(int distance);

    /** Released before the dismiss distance; the view has moved back. */
    void onDragEnd();

    /** Released past the dismiss distance. */
    void onDismiss();
}
