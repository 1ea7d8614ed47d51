/*
 * Handles the user's account and profile. It loads and caches user info, updates it, logs out, and
 * sends verification codes and loads image codes. It also reads the bundled city list, finds a
 * city's position, and uploads a head image whose URL it passes to setCover. Two interfaces share
 * the simple name ApiService, one from the app package and one from the common library, which is
 * why the app one is written fully qualified. Multi-step work such as logout and the head image
 * upload is chained with flatMap, so each step starts only after the previous one emits. Every
 * outcome reaches the view as an event tagged with a REQUEST_ code.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.sports.fitness.data.common.ChinaCity;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.data.request.VeriCodeRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.UserUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;
import retrofit2.Response;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class UserProfileViewModel extends BasePresenter {

    public static final int REQUEST_USER_INFO = 0;
    public static final int REQUEST_UPDATE_USER = 1;
    public static final int REQUEST_LOGOUT = 2;
    public static final int REQUEST_VERIFY_CODE = 3;
    public static final int REQUEST_CITY_LIST = 4;
    public static final int REQUEST_CITY_SELECT = 5;
    public static final int REQUEST_RESERVED_6 = 6;

    public static final int REQUEST_UPLOAD_HEAD_IMAGE = 7;
    public static final int REQUEST_RESERVED_8 = 8;
    public static final int REQUEST_IMG_CODE = 9;

    public void loadUserInfo() {
        final com.lormevio.sports.fitness.api.ApiService service = createService(com.lormevio.sports.fitness.api.ApiService.class);
        Flowable<UserInfoBean> flowable = service.getUserInfo();
        // onNext saves the info through UserUtils and then raises the DataEvent itself. It does
        // not call super.onNext, so the base subscriber's item handling is replaced.
        subscribe2(flowable, new HttpSubscriber<UserInfoBean>(getContext(), REQUEST_USER_INFO, this) {
            @Override
            public void onNext(UserInfoBean userInfoBean) {
                UserUtils.saveUserInfo(getContext(), userInfoBean, true);
                onMessageEvent(new DataEvent(REQUEST_USER_INFO, userInfoBean));
            }
        });
    }

    public void updateUser(UserUpdateRequest body) {
        // Reports under REQUEST_UPDATE_USER. The two-argument form lets a caller pick another code
        // for the same request.
        updateUser(body, REQUEST_UPDATE_USER);
    }

    public void updateUser(UserUpdateRequest body, int requestType) {
        final com.lormevio.sports.fitness.api.ApiService service = createService(com.lormevio.sports.fitness.api.ApiService.class);
        subscribeRaw(service.updateUser(body), new HttpCompletable(getContext(), requestType, this));
    }

    public void logout() {
        // The single item only triggers the flatMap. Reading the token, clearing the database and
        // the delete call therefore all run inside the stream when it is subscribed, not at once
        // in logout.
        Flowable<Response<Void>> flowable = Flowable.just("").flatMap(new Function<String, Publisher<Response<Void>>>() {
            @Override
            public Publisher<Response<Void>> apply(@NonNull String s) throws Exception {
                String token = AccountManager.getInstance(getContext()).getToken();
                // The local database is cleared before the server call, so it stays cleared even
                // if deleteToken then fails.
                DatabaseHelper.getInstance(getContext()).clear();
                ApiService service = createService(ApiService.class);
                return service.deleteToken(token).toFlowable();
            }
        });
        subscribeList(flowable, new HttpSubscriber(getContext(), REQUEST_LOGOUT, this) {
            @Override
            public void onComplete() {
                // The logout event is raised on completion after super.onComplete, whether or not
                // a Response item arrived first.
                super.onComplete();
                onMessageEvent(new DataEvent(REQUEST_LOGOUT));
            }
        });
    }

    /**
     * 验证码
     */
    public void sendVerifyCode(String mobile, int type, String imgId, String imgCode) {
        com.lormevio.sports.fitness.api.ApiService service = createService(com.lormevio.sports.fitness.api.ApiService.class);
        subscribeRaw(service.sendVeriCode(new VeriCodeRequest(mobile, type, imgId, imgCode)), new HttpCompletable(getContext(), REQUEST_VERIFY_CODE, this));
    }

    public void loadImgCode() {
        com.lormevio.sports.fitness.api.ApiService service = createService(com.lormevio.sports.fitness.api.ApiService.class);
        Flowable flowable = service.getImgCode();
        subscribeList(flowable, new HttpSubscriber(getContext(), REQUEST_IMG_CODE, this));
    }

    public void loadCities() {
        Flowable<List<ChinaCity>> flowable = Flowable.create(new FlowableOnSubscribe<List<ChinaCity>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<ChinaCity>> e) throws Exception {
                InputStream in;
                try {
                    in = getContext().getAssets().open("china.js");
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int readLength;

                    // Reads up to 2048 bytes at a time until read returns -1 at end of stream. For
                    // example, a 5000-byte asset could be read as 2048, 2048 and 904 bytes.
                    while ((readLength = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, readLength);
                    }

                    //拿着我们的字节数组输出流去生成一个json字符串
                    String json = baos.toString();
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic List<ChinaCity> type, which a plain
                    // class literal would lose to erasure.
                    List<ChinaCity> city = gson.fromJson(json, new TypeToken<List<ChinaCity>>() {
                    }.getType());
                    in.close();
                    baos.close();
                    e.onNext(city);
                    e.onComplete();
                } catch (FileNotFoundException fe) {
                    fe.printStackTrace();
                    LogUtils.d(fe.toString());
                    e.onError(fe);
                } catch (IOException ie) {
                    ie.printStackTrace();
                    LogUtils.d(ie.toString());
                    e.onError(ie);
                }
            }
        }, BackpressureStrategy.ERROR);
        Disposable subscribe = flowable.doOnSubscribe(new Consumer<Subscription>() {
            @Override
            public void accept(@NonNull Subscription subscription) throws Exception {

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<ChinaCity>>() {
            @Override
            public void accept(@NonNull List<ChinaCity> cities) throws Exception {
                onMessageEvent(new DataEvent(REQUEST_CITY_LIST, cities));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                onPageStateEvent(new ErrorEvent(REQUEST_CITY_LIST, "获取城市信息失败"));
            }
        });
        // The Disposable is registered with the base class through addDisposable.
        addDisposable(subscribe);
    }

    /**
     * Walks the list on the calling thread and skips null entries. It looks for the province whose
     * value equals province and, inside it, the city whose value equals cityValue. Each match
     * raises a DataEvent with the pair {province index, city index}. For example, a province with
     * value 3 at index 2 and a city with value 7 at index 1 give {2, 1}. province and cityValue
     * must not be null, because intValue is called on them. indexOf returns the first entry equal
     * to the match.
     */
    public void selectCity(List<ChinaCity> cities, Integer province, Integer cityValue) {
        Flowable<ChinaCity> f = Flowable.fromIterable(cities);
        Disposable subscribe = f.forEach(new Consumer<ChinaCity>() {
            @Override
            public void accept(@NonNull ChinaCity cityCommon) throws Exception {
                if (cityCommon == null) {
                    return;
                }
                if (cityCommon.getValue() == province.intValue()) {
                    List<ChinaCity.CityBean> provinceCities = cityCommon.getCities();
                    for (int i = 0; i < provinceCities.size(); i++) {
                        if ((provinceCities.get(i) != null) && provinceCities.get(i).getValue() == cityValue.intValue()) {
                            // province index and city index of the matching entry
                            int[] loc = {cities.indexOf(cityCommon), i};
                            onMessageEvent(new DataEvent(REQUEST_CITY_SELECT, loc));
                        }
                    }
                }
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Three steps run in order. First a multipart body is built with the type field and the image
     * bytes. Then it is posted with createResource, and finally updateUser is called with the
     * returned source URL. If the URI gives no path, or readImageBytes returns null, the form is
     * still posted, without a file part.
     */
    public void uploadHeadImage(final Uri headImageUri) {
        Flowable<RequestBody> images = Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                String headImageUrl = FileUtils.getPathFromUri(getContext(), headImageUri);
                byte[] thumb = null;
                if (!TextUtils.isEmpty(headImageUrl)) {
                    thumb = FileUtils.readImageBytes(headImageUrl, getContext());
                }
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("type", "12");
                if (thumb != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), thumb));
                }
                e.onNext(builder.build());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);

        Flowable<SourceResponse> step1 = images.flatMap(new Function<RequestBody, Publisher<SourceResponse>>() {
            @Override
            public Publisher<SourceResponse> apply(@NonNull RequestBody multipartBody) throws Exception {
                ApiService profileService = getService(ApiService.class);
                return profileService.createResource(multipartBody);
            }
        });

        Flowable<Void> step2 = step1.flatMap(new Function<SourceResponse, Publisher<Void>>() {
            @Override
            public Publisher<Void> apply(@NonNull SourceResponse sourceResponse) throws Exception {
                UserUpdateRequest request = new UserUpdateRequest();
                // An empty or null source URL leaves setCover uncalled, and updateUser is still
                // sent with that request.
                if (!TextUtils.isEmpty(sourceResponse.getSourceUrl())) {
                    request.setCover(sourceResponse.getSourceUrl());
                }
                com.lormevio.sports.fitness.api.ApiService service = createService(com.lormevio.sports.fitness.api.ApiService.class);
                return service.updateUser(request).toFlowable();
            }
        });

        // A Flowable of Void emits no items, so the success event carries null data and is raised
        // on completion after super.onComplete.
        subscribeList(step2, new HttpSubscriber<Void>(getContext(), REQUEST_UPLOAD_HEAD_IMAGE, this) {
            @Override
            public void onComplete() {
                super.onComplete();
                onMessageEvent(new DataEvent(REQUEST_UPLOAD_HEAD_IMAGE, null));
            }
        });
    }
}
