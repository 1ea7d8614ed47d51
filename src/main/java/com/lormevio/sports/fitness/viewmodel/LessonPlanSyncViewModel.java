/*
 * Uploads one locally recorded lesson plan training. The entity is written to the local database,
 * turned into a one-element PlanTraining list and posted, and the stored row is deleted only once
 * the post emits a result. Because saving comes first and deletion waits for onNext, a failed
 * upload leaves the record in the database. The server result is passed on under
 * REQUEST_SYNC_PLAN.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.FeedbackData;
import com.pelrorex.tryfits.common.data.RequestDatas.PlanTraining;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class LessonPlanSyncViewModel extends BasePresenter {

    public static final int REQUEST_SYNC_PLAN = 1;

    public void syncPlanTrains(final PlanTrains planTrains) {
        // A null plan starts no request and touches no stored data.
        if (planTrains == null) {
            return;
        }
        subscribeList(Flowable.just(planTrains)
                .map(new Function<PlanTrains, List<PlanTraining>>() {
                    @NonNull
                    @Override
                    public List<PlanTraining> apply(@NonNull PlanTrains planTrains) throws Exception {
                        // The save runs inside the stream, so it happens only once subscribeList
                        // subscribes, and always before the request is built.
                        DatabaseHelper.getInstance(LessonPlanSyncViewModel.this.getContext()).savePlanTrains(planTrains);
                        // Copies the entity fields into the request model. The last constructor
                        // argument is left null, and content is filled from the parsed JSON below.
                        PlanTraining planTraining = new PlanTraining(planTrains.getPlanId(), planTrains.getLessonId(), planTrains.getPlanUpId(), planTrains.getVersion(), planTrains.getData(), planTrains.getStartTime(), planTrains.getFinishTime(), planTrains.getFeedback(), null);
                        // The entity keeps feedback content as a JSON string. The anonymous
                        // TypeToken carries the generic ArrayList<FeedbackData> type that Gson
                        // needs to build typed elements.
                        ArrayList<FeedbackData> content = new Gson().fromJson(planTrains.getContent(), new TypeToken<ArrayList<FeedbackData>>() {
                        }.getType());
                        planTraining.setContent(content);
                        ArrayList<PlanTraining> planTrainings = new ArrayList<>();
                        planTrainings.add(planTraining);
                        return planTrainings;
                    }

                }).concatMap(new Function<List<PlanTraining>, Publisher<List<LessonPlanPostBodyModel>>>() {
                    @NonNull
                    @Override
                    public Publisher<List<LessonPlanPostBodyModel>> apply(@NonNull List<PlanTraining> planTrainings) throws Exception {

                        // concatMap subscribes to the post only after the map step has emitted, so
                        // the request always follows the local save.
                        return LessonPlanSyncViewModel.this.createService(ApiService.class).postLessonPlan(planTrainings);
                    }
                }), new HttpSubscriber<List<LessonPlanPostBodyModel>>(getContext(), REQUEST_SYNC_PLAN, this) {
            @Override
            public void onNext(@NonNull List<LessonPlanPostBodyModel> lessonPlanPostBodyModels) {
                // Deleting before super.onNext drops the local copy as soon as the server answers,
                // before the result is passed on.
                DatabaseHelper.getInstance(LessonPlanSyncViewModel.this.getContext()).deletePlanTrains(planTrains);
                super.onNext(lessonPlanPostBodyModels);
            }
        });
    }
}
