/*
 * Publishes a moment as a multipart form post. doPublishAction builds the body inside
 * Flowable.create, so image compression and form building run only when the stream is subscribed.
 * It then flatMaps the body into postMoment with the moment type as a separate argument, and the
 * result is subscribed under REQUEST_PUBLISH. The two public entry points differ only in the
 * moment type: one converts its int to a string, and the other passes null, which postMoment
 * receives as an empty string.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.http.ApiService;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.reactivestreams.Publisher;

public class PublishActionViewModel extends BasePresenter {

    public static final int REQUEST_PUBLISH = 3;
    /**
     * The size limit passed to FileUtils.compressImage, 3 × 1024 × 1024 = 3,145,728 bytes.
     */
    private static int MAX_IMAGE_BYTES = 3 * 1024 * 1024;

    public void publishActionWithType(String content, String trainId, String imageFilePath, int momentType, String cityCode, String cityName, LatLonPoint point) {
        // String concatenation turns a momentType of 2 into "2".
        doPublishAction(content, trainId, imageFilePath, "" + momentType, cityCode, cityName, point);
    }

    public void publishAction(String content, String trainId, String imageFilePath, String cityCode, String cityName, LatLonPoint point) {
        doPublishAction(content, trainId, imageFilePath, null, cityCode, cityName, point);
    }

    /**
     * From the public methods, action receives the content and fileZipPath receives the trainId.
     * They end up in the content and trainId form fields.
     */
    private void doPublishAction(final String action, final String fileZipPath, final String imageFilePath, final String momentType, final String cityCode, final String cityName, final LatLonPoint point) {
        Flowable<RequestBody> images = Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<RequestBody> e) throws Exception {
                LogUtils.d("PublishActionActivity", "thread name = " + Thread.currentThread().getName());
                byte[] actionData = null;
                if (!TextUtils.isEmpty(imageFilePath)) {
                    // For a null or empty path, compression is skipped and actionData stays null,
                    // so no file part is added below.
                    actionData = FileUtils.compressImage(getContext(), imageFilePath, MAX_IMAGE_BYTES);
                }
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // A null or empty content or trainId is sent as an empty value rather than left
                // out, so both fields are present in every post.
                String content = "";
                if (!TextUtils.isEmpty(action)) {
                    content = action;
                }
                String trainId = "";
                if (!TextUtils.isEmpty(fileZipPath)) {
                    trainId = fileZipPath;
                }
                builder.addFormDataPart("content", content); // 动作
                builder.addFormDataPart("trainId", trainId); // 训练id
                // The city code and name are sent only together with a location; without a point
                // none of the four fields are added.
                if (point != null) {
                    builder.addFormDataPart("cityCode", cityCode);
                    builder.addFormDataPart("cityName", cityName);
                    builder.addFormDataPart("latitude", "" + point.getLatitude());
                    builder.addFormDataPart("longitude", "" + point.getLongitude());
                }
                if (actionData != null) {
                    builder.addFormDataPart("file", "actionfile", RequestBody.create(MediaType.parse("image/jpeg"), actionData)); // 动作的封面图
                }
                // The emitter sends exactly one body and then completes, so flatMap below makes
                // exactly one postMoment call per subscription.
                e.onNext(builder.build());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);
        Flowable<MomentModel> resp = images.flatMap(new Function<RequestBody, Publisher<MomentModel>>() {
            @Override
            public Publisher<MomentModel> apply(@NonNull RequestBody multipartBody) throws Exception {
                ApiService service = getService(ApiService.class);
                return service.postMoment(TextUtils.isEmpty(momentType) ? "" : momentType, multipartBody);
            }
        });
        subscribeList(resp, new HttpSubscriber(getContext(), REQUEST_PUBLISH, this));

    }
}
