/*
 * Saves a profile request and fetches profile templates filtered by type and id list. Template
 * loading is a three-step Flowable. First, the id list, with null replaced by an empty list, is
 * joined into one comma-separated string; then that string becomes the filter for
 * getProfileTemplates. Each flatMap receives exactly one item, so the steps run as a plain
 * sequence.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

/**
 * 个人资料 ViewModel
 * 保存个人资料，加载资料模板列表。
 */
public class ProfileViewModel extends BasePresenter {

    public static final int TYPE_SAVE_PROFILE = 0;

    /** 保存个人资料 V2 */
    public void saveProfile(ProfileV2Request request) {
        subscribe2(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                        .createProfileV2(request),
                new HttpSubscriber(getContext(), TYPE_SAVE_PROFILE, this)
        );
    }

    public static final int TYPE_TEMPLATES = 1;

    /** 加载个人资料模板列表 */
    public void loadProfileTemplates(Integer templateType, List<Integer> templateIds) {

        // The null substitution matters because RxJava's Flowable.just rejects null, so a null
        // templateIds would fail before any request was made.
        subscribe2(
                Flowable.just((List<Integer>)((templateIds == null) ? new ArrayList<Integer>() : templateIds))
                        .flatMap(new Function<List<Integer>, Flowable<String>>() {
                            @Override
                            public Flowable<String> apply(List<Integer> ids) throws Exception {
                                return joinIds(ids);
                            }

                            /** 以逗号拼接 id */
                            public Flowable<String> joinIds(List<Integer> ids) throws Exception {

                                // Puts a comma between items and none after the last: ids 3, 7 and
                                // 9 give "3,7,9", and a single id 5 gives "5".
                                StringBuilder stringBuilder = new StringBuilder();
                                int size = ids.size();
                                for (int i = 0; i < size; i++) {
                                    stringBuilder.append(ids.get(i));
                                    if (i != size - 1) {
                                        stringBuilder.append(",");
                                    }
                                }

                                return Flowable.just(stringBuilder.toString());

                            }

                        })
                        .flatMap(new Function<String, Flowable<List<ProfileTemplateModel>>>() {
                            @Override
                            public Flowable<List<ProfileTemplateModel>> apply(String filter) throws Exception {
                                return fetchTemplates(filter);
                            }

                            public Flowable<List<ProfileTemplateModel>> fetchTemplates(String filter) throws Exception {
                                // templateType is captured from the outer call as a boxed Integer
                                // and passed through unchanged, so it may be null here.
                                return createService(com.lormevio.sports.fitness.api.ApiService.class)
                                        .getProfileTemplates(templateType, filter);
                            }

                        }),
                new HttpSubscriber(getContext(), TYPE_TEMPLATES, this)
        );
    }
}
