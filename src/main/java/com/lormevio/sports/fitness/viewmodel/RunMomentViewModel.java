/*
 * Saves run records and publishes a run moment with an optional location and photo. publishMoment
 * builds a multipart form inside Flowable.create, so the form, image compression included, is only
 * built when the stream is subscribed. flatMap then sends the finished body to createRunMoment,
 * and the created MomentModel comes back under REQUEST_PUBLISH_MOMENT.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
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
import org.reactivestreams.Publisher;

import java.util.List;

public class RunMomentViewModel extends BasePresenter {

    public static final int REQUEST_SAVE_RUNS = 1;
    public static final int REQUEST_PUBLISH_MOMENT = 4;
    public static final int REQUEST_UPLOAD_IMAGE = 5;
    public static final int REQUEST_LOCATION = 6;

    /**
     * The caller's type becomes the request code, so the result is reported under whatever code
     * the caller picks, not a fixed constant.
     */
    public void saveRunRecords(List<RunCreateModel> runModels, int type) {
        ApiService service = createService(ApiService.class);
        subscribe2(service.createRunRecords(runModels), new HttpSubscriber(getContext(), type, this));
    }

    public void publishMoment(String filePath, boolean isProtect, String runId, String content, String cityCode, String cityName, LatLonPoint latLonPoint){
        //上传图片
        Flowable<MomentModel> momentModelObservable = Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // A null content is sent as an empty field; runId and isProtect are turned into
                // text by string concatenation.
                builder.addFormDataPart("content", content == null ? "" : content)
                        .addFormDataPart("runId", "" + runId)
                        .addFormDataPart("protect", "" + isProtect);
                // The four location fields are sent together, and only when a point is given;
                // cityCode and cityName are then sent as passed.
                if(latLonPoint != null){
                    builder.addFormDataPart("cityCode", cityCode);
                    builder.addFormDataPart("cityName", cityName);
                    builder.addFormDataPart("latitude", latLonPoint.getLatitude() + "");
                    builder.addFormDataPart("longitude", latLonPoint.getLongitude() + "");
                }
                if (!TextUtils.isEmpty(filePath)) {
                    // 3 * 1024 * 1024 is 3,145,728 bytes, passed as the size argument to the
                    // compression. If no bytes come back, the moment is still posted, just without
                    // the file part.
                    byte[] bytes = FileUtils.compressImage(getContext(), filePath, 3 * 1024 * 1024);
                    if(bytes != null) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), bytes);
                        builder.addFormDataPart("file", "runImg", requestBody);
                    }
                }
                // Exactly one body is emitted before completing, so flatMap issues a single
                // createRunMoment call.
                e.onNext(builder.build());
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR).flatMap(new Function<RequestBody, Publisher<MomentModel>>() {
            @Override
            public Publisher<MomentModel> apply(RequestBody body) throws Exception {
                return createService(ApiService.class).createRunMoment(body);
            }
        });
        subscribeList(momentModelObservable, new HttpSubscriber<MomentModel>(getContext(), REQUEST_PUBLISH_MOMENT, this));
    }
}
