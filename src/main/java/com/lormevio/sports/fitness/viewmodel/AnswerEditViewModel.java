/*
 * Sends requests to load, publish and edit an answer and to upload an image for it. Each call
 * passes a MODE tag and this presenter to HttpSubscriber or HttpCompletable, so results come back
 * under that tag. Image upload reads the file when the stream is subscribed, builds a multipart
 * form and sends it to the common createResource endpoint. On success it reads the image again and
 * sends a DataEvent holding the returned source URL and the local bytes.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.rxjava.HttpCompletable;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.lormevio.sports.fitness.data.common.NamedData;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

import java.io.IOException;
import java.util.HashMap;

public class AnswerEditViewModel extends BasePresenter {

    /**
     * Tags used below: MODE_0 load, MODE_1 publish, MODE_2 edit, MODE_3 image upload.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    public void loadAnswer(String answerId) {

        subscribeList(createService(ApiService.class).getAnswerEdit(answerId), new HttpSubscriber(getContext(), MODE_0, this));
    }

    public void publishAnswer(String questionId, String markDownContent) {

        // The body holds only the markdown text; the question id goes as a separate argument.
        HashMap<String, String> map = new HashMap<>();
        map.put("markdownContent", markDownContent);
        subscribeRaw(createService(ApiService.class).postAnswer(questionId, map), new HttpCompletable(getContext(), MODE_1, this));
    }

    public void editAnswer(String id, String markdownConten, int version) {

        final HashMap<String, Object> map = new HashMap<>();
        // Null or empty content is left out, so editAnswer(id, "", 3) sends just {version=3};
        // version stays an Integer because the map holds Objects.
        if (!TextUtils.isEmpty(markdownConten)) {
            map.put("markdownContent", markdownConten);
        }
        map.put("version", version);
        subscribeRaw(createService(ApiService.class).updateAnswer(id, map), new HttpCompletable(getContext(), MODE_2, this));
    }

    public void uploadImage(final Uri uri, final String path) {

        // Reading the file inside subscribe delays the work until subscription; exactly one body
        // is emitted, so ERROR backpressure never triggers.
        subscribeList(Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                byte[] imageBytes = readImageBytes(uri, path);
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", "11");
                // When no image bytes are available the form is still sent, with only the type
                // part.
                if (imageBytes != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes));
                }
                e.onNext(builder.build());
                e.onComplete();

            }
        }, BackpressureStrategy.ERROR).flatMap(new Function<RequestBody, Publisher<SourceResponse>>() {

            @Override
            public Publisher<SourceResponse> apply(RequestBody body) throws Exception {

                // Uploads through the common ApiService from getService, not the app ApiService
                // used by the other calls.
                return getService(com.pelrorex.tryfits.common.http.ApiService.class).createResource(body);
            }
        }), new HttpSubscriber<SourceResponse>(getContext(), MODE_3, this) {
            @Override
            public void onNext(SourceResponse responseDateBaseBean) {
                // This onNext does not call super; it reads the file a second time so the event
                // carries the local bytes with the server URL.
                byte[] imageBytes = readImageBytes(uri, path);
                AnswerEditViewModel.this.onMessageEvent(new DataEvent(MODE_3, new NamedData(responseDateBaseBean.getSourceUrl(), imageBytes)));
            }
        });

    }

    /**
     * A non-empty path wins; the uri is resolved only when path is null or empty. Returns null
     * when no path results or the read throws IOException, which is printed and not rethrown.
     */
    private byte[] readImageBytes(Uri uri, String path) {
        String imagePath = path;
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = FileUtils.getPathFromUri(getContext(), uri);
        }

        if (!TextUtils.isEmpty(imagePath)) {
            byte[] data = null;
            try {
                data = FileUtils.readImageBytes(imagePath, getContext());

            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }


}
