/*
 * Contract shared by the paged search replies, so callers can step through any of them the same
 * way.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

/**
 * A page of search results. Pages count from 0: page is the number of pages and currentPage the
 * index of the page this response holds, so currentPage == page - 1 is the last one.
 */
public interface ISearchResponse<T> {

    List<T> getItems();

    Integer getPage();

    Integer getCurrentPage();

    void setCurrentPage(Integer currentPage);

    /**
     * The page to request next: 0 when nothing has been loaded yet, else the page after the
     * current one.
     */
    static int getNextPage(ISearchResponse response) {
        // A null response and a null currentPage both lead to 0. For currentPage 2 the result is
        // 3, and the result is not checked against getPage.
        if (response == null || response.getCurrentPage() == null) {
            return 0;
        }
        return response.getCurrentPage() + 1;
    }
}
