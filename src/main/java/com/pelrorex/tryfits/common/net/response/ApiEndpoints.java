/*
 * Resolves the server base URL from stored preferences and holds the relative path templates that
 * callers join to it. getBaseUrl reads two preference keys on every call and falls back to a
 * built-in default, so a changed preference takes effect on the next request. The path constants
 * are String.format templates whose %s and %d slots the caller fills. The get...Url helpers only
 * prefix a fixed path or template with the current base URL. The singleton has no fields of its
 * own; all changing state lives in the preferences.
 */
package com.pelrorex.tryfits.common.net.response;

import android.text.TextUtils;

import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiEndpoints {

    // 存储服务器地址所用的键
    public static String baseUrlKey = "BaseUrl_KEY";
    /**
     * Fallback key, read only when the entry under baseUrlKey is empty; getBaseUrl sets the order.
     */
    public static String tempDomainKey = "TEMP_DOMAIN_KEY";

    /**
     * Kept private because only getResourceUrl and getFeedbackUrl join these two paths to the base
     * URL.
     */
    private static final String resourcesRootPath = "/resources";
    private static final String feedbackPath = "/feedback";


    /**
     * Created lazily by getInstance and null until its first call.
     */
    private static ApiEndpoints instance = null;

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static ApiEndpoints getInstance() {
        if (instance == null) {
            synchronized (ApiEndpoints.class) {
                if (instance == null) {
                    instance = new ApiEndpoints();
                }
            }
        }
        return instance;
    }


    //获取url
    public String getBaseUrl() {

        String result = null;
        String tempServerDomain = null;

        // When PreferenceUtils.instance is null, both lookups are skipped and the result falls
        // through to the default.
        if (null != PreferenceUtils.instance) {
            result = PreferenceUtils.instance.getString(baseUrlKey,null);
            tempServerDomain = PreferenceUtils.instance.getString(tempDomainKey, null);
        }

        // Precedence is stored base URL, then temporary domain, then defaultServerUrl. Example:
        // baseUrlKey empty and tempDomainKey set gives the temporary domain; both empty gives the
        // default. TextUtils.isEmpty treats null and "" alike, so an empty string stored under
        // either key counts as unset.
        if (TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(tempServerDomain))
            {
                result = tempServerDomain;
            } else
            {
                result = ApiEndpoints.defaultServerUrl;
            }
        }
        // Never null or empty, because every branch ends on a non-empty value and defaultServerUrl
        // is a non-empty constant.
        return result;
    }

    //判断url是否为空
    public boolean isBaseUrlEmpty(){
        // Checks only baseUrlKey, so it returns true even when a temporary domain is stored and
        // getBaseUrl would return that domain. It also returns true when preferences are
        // unavailable.
        String result = null;
        if (null != PreferenceUtils.instance) {
            result = PreferenceUtils.instance.getString(baseUrlKey,null);
        }
        return TextUtils.isEmpty(result);
    }

    /**
     * ############### 接口定义 ##############
     */
    public static final String tokensPath = "/tokens";
    /**
     * Every path starts with '/', so it joins to a base URL that has no trailing slash; a base
     * ending in '/' would give '//' in the joined address.
     */
    public static final String snsPath = "/sns";
    /**
     * A %d slot needs an integral argument (int, long) in String.format or it throws
     * IllegalFormatConversionException; a %s slot takes any value through its string form.
     */
    public static final String snsItemPath = "/sns/%d";
    public static final String guestPath = "/guest";
    public static final String lessonExamPath = "/lessons/%s/exam";
    public static final String lessonPlanPath = "/lessons/plan";
    /**
     * String.format fills slots by position and does no URL encoding. Values that may contain '&',
     * '?' or spaces must be encoded before formatting. Example: format(lessonResourcePath, a, b,
     * c, d) puts a in the path and b, c, d into version, cid and horVideo.
     */
    public static final String lessonResourcePath = "/resources/lessons/%s?version=%s&cid=%s&horVideo=%s";
    public static final String planResourcePath = "/resources/plans/%s?upId=%s&version=%s&horVideo=%s";
    public static final String achievementsPath = "/achievements";
    public static final String bgmListPath = "/resources/bgm";
    public static final String bgmResourcePath = "/resources/bgm/%s";
    public static final String userAchievementsPath = "/users/achievements";
    public static final String userAchievementPath = "/users/achievements/%s";
    public static final String qrcodePath = "/qrcode";
    public static final String tvPath = "/tv";
    public static final String versionPath = "/version";
    /**
     * Nine slots in order: the id in the path, momentCount, achievementCount, albumCount, the four
     * since/max ids, then type. A null passed to a %s slot becomes the text "null" in the query.
     */
    public static final String userMomentsPath = "/users/%s/moments?momentCount=%d&achievementCount=%s&albumCount=%d&momentSinceId=%s&momentMaxId=%s&albumSinceId=%s&albumMaxId=%s&type=%d";
    public static final String momentPath = "/moments/%s";
    public static final String momentCommentsPath = "/moments/%s?type=%d&commentCount=%d&commentSinceId=%s&commentMaxId=%s&commentId=%s";
    public static final String momentsByTypePath = "/moments?momentType=%s";
    public static final String momentLikePath = "/moments/%s/like?planId=%s";
    public static final String userFollowPath = "/users/%s/follow";
    /**
     * Passing empty strings for the id slots yields "momentSinceId=&momentMaxId=" in the query.
     * count and type must be integral.
     */
    public static final String bestMomentsPath = "/moments/best?momentCount=%d&momentSinceId=%s&momentMaxId=%s&type=%d";
    public static final String followMomentsPath = "/moments/follow?momentCount=%d&momentSinceId=%s&momentMaxId=%s";
    public static final String runPath = "/run/%s";
    /**
     * The search text goes into text=%s as given, so it must be URL-encoded first, as
     * getMomentTypesParam does for its value; page is %d and count is %s.
     */
    public static final String userListPath = "/users/list?text=%s&page=%d&count=%s";
    public static final String lessonListPath = "/lessons/list?text=%s&page=%d&count=%s";
    public static final String momentListPath = "/moments/list?text=%s&page=%d&count=%s";
    public static final String articleListPath = "/articles/list?text=%s&page=%d&count=%s";
    public static final String planMomentsPath = "/plans/%s/moments?momentCount=%d&momentSinceId=%s&momentMaxId=%s";
    public static final String profileTemplatePath = "/v2/profiles/template?gender=%d&equipment=%s";
    public static final String profilesV2Path = "/v2/profiles";
    public static final String newActionPath = "/actions/new";
    public static final String webTokensPath = "/tokens/web";
    public static final String hotQuestionsPath = "/questions/hot?count=%d";
    public static final String hotAnswersPath = "/answers/hot?count=%d";
    public static final String questionsPath = "/questions?count=%d&sinceId=%s&maxId=%s";
    public static final String questionAnswersPath = "/questions/%s/answers?count=%d&answerSinceId=%s&answerMaxId=%s";
    public static final String questionPath = "/questions/%s";
    public static final String favoriteAnswersPath = "/favorites/answers?count=%d&sinceId=%s&maxId=%s";
    public static final String favoriteQuestionsPath = "/favorites/questions?count=%d&sinceId=%s&maxId=%s";
    public static final String favoriteArticlesPath = "/favorites/articles?count=%d&sinceId=%s&maxId=%s";
    public static final String favoritesPath = "/favorites?type=%d&docId=%s";
    public static final String answerPath = "/answers/%s";
    public static final String questionAnswersListPath = "/questions/%s/answers";
    public static final String answerDetailPath = "/answers/%s";
    public static final String recommendedUsersPath = "/users/recommendation?count=%d";
    public static final String answerListPath = "/answers/list?text=%s&page=%d&count=%s";
    public static final String userTeamPath = "/users/%s/team";
    public static final String teamsOnPath = "/teams/on";
    public static final String userFollowingPath = "/users/%s/follow?count=%d&sinceId=%s&maxId=%s";
    public static final String userFansPath = "/users/%s/fan?count=%d&sinceId=%s&maxId=%s";
    public static final String momentCommentPath = "/moments/%s/comment";
    public static final String momentCommentItemPath = "/moments/%s/comment/%s";
    public static final String commentLikePath = "/moments/%s/comment/%s/like";
    public static final String commentLikeAltPath = "/moments/%s/comment/%s/like";
    public static final String momentReportPath = "/moments/%s/report";
    public static final String commentReportPath = "/moments/%s/comment/%s/report";
    public static final String shuffleMomentsPath = "/moments/shuffle?planId=%s";
    public static final String codeImagePath = "/code/img";
    /**
     * This variant takes a number through %d; notificationStringPath below takes any value through
     * %s, so pick the one that matches the argument's type.
     */
    public static final String notificationPath = "/notifications/%d";
    public static final String notificationStringPath = "/notifications/%s";
    public static final String devicesPath = "/devices";
    // 转发
    public static final String repostMomentPath = "/moments/repost";
    // 文章接口
    public static final String articlesPath = "/articles";
    public static final String articlePath = "/articles/%s";
    /**
     * Five slots in order: articleCount %d, articleSinceId %s, articleMaxId %s, type %d, tagId %s.
     */
    public static final String articleListQueryPath = "/articles?articleCount=%d&articleSinceId=%s&articleMaxId=%s&type=%d&tagId=%s";
    public static final String articleTagsPath = "/articles/tags?tag=%s";
    public static final String articleDetailPath = "/articles/%s";

    /**
     * Unlike most paged templates here, count comes last, so the arguments go id, sinceId, maxId,
     * then an integral count.
     */
    public static final String momentLikersPath = "/moments/%s/likers?sinceId=%s&maxId=%s&count=%d";

    //埋点
    public static final String eventsPath = "/events";

    //ping
    public static final String pingPath = "/ping";

    //奔跑页面
    public static final String runRootPath = "/run";
    // 跑步广告
    public static final String runAdPath = "/run/ad";

    public static final String userRunPath = "/users/run";
    public static final String momentRunPath = "/moments/run";

    // TV端
    public static final String tvActivitiesPath = "/tv/activities";
    public static final String tvQrcodeShowPath = "/tv/qrcode/show";

    //获取app_domain.json
    public static final String appDomainJsonPath = "/app_domain.json";

    //===================== 团队 ====================
    public static final String chatPath = "/chat";

    // 当前用户退出群组
    public static final String teamsLeftPath = "/teams/left";

    // 用户基本信息
    public static final String profilesV2AltPath = "/v2/profiles";

    // 团队聊天记录
    public static final String teamChatRecordsQueryPath = "/teams/%s/chatrecords?count=%d&sinceId=%s&maxId=%s";
    /**
     * The same path as teamChatRecordsQueryPath without the paging query string.
     */
    public static final String teamChatRecordsPath = "/teams/%s/chatrecords";

    // 历史服务成员
    public static final String formerTeammatesPath = "/users/%s/formerteammates?count=%d&page=%d";

    // 获取群通知信息
    public static final String teamNotificationsPath = "/teams/notifications";

    // 获取用户列表
    public static final String teamUsersPath = "/teams/users?count=%d&sinceId=%s&maxId=%s";

    // 获取社交动态列表
    public static final String teamMomentsPath = "/teams/moments?count=%d&sinceId=%s&maxId=%s";

    // 搜索用户
    public static final String teamUserListPath = "/teams/userlist?text=%s&page=%d&count=%s";

    // 处理群通知
    public static final String teamNotificationPath = "/teams/notifications/%s";

    //======================= 我的成就 =========================

    // 获取成就
    public static final String achievementsV2Path = "/achievements/v2";

    //======================= TV端扫描登录相关 =========================

    //TV端扫描登录相关
    public static final String tvV2Path = "/tv/v2";

    // VIP用户信息
    public static final String tvUserPath = "/tv/user";

    // VIP的信息
    public static final String tvVipInfoPath = "/tv/vipinfo";

    // 商品二维码
    public static final String tvProductQrcodePath = "/tv/products/%s/qrcode";

    /**
     * One %s slot after /tv/orders/; tvOrdersPath below is the bare form of the same path.
     */
    public static final String tvOrderPath = "/tv/orders/%s";

    // VIP创建订单
    public static final String tvOrdersPath = "/tv/orders";

    //广告接口
    public static final String adPositionPath = "/ad?position=%d";

    // 排行榜
    public static final String userRankPath = "/users/rank?type=%d&subType=%d";

    // 配置
    public static final String configPath = "/config";

    //广告跳转接口
    public static final String adPath = "/ad/%s";

    //TV端免费课程
    public static final String tvFreeLessonPath = "/tv/lessons/%s/free";

    // 线上接口
    public static final String shanghaiServerUrl = "https://api.service-a.example";
    /**
     * defaultServerUrl aliases this constant, so it is the address getBaseUrl falls back to.
     */
    public static final String tryfitsServerUrl = "https://api.service-b.example";

    // 测试接口
    public static final String localTestUrl = "http://devtest.service-b.example:3500";
    /**
     * Each test host carries an explicit port. getBaseUrl returns one only if it has been stored
     * under baseUrlKey or tempDomainKey.
     */
    public static final String localTestAltUrl = "http://devtest.service-b.example:18097";

    // 默认使用线上接口
    public static final String defaultServerUrl = tryfitsServerUrl;

    /**
     * A comma-separated list sent as a single query value.
     */
    public static final String momentTypes = "0,1,2,3,5,6";
    /**
     * Builds "&momentType=" plus the URL-encoded list. Commas encode to %2C, giving
     * "&momentType=0%2C1%2C2%2C3%2C5%2C6". The leading '&' means it is appended to a URL that
     * already has a query. On UnsupportedEncodingException it returns an empty string; utf-8 is a
     * charset every Java runtime must support.
     */
    public static String getMomentTypesParam(){
        try {
            return "&momentType=" + URLEncoder.encode(momentTypes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("error");
            e.printStackTrace();
            return "";
        }
    }

    //获取资源地址
    public String getResourceUrl() {
        // Each helper calls getBaseUrl afresh, so a preference change shows up on the next call.
        return getBaseUrl()+resourcesRootPath;
    }

    //获取反馈地址
    public String getFeedbackUrl() {
        return getBaseUrl()+feedbackPath;
    }

    //获取动态地址
    public String getMomentsByTypeUrl() {
        // Returns the template with its %s still in place; the caller must format the momentType
        // value in afterwards.
        return getBaseUrl() + momentsByTypePath;
    }

    //获取文章列表地址
    public String getArticlesUrl() {
        return getBaseUrl() + articlesPath;
    }

    //获取文章地址
    public String getArticleUrl() {
        // Also returned unformatted, so the caller fills the %s slot in the joined string.
        return getBaseUrl() + articlePath;
    }

    //获取跑步动态地址
    public String getMomentsRunUrl() {
        return getBaseUrl() + momentRunPath;
    }


    // 用户基本信息
    public static final String profilesPath = "/profiles";

    // 用户课程基本信息
    public static final String userLessonPath = "/users/lesson";

    // 课程标签
    public static final String lessonTagsPath = "/lessons/tags";

    // 按标签筛选课程
    public static final String lessonTagQueryPath = "/lessons/tags/%s?count=%d&sinceId=%s&maxId=%s";

    // 课程的训练计划
    public static final String lessonPlanVideoPath = "/lessons/%s/plan?horVideo=%s";

    // 课程APlan信息
    public static final String lessonPlanItemPath = "/lessons/%s/plan/%d";

    // 用户训练安排
    public static final String schedulesPath = "/schedules";

    // 用户修改部分基本信息
    public static final String usersPath = "/users";

    // 更新课程喜欢状态
    public static final String lessonFavouritesPath = "/lessons/%s/favourites";

    // 用户修改部分基本信息
    public static final String usersRootPath = "/users";

    // 非敏感信息维护
    public static final String dataQueryPath = "/data?count=%d&sinceId=%s&maxId=%s&type=%d";
    /**
     * One %s slot; dataQueryPath above is the paged query over the same collection.
     */
    public static final String dataPath = "/data/%s";

    // 设置课程
    public static final String profileLessonsPath = "/profiles/lessons";

    // 获取图形验证码
    public static final String codePath = "/code";

    // 用户相关资源
    public static final String userRootPath = "/users";

    // 登录接口
    public static final String tokensAltPath = "/tokens";

    // Token失效
    public static final String tokenPath = "/tokens/%s";

    public static final String foodRecordPath = "/food/record/%s";

    /**
     * startDate and endDate are %d, so they must be integral values; passing a Date or a String
     * throws during formatting.
     */
    public static final String foodCalendarPath = "/food/calendar?startDate=%d&endDate=%d";



    //================================ 食谱相关接口 =================================

    // 获取某天某人所有食谱统计列表
    public static final String foodDayRecordPath = "/food/dayrecord/%d";

    // 获取某天所有的食谱(默认全部的)
    public static final String foodRecordItemPath = "/food/record/%s";

    // 获取某食谱详情
    public static final String foodPath = "/food/%s";

    // 保存食谱记录
    public static final String foodRecordSavePath = "/food/%s/record";

    // 获取所有食谱
    public static final String foodPagePath = "/food?page=%d&count=%d";

    // 搜索所有食谱
    public static final String foodSearchPath = "/food?page=%d&count=%d&text=%s";

    /**
     * Takes one integral count for its %d slot.
     */
    public static final String recommendedUsersAltPath = "/users/recommendation?count=%d";










}
