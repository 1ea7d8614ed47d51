// Stand-in for snaprecycleview (not served by any registry): reorders items so a horizontal grid, filled column by column, shows each page row by row.
package com.nc.snaprecycleview.utils;

import com.nc.snaprecycleview.entity.PageConfig;

import java.util.ArrayList;
import java.util.List;

public class PageDataUtils {

    /**
     * Item i of page p goes to row (i / columns), column (i % columns) of that page; the last page
     * is filled up with nulls.
     */
    public static <T> List<T> transform(PageConfig config, List<T> items) {
        int columns = config.getColumns();
        int rows = config.getRows();
        int perPage = columns * rows;
        int pages = (items.size() + perPage - 1) / perPage;
        List<T> result = new ArrayList<>(pages * perPage);
        for (int i = 0; i < pages * perPage; i++) {
            result.add(null);
        }
        for (int i = 0; i < items.size(); i++) {
            int page = i / perPage;
            int index = i % perPage;
            int row = index / columns;
            int column = index % columns;
            result.set(page * perPage + column * rows + row, items.get(i));
        }
        return result;
    }
}
