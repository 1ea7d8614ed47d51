/*
 * Prepares data for the splash screen. It fetches update info and app config from the server,
 * caches each locally, and checks whether a downloaded ad image is present on disk. The two
 * network calls are independent of each other. Their onNext overrides store the results without
 * calling super.onNext.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.AdData;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AppConfigUtils;
import com.pelrorex.tryfits.common.utils.UpdateInfoCache;

import java.io.File;
import java.util.List;

public class SplashViewModel extends BasePresenter {

    public static final int REQUEST_UPDATE_INFO = 0;
    public static final int REQUEST_APP_CONFIG = 1;
    private static final String TAG = "SplashViewModel";
    private io.reactivex.disposables.Disposable disposable;

    public void loadUpdateInfo() {
        subscribeList(createService(ApiService.class).getAppVersion(), new HttpSubscriber<UpdateInfoResponse>(getContext(), REQUEST_UPDATE_INFO){
            @Override
            public void onNext(UpdateInfoResponse bean) {
                // With no context the cache can't be written, so the response is dropped.
                if (SplashViewModel.this.getContext() == null)
                    return;
                UpdateInfoResponse updateInfoResponse = UpdateInfoCache.getUpdateInfo(SplashViewModel.this.getContext());
                // Copies lastShowTime from the cached info onto the fresh response before saving,
                // so refreshing the update info keeps the last-shown time. With no cache, the
                // response is saved as it is.
                if (updateInfoResponse != null) {
                    bean.setLastShowTime(updateInfoResponse.getLastShowTime());
                    UpdateInfoCache.saveUpdateInfo(SplashViewModel.this.getContext(), bean);
                } else {
                    UpdateInfoCache.saveUpdateInfo(SplashViewModel.this.getContext(), bean);
                }

            }
        });
    }

    /**
     * Only the first stored ad is checked. It counts as ready only when it is flagged downloaded
     * and its image file exists in the app's files directory. An empty ad list gives false.
     */
    public boolean isAdImageReady() {
        List<AdData> adDataList = DatabaseHelper.getInstance(getContext()).queryAds();
        boolean shouldWaitAD = false;
        boolean imageDownLoad = false;
        if (adDataList.size() != 0) {
            AdData adData = adDataList.get(0);
            if (adData.isImageDowned()) {
                imageDownLoad = new File(getContext().getFilesDir(), FilePaths.AD_IMAGE_NAME).exists();
                shouldWaitAD = imageDownLoad;
            }
        }
        return shouldWaitAD;
    }

    public void loadAppConfig() {
        subscribeList(createService(ApiService.class).getAppConfig(), new HttpSubscriber<AppConfigModel>(getContext(), REQUEST_APP_CONFIG){
            @Override
            public void onNext(@io.reactivex.annotations.NonNull AppConfigModel bean) {
                // The config is saved for later reads, and nothing is passed on to super.onNext.
                AppConfigUtils.saveAppConfig(SplashViewModel.this.getContext(), bean);
            }
        });
    }

}
