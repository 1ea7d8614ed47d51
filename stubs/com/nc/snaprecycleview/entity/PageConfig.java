// Stand-in for snaprecycleview (not served by any registry): the shape of one page, in columns and rows.
package com.nc.snaprecycleview.entity;

public class PageConfig {
    private final int columns;
    private final int rows;

    public PageConfig(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }
}
