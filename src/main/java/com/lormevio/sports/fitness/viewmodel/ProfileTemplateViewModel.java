/*
 * Saves a profile and loads profile templates through the app ApiService. loadTemplates turns the
 * optional list of filter ids into one comma-joined string inside a Flowable chain. It then
 * requests the templates for that string and filterType, reporting under REQUEST_CODE_TEMPLATES.
 * buildSampleTemplates builds a fixed, nested set of template objects in memory without any
 * request.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.response.PositionDetail;
import com.lormevio.sports.fitness.data.response.PositionsModel;
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ProfileTemplateViewModel extends BasePresenter {

    public static final int REQUEST_CODE_SAVE_PROFILE = 0;

    public static final int REQUEST_CODE_TEMPLATES = 1;

    public void updateProfile(ProfileV2Request request) {
        subscribe2(createService(ApiService.class).createProfileV2(request), new HttpSubscriber(getContext(), REQUEST_CODE_SAVE_PROFILE, this));
    }

    public void loadTemplates(Integer filterType, List<Integer> filterIds) {
        // A null list is replaced by an empty one, which joins to a string with no characters
        // instead of failing on size().
        subscribe2(Flowable.just(filterIds == null ? new ArrayList<Integer>() : filterIds)
                .flatMap(new Function<List<Integer>, Publisher<String>>() {
                    @Override
                    public Publisher<String> apply(List<Integer> integers) throws Exception {
                        // Example: [3, 7, 9] appends 3, a comma, 7, a comma and 9, giving "3,7,9".
                        // A single id gives just that id.
                        StringBuilder idsBuilder = new StringBuilder();
                        int size = integers.size();
                        for (int i = 0; i < size; i++) {
                            idsBuilder.append(integers.get(i));
                            // separator only between ids
                            if (i != size - 1) idsBuilder.append(",");
                        }
                        return Flowable.just(idsBuilder.toString());
                    }
                }).flatMap(new Function<String, Publisher<List<ProfileTemplateModel>>>() {
                    @Override
                    public Publisher<List<ProfileTemplateModel>> apply(String ids) throws Exception {
                        // filterType is a boxed Integer and is passed to the service unchanged,
                        // null included.
                        return createService(ApiService.class).getProfileTemplates(filterType, ids);
                    }
                }), new HttpSubscriber(getContext(), REQUEST_CODE_TEMPLATES, this));
    }

    private List<ProfileTemplateModel> buildSampleTemplates() {
        List<ProfileTemplateModel> templates = new ArrayList<>();
        // The bound is inclusive, so i runs from 0 to 5 and gives six templates, id0 to id5. Only
        // the first has skipPosition false.
        for (int i = 0; i <= 5; i++) {
            ProfileTemplateModel p = new ProfileTemplateModel();
            p.setId("id" + i);
            p.setName("我是名字" + i);
            p.setDescription("我是描述接口及卡死的风景卡死的积分卡拉夫爱好广泛健康教案是否就卡死的阿萨德法师打发斯蒂芬" + i);
            p.setImgUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1508155973709&di=7514874d5300ceb6915dd5605c7efcf9&imgtype=0&src=http%3A%2F%2Fimg.tupianzj.com%2Fuploads%2Fallimg%2F20170424%2Fndyl20170706-1-l.jpg");
            p.setSkipPosition(i != 0);
            List<PositionsModel> categories = new ArrayList<>();
            // Each template gets five categories valued 0 to 4. Category j holds j + 2 options, so
            // two for category 0 up to six for category 4, 20 in all.
            for (int j = 0; j < 5; j++) {
                PositionsModel c = new PositionsModel();
                c.setValue(j);
                c.setName("类目名" + j);
                List<PositionDetail> positions = new ArrayList<>();
                for (int k = 0; k < j + 2; k++) {
                    PositionDetail pd = new PositionDetail();
                    pd.setValue(k);
                    pd.setDescription(k + "我是选项" + j);
                    positions.add(pd);
                }
                c.setDetails(positions);
                categories.add(c);
            }
            p.setPositions(categories);
            templates.add(p);
        }
        return templates;
    }
}
