/*
 * Searches points of interest within radius 3000 of a stored coordinate through the amap
 * PoiSearch, 20 per page, and posts each page as a LocalLocation list tagged with the current
 * mode. keyword, city, coordinates, pageNum and pageMode are shared by all entry points.
 * searchNearby and searchAgain reset to page 1 and rebuild the search through doSearch, while
 * loadNextPage reuses the last query, so doSearch must have run first.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lormevio.sports.fitness.data.common.LocalLocation;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;

import java.util.ArrayList;

/**
 * 位置搜索
 */
public class PoiSearchViewModel extends BasePresenter {
    /**
     * Cleared and refilled on every result, and the same list object is handed to each DataEvent,
     * so a later page replaces what an earlier event carried.
     */
    public ArrayList<LocalLocation> poiItems = new ArrayList<>();

    /**
     * 初始化
     */
    public static final int TYPE_INIT = 0;
    /**
     * 重载
     */
    public static final int TYPE_REFRESH = 1;
    /**
     * 更多
     */
    public static final int TYPE_MORE = 2;
    /**
     * 当前页码
     */
    int pageNum = 1;
    private com.amap.api.services.poisearch.PoiSearch poiSearch;
    private com.amap.api.services.poisearch.PoiSearch.Query poiQuery;
    private int pageMode;
    private double latitude, longitude;
    private String keyword, city;
    /**
     * 每页加载数量
     */
    public static final int PAGE_SIZE = 20, PAGE_SIZE_MAX = 20;
    private com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener poiListener = new com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(com.amap.api.services.poisearch.PoiResult result, int rCode) {
            // Failure here means a null result or a null list. In that case an error and the end
            // of loading are reported under the current mode.
            if (result == null || result.getPois() == null) {
                onPageStateEvent(new ErrorEvent(pageMode, "数据加载失败"));
                onNavigationEvent(new LoadingEvent(pageMode, false));
                return;
            }
            poiItems.clear();
            // The list is read from the result once the result and its list are present.
            for (PoiItem item : result.getPois()) {
                // Each hit becomes a LocalLocation with the first argument fixed at 2, plus the
                // item's title, snippet, id and coordinate.
                poiItems.add(new LocalLocation(2, item.getTitle(), item.getSnippet(),
                        item.getPoiId(), item.getLatLonPoint()));
            }
            onMessageEvent(new DataEvent(pageMode, poiItems));
            onNavigationEvent(new LoadingEvent(pageMode, false));
        }

        @Override
        public void onPoiItemSearched(PoiItem item, int rCode) {

        }
    };

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Reuses the last keyword, which is null until a search has set it.
     */
    public void searchNearby(double latitude, double longitude) {
        pageNum = 1;
        this.latitude = latitude;
        this.longitude = longitude;
        pageMode = TYPE_INIT;
        onNavigationEvent(new LoadingEvent(pageMode, true));
        doSearch(keyword, TYPE_INIT);
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Only the page number changes; keyword, city and bound come from the search built by the
        // last doSearch.
        pageNum++;
        pageMode = TYPE_MORE;
        poiQuery.setPageNum(pageNum);
        onNavigationEvent(new LoadingEvent(pageMode, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * 再次查询
     */
    public void searchAgain() {
        pageNum = 1;
        pageMode = TYPE_REFRESH;
        onNavigationEvent(new LoadingEvent(pageMode, true));
        doSearch(keyword, TYPE_REFRESH);
    }

    /**
     * 执行搜索
     *
     * @param keyword  关键词
     * @param resetAll 加载模式
     */
    public void doSearch(String keyword, int resetAll) {
        //更新页码和关键词
        this.keyword = keyword;
        // pageNum is not reset here, so a direct call uses whatever page is current.
        this.pageMode = resetAll;
        poiQuery = new com.amap.api.services.poisearch.PoiSearch.Query(keyword,
                "", city == null ? "" : city);
        poiQuery.setPageSize(PAGE_SIZE);
        // 设置查第一页
        poiQuery.setPageNum(pageNum);
        poiSearch = new com.amap.api.services.poisearch.PoiSearch(getContext(), poiQuery);
        poiSearch.setOnPoiSearchListener(poiListener);
        // The bound is a circle of radius 3000 around the stored coordinates, which are 0,0 if
        // none were set yet.
        poiSearch.setBound(new com.amap.api.services.poisearch.PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.searchPOIAsyn();
    }
}
