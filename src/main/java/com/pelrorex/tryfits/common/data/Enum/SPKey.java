/*
 * Collects string constants that serve as lookup keys for user fields, app configuration links,
 * playback volumes and push identifiers, so every reader and writer of a value names it through
 * the same field. Callers get only the string; what is kept under it is decided elsewhere. Most
 * values repeat the constant's own name exactly, so renaming a field in code leaves the key text
 * unchanged, while changing a value means lookups stop matching entries made under the old text.
 */
package com.pelrorex.tryfits.common.data.Enum;

public class SPKey {

    /**
     * Each value is a plain string compared by its text, so two constants with equal values would
     * address the same entry; every value in this class is distinct.
     */
    public static final String USER_ID_KEY = "USER_ID_KEY";
    public static final String USER_AVATER_KEY = "USER_AVATER_KEY";
    public static final String USER_NAME_KEY = "USER_NAME_KEY";
    /**
     * The value carries a trailing _KEY that the constant name lacks, so code must use the
     * constant rather than typing the name as a string.
     */
    public static final String USER_WEIGHT = "USER_WEIGHT_KEY";
    public static final String USER_VIP_KEY = "USER_VIP_KEY";
    public static final String USER_NEWTV_VIP_END_TIME = "USER_NEWTV_VIP_END_TIME";
    public static final String APP_VIP_IS_READ_KEY = "APP_VIP_IS_READ_KEY";
    public static final String USER_APP_VIP_KEY = "USER_APP_VIP_KEY";
    
    
    public static final String TV_QRCODE_SHOW_KEY = "TV_QRCODE_SHOW_KEY";
    public static final String AD_DIALOG_SHOW_KEY = "AD_DIALOG_SHOW_KEY";

    public static final String APPCONFIG_TB_RECEIVER = "APPCONFIG_TB_RECEIVER";
    public static final String APPCONFIG_RUN_SHARE_GUIDE = "APPCONFIG_RUN_SHARE_GUIDE";


    public static final String APPCONFIG_HOME_USER_ACTIVITY = "APPCONFIG_HOME_USER_ACTIVITY";


    //用户协议
    public static final String APPCONFIG_TBAgreementUrl_KEY = "APPCONFIG_TBAgreementUrl_KEY";
    public static final String APPCONFIG_virtualGiftAgreement_KEY = "APPCONFIG_virtualGiftAgreement_KEY";
    public static final String APPCONFIG_APPVIPPROTOCOLURL_KEY = "APPCONFIG_APPVIPPROTOCOLURL_KEY";

    public static final String APPCONFIG_TVREGAGREEMENT_KEY = "APPCONFIG_TVREGAGREEMENT_KEY";
    public static final String APPCONFIG_APPREGAGREEMENT_KEY = "APPCONFIG_APPREGAGREEMENT_KEY";


    public static final String APPCONFIG_COUPON_DESCRIPTION_URL = "APPCONFIG_COUPON_DESCRIPTION_URL";

    //意见反馈
    public static final String APPCONFIG_FEEDBACKURL_KEY = "APPCONFIG_FEEDBACKURL_KEY";

    //历程海报
    public static final String APPCONFIG_SHARE_IMG_RUN_KEY = "APPCONFIG_SHARE_IMG_RUN_KEY";
    /**
     * Its value differs from APPCONFIG_SHARE_IMG_RUN_KEY, so lookups under the two never collide;
     * the training pair below keeps the same split.
     */
    public static final String APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY = "APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY";
    //训练海报
    public static final String APPCONFIG_SHARE_IMG_TRAIN_KEY = "APPCONFIG_SHARE_IMG_TRAIN_KEY";
    public static final String APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY = "APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY";

    public static final String APPCONFIG_SHARE_IMG_TRAIN_GUIDE_KEY = "APPCONFIG_SHARE_IMG_TRAIN_GUIDE_KEY";

    //联系客服
    public static final String APPCONFIG_APPHOTLINE_KEY = "APPCONFIG_APPHOTLINE_KEY";
    public static final String APPCONFIG_APPCUSTOMERSERVICEURL_KEY = "APPCONFIG_APPCUSTOMERSERVICEURL_KEY";

    //公司介绍
    public static final String TEAM_INTRODUCE_URL = "TEAM_INTRODUCE_URL";

    //当前播放的音量
    public static final String PLAY_LOCAL_MUSIC_VOLUME = "PLAY_LOCAL_MUSIC_VOLUME";

    //计次的音量
    public static final String PLAY_LOCAL_COUNT_VOLUME = "PLAY_LOCAL_COUNT_VOLUME";


    public static final String PLAY_LOCAL_OTHER_MUSIC = "PLAY_LOCAL_OTHER_MUSIC";


    //男生默认的形象
    public static final String APPCONFIG_MALEAVATAR_KEY = "APPCONFIG_MALEAVATAR_KEY";

    //女生默认的形象
    public static final String APPCONFIG_FEMALEAVATAR_KEY = "APPCONFIG_FEMALEAVATAR_KEY";

    //绑定的微信id
    public static final String BINGING_TD_WECHAT_KEY = "BINGING_TD_WECHAT_KEY";

    /**
     * Separate from BINGING_TD_WECHAT_KEY above, so login and binding identifiers are looked up
     * under different keys.
     */
    public static final String LOGIN_WECHAT_KEY = "LOGIN_WECHAT_KEY";


    //判断运动被杀死
    public static final String TRY_KILLED = "TRY_KILLED_KEY";

    //通知栏
    public static final String TRY_NOTIFI_KEY = "TRY_NOTIFI_KEY";

    //小米的pushid
    public static final String PUSH_ID_KEY_FOR_MIUI = "PUSH_ID_KEY_FOR_MIUI";

    //华为
    public static final String PUSH_ID_KEY_FOR_EMUI = "PUSH_ID_KEY_FOR_EMUI";
    //魅族
    public static final String PUSH_ID_KEY_FOR_FLYME = "PUSH_ID_KEY_FOR_FLYME";

    //个推
    public static final String PUSH_ID_KEY_FOR_GETUI = "PUSH_ID_KEY_FOR_GETUI";


}
