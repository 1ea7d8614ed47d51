/*
 * Maps screen identifiers to Chinese page titles, one public static final String per screen,
 * grouped loosely by feature: home tabs, courses, settings, messages, running, search, account,
 * guides, gifts, teams and leaderboards. Values are plain display text, mostly ending in the
 * character for page, and a few end in PV for page-view counts. Several constants, mostly those
 * named with SECOND, hold the same text as an earlier constant, so any code that compares or
 * groups by value cannot tell such a pair apart.
 */
package com.lormevio.sports.fitness.data.share;

/**
 * All values are compile-time constants copied into the classes that read them, so a changed title
 * takes effect only in classes recompiled against it.
 */
public class PageNames {

    /**
     * These first entries sit outside any group comment; LEADERBOARD_TAB is the tab page, while
     * LEADERBOARD_SHARE below is a separate share page.
     */
    public static final String LEADERBOARD_TAB = "排行榜签页";
    public static final String REGISTER_AVATAR_GENDER = "注册选择头像和性别";
    public static final String DIET_FOOD_SEARCH = "饮食食物搜索";
    public static final String DIET_FOOD_DETAIL = "饮食食物详情";
    public static final String DIET_FOOD_LIST = "饮食食物列表";
    public static final String ADD_MEAL = "添加三餐";
    public static final String MEAL_DETAIL = "三餐详情";
    public static final String SELECT_GENDER = "选择性别";
    public static final String LEADERBOARD_SHARE = "排行榜分享页";
    /**
     * Its value uses the same home-page prefix as the tab titles grouped below.
     */
    public static final String HOME_MINE = "首页我的页";

    // 首页各Tab
    public static final String HOME_DISCOVER = "首页发现页";
    /**
     * Home tab titles share one prefix and differ only in the tab word, for example feed versus
     * follow, so a title must be copied exactly.
     */
    public static final String HOME_FEED = "首页动态页";
    public static final String HOME_FOLLOW = "首页关注页";
    public static final String HOME_FORUM = "首页讨论页";
    public static final String HOME_DIET = "首页饮食页";

    // 课程相关
    public static final String COURSE_LIST = "课程列表页";
    public static final String COURSE_DETAIL = "课程详情页";
    public static final String PLAN_PAGE = "方案页";
    public static final String EDIT_PLAN = "修改方案页";
    public static final String DATA_CENTER = "数据中心页";
    public static final String TRAINING_RECORD = "训练记录页";

    // 设置相关
    public static final String SETTINGS = "设置页";
    public static final String PUSH_SETTINGS = "推送设置页";
    public static final String ABOUT_US = "关于我们页";

    // 个人中心
    public static final String PERSONAL_CENTER = "个人中心页";
    public static final String EDIT_NICKNAME = "修改昵称页";

    // 闪屏页
    public static final String SPLASH_AD = "闪屏页广告";

    // 文章评论
    public static final String ARTICLE_COMMENT = "文章评论页";

    // 消息中心
    public static final String MESSAGE_INTERACTION = "消息中心-互动页";
    /**
     * Message centre sub-pages are written as centre name, hyphen, sub-page; MESSAGE_CENTER
     * further down is the parent page and has no hyphen.
     */
    public static final String MESSAGE_SYSTEM = "消息中心-系统页";
    public static final String MESSAGE_FOLLOW = "消息中心-关注页";
    public static final String MESSAGE_LIKE = "消息中心-点赞页";
    public static final String MESSAGE_COMMENT = "消息中心-评论页";

    // 用户主页
    public static final String USER_HOME = "用户主页";

    // 分享
    public static final String SHARE_TRY_PUBLISH = "分享到Try-发布页";
    public static final String STICKER = "贴纸页面";

    // 心得
    public static final String HEART_ADD_EDIT = "心得添加/编辑页";
    /**
     * HEART_TAB_SECOND below holds this exact text, so both constants give one page name.
     */
    public static final String HEART_TAB = "心得标签页";
    public static final String DISCOVER_HEART_LIST = "发现-心得列表页";
    public static final String MY_HEART_LIST = "我的心得列表页";

    // 成就、点赞、跑步
    public static final String ACHIEVEMENT_LIST = "成就列表页";
    public static final String LIKE_LIST = "点赞列表页";
    public static final String RUNNING_IN_PROGRESS = "跑步中页面";
    public static final String RUNNING_HOME = "跑步主页";
    public static final String RUNNING_START = "跑步开始页";
    public static final String RUNNING_COMPLETE = "跑步完成页";
    public static final String RUNNING_FEED_SHARE = "跑步动态分享页";
    public static final String RUNNING_FEED_EDIT = "跑步动态编辑页";
    public static final String RUNNING_FEED_DETAIL = "跑步动态详情页";
    public static final String RUNNING_RECORD_DETAIL = "跑步记录详情页";

    // 搜索
    public static final String SEARCH = "搜索页";
    /**
     * Global search titles follow the pattern global search, hyphen, result type; the feed, course
     * and answer variants are declared later in the more-pages group.
     */
    public static final String GLOBAL_SEARCH_USER = "全局搜索-用户";
    public static final String GLOBAL_SEARCH_HEART = "全局搜索-心得";

    // 账号体系
    public static final String NICKNAME_DUPLICATE = "昵称重复页";
    public static final String BIND_PHONE = "绑定手机号页";
    public static final String BIND_ACCOUNT = "绑定账号页";
    public static final String EDIT_AVATAR = "修改头像页";
    public static final String EDIT_PASSWORD = "修改密码页";

    // 训练相关
    public static final String TIMER = "计时器页";
    public static final String TRAINING_FEEDBACK = "训练反馈页";
    /**
     * TRAIN_SHARE_SECOND holds the same text as this constant.
     */
    public static final String TRAINING_SHARE = "训练分享页";
    public static final String MY_ACHIEVEMENTS = "我的成就页";
    public static final String PHOTO_PREVIEW = "照片预览页";
    public static final String BACKGROUND_MUSIC_CONTROL = "背景音乐和声音控制页";
    public static final String DOWNLOAD_MUSIC = "下载音乐页";
    /**
     * FEEDBACK_SECOND holds identical text; unlike most entries, this value has no trailing page
     * character.
     */
    public static final String FEEDBACK = "意见反馈";
    public static final String BODY_SHARE = "身材分享页";

    // 动态相关
    public static final String MY_FEED = "我的动态页";
    public static final String FEED_DETAIL = "动态详情页";
    public static final String IMAGE_ZOOM = "图片放大页";
    /**
     * FEED_SHARE_SECOND repeats this value exactly; RUNNING_FEED_SHARE and RUNNING_SHARE are
     * different texts.
     */
    public static final String FEED_SHARE = "动态分享页";
    public static final String FEED_PUBLISH = "动态发布页";
    public static final String FEED_ALBUM = "动态相册页";
    public static final String WEB_LINK = "Web链接页";

    // 用户相关
    public static final String SIGNATURE_EDIT = "签名修改页面";
    public static final String MY_FANS = "我的粉丝页";
    public static final String MY_FOLLOWING = "我的关注页";
    public static final String IMAGE_CROP = "图片裁剪页";

    // 心得详情
    public static final String HEART_DETAIL = "心得详情页";

    // 其他
    public static final String SPLASH = "闪屏页";
    public static final String SPLASH_VIDEO = "闪屏视频页";
    public static final String USER_ANSWER_LIST = "用户回答列表";
    public static final String USER_ARTICLE_LIST = "用户文章列表";
    public static final String USER_ALBUM_LIST = "用户相册列表";

    // 收藏相关
    public static final String FAVORITE_ANSWER = "收藏-回答";
    public static final String FAVORITE_ARTICLE = "收藏-文章";
    public static final String FAVORITE_TOPIC = "收藏-话题";
    public static final String RUNNING_LOCK_SCREEN = "跑步锁屏页面";
    public static final String EDIT_ANSWER = "编辑回答页";

    // 更多页面
    public static final String FEEDBACK_SECOND = "意见反馈";
    public static final String BODY_DATA_EDIT = "身体数据编辑页";
    public static final String PREMIUM_COURSE = "精品课程页";
    public static final String MEMBER_PAYMENT = "会员支付页面";
    public static final String MEMBER_PURCHASE = "会员购买页";
    public static final String MEMBER_CENTER = "会员中心页";
    public static final String EXCLUSIVE_COURSE_DETAIL = "专属课程详情页";
    public static final String PUBLISH_LOCATION = "发布动态定位页";
    public static final String RECEIVED_GIFTS = "收到礼物页";
    public static final String GIFT_DETAILS = "礼物明细页";
    /**
     * The value embeds the Latin letters Tb between Chinese words; keep them as written when
     * matching.
     */
    public static final String ACCOUNT_TB = "账户Tb页";
    public static final String ACCOUNT_CASH = "账户现金页";
    public static final String SIGN_IN = "签到页";
    public static final String MY_WALLET = "我的钱包页";
    public static final String REPORT_USER = "举报用户页";
    public static final String VISIT_HISTORY = "访问记录页";
    public static final String MESSAGE_CENTER = "消息中心页";
    public static final String PRIVATE_MESSAGE_DETAIL = "私信详情";
    public static final String GLOBAL_SEARCH_FEED = "全局搜索-动态";
    public static final String GLOBAL_SEARCH_COURSE = "全局搜索-课程";
    public static final String GLOBAL_SEARCH_ANSWER = "全局搜索-回答";
    public static final String ANTI_EXIT_SETTINGS = "防退出设置页";
    /**
     * This first guide series ends without the page character, for example GUIDE_SPORTS, while
     * GUIDE_SPORTS_RELATED further down adds it, so the two never compare equal.
     */
    public static final String GUIDE_BASIC_INFO = "引导-基本信息页";
    public static final String GUIDE_BODY_FITNESS = "引导-体型体能";
    public static final String GUIDE_SPORTS = "引导-运动相关";
    /**
     * Likewise, GUIDE_FITNESS_GOAL and GUIDE_FITNESS_NEEDS differ only by the final page
     * character.
     */
    public static final String GUIDE_FITNESS_GOAL = "引导-健身需求";
    public static final String GUIDE_SHAPING_GOAL = "引导-塑形需求";
    public static final String GUIDE_HABITS_INJURY = "引导-恶习&伤病";
    /**
     * Same text as FEED_SHARE.
     */
    public static final String FEED_SHARE_SECOND = "动态分享页";
    public static final String QUICK_PASS_TRAINING = "快速通过训练页";

    // 礼物、话题与组队
    public static final String CLAIM_GIFTS = "领取礼物页";
    public static final String ALL_TOPICS = "全部话题页";
    public static final String ALL_ANSWERS = "全部回答页";
    public static final String SPORTS_SQUAD_DETAIL = "运动小分队详情页";
    public static final String USER_TEAM_DETAIL = "用户组队详情页";
    public static final String INVITE_TEAM = "邀请组队页";
    public static final String FIND_TEAMMATE = "寻找队友";
    public static final String SEARCH_TEAMMATE = "搜索队友页";
    public static final String MATCH_TEAMMATE = "匹配队友页";
    public static final String TEAM_REQUEST_FEED = "求组动态页";
    /**
     * Same text as HEART_TAB.
     */
    public static final String HEART_TAB_SECOND = "心得标签页";
    /**
     * Same text as MY_FEED.
     */
    public static final String MY_FEED_SECOND = "我的动态页";
    public static final String VIP_TRAIN_CUSTOM = "专属训练定制";

    // 用户动态列表
    public static final String USER_FEED_LIST = "用户动态列表";

    public static final String MEMBER_RIGHTS = "会员权益页";
    public static final String INCOME_WITHDRAW = "收益提现页";
    public static final String CHARM_VALUE = "魅力值页";
    public static final String WEALTH_VALUE = "财富值页";
    public static final String ONE_MINUTE_TRAIN = "一分钟训练页";
    /**
     * Same text as TRAINING_SHARE.
     */
    public static final String TRAIN_SHARE_SECOND = "训练分享页";
    public static final String RUNNING_SHARE = "跑步分享页";
    /**
     * The value starts with the digit 0, the only title here that begins with a numeral.
     */
    public static final String ZERO_YUAN_PURCHASE = "0元购活动页面";

    // 页面PV
    public static final String TRAIN_PAGE_PV = "训练页面PV";
    public static final String DISCOVER_PAGE_PV = "发现页面PV";
    public static final String MEMBER_PAGE_PV = "会员页面PV";

    // 登录注册引导页
    public static final String LOGIN = "登录页";
    public static final String REGISTER_PHONE = "注册获取手机号页";
    public static final String REGISTER = "注册页";
    public static final String FORGOT_PASSWORD = "忘记密码页";
    /**
     * In this second guide series every title ends in the page character, like the login and
     * register pages beside it.
     */
    public static final String GUIDE_GENDER_AGE = "引导-性别年龄页";
    public static final String GUIDE_HEIGHT_WEIGHT = "引导-身高体重页";
    public static final String GUIDE_SPORTS_RELATED = "引导-运动相关页";
    public static final String GUIDE_FITNESS_NEEDS = "引导-健身需求页";
    public static final String GUIDE_DETAILED_FITNESS_NEEDS = "引导-细节健身需求页";
    public static final String GUIDE_INJURY = "引导-伤病情况页";
    public static final String PLAN_OVERVIEW = "方案概述页";
    public static final String HOME_TRAINING = "首页训练页";
    public static final String HOME_COURSE_TAB = "首页课程标签页";
    public static final String NORMAL_TRAIN_TAB = "普通训练标签页";
    public static final String VIP_TRAIN_TAB = "专属训练标签页";
    public static final String HOME_DISCOVER_TAB = "首页发现标签页";
    public static final String RECOMMEND_TAB = "推荐标签页";

    // 排行榜
    public static final String FRIEND_RANK_RUNNING = "好友榜跑步";
    /**
     * Leaderboard titles pair a scope, friends or total, with a category, running, exercise or
     * fitness, giving six combinations declared friends first.
     */
    public static final String FRIEND_RANK_EXERCISE = "好友榜运动";
    public static final String FRIEND_RANK_FITNESS = "好友榜健身";
    public static final String TOTAL_RANK_RUNNING = "总榜跑步";
    public static final String TOTAL_RANK_EXERCISE = "总榜运动";
    public static final String TOTAL_RANK_FITNESS = "总榜健身";

    /**
     * This explicit empty constructor lets the class be instantiated, but an instance carries no
     * state because every field is static.
     */
    public PageNames() {
    }
}
