/*
 * ISearchResponse implementation whose items are FavouriteLesson entries. Gson fills the fields,
 * and ISearchResponse.getNextPage reads currentPage to choose the next request.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LessonSearchResponse implements ISearchResponse<FavouriteLesson> {
    /**
     * Starts empty, so an absent key gives an empty list, while page and currentPage stay null
     * until they are set.
     */
    @Expose
    private List<FavouriteLesson> items = new ArrayList<>();
    @Expose
    private Integer page;
    @Expose
    private Integer currentPage;

    public LessonSearchResponse() {
    }

    public List<FavouriteLesson> getItems() {
        return items;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }
}
