/*
 * Reads the lesson profile settings and writes an edited list back, each as a single request
 * tagged TYPE_LOAD or TYPE_SAVE. Loading hands the response to HttpSubscriber through subscribe2.
 * Saving sends the whole list to updateLessonProfiles through subscribeRaw with HttpCompletable.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.List;

/**
 * 健身信息修改 ViewModel
 * 加载/保存健身修改信息。
 */
public class LessonModifyViewModel extends BasePresenter {

    public static final int TYPE_LOAD = 0;
    public static final int TYPE_SAVE = 1;

    /** 加载健身修改信息 */
    public void loadLessonModifyInfo() {
        subscribe2(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .getLessonProfiles(),
                new HttpSubscriber(getContext(), TYPE_LOAD, this)
        );
    }

    /** 保存健身修改信息 */
    public void saveLessonModifyInfo(List<LessonModifyInfoObject> list) {
        // The list is passed on as given; no check is made here.
        subscribeRaw(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .updateLessonProfiles(list),
                new HttpCompletable(getContext(), TYPE_SAVE, this)
        );
    }
}
