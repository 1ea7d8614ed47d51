/*
 * Stores the update response as one JSON string under UPDATE_INFO_KEY and a download flag under
 * UPDATE_DONE_KEY, both in the shared PreferenceUtils instance. clear removes the two together.
 */
package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;

/**
 * The last app update info received from the server (kept as JSON in the app preferences) and
 * whether the update it announced has been downloaded.
 */
public class UpdateInfoCache {

    private static final String UPDATE_INFO_KEY = "UPDATE_INFO_KEY";
    private static final String UPDATE_DONE_KEY = "UPDATE_DONE_KEY";

    public static UpdateInfoResponse getUpdateInfo(Context context) {
        String json = PreferenceUtils.getInstance(context).getString(UPDATE_INFO_KEY, null);
        // A missing or empty entry yields null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Gson rebuilds the object from the stored JSON; fields absent from that JSON keep their
        // Java defaults.
        return new Gson().fromJson(json, UpdateInfoResponse.class);
    }

    public static void saveUpdateInfo(Context context, UpdateInfoResponse response) {
        PreferenceUtils.getInstance(context).putString(UPDATE_INFO_KEY, new Gson().toJson(response));
    }

    public static void setUpdateDone(Context context, boolean done) {
        PreferenceUtils.getInstance(context).putBoolean(UPDATE_DONE_KEY, done);
    }

    /**
     * Forgets the stored update info and its download state.
     */
    public static void clear(Context context) {
        // Both removals share one editor, so they are applied together in a single write.
        PreferenceUtils.getInstance(context).getPreferences().edit()
                .remove(UPDATE_INFO_KEY)
                .remove(UPDATE_DONE_KEY)
                .apply();
    }
}
