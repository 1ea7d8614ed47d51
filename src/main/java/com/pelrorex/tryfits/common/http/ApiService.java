/*
 * Declares the REST endpoints as a Retrofit interface, where each method maps to one HTTP call
 * whose relative path resolves against the base URL of the Retrofit instance that builds it. A
 * call runs only when its returned stream is subscribed. Endpoints that return data use Flowable
 * with a parsed body model. Calls where only the outcome matters, such as token deletion, device
 * registration, pings, events, notifications and ads, return Completable, which signals just
 * completion or error. Path arguments are URL-encoded into the template and query arguments are
 * appended as parameters.
 */
package com.pelrorex.tryfits.common.http;

import com.pelrorex.tryfits.common.data.RequestDatas.PlanTraining;
import com.pelrorex.tryfits.common.data.RequestDatas.PutDevicesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.RefreshTokenRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.DomainBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserLesson;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET("config")
    Flowable<AppConfigModel> getAppConfig();

    @GET("version")
    Flowable<UpdateInfoResponse> getAppVersion();

    /**
     * Sends the refresh token inside a request body and returns a new access token; deleteToken
     * instead takes the refresh token as a path segment.
     */
    @PUT("tokens")
    Flowable<AccessTokenResponse> refreshToken(@Body RefreshTokenRequest requestData);

    @DELETE("tokens/{refreshToken}")
    Completable deleteToken(@Path("refreshToken") String refreshToken);

    /**
     * The three primitive booleans are always sent, as the query values true or false, so every
     * call carries all three flags.
     */
    @GET("users/lesson")
    Flowable<UserLesson> getUserLesson(@Query("vipVersion") boolean vipVersion,
                                @Query("vipCustom") boolean vipCustom,
                                @Query("oneMinute") boolean oneMinute);

    @GET("lessons/{lessonId}/plan")
    Flowable<Lesson> getLessonPlan(@Path("lessonId") String lessonId, @Query("horVideo") boolean horVideo);

    @POST("lessons/plan")
    Flowable<List<LessonPlanPostBodyModel>> postLessonPlan(@Body List<PlanTraining> postBodyModel);

    @PUT("devices")
    Completable putDevices(@Body PutDevicesRequest requestData);
    /**
     * version is a boxed Integer, and Retrofit skips null query values, so passing null leaves
     * version out of the query; getPlanResources behaves the same way for its version and String
     * arguments.
     */
    @GET("resources/lessons/{lessonId}")
    Flowable<List<FileResourceResponse>> getLessonResources(@Path("lessonId") String lessonId, @Query("cid") String cid, @Query("version") Integer version, @Query("horVideo") boolean horVideo);


    @GET("resources/plans/{planId}")
    Flowable<List<FileResourceResponse>> getPlanResources(@Path("planId") String planId, @Query("upId") String upId, @Query("version") Integer version, @Query("horVideo") boolean horVideo);

    /**
     * Multipart upload: type goes as a named part, while the file part carries its own name and
     * headers, so callers build it as a MultipartBody.Part.
     */
    @Multipart
    @POST("resources")
    Flowable<SourceResponse> uploadResource(@Part("type") String type, @Part MultipartBody.Part file);

    /**
     * Same resources path as uploadResource, but the caller supplies a complete raw body instead
     * of multipart parts.
     */
    @POST("resources")
    Flowable<SourceResponse> createResource(@Body RequestBody requestBody);

    @GET("tv/lessons/{id}/free")
    Flowable<LessonFreeResponse> getTvLessonFree(@Path("id") String lessonId);

    @GET("lessons/tags")
    Flowable<List<CourseLable>> getCourseLabels(@Query("vipVersion") boolean vipVersion);

    /**
     * Pages through a tag's lessons using count with the sinceId and maxId cursors; a null cursor
     * or equipment string is dropped from the query.
     */
    @GET("lessons/tags/{lablesId}")
    Flowable<List<CourseIntroduction>> getCourseTagLessons(@Path("lablesId") String id,
                                                     @Query("count") int count,
                                                     @Query("sinceId") String sinceId,
                                                     @Query("maxId") String maxId,
                                                     @Query("vipVersion") boolean vipVersion,
                                                     @Query("vipCustom") boolean vipCustom,
                                                     @Query("equipment") String equipment);

    /**
     * Has no path prefix of its own, so the base URL of the building Retrofit instance decides
     * where this domain list is read from.
     */
    @GET("app_domain.json")
    Flowable<List<DomainBean>> getDomains2();

    /**
     * Requests the same version path and returns the same model as getAppVersion.
     */
    @GET("version")
    Flowable<UpdateInfoResponse> getUpdateInfo();

    @GET
    Flowable<ResponseBody> downloadFile(@Url String url);

    @GET("tokens/web")
    Flowable<AccessTokenResponse> getWebAccessToken();

    @POST("moments")
    Flowable<MomentModel> postMoment(@Query("momentType") String momentType, @Body RequestBody requestBody);

    /**
     * Same range query as pingTv, but on the ping path instead of tv/ping.
     */
    @GET("ping")
    Completable ping(@Query("range") String range);

    @GET("tv/ping")
    Completable pingTv(@Query("range") String range);

    /**
     * Same lessons/tags path as getCourseLabels, with the vipCustom and vipTags flags added.
     */
    @GET("lessons/tags")
    Flowable<List<CourseLable>> getVipCourseLabels(@Query("vipVersion") boolean vipVersion,
                                            @Query("vipCustom") boolean vipCustom,
                                            @Query("vipTags") boolean vipTags);

    /**
     * Each map entry becomes one key and value of the serialized body.
     */
    @POST("events")
    Completable postEvents(@Body Map<String,String> data);

    // 通知
    @POST("notifications/{id}")
    Completable postNotification(@Path("id") String id);

    /**
     * Like postNotification, sends only the id in the path and no body.
     */
    @POST("ad/{id}")
    Completable postAd(@Path("id") String id);
}
