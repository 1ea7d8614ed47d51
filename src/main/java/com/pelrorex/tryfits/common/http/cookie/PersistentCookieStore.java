/*
 * Saves persistent cookies into a private SharedPreferences file. The key is the cookie's scheme,
 * domain, path and name, and the value is Cookie.toString. loadAll rebuilds each entry by parsing
 * the value against a URL derived from its key, skipping entries that are not strings or cannot be
 * parsed. saveAll and removeAll gather their changes in one editor and commit them with apply,
 * which writes asynchronously.
 */
package com.pelrorex.tryfits.common.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps persistent cookies in their own SharedPreferences file, one entry per cookie in
 * Set-Cookie form, so they survive a restart.
 */
public class PersistentCookieStore {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            Cookie cookie = value instanceof String ? decode(entry.getKey(), (String) value) : null;
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            // An entry with the same key is overwritten, matching the replacement rule of
            // SetCookieCache.
            editor.putString(keyOf(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(keyOf(cookie));
        }
        editor.apply();
    }

    private static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    /**
     * The key starts with the scheme and the domain the cookie was set for, which is enough to
     * parse the stored Set-Cookie text back.
     */
    private static Cookie decode(String key, String setCookie) {
        // The name follows the last pipe, so a pipe inside the domain or path still splits
        // correctly. A key with no pipe yields no cookie.
        int pipe = key.lastIndexOf('|');
        if (pipe < 0) {
            return null;
        }
        String origin = key.substring(0, pipe);
        int pathStart = origin.indexOf('/', origin.indexOf("://") + 3);
        HttpUrl url = HttpUrl.parse(pathStart < 0 ? origin : origin.substring(0, pathStart));
        // A null from either parse drops the entry in loadAll.
        return url == null ? null : Cookie.parse(url, setCookie);
    }
}
