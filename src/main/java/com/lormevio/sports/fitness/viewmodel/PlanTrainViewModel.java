/*
 * Uploads training results and training moments. Plan trainings are first saved to the local
 * database and converted into request objects. VIP lesson records are saved and turned into post
 * models before being sent, and a moment is posted as a multipart form. Each result is reported
 * through an HttpSubscriber under one of this class's request codes; uploadRecord also announces
 * its payload under REQUEST_POST before sending, and uploadPostPlans sends such a list directly.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.data.request.VipLessonPlanPostModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.RequestDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTraining;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.db.entity.VipLessonTrainRecord;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

public class PlanTrainViewModel extends BasePresenter {
    public static final int REQUEST_FIRST = 0;
    public static final int REQUEST_PUBLISH_MOMENT = 3;
    public static final int REQUEST_RECORD = 4;
    public static final int REQUEST_POST = 5;

    /**
     * 上传计划
     */
    public void uploadPlanTrains(List<PlanTraining> trainingList) {
        subscribe2(createService(ApiService.class).postLessonPlan(trainingList), new HttpSubscriber(getContext(), PlanTrainViewModel.REQUEST_FIRST, PlanTrainViewModel.this));
    }
    /**
     * 发布训练动态
     */
    public void publishTrainMoment(final String trainId, final String cityCode,
                                    final String cityName, final String longitude,
                                    final String latitude) {
        // Builds the form when the stream is subscribed, emits one body and then completes, so the
        // flatMap below makes exactly one post request.
        subscribeList(io.reactivex.Flowable.create(new io.reactivex.FlowableOnSubscribe<okhttp3.RequestBody>() {
            @Override
            public void subscribe(io.reactivex.FlowableEmitter<okhttp3.RequestBody> e) throws Exception {
                // Only trainId is guarded: a null or empty value becomes an empty string. The city
                // and coordinate parts are passed as given.
                okhttp3.RequestBody build = new okhttp3.MultipartBody.Builder()
                        .setType(okhttp3.MultipartBody.FORM)
                        .addFormDataPart("trainId", TextUtils.isEmpty(trainId) ? "" : trainId)
                        .addFormDataPart("cityCode", cityCode)
                        .addFormDataPart("cityName", cityName)
                        .addFormDataPart("latitude", latitude)
                        .addFormDataPart("longitude", longitude)
                        .build();
                e.onNext(build);
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR)
                .flatMap(new io.reactivex.functions.Function<okhttp3.RequestBody, org.reactivestreams.Publisher<MomentModel>>() {

                    @Override
                    public org.reactivestreams.Publisher<MomentModel> apply(okhttp3.RequestBody headBody) throws Exception {
                        return getService(ApiService.class).postMoment("", headBody);
                    }
                }), new HttpSubscriber<MomentModel>(getContext(), PlanTrainViewModel.REQUEST_PUBLISH_MOMENT, PlanTrainViewModel.this));
    }

    /**
     * 把本地上传缓存对象转换为请求对象
     */
    public List<PlanTraining> toPlanTrainList(PlanTrains planTrains) {
        // A null cache gives null, not an empty list.
        if (planTrains == null) {
            return null;
        }
        // The cache is saved to the database before conversion, so it is stored even if the JSON
        // parse below throws.
        DatabaseHelper.getInstance(getContext()).savePlanTrains(planTrains);
        PlanTraining planTraining = new PlanTraining(planTrains.getPlanId(), planTrains.getLessonId(), planTrains.getPlanUpId(), planTrains.getVersion(), planTrains.getData(), planTrains.getStartTime(), planTrains.getFinishTime(), planTrains.getFeedback(), null);
        Gson gson = new Gson();
        // content holds a JSON array of FeedbackData; a null content string gives a null content
        // list.
        ArrayList<FeedbackData> feedbackDataList = gson.fromJson(planTrains.getContent(), new TypeToken<ArrayList<FeedbackData>>() {
        }.getType());
        planTraining.setContent(feedbackDataList);
        // The result always has exactly one entry, built from the single cache object.
        ArrayList<PlanTraining> planTrainingList = new ArrayList<>();
        planTrainingList.add(planTraining);
        return planTrainingList;
    }

    public void uploadRecord(VipLessonTrainRecord trainRecord) {
        if (trainRecord == null) {
            return;
        }
        // The work runs inside map, so the database save and the model building happen only when
        // the stream is subscribed. Any exception there becomes an error delivered to the
        // HttpSubscriber.
        io.reactivex.Flowable<List<VipLessonPlanPostModel>> jRecordBuild = io.reactivex.Flowable.just(trainRecord)
                .map(new io.reactivex.functions.Function<VipLessonTrainRecord, List<VipLessonPlanPostModel>>() {
                    @Override
                    public List<VipLessonPlanPostModel> apply(VipLessonTrainRecord trainRecord) throws Exception {
                        DatabaseHelper.getInstance(getContext()).saveVipRecord(trainRecord);
                        ArrayList<VipLessonPlanPostModel> list = new ArrayList<VipLessonPlanPostModel>();
                        VipLessonPlanPostModel model = new VipLessonPlanPostModel();
                        model.setId(trainRecord.getPlanId());
                        model.setLessonId(trainRecord.getLessonId());
                        model.setStartTime(trainRecord.getStartTime());
                        model.setFinishTime(trainRecord.getFinishTime());
                        model.setVersion(trainRecord.getVersion());
                        model.setFeedback(trainRecord.getFeedback());
                        // trainDuration is a string. For example, "95" gives 95, while a null or
                        // non-numeric value makes parseInt throw NumberFormatException, which ends
                        // the stream before any request is sent.
                        model.setTrainedDuration(Integer.parseInt(trainRecord.getTrainDuration()));
                        list.add(model);
                        return list;
                    }
                });
        io.reactivex.Flowable<List<LessonPlanPostBodyModel>> jPost = jRecordBuild.concatMap(new io.reactivex.functions.Function<List<VipLessonPlanPostModel>, org.reactivestreams.Publisher<List<LessonPlanPostBodyModel>>>() {
            @Override
            public org.reactivestreams.Publisher<List<LessonPlanPostBodyModel>> apply(List<VipLessonPlanPostModel> vipLessonPlanPostModels) throws Exception {
                // The view receives the exact list being posted, under REQUEST_POST, before the
                // request starts. That list can be passed to uploadPostPlans as it is.
                onMessageEvent(new DataEvent(REQUEST_POST, vipLessonPlanPostModels));
                // createVipLessonPlans comes from the fitness ApiService, not from the common one
                // imported above.
                return createService(com.lormevio.sports.fitness.api.ApiService.class).createVipLessonPlans(vipLessonPlanPostModels);
            }
        });
        HttpSubscriber<List<LessonPlanPostBodyModel>> httpSubscriber =
                new HttpSubscriber<>(getContext(), REQUEST_RECORD, this);
        subscribeList(jPost, httpSubscriber);
    }

    /**
     * Sends an already built list without touching the database and reports under REQUEST_RECORD,
     * like uploadRecord.
     */
    public void uploadPostPlans(List<VipLessonPlanPostModel> vipLessonPlanPostModels) {
        HttpSubscriber<List<LessonPlanPostBodyModel>> httpSubscriber = new HttpSubscriber<>
                (getContext(), REQUEST_RECORD, this);
        subscribeList(createService(com.lormevio.sports.fitness.api.ApiService.class)
                .createVipLessonPlans(vipLessonPlanPostModels), httpSubscriber);
    }
}
