/*
 * Throttles access-token refreshes. refreshTokenIfExpired lets a refresh through only when 30
 * seconds have passed since the last one that got through. doRefreshToken sends the stored token
 * and refresh token to ApiService.refreshToken and saves both returned tokens. It clears
 * HttpManager's refreshing flag whether the call succeeds or fails.
 */
package com.pelrorex.tryfits.common.http;

import android.content.Context;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.RequestDatas.RefreshTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.http.exception.HttpException;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.rxjava.transform.IoFlowableTransformer;
import com.pelrorex.tryfits.common.utils.AccountManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;

public class TokenRefresher {
    private Context context;
    private long lastRefreshTime = 0;
    private long refreshIntervalMillis = 30 * 1000; // 30秒间隔
    public static TokenRefresher instance;

    public TokenRefresher(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton never
     * holds on to a shorter-lived context.
     */
    public static TokenRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (TokenRefresher.class) {
                if (instance == null) {
                    instance = new TokenRefresher(context.getApplicationContext());
                }
            }
        }

        return instance;
    }


    public void refreshTokenIfExpired() {
        Flowable.just(System.currentTimeMillis())
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long currentTime) throws Exception {
                        // The timestamp is claimed as soon as the check passes, before the refresh
                        // runs, so a failed refresh still blocks the next attempt for the full
                        // interval. Example: lastRefreshTime is 100,000 ms. A call at 125,000
                        // differs by 25,000 and is dropped; a call at 131,000 passes and sets
                        // lastRefreshTime to 131,000. The first call always passes because
                        // lastRefreshTime starts at 0.
                        boolean shouldRefresh = (currentTime - lastRefreshTime) >= refreshIntervalMillis;
                        if (shouldRefresh) {
                            lastRefreshTime = currentTime;
                        }
                        return shouldRefresh;
                    }
                })
                .compose(new IoFlowableTransformer())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long currentTime) throws Exception {
                        doRefreshToken();
                    }
                }).subscribe();

    }

    /**
     * Both tokens are read at call time. The request goes through the shared service with the
     * client's default timeouts, and subscribeFlowableRaw adds only the retry transformer, with no
     * scheduler transformer.
     */
    private  synchronized void doRefreshToken() {
        AccountManager accountManager = AccountManager.getInstance(CommonApplication.appContext);
        String refreshToken = accountManager.getRefreshToken();
        String token = accountManager.getToken();
        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
        refreshTokenRequest.setToken(token);
        refreshTokenRequest.setRefreshToken(refreshToken);

        HttpManager httpManager = HttpManager.getInstance();

        httpManager.subscribeFlowableRaw(httpManager
                .createService(ApiService.class)
                .refreshToken(refreshTokenRequest), new HttpSubscriber<AccessTokenResponse>(CommonApplication.appContext, false) {
            @Override
            public void onNext(AccessTokenResponse response) {
                AccountManager accountManager = AccountManager.getInstance(CommonApplication.appContext);
                accountManager.saveToken(response.getToken());
                accountManager.saveRefreshToken(response.getRefreshToken());
                HttpManager.getInstance().setRefreshing(false);
            }

            @Override
            public void onError(HttpException e) {
                // A failed refresh leaves the stored tokens unchanged but still clears the flag,
                // so both outcomes reset it.
                HttpManager.getInstance().setRefreshing(false);
            }
        });
    }

}
