package com.pelrorex.tryfits.common.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * The signed-in account: access token and refresh token (sent as X-Token and used by
 * TokenRefresher) and the server time of the last time sync, all kept in the app preferences.
 */
public class AccountManager {

    private static final String TOKEN_KEY = "ACCESS_TOKEN_KEY";
    private static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN_KEY";
    private static final String SYNC_TIME_KEY = "SYNC_TIME_KEY";

    private static volatile AccountManager instance;

    private final PreferenceUtils preferences;

    private AccountManager(Context context) {
        this.preferences = PreferenceUtils.getInstance(context);
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return preferences.getString(TOKEN_KEY, null);
    }

    public void saveToken(String token) {
        preferences.putString(TOKEN_KEY, token);
    }

    public String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN_KEY, null);
    }

    public void saveRefreshToken(String refreshToken) {
        preferences.putString(REFRESH_TOKEN_KEY, refreshToken);
    }

    /**
     * @return true while an access token is stored
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getSyncTime() {
        return preferences.getString(SYNC_TIME_KEY, null);
    }

    /**
     * @return true once a server time has been stored
     */
    public boolean isSynced() {
        return !TextUtils.isEmpty(getSyncTime());
    }
}
