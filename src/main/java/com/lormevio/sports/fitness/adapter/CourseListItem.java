/*
 * A row built with only a type carries null data. getData returns a plain Object, and the caller
 * must cast it to the model expected for that type.
 */
package com.lormevio.sports.fitness.adapter;

/**
 * One row of a mixed list: the item type picks the row layout and data holds that row's model,
 * which the adapter casts back to the type it expects for the row.
 */
public class CourseListItem {
    private int itemType;
    private Object data;

    public CourseListItem(int itemType) {
        this.itemType = itemType;
    }

    public CourseListItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    public int getItemType() {
        return itemType;
    }

    public Object getData() {
        return data;
    }
}
