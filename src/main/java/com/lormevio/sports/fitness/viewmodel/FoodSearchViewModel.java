/*
 * Runs paged food searches while remembering the last non-empty keyword, so a caller can page or
 * refresh by passing an empty or null string. Every entry point updates keyword first.
 * loadFirstPage and refresh then reset pageIndex to 0, while loadMoreList pre-increments it.
 * loadData finally sends page, size and keyword.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 食物搜索 ViewModel
 * 分页搜索食物；传入空关键词时沿用上一次的关键词。
 */
public class FoodSearchViewModel extends BasePresenter {

    public static final int TYPE_FIRST_PAGE = 0;

    public static final int TYPE_REFRESH = 1;

    public static final int TYPE_NEXT_PAGE = 2;

    String keyword = "";

    public void loadMoreList(String searchWords) {

        if (!TextUtils.isEmpty(searchWords)) {
            keyword = searchWords;
        }
        // Example: search("rice") requests page 0 for "rice"; loadMoreList(null) then requests
        // page 1, still for "rice".
        loadData(TYPE_NEXT_PAGE, ++pageIndex, PAGE_SIZE, keyword);
    }

    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final int PAGE_SIZE = DEFAULT_PAGE_SIZE;

    /**
     * Delegates to loadFirstPage, which resets the page to 0.
     */
    public void search(String searchWords) {
        if (!TextUtils.isEmpty(searchWords)) {
            keyword = searchWords;
        }
        loadFirstPage(keyword);
    }

    /**
     * Being public, this lets a caller request any page and keyword directly, leaving both
     * pageIndex and keyword unchanged.
     */
    public void loadData(int type, int page, int pageSize, String searchWords) {
        subscribeList(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .searchFood(page, pageSize, searchWords),
                new HttpSubscriber(getContext(), type, this)
        );

    }

    /** 加载食物搜索结果第一页 */
    public void loadFirstPage(String searchWords) {

        if (!TextUtils.isEmpty(searchWords)) {
            keyword = searchWords;
        }

        pageIndex = 0;
        loadData(TYPE_FIRST_PAGE, pageIndex, PAGE_SIZE, keyword);
    }

    int pageIndex = 0;

    /** 获取当前搜索关键词 */
    public String getKeyword() {
        return keyword;
    }

    /** 刷新食物搜索结果 */
    public void refresh(String searchWords)

    {
        if (!TextUtils.isEmpty(searchWords)) {
            keyword = searchWords;
        }

        pageIndex = 0;
        loadData(TYPE_REFRESH, pageIndex, PAGE_SIZE, keyword);
    }
}
