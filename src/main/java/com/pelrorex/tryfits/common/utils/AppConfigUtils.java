/*
 * Persists a server-sent app configuration into the shared preferences from PreferenceUtils and
 * reads back the share-image lists. saveAppConfig writes each non-null string field under its own
 * key. For the run and train image lists, it compares the new list's JSON with the cached copy.
 * When they differ, it clears the cached and downloaded keys and then asks TaskManager to download
 * the images. getShareImgList returns a downloaded list only while both keys for that kind are
 * non-empty, so clearing them hides the list until both are filled again.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppConfigModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.ShareImgBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ShareImgModel;
import com.pelrorex.tryfits.common.service.TaskManager;

import java.lang.reflect.Type;
import java.util.List;

/**
 * app 配置
 */
public final class AppConfigUtils {

    private static final String TAG = "AppConfigUtils";

    /**
     * Nothing is written when the preferences or the model is null. Otherwise every put goes
     * through one editor that is applied at the end, except where a share-image change forces an
     * earlier apply.
     */
    public static void saveAppConfig(Context context, AppConfigModel model) {
        LogUtils.d(TAG, "AppConfigModel = " + model);
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        SharedPreferences preferences = preferenceUtils.getPreferences();
        if (preferences == null || model == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();

        if (model.getMaleAvatar() != null) {
            editor.putString("APPCONFIG_MALEAVATAR_KEY", model.getTucaoMaleAvatar());
        }

        if (null != model.getFemaleAvatar()) {
            editor.putString("APPCONFIG_FEMALEAVATAR_KEY", model.getTucaoFemaleAvatar());
        }

        if (null != model.getAppRegAgreement()) {
            editor.putString("APPCONFIG_APPREGAGREEMENT_KEY", model.getAppRegAgreement());
        }

        if (null != model.getTvRegAgreement()) {
            editor.putString("APPCONFIG_TVREGAGREEMENT_KEY", model.getTvRegAgreement());
        }

        if (null != model.getFeedbackUrl()) {
            editor.putString("APPCONFIG_FEEDBACKURL_KEY", model.getFeedbackUrl());
        }

        if (null != model.getTeamIntroduceUrl()) {
            editor.putString("TEAM_INTRODUCE_URL", model.getTeamIntroduceUrl());
        }

        if (null != model.getAppVipProtocolUrl()) {
            editor.putString("APPCONFIG_APPVIPPROTOCOLURL_KEY", model.getAppVipProtocolUrl());
        }

        if (null != model.getAppCustomerServiceUrl()) {
            editor.putString("APPCONFIG_APPCUSTOMERSERVICEURL_KEY", model.getAppCustomerServiceUrl());
        }

        if (null != model.getAppHotline()) {
            editor.putString("APPCONFIG_APPHOTLINE_KEY", model.getAppHotline());
        }
        if (null != model.getTBAgreementUrl()) {
            editor.putString("APPCONFIG_TBAgreementUrl_KEY", model.getTBAgreementUrl());
        }
        if (null != model.getVirtualGiftAgreement()) {
            editor.putString("APPCONFIG_virtualGiftAgreement_KEY", model.getVirtualGiftAgreement());
        }

        if (null != model.getCouponUrl()) {
            editor.putString("APPCONFIG_COUPON_DESCRIPTION_URL", model.getCouponUrl());
        }

        // Unlike the fields above, this one is written without a null check; a null title passed
        // to putString removes the key, as SharedPreferences.Editor does for null strings.
        editor.putString("APPCONFIG_HOME_USER_ACTIVITY", model.getVipTitle());

        ShareImgBean shareImg = model.getShareImg();
        if (shareImg != null) {
            List<ShareImgModel> runBg = shareImg.getRuns();
            List<ShareImgModel> trainBgs = shareImg.getTrains();
            // Only fields marked with Gson's Expose annotation take part in the JSON built here,
            // so a change confined to other ShareImgModel fields does not count as a new list.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();
            Type type = new TypeToken<List<ShareImgModel>>() {
            }.getType();
            if (runBg != null && !runBg.isEmpty()) {
                String cache = preferences.getString("APPCONFIG_SHARE_IMG_RUN_KEY", null);
                // A missing cache is null, which equalsIgnoreCase never matches, so the first
                // config carrying run images always starts a download; JSON equal apart from
                // letter case skips it.
                if (!gson.toJson(runBg, type).equalsIgnoreCase(cache)) {
                    // This apply commits every put made on the editor so far, together with the
                    // two cleared keys, before the download starts; true tells downloadShareImages
                    // this is the run list.
                    editor.putString("APPCONFIG_SHARE_IMG_RUN_KEY", null).
                            putString("APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY", null).apply();
                    //下载图片到本地
                    TaskManager.getInstance(context).downloadShareImages(runBg, true);
                }
            } else {
                // An absent or empty run list clears both run keys, so getShareImgList(context,
                // true) then returns null.
                editor.putString("APPCONFIG_SHARE_IMG_RUN_KEY", null);
                editor.putString("APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY", null);
            }

            if (trainBgs != null && !trainBgs.isEmpty()) {
                String cache = preferences.getString("APPCONFIG_SHARE_IMG_TRAIN_KEY", null);
                // Same comparison for training images, reusing the Expose-only Gson and the list
                // type; false selects the training list in the download call.
                if (!gson.toJson(trainBgs, type).equalsIgnoreCase(cache)) {
                    editor.putString("APPCONFIG_SHARE_IMG_TRAIN_KEY", null).
                            putString("APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY", null).apply();
                    //下载图片到本地
                    TaskManager.getInstance(context).downloadShareImages(trainBgs, false);
                }
            } else {
                editor.putString("APPCONFIG_SHARE_IMG_TRAIN_KEY", null);
                editor.putString("APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY", null);
            }
        } else {
            // Without any share-image data all four keys are cleared, so neither kind of list is
            // available to getShareImgList.
            editor.putString("APPCONFIG_SHARE_IMG_TRAIN_KEY", null);
            editor.putString("APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY", null);
            editor.putString("APPCONFIG_SHARE_IMG_RUN_KEY", null);
            editor.putString("APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY", null);
        }

        editor.apply();
    }


    /**
     * 获取分享图片集合
     *
     * @param context
     * @param run     true 为跑步，false 为训练
     * @return
     */
    public static List<ShareImgModel> getShareImgList(Context context, boolean run) {
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
        SharedPreferences preferences = preferenceUtils.getPreferences();
        Gson gson = new Gson();
        Type type = new TypeToken<List<ShareImgModel>>() {
        }.getType();
        if (run) {
            String cache = preferences.getString("APPCONFIG_SHARE_IMG_RUN_KEY", null);
            String downing = preferences.getString("APPCONFIG_SHARE_IMG_RUN_DOWNED_KEY", null);
            // Both the cached JSON and the downloaded JSON must be non-empty; the list is parsed
            // from the downloaded key with a default Gson, and null is returned when either key is
            // missing or empty.
            if (!TextUtils.isEmpty(cache) && !TextUtils.isEmpty(downing)) {
                return gson.fromJson(downing, type);
            }
        } else {
            String cache = preferences.getString("APPCONFIG_SHARE_IMG_TRAIN_KEY", null);
            String downing = preferences.getString("APPCONFIG_SHARE_IMG_TRAIN_DOWNED_KEY", null);
            if (!TextUtils.isEmpty(cache) && !TextUtils.isEmpty(downing)) {
                return gson.fromJson(downing, type);
            }
        }
        return null;
    }

}
