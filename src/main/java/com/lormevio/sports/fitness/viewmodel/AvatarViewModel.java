/*
 * Builds a multipart upload from an image picked by Uri and sends it to a resource endpoint.
 * uploadAvatar then feeds the returned URL into a user-profile update, while uploadImage stops
 * after the upload. Each chain is cold: the file is read and the body built only when
 * subscribeList or subscribe2 subscribes. concatMap starts each later call only when the previous
 * step emits. The upload uses the shared common ApiService, and the profile update uses this app's
 * own api ApiService.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 头像上传 ViewModel
 * 上传头像图片，并可将返回的地址更新到用户资料。
 */
public class AvatarViewModel extends BasePresenter {

    /**
     * TYPE_AVATAR_UPDATE serves both as the subscriber code for the whole chain and as the
     * DataEvent code raised when that chain completes.
     */
    public static final int TYPE_AVATAR_UPDATE = 0;
    public static final int TYPE_IMAGE_UPLOAD = 1;

    /** 上传头像并更新用户资料 */
    public void uploadAvatar(Uri uri) {
        // The create block emits exactly one RequestBody and then completes, so
        // BackpressureStrategy.ERROR never has a second item to overflow on.
        Flowable source = Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> emitter) throws Exception {
                String path = FileUtils.getPathFromUri(getContext(), uri);
                byte[] fileData = null;
                // An empty or null path skips the read and leaves fileData null.
                if (!TextUtils.isEmpty(path)) {
                    fileData = FileUtils.readImageBytes(path, getContext());
                }

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("type", "0");

                // With no image bytes the form is still built and sent, carrying only the "type"
                // field, so a failed read does not stop the upload call itself.
                if (fileData != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), fileData));
                }

                RequestBody body = builder.build();

                emitter.onNext(body);
                emitter.onComplete();

            }
        }, BackpressureStrategy.ERROR)
                .concatMap(new Function<RequestBody, org.reactivestreams.Publisher<SourceResponse>>() {
                    @Override
                    public org.reactivestreams.Publisher<SourceResponse> apply(RequestBody body) throws Exception {
                        // Called once with the single built body; its SourceResponse becomes the
                        // input of the next concatMap.
                        return getService(ApiService.class).createResource(body);
                    }
                })
                .concatMap(new Function<SourceResponse, org.reactivestreams.Publisher<Void>>() {
                            @Override
                            public org.reactivestreams.Publisher<Void> apply(SourceResponse response) throws Exception {

                                UserUpdateRequest request = new UserUpdateRequest();
                                // When the upload returns no URL, the update request is still
                                // sent, just with no avatar set on it.
                                if (!TextUtils.isEmpty(response.getSourceUrl())) {
                                    request.setAvatar(response.getSourceUrl());
                                }

                                // toFlowable adapts the update call so it fits concatMap; the
                                // chain's item type becomes Void, so the subscriber's onComplete
                                // is the success signal used below.
                                return createService(com.lormevio.sports.fitness.api.ApiService.class)
                                        .updateUser(request)
                                        .toFlowable();
                            }
                        }
                );

        subscribeList(source, new HttpSubscriber<Void>(getContext(), TYPE_AVATAR_UPDATE, this) {
            @Override
            public void onComplete() {
                // super.onComplete runs first, so the base subscriber finishes its own handling
                // before the extra DataEvent for TYPE_AVATAR_UPDATE is posted through
                // onMessageEvent.
                super.onComplete();
                onMessageEvent(new DataEvent(AvatarViewModel.TYPE_AVATAR_UPDATE));
            }
        });

    }

    /** 上传图片 */
    public void uploadImage(Uri uri) {
        // Builds the body the same way as uploadAvatar, but the chain ends at the upload, so the
        // subscriber receives the SourceResponse itself under TYPE_IMAGE_UPLOAD.
        Flowable source = Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> emitter) throws Exception {
                String path = FileUtils.getPathFromUri(getContext(), uri);
                byte[] fileData = null;
                if (!TextUtils.isEmpty(path)) {
                    fileData = FileUtils.readImageBytes(path, getContext());
                }

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("type", "0");

                if (fileData != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), fileData));
                }

                RequestBody body = builder.build();

                emitter.onNext(body);
                emitter.onComplete();

            }
        }, BackpressureStrategy.ERROR)
                .concatMap(new Function<RequestBody, org.reactivestreams.Publisher<SourceResponse>>() {
                    @Override
                    public org.reactivestreams.Publisher<SourceResponse> apply(RequestBody body) throws Exception {
                        return getService(ApiService.class).createResource(body);
                    }
                });

        subscribe2(source, new HttpSubscriber<SourceResponse>(getContext(), TYPE_IMAGE_UPLOAD, this));
    }
}
