// Stand-in for snaprecycleview (not served by any registry): told which page a paged RecyclerView has come to rest on.
package com.nc.snaprecycleview;

public interface SnapPageListener {

    /** position: the first item of the page; currentPage: from 0; pageSize: the number of pages. */
    void onPageChanged(int position, int currentPage, int pageSize);

    void onPositionChanged(int position);
}
