/*
 * Declares the app's REST client as a Retrofit interface, where each abstract method describes one
 * HTTP request: the verb and path relative to the base URL, plus where each argument goes (path
 * segment, query string or JSON body). Retrofit.create builds the implementation at runtime, so no
 * class in the app implements these methods by hand. Methods whose result matters return an RxJava
 * 2 Flowable that emits the decoded body once and completes; fire-and-forget calls return a
 * Completable. Nothing is sent until a caller subscribes, and each new subscription sends the
 * request again, so retries and repeated subscriptions repeat the side effect.
 */
package com.lormevio.sports.fitness.api;

import com.lormevio.sports.fitness.coupon.data.CouponPageResponse;
import com.lormevio.sports.fitness.coupon.data.PostCouponResponse;
import com.lormevio.sports.fitness.data.request.CreateCommentModel;
import com.lormevio.sports.fitness.data.request.DeviceRabbitMQRequest;
import com.lormevio.sports.fitness.data.request.GuestLoginRequst;
import com.lormevio.sports.fitness.data.request.ProfileV2PutRequest;
import com.lormevio.sports.fitness.data.request.ProfileV2Request;
import com.lormevio.sports.fitness.data.request.ReportUserModel;
import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.lormevio.sports.fitness.data.request.SNSRegisterRequest;
import com.lormevio.sports.fitness.data.request.UserLoginRequest;
import com.lormevio.sports.fitness.data.request.UserRegisterRequest;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.data.request.UserUpdateRequestV2;
import com.lormevio.sports.fitness.data.request.VeriCodeRequest;
import com.lormevio.sports.fitness.data.request.VipLessonPlanPostModel;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.AchievementResponse;
import com.lormevio.sports.fitness.data.response.ActionInfo;
import com.lormevio.sports.fitness.data.response.AdvocateArticle;
import com.lormevio.sports.fitness.data.response.AnswerEditModel;
import com.lormevio.sports.fitness.data.response.AnswerInfo;
import com.lormevio.sports.fitness.data.response.AnswerSearchResponse;
import com.lormevio.sports.fitness.data.response.AppTBPageModel;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.lormevio.sports.fitness.data.response.ArticlesInfoResponse;
import com.lormevio.sports.fitness.data.response.ArticlesSearchResponse;
import com.lormevio.sports.fitness.data.response.BarrageModel;
import com.lormevio.sports.fitness.data.response.BestTimeLineModel;
import com.lormevio.sports.fitness.data.response.BodyReport;
import com.lormevio.sports.fitness.data.response.ChatDetail;
import com.lormevio.sports.fitness.data.response.ChatMemItem;
import com.lormevio.sports.fitness.data.response.ChatSetting;
import com.lormevio.sports.fitness.data.response.DataCenterBean;
import com.lormevio.sports.fitness.data.response.DeviceBody;
import com.lormevio.sports.fitness.data.response.DietFoodDetailResponse;
import com.lormevio.sports.fitness.data.response.DietFoodModelResponse;
import com.lormevio.sports.fitness.data.response.DietMealRecordResponse;
import com.lormevio.sports.fitness.data.response.FansAndFollowBean;
import com.lormevio.sports.fitness.data.response.FavoriteAnswerInfo;
import com.lormevio.sports.fitness.data.response.FavoriteArticleInfo;
import com.lormevio.sports.fitness.data.response.FavoriteQuestionInfo;
import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.lormevio.sports.fitness.data.response.GiftDetailBean;
import com.lormevio.sports.fitness.data.response.HomeDietModelResponse;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;
import com.lormevio.sports.fitness.data.response.LessonSearchResponse;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.MomentSearchResponse;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.data.response.Music;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.NearByInfo;
import com.lormevio.sports.fitness.data.response.NewAchievementResponse;
import com.lormevio.sports.fitness.data.response.NewMessage;
import com.lormevio.sports.fitness.data.response.NotificationDotInfo;
import com.lormevio.sports.fitness.data.response.OrderInfo;
import com.lormevio.sports.fitness.data.response.PayWayModel;
import com.lormevio.sports.fitness.data.response.ProfileDetailModel;
import com.lormevio.sports.fitness.data.response.ProfileTemplateModel;
import com.lormevio.sports.fitness.data.response.QRCodeResponse;
import com.lormevio.sports.fitness.data.response.QuestionDetail;
import com.lormevio.sports.fitness.data.response.QuestionInfo;
import com.lormevio.sports.fitness.data.response.RankModelResponse;
import com.lormevio.sports.fitness.data.response.RunDetailModel;
import com.lormevio.sports.fitness.data.response.RunModel;
import com.lormevio.sports.fitness.data.response.RunRecordResponse;
import com.lormevio.sports.fitness.data.response.SearchTagData;
import com.lormevio.sports.fitness.data.response.SendGiftResponse;
import com.lormevio.sports.fitness.data.response.SendMsgModel;
import com.lormevio.sports.fitness.data.response.SendTBGiftModel;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.data.response.TBProductItem;
import com.lormevio.sports.fitness.data.response.TbReceiverBean;
import com.lormevio.sports.fitness.data.response.TbResponeBean;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.data.response.TopLessonInfo;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.lormevio.sports.fitness.data.response.UserValueModel;
import com.lormevio.sports.fitness.data.response.UsersSearchResponse;
import com.lormevio.sports.fitness.data.response.VipLesson;
import com.lormevio.sports.fitness.data.response.VisitDetail;
import com.lormevio.sports.fitness.data.response.WalletLogBean;
import com.lormevio.sports.fitness.guide.data.BodyReportV2;
import com.lormevio.sports.fitness.guide.data.ProfileExamInfo;
import com.lormevio.sports.fitness.guide.data.ProfileV3;
import com.lormevio.sports.fitness.home.data.AttendanceResponse;
import com.lormevio.sports.fitness.home.data.DiscoveryPageModel;
import com.lormevio.sports.fitness.home.data.NewUserLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ActionIsNewModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.FoodCommitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonPlanPostBodyModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.NotificationAttach;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;

import io.reactivex.Completable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods carry no state and share nothing but the Retrofit instance that created the proxy, so
 * they can be called in any order. The caller must keep any cursors or page numbers used for
 * paging between calls. A method's name does not always mean a separate endpoint: several pairs
 * send exactly the same request. likeMoment and likeMomentAlt are one such pair, as are leaveTeam
 * and leaveCurrentTeam, and submitRunRecords and createRunRecords. updateUser and updateUserV2 hit
 * the same PUT users with different body types. getUserTeam and getUserTeamRaw share a GET, but
 * the raw one returns the undecoded ResponseBody, which bypasses the JSON converter and must be
 * closed by the reader. When an endpoint changes, check every method that maps to it.
 */
public interface ApiService {
    //用户注册
    @POST("users")
    io.reactivex.Flowable<AccessTokenResponse> register(@Body UserRegisterRequest m);

    //用户更新
    @PUT("users")
    Completable updateUser(@Body UserUpdateRequest m);

    //用户更新
    @PUT("users")
    Completable updateUserV2(@Body UserUpdateRequestV2 m);

    //用户登陆
    @POST("tokens")
    io.reactivex.Flowable<AccessTokenResponse> login(@Body UserLoginRequest m);

    //访客用户登陆
    @POST("guest")
    io.reactivex.Flowable<AccessTokenResponse> guestLogin(@Body GuestLoginRequst m);

    //发送验证短信请求
    @POST("code")
    Completable sendVeriCode(@Body VeriCodeRequest m);

    //获取用户信息
    @GET("users")
    io.reactivex.Flowable<UserInfoBean> getUserInfo();

    //创建用户体质档案
    @POST("v2/profiles")
    io.reactivex.Flowable<BodyReport> createProfileV2(@Body ProfileV2Request m);

    //获取体质档案v2版本
    @GET("v2/profiles")
    io.reactivex.Flowable<ProfileDetailModel> getProfileV2();


    //获取用户教案模版
    @GET("v2/profiles/template")
    io.reactivex.Flowable<List<ProfileTemplateModel>> getProfileTemplates(@Query("gender") Integer gender,
                                                               @Query("equipment") String equipment);

    //修改用户体质档案
    @PUT("v2/profiles")
    Completable updateProfileV2(@Body ProfileV2PutRequest request);

    //获取用户课程记录
    @GET("profiles/lessons")
    io.reactivex.Flowable<List<LessonModifyInfo>> getLessonProfiles();

    //修改用户课程记录
    @PUT("profiles/lessons")
    Completable updateLessonProfiles(@Body List<LessonModifyInfoObject> request);

    //绑定SNS
    @PUT("sns")
    Completable bindSns(@Body SNSBindRequest request);

    //解绑SNS
    @DELETE("sns/{snsType}")
    Completable unbindSns(@Path("snsType") int snsType);

    //注册SNS
    @POST("sns")
    io.reactivex.Flowable<AccessTokenResponse> registerSns(@Body SNSRegisterRequest request);

    //获取广告
    @GET("ad")
    io.reactivex.Flowable<List<AdModelResponse>> getAds(@Query("position") int postion);

    //发表文章
    @POST("articles")
    Completable createArticle(@Body RequestBody body);

    //获取文章详情
    @GET("articles/{id}")
    io.reactivex.Flowable<ArticleEditModel> getArticleEdit(@Path("id") String id);

    //修改文章
    @PUT("articles/{id}")
    Completable updateArticle(@Path("id") String id, @Body RequestBody body);

    //获取文章
    @GET("articles")
    io.reactivex.Flowable<ArticlesInfoResponse> getArticles(@Query("articleCount") int articleCount,
                                                 @Query("type") int type,
                                                 @Query("articleSinceId") String articleSinceId,
                                                 @Query("articleMaxId") String articleMaxId,
                                                 @Query("tagId") String tagId);

    //获取文章标签
    @GET("articles/tags")
    io.reactivex.Flowable<List<SearchTagData>> getArticleTags(@Query("tag") String tag);

    //获取收藏的文章
    @GET("favorites/articles")
    io.reactivex.Flowable<List<FavoriteArticleInfo>> getFavoriteArticles(@Query("count") int count,
                                                              @Query("sinceId") String sinceId,
                                                              @Query("maxId") String maxId);

    //获取收藏的回答
    @GET("favorites/answers")
    io.reactivex.Flowable<List<FavoriteAnswerInfo>> getFavoriteAnswers(@Query("count") int count,
                                                            @Query("sinceId") String sinceId,
                                                            @Query("maxId") String maxId);

    //获取收藏的问题
    @GET("favorites/questions")
    io.reactivex.Flowable<List<FavoriteQuestionInfo>> getFavoriteQuestions(@Query("count") int count,
                                                                @Query("sinceId") String sinceId,
                                                                @Query("maxId") String maxId);


    //获取热点
    @GET("questions/hot")
    io.reactivex.Flowable<List<QuestionInfo>> getHotQuestions(@Query("count") int count);

    //获取热点
    @GET("answers/hot")
    io.reactivex.Flowable<List<AnswerInfo>> getHotAnswers(@Query("count") int count);


    //搜索文章
    @GET("articles/list")
    io.reactivex.Flowable<ArticlesSearchResponse> searchArticles(@Query("text") String text,
                                                      @Query("count") int count,
                                                      @Query("page") int page);

    //搜索问题回答
    @GET("answers/list")
    io.reactivex.Flowable<AnswerSearchResponse> searchAnswers(@Query("text") String text,
                                                   @Query("count") int count,
                                                   @Query("page") int page);
    @GET("questions")
    io.reactivex.Flowable<List<QuestionInfo>> getQuestions(@Query("count") int count,
                                                @Query("sinceId") String sinceId,
                                                @Query("maxId") String maxId);
    /**
     * The id fills the {id} path segment, and Retrofit URL-encodes it, so a "/" inside the id
     * becomes %2F rather than adding a path level. A null id makes Retrofit throw
     * IllegalArgumentException when the call is built, before any request goes out. The same path
     * prefix is used by getQuestionAnswers and postAnswer, so all three must be given the same
     * kind of question id.
     */
    @GET("questions/{id}")
    io.reactivex.Flowable<QuestionDetail> getQuestionDetail(@Path("id") String id);

    //获取问题的回答列表
    @GET("questions/{id}/answers")
    io.reactivex.Flowable<List<AnswerInfo>> getQuestionAnswers(@Path("id") String id,
                                            @Query("count") int count,
                                            @Query("answerSinceId") String answerSinceId,
                                            @Query("answerMaxId") String answerMaxId);

    //提交反馈
    @POST("feedback")
    Completable submitFeedback(@Body RequestBody body);

    //获取今日课程
    @GET("lessons/today")
    io.reactivex.Flowable<Lesson> getTodayLesson();

    //签到
    @POST("zero/attendance")
    Completable checkIn();

    @POST("zero/attendancev2")
    io.reactivex.Flowable<AttendanceResponse> postAttendanceV2();

    //根据id获取课程
    @GET("lessons/{id}/planv2")
    io.reactivex.Flowable<Lesson> getLessonPlanV2(@Path("id") String id);

    //获取动作详情
    @GET("actions/{id}")
    io.reactivex.Flowable<ActionInfo> getAction(@Path("id") String id);

    //获取课表
    @GET("schedules")
    io.reactivex.Flowable<ScheduleBean> getSchedule();

    /**
     * Both parameters are primitive ints, so both always appear in the query string, for example
     * users/rank?type=1&subType=0. No value can be left out, unlike the String parameters
     * elsewhere that are dropped when null. Callers must always choose an explicit subType, even
     * for a type that ignores it. The meaning of each number is decided on the server, and the
     * integer is sent unchanged.
     */
    @GET("users/rank")
    io.reactivex.Flowable<RankModelResponse> getUserRank(@Query("type") int type, @Query("subType") int subType);

    //获取附近的动态列表
    @GET("moments/nearby")
    io.reactivex.Flowable<NearByInfo> getMoments(@Query("cityCode") String cityCode,
                                            @Query("count") int count,
                                            @Query("sinceId") String sinceId,
                                            @Query("maxId") String maxId,
                                            @Query("latitude") String latitude,
                                            @Query("longitude") String longitude);


    //获取关注者的动态列表
    @GET("moments/follow")
    io.reactivex.Flowable<List<MomentInfo>> getFollowMoments(@Query("momentCount") int momentCount,
                                                  @Query("momentSinceId") String momentSinceId,
                                                  @Query("momentMaxId") String momentMaxId,
                                                  @Query("momentType") String momentType);

    //关注用户
    @POST("users/{userId}/follow")
    Completable followUser(@Path("userId") String userId);

    //取消关注用户
    @DELETE("users/{userId}/follow")
    Completable unfollowUser(@Path("userId") String userId);

    //获取推荐用户
    @GET("users/recommendation")
    io.reactivex.Flowable<List<UserRecommendation>> getRecommendedUsers(@Query("count") int count);

    //获取动态详情
    @GET("moments/{id}")
    io.reactivex.Flowable<MomentModel> getMomentDetail(@Path("id") String momentId,
                                            @Query("type") int momentType,
                                            @Query("commentCount") int commentCount,
                                            @Query("commentSinceId") String commentSinceId,
                                            @Query("commentMaxId") String commentMaxId,
                                            @Query("commentId") String commentId);

    //删除动态
    @DELETE("moments/{momentId}")
    Completable deleteMoment(@Path("momentId") String momentId);

    //获取动态点赞用户列表
    @GET("moments/{id}/likers")
    io.reactivex.Flowable<List<SimpleUserInfo>> getMomentLikers(@Path("id") String momentId,
                                                     @Query("sinceId") String sinceId,
                                                     @Query("maxId") String maxId,
                                                     @Query("count") int count);

    //转发动态
    @POST("moments/repost")
    Completable repostMoment(@Body Map<String, String> map);

    //点赞动态
    @POST("moments/{momentId}/like")
    Completable likeMoment(@Path("momentId") String momentId, @Query("planId") String planId);

    //点赞动态
    @POST("moments/{momentId}/like")
    Completable likeMomentAlt(@Path("momentId") String momentId, @Query("planId") String planId);

    //取消赞动态
    @DELETE("moments/{momentId}/like")
    Completable unlikeMoment(@Path("momentId") String momentId, @Query("planId") String planId);


    //取消赞动态评论
    @DELETE("moments/{momentId}/comment/{commentId}/like")
    Completable unlikeMomentComment(@Path("momentId") String momentId, @Path("commentId") String commentId);

    //评论动态
    @POST("moments/{momentId}/comment")
    io.reactivex.Flowable<CommentModel> addMomentComment(@Path("momentId") String momentId, @Body CreateCommentModel createCommentModel);

    //删除动态评论
    @DELETE("moments/{momentId}/comment/{commentId}")
    Completable deleteMomentComment(@Path("momentId") String momentId, @Path("commentId") String commentId);

    //评论点赞
    @POST("moments/{momentId}/comment/{commentId}/like")
    Completable likeMomentComment(@Path("momentId") String momentId, @Path("commentId") String commentId);

    //评论举报
    @POST("moments/{momentId}/comment/{commentId}/report")
    Completable reportComment(@Path("momentId") String momentId, @Path("commentId") String commentId, @Body Map<String, Object> params);


    //动态举报
    @POST("moments/{momentId}/report")
    Completable reportMoment(@Path("momentId") String momentId, @Body Map<String, Object> params);

    //获取用户的动态,相册,成就时间线
    @GET("users/{userId}/moments")
    io.reactivex.Flowable<TimeLineModel> getUserTimeline(@Path("userId") String userId,
                                              @Query("momentCount") int momentCount,
                                              @Query("achievementCount") int achievementCount,
                                              @Query("albumCount") int albumCount,
                                              @Query("momentSinceId") String momentSinceId,
                                              @Query("momentMaxId") String momentMaxId,
                                              @Query("albumSinceId") String albumSinceId,
                                              @Query("albumMaxId") String albumMaxId,
                                              @Query("type") String type,
                                              @Query("momentType") String momentType);


    @GET("users/{userId}/moments")
    io.reactivex.Flowable<TimeLineModel> getUserTimelineByQuery(@Path("userId") String userId,
                                              @QueryMap Map<String, Object> map);

    //获取计划的弹幕动态
    @GET("plans/{id}/moments")
    io.reactivex.Flowable<List<BarrageModel>> getPlanMoments(@Path("id") String planId,
                                                  @Query("momentCount") int momentCount,
                                                  @Query("momentSinceId") String momentSinceId,
                                                  @Query("momentMaxId") String momentMaxId);

    //获取二维码
    @POST("qrcode")
    io.reactivex.Flowable<QRCodeResponse> createQrCode(@Body Map<String, String> map);

    //获取某个时间段的饮食记录
    @GET("food/calendar")
    io.reactivex.Flowable<DietMealRecordResponse> getFoodCalendar(@Query("startDate") int startDate,
                                                       @Query("endDate") int endDate);

    //获取某天的饮食记录
    @GET("food/dayrecord/{day}")
    io.reactivex.Flowable<HomeDietModelResponse> getDayDietRecord(@Path("day") int day);

    //搜索食物列表
    @GET("food")
    io.reactivex.Flowable<DietFoodModelResponse> searchFood(@Query("page") int page, @Query("count") int count,
                                                 @Query("text") String text);

    //获取食物列表     不带搜索条件
    @GET("food")
    io.reactivex.Flowable<DietFoodModelResponse> getFoodList(@Query("page") int page, @Query("count") int count);

    //获取食物详情
    @GET("food/{foodId}")
    io.reactivex.Flowable<DietFoodDetailResponse> getFoodDetail(@Path("foodId") String foodId);

    //更新饮食记录
    @PUT("food/record/{id}")
    Completable updateFoodRecord(@Path("id") String id, @Body Map<String, Object> params);

    //更新用户访问记录
    @PUT("users/{id}/visit")
    Completable updateUserVisit(@Path("id") String id, @Body Map<String, Object> params);

    //新增饮食记录
    @POST("food/{id}/record")
    Completable addFoodRecord(@Path("id") String id, @Body Map<String, Object> params);

    //批量提交食物记录
    @POST("food/record/batch")
    Completable commitFoodRecords(@Body List<FoodCommitModel> models);

    //删除饮食记录
    @DELETE("food/record/{id}")
    Completable deleteFoodRecord(@Path("id") String foodId);

    //获取动态分享卡片
    @GET("moments/shuffle")
    io.reactivex.Flowable<UserShuffleMoment> getShuffleMoments(@Query("planId") String planId);

    //检查动作是否是新动作
    @POST("actions/new")
    io.reactivex.Flowable<List<ActionIsNewModel>> checkNewActions(@Body List<String> ids);

    //获取BGM
    @GET("resources/bgm")
    io.reactivex.Flowable<List<Music>> getBgmMusic();

    //保存bgm
    @PUT("resources/bgm/{id}")
    Completable selectBgm(@Path("id") String id);

    //根据id获取课程
    @GET("lessons/minutes")
    io.reactivex.Flowable<Lesson> getLessonMinutes(@Query("id") String id);

    //获取开通VIP信息
    @GET("trading/vipinfo")
    io.reactivex.Flowable<AppVIPPage> getVipInfo();

    //收藏课程
    @POST("lessons/{id}/favourites")
    Completable addLessonFavourite(@Path("id") String lessonId);

    //取消收藏课程
    @DELETE("lessons/{id}/favourites")
    Completable removeLessonFavourite(@Path("id") String lessonId);

    //搜索课程
    @GET("lessons/list")
    io.reactivex.Flowable<LessonSearchResponse> searchLessons(@Query("text") String text,
                                                  @Query("count") int count,
                                                  @Query("page") int page);

    //收藏
    @POST("favorites")
    Completable addFavorite(@Query("type") int type, @Query("docId") String docId);

    //取消收藏
    @DELETE("favorites")
    Completable removeFavorite(@Query("type") int type, @Query("docId") String docId);

    //搜索动态
    @GET("moments/list")
    io.reactivex.Flowable<MomentSearchResponse> searchMoments(@Query("text") String text,
                                                   @Query("count") int count,
                                                   @Query("page") int page);

    //绑定提现SNS
    @PUT("sns/cash")
    Completable bindSnsCash(@Body SNSBindRequest request);

    //提交动态
    @POST("moments")
    io.reactivex.Flowable<MomentModel> createMoment(@Query("momentType") int type, @Body RequestBody body);

    //获取课程数据
    @GET("data/{id}")
    io.reactivex.Flowable<List<TimerSegment>> getTimerSegments(@Path("id") String id);

    //提交课程考试
    @POST("lessons/{lessonId}/exam")
    io.reactivex.Flowable<List<TimerSegment>> submitLessonExam(@Path("lessonId") String lessonId,
                                                    @Body List<TimerSegment> list);

    /**
     * The boolean is sent as the literal text true or false, for example
     * lessons/abc/plan/vip?horVideo=true, and is always included because it is primitive. The
     * result is decoded into the same Lesson type that getLessonPlanV2, getLessonMinutes and
     * getLessonPlanByDate return. Any code that reads a Lesson has to cope with each of these
     * sources.
     */
    @GET("lessons/{id}/plan/vip")
    io.reactivex.Flowable<Lesson> getVipLessonPlan(@Path("id") String id,
                                        @Query("horVideo") boolean horVideo);

    //创建VIP CUSTOM报名计划
    @POST("lessons/plan/vip")
    io.reactivex.Flowable<List<LessonPlanPostBodyModel>> createVipLessonPlans(@Body List<VipLessonPlanPostModel> models);

    //获取开通VIP信息V2
    @GET("trading/vipinfov2")
    io.reactivex.Flowable<AppVIPPage> getVipInfoV2(@Query("type") int type);

    //新的开通VIP支付
    @POST("trading/products/{productId}/app")
    io.reactivex.Flowable<PayWayModel> createPayWay(@Path("productId") String productId, @Body Map<String, String> map);

    //获取我的优惠券
    @GET("trading/mycoupons")
    io.reactivex.Flowable<CouponPageResponse> getCoupons(@Query("expired") boolean expired,
                                                @Query("page") Integer page,
                                                @Query("count") Integer count);

    //领取优惠券
    @POST("trading/mycoupons")
    io.reactivex.Flowable<PostCouponResponse> claimCoupon(@Body Map<String, Object> params);

    //获取回答编辑页面信息
    @GET("answers/{id}")
    io.reactivex.Flowable<AnswerEditModel> getAnswerEdit(@Path("id") String id);

    //修改回答
    @PUT("answers/{id}")
    Completable updateAnswer(@Path("id") String id, @Body Map<String, Object> params);

    //新增回答
    @POST("questions/{id}/answers")
    Completable postAnswer(@Path("id") String id, @Body Map<String, String> map);

    //获取VIP课程
    @GET("lessons/{id}/vip")
    io.reactivex.Flowable<VipLesson> getVipLesson(@Path("id") String id);

    //获取通知消息
    @GET("notifications/{type}")
    io.reactivex.Flowable<List<NotificationAttach>> getNotifications(@Path("type") int type);

    //获取我的贴吧领取数量
    @GET("wallet/daily")
    io.reactivex.Flowable<TbReceiverBean> getDailyWallet(@Query("checkFetchAble") boolean need);

    //领取今日贴吧
    @POST("wallet/daily")
    io.reactivex.Flowable<TbResponeBean> claimDailyWallet();

    //获取我的钱包
    @GET("wallet")
    io.reactivex.Flowable<MyWallet> getWallet(@Query("weixin") boolean weixin);

    //获取官方贴吧礼物列表
    @GET("wallet/tbgifts")
    io.reactivex.Flowable<List<GiftDetailBean>> getTbGifts(@Query("page") int page, @Query("count") int count);

    /**
     * Sends the same GET wallet/tbgifts as getTbGifts, but without page and count, and decodes the
     * reply as a list of TBProductItem instead of GiftDetailBean. The JSON is the same; only the
     * target model differs, so fields missing from the chosen model are dropped when decoding.
     * Because no paging parameters are sent, the server's default paging applies to this call.
     */
    @GET("wallet/tbgifts")
    io.reactivex.Flowable<List<TBProductItem>> getTbProducts();

    //获取用户成就
    @GET("users/achievements")
    io.reactivex.Flowable<List<AchievementInfo>> getUserAchievements();

    //提交用户成就
    @POST("users/achievements/{id}")
    Completable claimAchievement(@Path("id") String id);

    //获取用户之前可见的队友列表
    @GET("users/{userId}/formerteammates")
    io.reactivex.Flowable<FormerTeamMatePage> getFormerTeammates(@Path("userId") String userId,
            @Query("count") int count,
            @Query("page") int page);


    //获取贴吧充值选项
    @GET("trading/tbproducts")
    io.reactivex.Flowable<AppTBPageModel> getTbProductPage();


    //获取订单详情
    @GET("trading/orders/{orderId}")
    io.reactivex.Flowable<OrderInfo> getOrder(@Path("orderId") String productId);

    //发送官方贴吧礼物
    @POST("wallet/tbgifts/{tbProductId}")
    io.reactivex.Flowable<SendGiftResponse> sendTbGift(@Path("tbProductId") String tbProductId, @Body SendTBGiftModel model);

    //实现提现
    @POST("wallet/cash")
    io.reactivex.Flowable<MyWallet> withdrawCash(@Body Map<String, String> params);

    //成就红点
    @GET("achievements")
    io.reactivex.Flowable<AchievementResponse> getAchievements();

    //成就红点
    @GET("achievements/v2")
    io.reactivex.Flowable<NewAchievementResponse> getNewAchievements();

    //未读信息红点
    @GET("notifications/dot")
    io.reactivex.Flowable<NotificationDotInfo> getNotificationDot();

    //获取新消息
    @GET("notifications/new")
    io.reactivex.Flowable<List<NewMessage>> getNewNotifications();

    //获取访客信息
    @GET("visit")
    io.reactivex.Flowable<VisitDetail> getVisitDetail();

    //发送聊天信息
    @POST("chat/{userId}")
    io.reactivex.Flowable<ChatDetail> sendChatMessage(@Path("userId") String userId, @Body SendMsgModel body);

    //获取聊天信息
    @GET("chat/{userId}")
    io.reactivex.Flowable<ChatDetail> getChatDetail(@Path("userId") String userId);

    //获取和我聊过天的人
    @GET("chat")
    io.reactivex.Flowable<List<ChatMemItem>> getChatList();

    //获取用户聊天信息的设定
    @GET("chat/{userId}/setting")
    io.reactivex.Flowable<ChatSetting> getChatSetting(@Path("userId") String userId);

    //不再接受Ta的聊天消息
    @POST("chat/{userId}/ban")
    Completable banChatUser(@Path("userId") String userId);

    //接受Ta的聊天消息
    @DELETE("chat/{userId}/ban")
    Completable unbanChatUser(@Path("userId") String userId);

    //举报
    @POST("chat/{userId}/report")
    Completable reportUser(@Path("userId") String userId, @Body ReportUserModel model);

    //删除聊天信息
    @DELETE("chat")
    Completable clearChats();

    //获取用户的各种值
    @GET("users/{userId}/values")
    io.reactivex.Flowable<UserValueModel> getUserValues(@Path("userId") String userId);

    //获取用户的组队信息
    @GET("users/{userId}/team")
    io.reactivex.Flowable<UserTeamInfo> getUserTeam(@Path("userId") String userId);

    //获取用户的组队信息
    @GET("users/{userId}/team")
    io.reactivex.Flowable<ResponseBody> getUserTeamRaw(@Path("userId") String userId);

    //离开组队
    @DELETE("teams/left")
    Completable leaveTeam();

    //开启组队
    @POST("teams/on")
    Completable enableTeam();

    //离开组队
    @DELETE("teams/left")
    Completable leaveCurrentTeam();

    //获取发现页
    @GET("page/discovery")
    io.reactivex.Flowable<DiscoveryPageModel> getDiscoveryPage();

    //获取教案模版 新接口
    @GET("v3/profiles/exam")
    io.reactivex.Flowable<ProfileExamInfo> getProfileExam();

    //创建用户教案V3
    @POST("v3/profiles")
    io.reactivex.Flowable<BodyReportV2> createProfileV3(@Body ProfileV3 profileV3);

    //获取指定日期的课程计划
    @GET("lessons/{lessonId}/plan/{date}")
    io.reactivex.Flowable<Lesson> getLessonPlanByDate(@Path("lessonId") String lessonId, @Path("date") int seconds);

    //获取用户信息
    @GET("users/simple")
    io.reactivex.Flowable<MomentUserInfo> getSimpleUserInfo(@Query("bVip") boolean isVip, @Query("bCouponCount") boolean couponCount);

    //获取用户课程
    @GET("users/lessonv2")
    io.reactivex.Flowable<NewUserLesson> getNewUserLesson();

    //获取课程
    @GET("lessons/top/vip")
    io.reactivex.Flowable<TopLessonInfo> getTopVipLessons(@Query("vipCustomCount") int vipCustomCount,
                                               @Query("vipYogaCount") int vipYogaCount,
                                               @Query("type") String type);

    //搜索用户
    @GET("users/list")
    io.reactivex.Flowable<UsersSearchResponse> searchUsers(@Query("text") String text,
                                                @Query("count") int count,
                                                @Query("page") int page);

    //搜索组队用户
    @GET("teams/userlist")
    io.reactivex.Flowable<UsersSearchResponse> searchTeamUsers(@Query("text") String text,
                                                    @Query("count") int count,
                                                    @Query("page") int page);

    //获取用户的队员信息
    @GET("teams/users")
    io.reactivex.Flowable<List<SimpleUserInfo>> getTeamUsers(@Query("count") int count,
                                                  @Query("sinceId") String sinceId,
                                                  @Query("maxId") String maxId);

    //获取组队动态
    @GET("teams/moments")
    io.reactivex.Flowable<List<MomentInfo>> getTeamMoments(@Query("count") int count,
                                                @Query("sinceId") String sinceId,
                                                @Query("maxId") String maxId);

    //发送组队通知
    @POST("teams/notifications")
    Completable sendTeamNotification(@Body Map<String, String> map);

    //标记组队通知已读
    @PUT("teams/notifications/{id}")
    Completable markTeamNotificationRead(@Path("id") String id);

    //删除组队通知
    @DELETE("teams/notifications/{id}")
    Completable deleteTeamNotification(@Path("id") String id);

    //获取组队的聊天记录
    @GET("teams/{teamId}/chatrecords")
    io.reactivex.Flowable<List<TeamChatRecordSimpleInfo>> getTeamChatRecords(@Path("teamId") String teamId,
                                                                  @Query("count") int count,
                                                                  @Query("sinceId") String sinceId,
                                                                  @Query("maxId") String maxId);

    //团队聊天记录上传
    @POST("teams/{teamId}/chatrecords")
    Completable sendTeamChatRecord(@Path("teamId") String teamId, @Body Map<String, Object> request);

    //获取数据中心记录
    @GET("data")
    io.reactivex.Flowable<DataCenterBean> getDataCenter(@Query("count") int count,
                                             @Query("sinceId") String sinceId,
                                             @Query("maxId") String maxId,
                                             @Query("type") int type);

    //获取我的粉丝,关注者
    @GET("users/{userId}/{type}")
    io.reactivex.Flowable<List<FansAndFollowBean>> getUserFansOrFollows(@Path("userId") String userId,
                                                             @Path("type") String type,
                                                             @Query("count") int count,
                                                             @Query("sinceId") String sinceId,
                                                             @Query("maxId") String maxId);

    //获取钱包相关信息
    @GET("wallet/walletlog/{type}")
    io.reactivex.Flowable<List<WalletLogBean>> getWalletLog(@Path("type") String type,
                                                 @Query("sinceId") String sinceId,
                                                 @Query("maxId") String maxId,
                                                 @Query("count") int count);


    //调用Rabbitmq
    @POST("tv")
    io.reactivex.Flowable<DeviceBody> registerDevice(@Body DeviceRabbitMQRequest request);

    //获取图片验证码
    @GET("code/img")
    io.reactivex.Flowable<ImgCodeModel> getImgCode();

    //提交跑步信息
    @POST("run")
    io.reactivex.Flowable<List<RunRecordResponse>> submitRunRecords(@Body List<RunCreateModel> lists);

    /**
     * Takes no arguments, so the request is always exactly GET users/run. The data returned
     * depends only on the request context set outside this interface, such as headers added by the
     * HTTP client. The reply is decoded into a single RunModel, and an empty or non-2xx reply
     * surfaces as an error rather than as an item.
     */
    @GET("users/run")
    io.reactivex.Flowable<RunModel> getRunModel();

    @GET("run/{id}")
    io.reactivex.Flowable<RunDetailModel> getRunDetail(@Path("id") String id);

    /**
     * Mixes the two kinds of query argument used across this interface. momentCount and type are
     * primitive ints and always appear. The three Strings are dropped when null, so a first load
     * with null ids sends, for example, moments/best?momentCount=10&type=0. The
     * momentSinceId/momentMaxId names follow getFollowMoments and getUserTimeline rather than the
     * plain sinceId/maxId used by other list calls. Copying a paging helper from another endpoint
     * must therefore keep these exact parameter names.
     */
    @GET("moments/best")
    io.reactivex.Flowable<BestTimeLineModel> getBestMoments(@Query("momentCount") int momentCount,
                                                  @Query("momentSinceId") String momentSinceId,
                                                  @Query("momentMaxId") String momentMaxId,
                                                  @Query("type") int type,
                                                  @Query("momentType") String momentType);

    //创建动态
    @POST("moments/run")
    io.reactivex.Flowable<MomentModel> createRunMoment(@Body RequestBody body);


    /**
     * Takes no arguments and decodes the whole reply as a JSON array of AdvocateArticle. It is
     * separate from getAds, which reads the ad endpoint with a position query and a different
     * model. An empty array from the server yields an empty list emitted as a normal item, not an
     * error.
     */
    @GET("run/ad")
    io.reactivex.Flowable<List<AdvocateArticle>> getRunAds();

    //提交跑步记录
    @POST("run")
    io.reactivex.Flowable<List<RunRecordResponse>> createRunRecords(@Body List<RunCreateModel> lists);

    /**
     * Uses POST on notifications/{id} with no body, so Retrofit sends an empty request body.
     * Completion means only that the server answered with a 2xx status; no data is read back. The
     * path has the same shape as getNotifications, which does a GET on notifications/{type} with
     * an int. The HTTP verb is what separates the two, so changing the verb here would turn the
     * call into a list fetch.
     */
    @POST("notifications/{id}")
    Completable markNotificationRead(@Path("id") String id);

}
