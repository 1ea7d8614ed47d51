/*
 * Loads a lesson plan, fetches the plan's and lesson's resource lists, and then downloads them,
 * reporting each stage to the base presenter under one of the TASK_ tags. The request stages get
 * services from createService and pass their streams to subscribeList with an HttpSubscriber that
 * carries the matching tag. The download stage reports directly through page-state, message and
 * navigation events instead. setContext must run before downloadResources or clear, because it
 * creates the Downloader both of them use.
 */
package com.pelrorex.tryfits.common.request;

import android.content.Context;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.download.DownloadListener;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.download.Downloader;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class LessonDownloadPresenter extends BasePresenter {

    private Downloader downloader;

    /**
     * Tags passed to HttpSubscriber and to the download events so each result can be told apart by
     * stage.
     */
    public static final int TASK_FETCH = 0;
    public static final int TASK_RESOURCES = 3;
    public static final int TASK_DOWNLOAD = 4;
    public static final int TASK_CANCEL = 8;

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // Built here rather than at construction because the Downloader needs the Context.
        downloader = new Downloader(context);
    }

    public void loadLesson(String id, boolean horVideo, boolean withFree){
        // Without the free flag, only the plan request is made.
        if(!withFree){
            fetchLesson(id, horVideo);
        }else {
            ApiService service = createService(ApiService.class);
            // zip emits once both requests have produced a value. An error from the plan request
            // fails the combined stream, but the free-status request cannot fail it because of the
            // fallback below.
            subscribeList(Flowable.zip(service.getLessonPlan(id, horVideo),
                    service.getTvLessonFree(id).onErrorResumeNext(new Function<Throwable, Publisher<? extends LessonFreeResponse>>() {
                        @Override
                        public Publisher<? extends LessonFreeResponse> apply(Throwable throwable) throws Exception {
                            // On any error the lesson is still delivered, marked with whatever
                            // isFree reports on a freshly constructed response.
                            return Flowable.just(new LessonFreeResponse());
                        }
                    }), new BiFunction<Lesson, LessonFreeResponse, Lesson>() {
                @Override
                public Lesson apply(Lesson lesson, LessonFreeResponse lessonFreeResponse) throws Exception {
                    // Mutates and returns the same Lesson instance that came from the plan
                    // response.
                    lesson.setFree(lessonFreeResponse.isFree());
                    return lesson;
                }
            }), new HttpSubscriber(getContext(), TASK_FETCH, this));
        }
    }

    public void fetchLesson(String id, boolean horVideo){
        ApiService service = createService(ApiService.class);
        subscribeList(service.getLessonPlan(id, horVideo), new HttpSubscriber(getContext(), TASK_FETCH, this));
    }

    public void loadCourseResources(Lesson lesson, Plan plan, boolean horVideo){
        ApiService service = createService(ApiService.class);
        // The lesson's id, cid and version and the plan's id, upId and version select the two
        // lists. zip subscribes both requests and pairs their results, so either one failing fails
        // the whole stage.
        subscribeList(Flowable.zip(service.getLessonResources(lesson.getId(), lesson.getCid(), lesson.getVersion(), horVideo),
                service.getPlanResources(plan.getId(), plan.getUpId(), plan.getVersion(), horVideo), new BiFunction<List<FileResourceResponse>, List<FileResourceResponse>, CourseResourceData>() {
                    @Override
                    public CourseResourceData apply(List<FileResourceResponse> fileResourceResponses, List<FileResourceResponse> fileResourceResponses2) throws Exception {
                        // The order is swapped: the plan's list is passed first and the lesson's
                        // list second, so this call must stay in step with the CourseResourceData
                        // constructor's parameter order.
                        return new CourseResourceData(fileResourceResponses2, fileResourceResponses);
                    }
                }),
                new HttpSubscriber(getContext(), TASK_RESOURCES, this));
    }

    /**
     * The download is started from a zero-delay timer on the io scheduler, so
     * setListener and download run off the calling thread. The returned disposable is added so it
     * can be disposed with the others.
     */
    public void downloadResources(final List<FileResourceResponse> list, final List<PlanSourceData> sources, final Plan plan, final boolean needSourceUrl, final Lesson lesson){
        addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // The listener is set before download starts, so callbacks from this download
                // reach it. It captures sources, plan, needSourceUrl and lesson, which are read
                // only on success.
                downloader.setListener(new DownloadListener() {
                    @Override
                    public void onFailure() {
                        // On failure the error is posted first and the loading indicator is then
                        // turned off, both under TASK_DOWNLOAD.
                        onPageStateEvent(new ErrorEvent(TASK_DOWNLOAD, "下载失败"));
                        onNavigationEvent(new LoadingEvent(TASK_DOWNLOAD, false));
                    }

                    @Override
                    public void onSuccess() {
                        // The saves run before the data event is posted: the plan sources, a music
                        // record built from the plan's bgm fields, and the lesson's source URL
                        // only when needSourceUrl is set.
                        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
                        databaseHelper.savePlanSources(sources);
                        databaseHelper.saveMusicSource(new MusicSource(plan.getBgmId(), plan.getBgmName(), plan.getBgmMd5(), plan.getBgm()));
                        if(needSourceUrl){
                            databaseHelper.saveSourceUrl(lesson.getSourceUrl());
                        }
                        onMessageEvent(new DataEvent(TASK_DOWNLOAD));
                        onNavigationEvent(new LoadingEvent(TASK_DOWNLOAD, false));
                    }

                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // Each progress update sends another loading event with the
                        // DownloadProgress attached.
                        onNavigationEvent(new LoadingEvent(TASK_DOWNLOAD, true, progress));
                    }
                });
                downloader.download(list);
            }
        }));
    }

    @Override
    public void clear() {
        // Base cleanup runs first and the downloader is released after it. This dereferences
        // downloader, so setContext must have been called earlier.
        super.clear();
        downloader.release();
    }
}
