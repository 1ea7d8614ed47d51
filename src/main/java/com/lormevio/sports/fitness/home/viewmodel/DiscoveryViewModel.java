/*
 * Fetches the discovery page and flattens it into rows for the list. The first row wraps the whole
 * page model as the header. Operation bars then become rows according to their style. The result
 * goes out through onMessageEvent as a DataEvent tagged TYPE_SUCCESS, the tag NewDiscoveryFragment
 * checks.
 */
package com.lormevio.sports.fitness.home.viewmodel;

import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.home.data.DiscoveryPageModel;
import com.lormevio.sports.fitness.home.data.OperationBar;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取数据的 ViewModel
 */
public class DiscoveryViewModel extends BasePresenter {

    public static final int TYPE_SUCCESS = 0;

    public void loadDiscoveryPage() {

        ApiService apiService = createService(ApiService.class);

        Flowable<DiscoveryPageModel> flowable = apiService.getDiscoveryPage();

        // onNext is overridden so that the raw page model is turned into a row list before it is
        // sent out as a DataEvent.
        subscribeList(flowable, new HttpSubscriber<DiscoveryPageModel>(getContext(), TYPE_SUCCESS, this) {

            @Override
            public void onNext(DiscoveryPageModel discoveryPageModel) {
                List<CourseListItem> list = new ArrayList<>();
                // The header row (type 1) holds the full page model and is added before the bar
                // list is checked, so even an empty page yields one row.
                list.add(new CourseListItem(1, discoveryPageModel));

                List<OperationBar> operationbar = discoveryPageModel.getOperationBarList();

                // With an empty or missing operation bar list, the DataEvent carries only the
                // header row.
                if (operationbar == null || operationbar.size() == 0) {
                    //数据为空
                    DiscoveryViewModel.this.onMessageEvent(new DataEvent(TYPE_SUCCESS, list));

                } else {
                    for (OperationBar bar : operationbar) {
                        // A bar with style 0 becomes a type 2 row and one with style 1 becomes a
                        // type 3 row. A null or any other style is skipped, so styles [0, null, 1,
                        // 5] give the header plus two rows.
                        Integer style = bar.getStyleType();
                        if (style == null) {
                            continue;
                        }
                        if (style == 0) {
                            list.add(new CourseListItem(2, bar));

                        } else if (style == 1) {
                            list.add(new CourseListItem(3, bar));
                        }
                    }

                    DiscoveryViewModel.this.onMessageEvent(new DataEvent(TYPE_SUCCESS, list));

                }
            }
        });
    }

}
