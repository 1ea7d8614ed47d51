/*
 * Fetches the ads for a position and keeps only the first ad as the single stored ad record. It
 * downloads that ad's image into the app's files directory when the ad is new, has changed, or its
 * image file is missing, and marks the record once the download completes. Separately, it runs a
 * notification-dot poll every ten seconds while the network is up and posts each answer on the
 * event bus. dotSubscription holds that poll, so startDotPolling cancels any running one first and
 * stopDotPolling ends it. It also sends a leave-team request whose outcome is not reported.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.response.NotificationDotInfo;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.http.HttpManager;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.transform.HttpTransformer;
import com.pelrorex.tryfits.common.rxjava.transform.IoMainCompletableTransformer;
import com.pelrorex.tryfits.common.utils.DensityUtils;

import io.reactivex.CompletableObserver;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload2.RxDownload;

public class AdViewModel extends BasePresenter {
    /**
     * 拉取首页广告
     */
    public static final int AD_TYPE_HOME = 1;
    public static final int DOT_INTERVAL_SECONDS = 10;
    private io.reactivex.disposables.Disposable dotSubscription = null;

    public void clearState() {
    }

    /**
     * The response is tagged AD_TYPE_HOME whatever position is asked for. A null or empty list
     * wipes the stored ads, so no earlier ad stays behind.
     */
    public void loadAds(int position) {
        io.reactivex.Flowable<List<AdModelResponse>> jAd = HttpManager.getInstance().createService(ApiService.class)
                .getAds(position);
        subscribeList(jAd, new HttpSubscriber<List<AdModelResponse>>(getContext(), AD_TYPE_HOME) {
            @Override
            public void onNext(List<AdModelResponse> value) {
                final Context context = AdViewModel.this.getContext();
                if (value == null || value.size() == 0) {
                    DatabaseHelper.getInstance(context).deleteAllAds();
                    return;
                }
                // Only the first ad of the response is kept. It is converted to the database
                // entity before comparing, so equals works on two AdData objects.
                AdData dbAd = new AdData();
                dbAd.convert(value.get(0));
                List<AdData> mAdDatas = DatabaseHelper.getInstance(context)
                        .queryAds();
                boolean adChanged = false;
                // Worked case: if the stored ad equals the new one and the image file is present,
                // imageDowned stays true and no download starts. An unequal ad or a missing file
                // sets adChanged. A null query result or a null first entry leaves adChanged
                // false, so no download starts.
                if (mAdDatas != null && mAdDatas.size() != 0 && mAdDatas.get(0) != null) {
                    if (mAdDatas.get(0).equals(dbAd) && new File(context.getFilesDir(), FilePaths.AD_IMAGE_NAME).exists()) {
                        dbAd.setImageDowned(true);
                    } else {
                        adChanged = true;
                    }
                }
                // An empty table means no ad was stored before, so the new ad's image must be
                // fetched.
                if (mAdDatas != null && mAdDatas.size() == 0) {
                    adChanged = true;
                }
                // Deleting before inserting keeps at most one ad row. The insert comes before the
                // download so that the completion handler can find the row by adId.
                DatabaseHelper.getInstance(context).deleteAllAds();
                DatabaseHelper.getInstance(context).insertAd(dbAd);
                if (adChanged) {
                    downloadAdImage(dbAd.getImgUrl(), dbAd.getAdId());
                }
            }

            @Override
            public void onError(HttpException e) {
                super.onError(e);
            }
        });
    }

    /**
     * 离开团队
     */
    public void leaveCurrentTeam() {
        ApiService apiService = createService(ApiService.class);
        apiService.leaveCurrentTeam()
                .compose(new IoMainCompletableTransformer())
                .compose(new HttpTransformer())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    /**
     * The lint check is silenced because the returned Disposable is dropped, so nothing here can
     * cancel the download later.
     */
    @SuppressLint("CheckResult")
    private void downloadAdImage(String imageUrl, final String adId) {
        String fileName = FilePaths.AD_IMAGE_NAME;
        String saveDir = getContext().getFilesDir().toString();
        RxDownload.getInstance(getContext())
                .download(imageUrl, fileName, saveDir)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        List<AdData> mAdDatas = DatabaseHelper.getInstance(getContext())
                                .queryAdsById(adId);
                        if (mAdDatas == null || mAdDatas.size() == 0) {
                            return;
                        }
                        AdData data = mAdDatas.get(0);
                        data.setImageDowned(true);
                        DatabaseHelper.getInstance(getContext()).updateAd(data);
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object status) throws Exception {
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    public void startDotPolling() {

        stopDotPolling();
        if (dotSubscription != null) {
            dotSubscription = null;
        }
        // The first tick comes ten seconds after subscribing, then one every ten seconds on the io
        // scheduler. Ticks with no network are dropped by the filter, and concatMap runs one dot
        // request at a time, in tick order.
        dotSubscription = io.reactivex.Flowable.interval(10L, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(new io.reactivex.functions.Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return DensityUtils.isNetworkConnected(AdViewModel.this.getContext());
                    }
                })
                .concatMap(new io.reactivex.functions.Function<Long, org.reactivestreams.Publisher<NotificationDotInfo>>() {
                    @Override
                    public org.reactivestreams.Publisher<NotificationDotInfo> apply(Long value) throws Exception {
                        // A failed request ends the whole poll, and the error handler ignores it;
                        // call startDotPolling again to restart polling.
                        return createService(ApiService.class).getNotificationDot();
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<NotificationDotInfo>() {
                    @Override
                    public void accept(NotificationDotInfo value) throws Exception {
                        // Runs on an io thread, since no step moves results to the main thread, so
                        // the event is posted from there.
                        if (value != null) {
                            EventBusHelper.post(new NotificationAddSuccess(value.isShowRedDot()));
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        stopDotPolling();
                    }
                });
    }

    /**
     * Only a live subscription is disposed and cleared. An already disposed one stays referenced
     * until startDotPolling replaces it.
     */
    public void stopDotPolling() {
        if (dotSubscription != null && !dotSubscription.isDisposed()) {
            dotSubscription.dispose();
            dotSubscription = null;
        }
    }
}
