package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MomentSearchResponse implements ISearchResponse<RepostMomentModel> {
    @Expose
    private List<RepostMomentModel> items = new ArrayList<>();
    @Expose
    private Integer page;
    @Expose
    private Integer currentPage;

    public MomentSearchResponse() {
    }

    public List<RepostMomentModel> getItems() {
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
