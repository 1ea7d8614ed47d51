/*
 * Loads data-center records filtered by a combined record-type value. refreshRecords and
 * loadMoreRecords send the same request with a null sinceId and differ only in their type code.
 * loadNextPage passes the caller's sinceId.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.enums.RecordDataType;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

/**
 * 记录列表 ViewModel
 * 加载记录，按 RecordDataType 过滤。
 */
public class RecordListViewModel extends BasePresenter {

    public static final int TYPE_REFRESH = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_NEXT_PAGE = 2;

    /**
     * The four RecordDataType values are merged with bitwise OR into one int, which is sent as the
     * filter.
     */
    private int recordDataTypes = RecordDataType.train.valueof()
            | RecordDataType.run.valueof()
            | RecordDataType.dateTime.valueof()
            | RecordDataType.vipTrain.valueof();

    /** 刷新记录列表 */
    public void refreshRecords() {
        requestRecords(TYPE_REFRESH, null, recordDataTypes);
    }

    /** 加载更多记录 */
    public void loadMoreRecords() {
        requestRecords(TYPE_LOAD_MORE, null, recordDataTypes);
    }

    public void loadNextPage(String sinceId) {
        requestRecords(TYPE_NEXT_PAGE, sinceId, recordDataTypes);
    }

    /**
     * The recordDataTypes parameter shadows the field, so a caller can pass any combined value;
     * the three wrappers pass the field.
     */
    public void requestRecords(int type, String sinceId, int recordDataTypes) {
        subscribe2(createService(ApiService.class)
                .getDataCenter(10, sinceId, null, recordDataTypes),
                new HttpSubscriber(getContext(), type, this)
        );
    }
}
