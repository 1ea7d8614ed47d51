/*
 * Runs keyword searches over one of five result kinds, picked beforehand with setFilterType, and
 * follows or unfollows users. loadList, searchList and loadPage all funnel into requestList and
 * differ only in page (0, 0, the caller's) and request code (0, 1, 2). requestList chooses the
 * search endpoint from filterType and always asks for 20 items.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

public class FilteredListViewModel extends BasePresenter {

    public static final int FILTER_USERS=0;
    public static final int FILTER_ARTICLES=1;
    public static final int FILTER_MOMENTS=2;
    public static final int FILTER_LESSONS=3;
    public static final int FILTER_ANSWERS=4;

    /**
     * Starts at FILTER_USERS, so a list call made without setFilterType searches users. The field
     * is read on each request, so a change only affects later calls.
     */
    private int filterType = FILTER_USERS;

    /**
     * Accepts any int; a value outside FILTER_USERS to FILTER_ANSWERS makes requestList match no
     * branch, so nothing is sent and nothing is reported.
     */
    public void setFilterType(int filterType){
        this.filterType = filterType;
    }

    public void loadList(String keyword){
        requestList(keyword, 0, 0);
    }

    public void searchList(String keyword){
        requestList(keyword, 0, 1);
    }

    public void loadPage(String keyword, int page){
        requestList(keyword, page, 2);
    }

    private void requestList(String keyword, int page, int requestCode){
        if(filterType == FILTER_USERS){
            ApiService apiService = createService(ApiService.class);
            subscribe2(apiService.searchUsers(
                    keyword,
                    20,
                    page
            ), new HttpSubscriber(getContext(), requestCode ,this));

        }else if(filterType == FILTER_ARTICLES){
            ApiService apiService = createService(ApiService.class);
            subscribe2(apiService.searchArticles(
                    keyword,
                    20,
                    page
            ), new HttpSubscriber(getContext(), requestCode ,this));
        }else if(filterType == FILTER_MOMENTS){
            ApiService apiService = createService(ApiService.class);
            subscribe2(apiService.searchMoments(
                    keyword,
                    20,
                    page
            ), new HttpSubscriber(getContext(), requestCode ,this));
        }else if(filterType == FILTER_LESSONS){
            ApiService apiService = createService(ApiService.class);
            subscribe2(apiService.searchLessons(
                    keyword,
                    20,
                    page
            ), new HttpSubscriber(getContext(), requestCode ,this));
        }else if(filterType == FILTER_ANSWERS){
            ApiService apiService = createService(ApiService.class);
            subscribe2(apiService.searchAnswers(
                    keyword,
                    20,
                    page
            ), new HttpSubscriber(getContext(), requestCode ,this));
        }
    }

    /**
     * Follow uses code 3 and unfollow 4, kept apart from the list codes 0 to 2. On success the
     * caller's index is posted back in a DataEvent under the same code, so the caller can locate
     * the affected row.
     */
    public void setFollow(String id, boolean follow, Integer index){
        ApiService apiService = createService(ApiService.class);
        subscribeRaw(follow ?
                apiService.followUser(id) :
                apiService.unfollowUser(id),
                new HttpCompletable(getContext(), follow ? 3 : 4 ,this){
                    @Override
                    protected void onNext(Void aVoid) {
                        onMessageEvent(new DataEvent(follow ? 3 : 4, index));
                    }
                });
    }

}
