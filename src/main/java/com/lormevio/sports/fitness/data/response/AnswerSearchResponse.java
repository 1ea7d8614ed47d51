/*
 * One page of answer search results as MomentInfo items, with page and currentPage as nullable
 * Integers; only currentPage can be set after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AnswerSearchResponse implements ISearchResponse<MomentInfo> {
    /**
     * Empty by default, so a response without items yields an empty list.
     */
    @Expose
    private List<MomentInfo> items = new ArrayList<>();
    @Expose
    private Integer page;
    @Expose
    private Integer currentPage;

    public AnswerSearchResponse() {
    }

    public List<MomentInfo> getItems() {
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
