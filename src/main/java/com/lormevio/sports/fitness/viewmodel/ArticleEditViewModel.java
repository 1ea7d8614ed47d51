/*
 * Prepares article edits and sends them to the server or stores them locally. Publish and update
 * build a multipart form of cover image, title, content and tags when subscribed, then concatMap
 * it into the app ApiService call turned into a Flowable. Image upload goes through the common
 * createResource endpoint and reports the URL with the local bytes. Loading fetches an article for
 * editing, and saveDraft writes an ArticleEditModel to DatabaseHelper inside a Flowable so drafts
 * use the same subscriber path as network calls.
 */
package com.lormevio.sports.fitness.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.sports.fitness.api.ApiService;
import com.lormevio.sports.fitness.data.common.NamedData;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.rxjava.HttpSubscriber;
import com.pelrorex.tryfits.common.utils.FileUtils;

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

import java.io.IOException;
import java.util.List;

/**
 * Each OP constant tags one request. Publish, update and image upload also report back through
 * onMessageEvent under the same tag.
 */
public class ArticleEditViewModel extends BasePresenter {

    public static final int OP_PUBLISH = 0;
    public static final int OP_UPDATE = 1;
    public static final int OP_UPLOAD_IMAGE = 2;
    public static final int OP_LOAD = 3;
    public static final int OP_SAVE = 4;


    /**
     * Cover is optional: an empty coverPath adds no file part. readImageBytes here runs inside
     * subscribe, so an IOException reaches the subscriber as an error instead of being swallowed
     * as in the private helper.
     */
    public void publishArticle(final String coverPath, final String title, final List<String> tags, final String content) {

        subscribeList(Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                byte[] imageBytes = null;
                if (!TextUtils.isEmpty(coverPath)) {
                    imageBytes = FileUtils.readImageBytes(coverPath, getContext());
                }
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (imageBytes != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes));
                }
                // Title and content are added on every call, after the optional file part.
                builder.addFormDataPart("title", title);
                builder.addFormDataPart("content", content);
                // Each tag becomes its own repeated "tag" part, e.g. ["run", "diet"] gives two
                // parts; a null list adds none.
                if (tags != null) {
                    for (String tag : tags) {
                        builder.addFormDataPart("tag", tag);
                    }
                }
                e.onNext(builder.build());
                e.onComplete();

            }
        }, BackpressureStrategy.ERROR).concatMap(new Function<RequestBody, Publisher<Void>>() {
            @Override
            public Publisher<Void> apply(RequestBody body) throws Exception {
                // toFlowable adapts the API call so it can be chained onto the Flowable that
                // builds the body.
                return createService(ApiService.class).createArticle(body).toFlowable();
            }
        }), new HttpSubscriber<Void>(getContext(), OP_PUBLISH, this) {
            @Override
            public void onComplete() {
                super.onComplete();
                ArticleEditViewModel.this.onMessageEvent(new DataEvent(OP_PUBLISH));
            }
        });
    }

    /**
     * Same form as publishArticle plus a version part, sent to updateArticle with the id as a
     * separate argument.
     */
    public void updateArticle(final String id, final String coverPath, final String title, final List<String> tags, final String content, final int version) {

        subscribeList(Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                byte[] imageBytes = null;
                if (!TextUtils.isEmpty(coverPath)) {
                    imageBytes = FileUtils.readImageBytes(coverPath, getContext());
                }
                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM);
                if (imageBytes != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes));
                }
                builder.addFormDataPart("title", title);
                builder.addFormDataPart("content", content);
                if (tags != null) {
                    for (String tag : tags) {
                        builder.addFormDataPart("tag", tag);
                    }
                }
                // Form parts are text, so the version is sent as its decimal string, e.g. 7
                // becomes "7".
                builder.addFormDataPart("version", "" + version);
                e.onNext(builder.build());
                e.onComplete();

            }
        }, BackpressureStrategy.ERROR).concatMap(new Function<RequestBody, Publisher<Void>>() {
            @Override
            public Publisher<Void> apply(RequestBody body) throws Exception {
                return createService(ApiService.class).updateArticle(id, body).toFlowable();
            }
        }), new HttpSubscriber(getContext(), OP_UPDATE, this) {
            @Override
            public void onComplete() {
                super.onComplete();
                // As in publish, the extra event is sent only after HttpSubscriber's own
                // completion handling.
                ArticleEditViewModel.this.onMessageEvent(new DataEvent(OP_UPDATE));
            }
        });

    }


    /**
     * Builds the same upload form as uploadImage in AnswerEditViewModel and reports the result
     * under OP_UPLOAD_IMAGE.
     */
    public void uploadImage(final Uri uri,final String path) {

        subscribeList(Flowable.create(new FlowableOnSubscribe<RequestBody>() {
            @Override
            public void subscribe(FlowableEmitter<RequestBody> e) throws Exception {
                // Uses the private helper, so an unreadable image sends a form with only the type
                // part instead of failing.
                byte[] imageBytes = readImageBytes(uri, path);

                MultipartBody.Builder builder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("type", "11");
                if (imageBytes != null) {
                    builder.addFormDataPart("file", "headimage", RequestBody.create(MediaType.parse("image/jpeg"), imageBytes));
                }
                e.onNext(builder.build());
                e.onComplete();

            }
        }, BackpressureStrategy.ERROR).flatMap(new Function<RequestBody, Publisher<SourceResponse>>() {

            @Override
            public Publisher<SourceResponse> apply(RequestBody body) throws Exception {

                return getService(com.pelrorex.tryfits.common.http.ApiService.class).createResource(body);
            }
        }), new HttpSubscriber<SourceResponse>(getContext(), OP_UPLOAD_IMAGE, this) {
            @Override
            public void onNext(SourceResponse responseDateBaseBean) {
                // Reads the file again so the event carries the local bytes with the uploaded
                // source URL.
                byte[] imageBytes = readImageBytes(uri, path);
                ArticleEditViewModel.this.onMessageEvent(new DataEvent(OP_UPLOAD_IMAGE, new NamedData(responseDateBaseBean.getSourceUrl(), imageBytes)));

            }
        });

    }

    /**
     * A non-empty path wins over the uri; returns null when neither gives a path or the read
     * throws IOException.
     */
    private byte[] readImageBytes(Uri uri, String path) {
        String imagepath = path;
        if (TextUtils.isEmpty(imagepath)) {
            imagepath = FileUtils.getPathFromUri(getContext(), uri);
        }
        if (!TextUtils.isEmpty(imagepath)) {
            byte[] data = null;
            try {
                data = FileUtils.readImageBytes(imagepath, getContext());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return data;
        }
        return null;
    }


    public void loadArticle(String id) {
        // The loaded article is reported through HttpSubscriber under OP_LOAD.
        subscribe2(createService(ApiService.class).getArticleEdit(id), new HttpSubscriber(getContext(), OP_LOAD, this));
    }


    /**
     * An id of -1 marks a draft with no stored id: setId is skipped and the model keeps its
     * default id. The cover is kept as a URL string; no file is read.
     */
    public void saveDraft(long id,final String coverUrl, final String title, final List<String> tags, final String content) {
        final ArticleEditModel articleEditModel =new ArticleEditModel();
        if (id!=-1){
            articleEditModel.setId(id);
        }
        articleEditModel.setCoverUrl(coverUrl);
        articleEditModel.setTitle(title);
        articleEditModel.setLables(tags);
        articleEditModel.setContent(content);
        // Local saves report under OP_SAVE through the same subscriber type as network calls.
        subscribe2(saveLocal(articleEditModel), new HttpSubscriber(getContext(), OP_SAVE, this));
    }

    /**
     * Emits one fixed message after saveArticle returns, then completes; an exception from
     * saveArticle reaches the subscriber as an error.
     */
    private Flowable<String> saveLocal(final ArticleEditModel article) {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<String> e) throws Exception {
                DatabaseHelper.getInstance(getContext()).saveArticle(article);
                e.onNext("保存成功");
                e.onComplete();
            }
        }, BackpressureStrategy.ERROR);

    }

}
