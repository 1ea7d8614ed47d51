/*
 * Prepares a short training lesson: it loads lesson minutes, action details and the lesson and
 * plan file lists, and checks whether the lesson files and background music are already stored
 * before downloading what is missing. prepareLessonDownload runs one RxJava chain on the io
 * scheduler. The chain builds a CheckLessonBean, drops it at any step that has already reported a
 * result, fills in file lists from the server and sums the bytes not yet stored. It then either
 * saves the plan source record at once or hands off to downloadResources. Progress, results and
 * failures reach the view only as loading, data and error events under the request keys below, and
 * the database helper and downloader are created lazily and reused.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.CheckLessonBean;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.db.entity.PlanSourceData;
import com.pelrorex.tryfits.common.db.entity.SourceData;
import com.pelrorex.tryfits.common.download.DownloadListener;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.download.Downloader;
import com.pelrorex.tryfits.common.http.exception.ExceptionMapper;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;

import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class ShortTimeTrainViewModel extends BasePresenter {

    /**
     * Keys attached to each subscriber and event to mark which request it concerns;
     * prepareLessonDownload reports under REQUEST_DOWNLOAD, except for network and file-list
     * failures, which use REQUEST_COURSE_RESOURCES, while the actual file download reports under
     * REQUEST_FILE_DOWNLOAD.
     */
    public static final int REQUEST_LESSON_ID=0x00000000;
    public static final int REQUEST_LESSON_REFRESH=0x00000001;
    public static final int REQUEST_COURSE_RESOURCES =0x00000002;
    public static final int REQUEST_FILE_DOWNLOAD=0x00000003;
    public static final int REQUEST_ACTION_DETAIL=0x00000004;
    public static final int REQUEST_DOWNLOAD=0x00000005;
    /**
     * Created on first use by getDatabase; the chain reads it through that method rather than
     * directly.
     */
    private DatabaseHelper database;
    /**
     * Created on the first downloadResources call and reused, so each later call replaces the
     * listener of the one before.
     */
    private Downloader downloader;

    public void loadLesson(String lessonId) {
        subscribeList(createService(ApiService.class).getLessonMinutes(lessonId), new HttpSubscriber(getContext(), REQUEST_LESSON_ID, this));
    }

    /**
     * Same request as loadLesson; only the key differs, marking the result as a refresh.
     */
    public void refreshLesson(String lessonId) {
        subscribeList(createService(ApiService.class).getLessonMinutes(lessonId), new HttpSubscriber(getContext(), REQUEST_LESSON_REFRESH, this));
    }

    public void loadCourseResources(Lesson lesson, Plan plan, boolean hasCdn) {
        com.pelrorex.tryfits.common.http.ApiService apiService = createService(com.pelrorex.tryfits.common.http.ApiService.class);
        // Both lists are requested with the caller's hasCdn flag; zip waits for both and fails the
        // whole load if either request fails.
        Flowable<List<FileResourceResponse>> first = apiService.getLessonResources(lesson.getId(), lesson.getCid(), lesson.getVersion(), hasCdn);
        Flowable<List<FileResourceResponse>> second = apiService.getPlanResources(plan.getId(), plan.getUpId(), plan.getVersion(), hasCdn);
        Flowable<CourseResourceData> combiner = Flowable.zip(first, second, new BiFunction<List<FileResourceResponse>, List<FileResourceResponse>, CourseResourceData>() {
            @Override
            public CourseResourceData apply(List<FileResourceResponse> fileResourceResponses, List<FileResourceResponse> fileResourceResponses2) throws Exception {
                // The plan list is passed as the first argument and the lesson list as the second.
                return new CourseResourceData(fileResourceResponses2, fileResourceResponses);
            }
        });
        subscribeList(combiner, new HttpSubscriber(getContext(), REQUEST_COURSE_RESOURCES, this));
    }

    public void loadActionDetail(String actionId) {
        subscribeList(createService(ApiService.class).getAction(actionId), new HttpSubscriber(getContext(), REQUEST_ACTION_DETAIL, this));
    }

    /**
     * 下载相关文件
     */
    public void prepareLessonDownload(Lesson lesson) {
        // A lesson with no plans cannot be checked, since the chain below always takes the first
        // plan; this error goes out under REQUEST_DOWNLOAD without any loading event.
        if (lesson == null || lesson.getPlans() == null || lesson.getPlans().isEmpty()) {
            onPageStateEvent(new ErrorEvent(REQUEST_DOWNLOAD, "lesson 或者 plan 的值不合法"));
            return;
        }
        // Both subscribeOn and observeOn use the io scheduler, so the database reads and network
        // checks below run off the main thread, and the events in each step are posted from that
        // thread.
        addDisposable(Flowable.just(lesson)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(new Function<Lesson, Publisher<CheckLessonBean>>() {
                    @Override
                    public Publisher<CheckLessonBean> apply(Lesson lesson) throws Exception {
                        // Turns the REQUEST_DOWNLOAD loading state on before any database work.
                        onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, true));
                        // Only the first plan is checked and downloaded; the null and empty checks
                        // above guarantee that it exists.
                        Plan plan = lesson.getPlans().get(0);
                        CheckLessonBean bean = new CheckLessonBean();
                        // isLessonCached throws when the plan's bgm fields are invalid, so such a
                        // plan ends in the error consumer at the bottom of the chain; whenever the
                        // next lines are reached, the bgm flag set below is therefore true.
                        boolean checkDownload = isLessonCached(lesson, plan);
                        bean.setCheckDownload(checkDownload);
                        bean.setCheckBgm(!hasInvalidBgm(plan));
                        boolean checkMusicDownload = getDatabase().isBgmDownloaded(plan.getBgmId());
                        bean.setCheckMusicDownload(checkMusicDownload);
                        // Lesson and plan are kept on the bean only when something must be
                        // fetched, which is exactly when the filter below lets the bean through.
                        if (!checkDownload || !checkMusicDownload) {
                            bean.setLesson(lesson);
                            bean.setPlan(plan);
                        }
                        return Flowable.just(bean);
                    }
                })
                .filter(new Predicate<CheckLessonBean>() {
                    @Override
                    public boolean test(CheckLessonBean checkLessonBean) throws Exception {
                        // When the lesson files and the music are all stored, the chain ends here
                        // with loading off and a REQUEST_DOWNLOAD data event; only a bean with
                        // something missing goes on.
                        boolean checkFinished = checkLessonBean.isCheckBgm() && checkLessonBean.isCheckDownload() && checkLessonBean.isCheckMusicDownload();
                        if (checkFinished) {
                            onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, false));
                            onMessageEvent(new DataEvent(REQUEST_DOWNLOAD));
                        }
                        return !checkFinished;
                    }
                })
                .map(new Function<CheckLessonBean, CheckLessonBean>() {
                    @Override
                    public CheckLessonBean apply(CheckLessonBean checkLessonBean) throws Exception {
                        // Lesson files are stored but the music is not: a single resource built
                        // from the plan's bgm URL, md5 and size becomes both file lists, so the
                        // next step skips the server and only the music is counted and downloaded.
                        if (checkLessonBean.isCheckDownload() && !checkLessonBean.isCheckMusicDownload()) {
                            FileResourceResponse source = new FileResourceResponse();
                            Plan fakePlan = checkLessonBean.getPlan();
                            source.setMd5(fakePlan.getBgmMd5());
                            source.setUrl(fakePlan.getBgm());
                            source.setSize(fakePlan.getBgmSize());
                            ArrayList<FileResourceResponse> sources = new ArrayList<>();
                            ArrayList<FileResourceResponse> lessonSources = new ArrayList<>();
                            sources.add(source);
                            lessonSources.add(source);
                            checkLessonBean.setPlanFileSources(sources);
                            checkLessonBean.setLessonFileSources(lessonSources);
                        }

                        return checkLessonBean;
                    }
                })
                .concatMap(new Function<CheckLessonBean, Publisher<CheckLessonBean>>() {
                    @Override
                    public Publisher<CheckLessonBean> apply(final CheckLessonBean checkLessonBean) throws Exception {
                        // Files are requested from the server only when the lesson files are not
                        // stored; otherwise the bean passes through unchanged.
                        if (!checkLessonBean.isCheckDownload()) {
                            if (!DensityUtils.isNetworkConnected(ShortTimeTrainViewModel.this.getContext())) {
                                // With no network the bean is marked finished so the next filter
                                // drops it, after an error under REQUEST_COURSE_RESOURCES and
                                // loading off.
                                onPageStateEvent(new ErrorEvent(REQUEST_COURSE_RESOURCES, "请检查您的网络"));
                                onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, false));
                                checkLessonBean.setCheckFinished(true);
                                return Flowable.just(checkLessonBean);
                            }
                            Lesson lesson = checkLessonBean.getLesson();
                            Plan plan = checkLessonBean.getPlan();
                            // The file lists are requested with hasCdn false here, whereas
                            // loadCourseResources takes the flag from its caller.
                            Flowable<List<FileResourceResponse>> lessonFile = createService(com.pelrorex.tryfits.common.http.ApiService.class).getLessonResources(lesson.getId(), lesson.getCid(), lesson.getVersion(), false);
                            Flowable<List<FileResourceResponse>> planFile = createService(com.pelrorex.tryfits.common.http.ApiService.class).getPlanResources(plan.getId(), plan.getUpId(), plan.getVersion(), false);
                            Flowable<CheckLessonBean> combined = Flowable.zip(lessonFile, planFile, new BiFunction<List<FileResourceResponse>, List<FileResourceResponse>, CheckLessonBean>() {
                                @Override
                                public CheckLessonBean apply(List<FileResourceResponse> fileResourceResponses, List<FileResourceResponse> fileResourceResponses21) throws Exception {
                                    // A null list on the bean is replaced by a new ArrayList copy
                                    // of the server list, and an existing list is extended in
                                    // place.
                                    if (checkLessonBean.getLessonFileSources() == null) {
                                        checkLessonBean.setLessonFileSources(new ArrayList<FileResourceResponse>(fileResourceResponses));
                                    } else {
                                        checkLessonBean.getLessonFileSources().addAll(fileResourceResponses);
                                    }
                                    if (checkLessonBean.getPlanFileSources() == null) {
                                        checkLessonBean.setPlanFileSources(new ArrayList<FileResourceResponse>(fileResourceResponses21));
                                    } else {
                                        checkLessonBean.getPlanFileSources().addAll(fileResourceResponses);
                                    }
                                    return checkLessonBean;
                                }
                            });
                            // The outer chain waits for the combined result before the next step.
                            return combined.onErrorReturn(new Function<Throwable, CheckLessonBean>() {
                                        @Override
                                        public CheckLessonBean apply(Throwable throwable) throws Exception {
                                            // A failed file-list request is turned into an
                                            // ordinary bean here, so the outer chain goes on
                                            // normally instead of reaching the error consumer at
                                            // the bottom; the mapped error is shown under
                                            // REQUEST_COURSE_RESOURCES.
                                            ErrorEvent event = ErrorEvent.of(REQUEST_COURSE_RESOURCES, ExceptionMapper.toHttpException(throwable));
                                            onPageStateEvent(event);
                                            onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, false));
                                            // Setting the visible flag here makes the next filter
                                            // drop the bean.
                                            checkLessonBean.setCheckVisible(true);
                                            checkLessonBean.setLabel(event.getDisplayMessage());
                                            return checkLessonBean;
                                        }
                                    });
                        }
                        return Flowable.just(checkLessonBean);
                    }
                })
                .filter(new Predicate<CheckLessonBean>() {
                    @Override
                    public boolean test(CheckLessonBean checkLessonBean) throws Exception {
                        // Passes only a bean that took neither the offline exit nor the file-list
                        // failure exit.
                        return !checkLessonBean.isCheckFinished() && !checkLessonBean.isCheckVisible();
                    }
                })
                .concatMap(new Function<CheckLessonBean, Publisher<CheckLessonBean>>() {
                    @Override
                    public Publisher<CheckLessonBean> apply(CheckLessonBean checkLessonBean) throws Exception {

                        // Names of all stored source files, kept in a map used as a set;
                        // countMissingSize matches each file by the name NetworkUtils takes from
                        // its URL.
                        List<SourceData> dataList = getDatabase().getDownloadedSources();
                        HashMap<String, String> names = new HashMap<>();
                        for (SourceData data : dataList) {
                            names.put(data.getFilename(), data.getFilename());
                        }
                        // Only the plan list is counted and later downloaded. Example: plan files
                        // of 100 and 200 bytes where only the first name is stored give 200, so
                        // the download branch runs; if both are stored the result is 0 and the
                        // record is saved at once.
                        int size = countMissingSize(names, checkLessonBean.getPlanFileSources());
                        ArrayList<PlanSourceData> planSourceData = new ArrayList<PlanSourceData>();
                        Lesson lesson = checkLessonBean.getLesson();
                        Plan plan = checkLessonBean.getPlan();
                        // One record carrying the lesson and plan ids with their source URLs and
                        // md5s, saved either right here or after a successful download.
                        PlanSourceData planSource = new PlanSourceData(null, lesson.getId(), plan.getId(), plan.getSourceMd5(), plan.getSourceUrl(), lesson.getSourceUrl(), lesson.getSourceMd5(), lesson.getId());
                        planSourceData.add(planSource);
                        // A result of -1, from a null or empty file list, is not 0, so it also
                        // takes the download branch.
                        if (size == 0) {
                            getDatabase().savePlanSources(planSourceData);
                            onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, false));
                            onMessageEvent(new DataEvent(REQUEST_DOWNLOAD));
                        } else {
                            // Passes the plan source records built above, and passes cached=false,
                            // so the lesson source is never saved from this path.
                            downloadResources(checkLessonBean.getPlanFileSources(), planSourceData, plan, lesson, false);
                        }
                        // The subscriber below ignores the emitted bean; results travel only
                        // through the events sent in each step.
                        return Flowable.just(checkLessonBean);
                    }
                }).subscribe(new Consumer<CheckLessonBean>() {
                    @Override
                    public void accept(CheckLessonBean checkLessonBean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception thrown in the steps above, such as the one isLessonCached
                        // throws for an invalid bgm, ends the chain here as a REQUEST_DOWNLOAD
                        // error with loading off; file-list request failures never get here, since
                        // onErrorReturn catches them.
                        ErrorEvent event = ErrorEvent.of(REQUEST_DOWNLOAD, ExceptionMapper.toHttpException(throwable));

                        onPageStateEvent(event);
                        onNavigationEvent(new LoadingEvent(REQUEST_DOWNLOAD, false));
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }));
    }

    /**
     * Sums the sizes of the files whose URL file name is absent from names, and returns -1 when
     * either input is null or the list is empty. A missing file with a null size adds nothing, so
     * a list made only of such files sums to 0.
     */
    private int countMissingSize(HashMap<String, String> names, List<FileResourceResponse> lessonFileSources) {
        if (names == null || lessonFileSources == null || lessonFileSources.isEmpty()) {
            return -1;
        }
        int size = 0;
        for (FileResourceResponse fileResourceResponse : lessonFileSources) {
            String fileName = NetworkUtils.getFileName(fileResourceResponse.getUrl());
            if (names.get(fileName) == null) {
                Integer fileSize = fileResourceResponse.getSize();
                if (fileSize != null) {
                    size += fileSize;
                }
            }
        }
        return size;
    }

    private boolean isLessonCached(Lesson lesson, Plan plan) {
        DatabaseHelper dbHelper = getDatabase();

        boolean checkDownload;
        // Type 0 is checked by the lesson source URL alone; any other type, including a null type,
        // is checked by lesson id and md5 together with plan id and md5.
        if (lesson.getType() != null && lesson.getType() == 0) {
            checkDownload = dbHelper.isLessonSourceDownloaded(lesson.getSourceUrl());
        } else {
            checkDownload = dbHelper.isPlanSourceDownloaded(lesson.getId(), lesson.getSourceMd5(), plan.getId(), plan.getSourceMd5());
        }
        // The bgm check runs after the database query and turns an invalid bgm into a
        // NullPointerException, which the chain in prepareLessonDownload delivers to its error
        // consumer.
        if (hasInvalidBgm(plan)) {
            throw new NullPointerException("bgm参数不合法");
        }
        return checkDownload;
    }

    private DatabaseHelper getDatabase() {
        // Fetches the helper on the first call and keeps it, so every later step of the chain
        // reuses one instance.
        if (database == null) {
            database = DatabaseHelper.getInstance(getContext());
        }
        return database;
    }

    /**
     * Returns true when the bgm URL, id or name is null or empty, or when the size is null; the
     * md5 is not checked.
     */
    private boolean hasInvalidBgm(Plan plan) {
        if (TextUtils.isEmpty(plan.getBgm())) {
            return true;
        }
        if (TextUtils.isEmpty(plan.getBgmId())) {
            return true;
        }
        if (TextUtils.isEmpty(plan.getBgmName())) {
            return true;
        }
        if (plan.getBgmSize() == null) {
            return true;
        }
        return false;
    }

    public void downloadResources(final List<FileResourceResponse> planSources,
                                  final List<PlanSourceData> sources, final Plan plan,
                                  final Lesson lesson, final boolean cached) {

        // The downloader is made once and reused; the listener set below replaces whatever
        // listener an earlier call left on it.
        if (downloader == null) {
            downloader = new Downloader(getContext());
        }
        // A zero-delay timer combined with observeOn(io) runs the listener setup and the start of
        // the download on an io thread.
        addDisposable(Flowable.timer(0L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        downloader.setListener(new DownloadListener() {
                            @Override
                            public void onFailure() {
                                // A failure reports an error and turns loading off under
                                // REQUEST_FILE_DOWNLOAD, and nothing is saved.
                                onPageStateEvent(new ErrorEvent(REQUEST_FILE_DOWNLOAD, "下载失败"));
                                onNavigationEvent(new LoadingEvent(REQUEST_FILE_DOWNLOAD, false));
                            }

                            @Override
                            public void onSuccess() {
                                // On success the plan source records and the plan's music are
                                // saved, plus the lesson source URL only when cached is true,
                                // before data and loading-off events go out under
                                // REQUEST_FILE_DOWNLOAD.
                                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getContext());
                                databaseHelper.savePlanSources(sources);
                                MusicSource musicSource = new MusicSource(plan.getBgmId(), plan.getBgmName(), plan.getBgmMd5(), plan.getBgm());
                                databaseHelper.saveMusicSource(musicSource);
                                if (cached) {
                                    databaseHelper.saveSourceUrl(lesson.getSourceUrl());
                                }
                                onMessageEvent(new DataEvent(REQUEST_FILE_DOWNLOAD));
                                onNavigationEvent(new LoadingEvent(REQUEST_FILE_DOWNLOAD, false));
                            }

                            @Override
                            public void onProgress(DownloadProgress progress) {
                                // Each progress update is sent as a loading event that carries the
                                // progress object.
                                onNavigationEvent(new LoadingEvent(REQUEST_FILE_DOWNLOAD, true, progress));
                            }
                        });
                        // Downloads the file list; the sources records are used only after the
                        // download succeeds.
                        downloader.download(planSources);
                    }
                }));
    }
}
