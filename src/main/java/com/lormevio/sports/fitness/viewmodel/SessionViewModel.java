/*
 * Handles login by code and logout. submitCode sends the code in a map under the key "code" to
 * createQrCode and reports the result as REQUEST_LOGIN. logout clears local data and asks the
 * server to delete the stored token, then posts a REQUEST_LOGOUT DataEvent once the stream
 * completes. The two different ApiService types are told apart by their fully qualified names.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AccountManager;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class SessionViewModel extends BasePresenter {

    public static final int REQUEST_LOGIN = 0;
    public static final int REQUEST_LOGOUT = 1;

    public void submitCode(String code){
        Map<String, String> data = new HashMap<>();
        data.put("code", code);
        HttpSubscriber subscriber = new HttpSubscriber(getContext(), REQUEST_LOGIN, this);
        subscribeList(
                createService(com.lormevio.sports.fitness.api.ApiService.class)
                .createQrCode(data),
                subscriber);
    }

    public void logout(){
        String tag="";
        // Flowable.just emits one item, so the flatMap body runs once, when the stream is
        // subscribed.
        Flowable<String> flowable = Flowable.just(tag);
        HttpSubscriber subscriber = new HttpSubscriber<String>(getContext(), REQUEST_LOGOUT, this){
            @Override
            public void onComplete() {
                super.onComplete();
                onMessageEvent(new DataEvent(REQUEST_LOGOUT));
            }
        };
        subscribeList(
                flowable
                .flatMap(new Function<String, Publisher<Response<Void>>>() {
                    @Override
                    public Publisher<Response<Void>> apply(String s) throws Exception {
                        // The token is read before the database is cleared, and the clearing runs
                        // before the network call. Local data is therefore cleared even if
                        // deleting the token then fails.
                        String oldToken = AccountManager.getInstance(getContext()).getToken();
                        DatabaseHelper.getInstance(getContext()).clear();
                        return createService(com.pelrorex.tryfits.common.http.ApiService.class).deleteToken(oldToken).toFlowable();
                    }
                }),
                subscriber);
    }
}
