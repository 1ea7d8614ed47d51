/*
 * Holds one page of coupons from the server: the items, plus currentPage, page and count as the
 * server sends them. The three counters are boxed and may be null. Gson fills the exposed fields,
 * and items starts empty so a response without that key still yields an empty list.
 */
package com.lormevio.sports.fitness.coupon.data;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CouponPageResponse {
    @Expose
    private List<CouponInfo> items = new ArrayList<>();
    @Expose
    private Integer currentPage;
    @Expose
    private Integer page;
    @Expose
    private Integer count;

    public CouponPageResponse() {
    }

    public List<CouponInfo> getItems() {
        return items;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
