/*
 * Holds the string keys for the app's tracking events and tracked pages as public static final
 * constants, grouped by screen: diet and comments, the training home menu, the member page, custom
 * training, registration and login, courses, settings, app sharing, tab and pay pages, and
 * training starts. Nothing here runs; callers pass a constant where an event key is expected, so
 * the string value is what any consumer sees. Each value differs from every other value in the
 * class.
 */
package com.lormevio.sports.fitness.data.share;

/**
 * Every field is a static final String set from a literal, so it is a compile-time constant that
 * the compiler copies into each class that reads it; after changing a value, recompile every
 * caller or it keeps the old string.
 */
public class EventIds {

    public static final String RECORD_DIET_ID = "RecordDietID";//饮食记录
    public static final String CONVERSATION_ID = "ConversationID";//文章评论

    // 新训练主页埋点
    public static final String NEW_TRAIN_MENU_ID = "NewTrainMenuID";// 训练主页菜单按钮
    /**
     * The menu keys share the NewTrainMenu prefix; NEW_TRAIN_MENU_ID marks the menu button itself,
     * and each entry inserts its item name before the ID suffix.
     */
    public static final String NEW_TRAIN_MENU_RUN_ID = "NewTrainMenuRunID";// 训练主页菜单--跑步
    public static final String NEW_TRAIN_MENU_DIET_ID = "NewTrainMenuDietID";// 训练主页菜单--科学饮食
    public static final String NEW_TRAIN_MENU_TEAM_ID = "NewTrainMenuTeamID";// 训练主页菜单--找队友
    /**
     * Unlike its neighbours, this value has no ID suffix, so match it only through the constant.
     */
    public static final String NEW_TRAIN_RECORD = "NewTrainRecord";//训练记录
    public static final String NEW_TRAIN_MY_COURSE_ID = "NewTrainMyCourseID";// 训练主页-我的课程
    public static final String NEW_TRAIN_MY_TRAIN_ID = "NewTrainMyTrainID";// 训练主页-我的训练

    // 新会员页埋点
    public static final String NEW_HOME_VIP_OPEN_VIP_ID = "NewHomeVipOpenVipID";// 开通会员
    /**
     * This group spells Vip in mixed case, while VIP_CENTER_ID, VIP_BUY_ID and VIP_MAIN_ID use
     * VIP; string comparison is case-sensitive, so the two spellings never match.
     */
    public static final String NEW_HOME_VIP_RENEWAL_ID = "NewHomeVipRenewalID";// 续费
    public static final String NEW_HOME_VIP_SIGN_IN_ID = "NewHomeVipSignInID";// 签到
    public static final String NEW_HOME_VIP_RIGHTS_ID = "NewHomeVipRightsID";// 权益
    public static final String NEW_HOME_VIP_CUSTOMER_SERVICE_ID = "NewHomeVipCustomerServiceID";// 联系客服

    // 定制化训练埋点
    public static final String CUSTOM_TRAIN_FIRST_PAGE = "CustomTrainFirstPage";// 定制化训练首页
    /**
     * These keys end in Page or Button rather than ID.
     */
    public static final String CUSTOM_TRAIN_RESULT_PAGE = "CustomTrainResultPage";// 定制化训练结果页
    public static final String CUSTOM_TRAIN_START_BUTTON = "CustomTrainStartButton";// 开始训练按钮


    //注册页面
    // 注册
    public static final String USER_REGISTER_ID = "UserRegisterID";
    //qq 注册
    public static final String QQ_REGISTER_ID = "QQRegisterID";
    //微信注册
    public static final String WECHAT_REGISTER_ID = "WechatRegisterID";
    //新浪注册
    public static final String SINA_REGISTER_ID = "SinaRegisterID";
    //游客登录
    public static final String TOURIST_LOGIN_ID = "TouristLoginID";

    //课程相关
    //课程详情 收藏课程
    public static final String COLLECT_COURSE_ID = "CollectCourseID";
    //修改课程安排
    public static final String CHANGE_SCHEDULE_ID = "ChangeScheduleID";


    //我的设置页面相关
    //清除缓存
    public static final String CLEAR_CACHE_ID = "ClearCacheID";
    //推送设置
    public static final String PUSH_SETTING_ID = "PushSettingID";

    //分享相关

    //QQ share app
    public static final String QQ_SHARE_APP_ID = "QQShareAppID";
    //WECHAT share app
    public static final String WECHAT_SHARE_APP_ID = "WechatShareAppID";
    //朋友圈 share app
    public static final String CIRCLE_SHARE_APP_ID = "CircleShareAppID";
    //sina share app
    public static final String SINA_SHARE_APP_ID = "SinaShareAppID";


    //埋点页面key 常量

    //会员Tab--课程
    //课程列表页
    public static final String COURSE_MAIN_ID = "CourseMainID";
    //专属课程
    public static final String EXCLUSIVE_COURSE_ID = "ExclusiveCourseID";

    //会员Tab--会员
    //会员中心
    public static final String VIP_CENTER_ID = "VIPCenterID";

    //购买页面
    public static final String VIP_BUY_ID = "VIPBuyID";


    //用户中心
    public static final String USER_CENTER_ID = "UserCenterID";

    public static final String FITNESS_MAIN_ID = "FitnessMainID";//健身Tab
    public static final String VIP_MAIN_ID = "VIPMainID";//会员Tab
    public static final String PAY_ID = "PayID";//支付相关

    // 短训
    public static final String SHORT_TRAIN_ID = "ShortTrainID";
    // 开始短训课程
    public static final String START_SHORT_TRAIN_ID = "StartShortTrainID";
    // 开始定制课程
    public static final String START_CUSTOM_TRAIN_ID = "StartCustomTrainID";
    // 开始普通课程
    public static final String START_NORMAL_TRAIN_ID = "StartNormalTrainID";
    // 开始专属课程
    public static final String START_VIP_TRAIN_ID = "StartVIPTrainID";
}
