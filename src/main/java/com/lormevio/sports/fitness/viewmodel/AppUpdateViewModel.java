/*
 * Decides whether the view should be told about a forced update, an optional update or no update,
 * using the update record held in the local cache rather than a network call. loadCachedUpdateInfo
 * wraps the cache read in a Flowable that emits exactly one value and completes, and
 * checkForUpdate's subscriber compares that value with the installed version code. When the
 * installed version has caught up, the cached record and the external cache directory are cleared.
 * Optional prompts are limited to once per day by writing the show time back into the cache before
 * the event is sent.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class AppUpdateViewModel extends BasePresenter {

    // 一天
    private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    // 发现新版本
    public static final int EVENT_UPDATE_AVAILABLE = 30;
    /**
     * Derived from EVENT_UPDATE_AVAILABLE, so the three event codes are 30, 40 and 50; they must
     * stay distinct because the receiver tells the outcomes apart only by the DataEvent code.
     */
    public static final int EVENT_FORCE_UPDATE = EVENT_UPDATE_AVAILABLE + 10;
    public static final int EVENT_NO_UPDATE = EVENT_UPDATE_AVAILABLE + 20;

    public void checkForUpdate() {
        addDisposable(loadCachedUpdateInfo()
                .compose(new IoFlowableTransformer())
                .subscribe(new Consumer<UpdateInfoResponse>() {
                    @Override
                    public void accept(UpdateInfoResponse updateInfo) throws Exception {
                        // A missing record, a null version code or a version code of 0 all count
                        // as "no update" and skip the version comparison.
                        if (updateInfo == null || updateInfo.getVersioncode() == null || updateInfo.getVersioncode() == 0) {
                            onMessageEvent(new DataEvent(EVENT_NO_UPDATE));
                            return;
                        }
                        int currentVersionCode = DensityUtils.getVersionCode(getContext());
                        Integer targetCode = updateInfo.getVersioncode();
                        // For example, installed 12 and cached target 12 gives no update, so the
                        // stale record is removed; installed 11 and target 12 falls through to the
                        // prompt logic.
                        if (currentVersionCode >= targetCode) {// 当前版本号大于等于目标版本号，无需更新
                            //清除缓存
                            UpdateInfoCache.clear(getContext());
                            //清除外部缓存目录
                            FileUtils.deleteFile(getContext().getExternalCacheDir()
                                    .getAbsolutePath(), false);

                            onMessageEvent(new DataEvent(EVENT_NO_UPDATE));
                            return;
                        }

                        // Forced updates skip the one-day limit and are reported on every check.
                        if (updateInfo.isForce()) {// 强制更新
                            onMessageEvent(new DataEvent(AppUpdateViewModel.EVENT_FORCE_UPDATE,
                                    updateInfo));
                        } else { // 非强制更新
                            long nowTimeMillis = System.currentTimeMillis();
                            long lastShowTime = updateInfo.getLastShowTime();
                            // Example: if the prompt was last shown 90,000,000 ms ago, that
                            // exceeds 86,400,000, so the dialog is due; at 3,600,000 ms it is
                            // suppressed.
                            boolean showDialog = nowTimeMillis - lastShowTime > ONE_DAY_MILLIS;// 一天以上

                            // In debug builds the daily limit is bypassed so the prompt appears on
                            // every check.
                            if (showDialog || CommonApplication.DEBUG) {
                                // The new show time is saved before the event is sent, so a second
                                // check within the next day sees a recent lastShowTime and reports
                                // no update.
                                updateInfo.setLastShowTime(nowTimeMillis);
                                UpdateInfoCache.saveUpdateInfo(getContext(), updateInfo);
                                onMessageEvent(new DataEvent(EVENT_UPDATE_AVAILABLE, updateInfo));
                            } else {
                                onMessageEvent(new DataEvent(EVENT_NO_UPDATE));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are reported through onPageStateEvent as an ErrorEvent, not
                        // through onMessageEvent as the success paths are, but they carry the same
                        // EVENT_NO_UPDATE code.
                        onPageStateEvent(new ErrorEvent(EVENT_NO_UPDATE, "获取更新信息失败。"));
                    }
                }));
    }

    /**
     * Emits an empty UpdateInfoResponse instead of null when nothing is cached, because RxJava 2
     * rejects null items; with a single item, the ERROR backpressure strategy is never triggered.
     */
    private Flowable<UpdateInfoResponse> loadCachedUpdateInfo() {
        return Flowable.create(new FlowableOnSubscribe<UpdateInfoResponse>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<UpdateInfoResponse> e) throws
                    Exception {
                //从缓存中获取
                UpdateInfoResponse response = UpdateInfoCache.getUpdateInfo(getContext());
                if (response != null) {
                    e.onNext(response);
                } else {
                    e.onNext(new UpdateInfoResponse());
                }
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
    }

}
