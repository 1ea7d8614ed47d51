/*
 * Sends a text message with any number of images as one multipart form post. The image list is
 * wrapped in a Flowable and turned into a multipart body: a msg field plus one JPEG part for each
 * image that FileUtils reads. That body is handed to submitFeedback. The resulting stream is
 * subscribed through the base class, and on completion a DataEvent with REQUEST_SEND_IMAGES is
 * raised.
 */
package com.lormevio.sports.fitness.viewmodel;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.reactivestreams.Publisher;

import java.util.ArrayList;
import java.util.List;

public class MessageSendViewModel extends BasePresenter {

    public static final int REQUEST_SEND_IMAGES = 0;

    public void sendMessageWithImages(final String msg, final List<CreateImageItemUtils.ImageItem> images) {
        // A null or empty image list is replaced by a new empty list, so readImageItems never
        // receives null and the chain still runs.
        Flowable<List<CreateImageItemUtils.ImageItem>> flowable = Flowable.just(images == null || images.isEmpty() ? new ArrayList<CreateImageItemUtils.ImageItem>() : images);

        //        step 1
        Flowable<MultipartBody> buildMultipartFlowable = flowable.flatMap(new Function<List<CreateImageItemUtils.ImageItem>, Publisher<MultipartBody>>() {
            @Override
            public Publisher<MultipartBody> apply(@NonNull List<CreateImageItemUtils.ImageItem> imageItems) throws Exception {
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("msg", msg);
                ArrayList<byte[]> data = FileUtils.readImageItems(imageItems);
                if (data != null && data.size() > 0) {
                    // The parts follow the order in which readImageItems returns the bytes, for
                    // example file0, file1 and file2 for three images. All of them share the form
                    // field name file and are labelled image/jpeg.
                    for (int index = 0; index < data.size(); index++) {
                        byte[] bytes = data.get(index);
                        builder.addFormDataPart("file", "file" + index, RequestBody.create(MediaType.parse("image/jpeg"), bytes));
                    }
                }
                return Flowable.just(builder.build());
            }
        });

        // step 2
        Flowable<Void> voidFlowable = buildMultipartFlowable.flatMap(new Function<MultipartBody, Publisher<Void>>() {
            @Override
            public Publisher<Void> apply(@NonNull MultipartBody uploadImage) throws Exception {
                // The service is created inside this step, so it is built only once the multipart
                // body has arrived.
                ApiService service = MessageSendViewModel.this.createService(ApiService.class);
                return service.submitFeedback(uploadImage).toFlowable();
            }
        });
        subscribe2(voidFlowable, new HttpSubscriber<Void>(getContext(), REQUEST_SEND_IMAGES, this){
            @Override
            public void onComplete() {
                super.onComplete();
                // A Flowable of Void carries no items, so success is signalled here on completion,
                // with an event that holds only the request code.
                onMessageEvent( new DataEvent(REQUEST_SEND_IMAGES));
            }
        });
    }

}
