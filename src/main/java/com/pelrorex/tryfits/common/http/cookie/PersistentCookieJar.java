/*
 * Connects OkHttp's CookieJar calls to SetCookieCache and PersistentCookieStore. The constructor
 * fills the cache from the store, so saved cookies are sent again after a restart. Responses add
 * to both, and each request sweeps the whole cache, dropping expired cookies from cache and store
 * before returning those that match the URL. Both callbacks lock the jar, so a save and a load
 * never interleave.
 */
package com.pelrorex.tryfits.common.http.cookie;

import com.pelrorex.tryfits.common.http.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar backed by an in-memory cache and a persistent store: every cookie is cached, the
 * persistent ones are also stored, and expired cookies are dropped from both when they are met.
 */
public class PersistentCookieJar implements CookieJar {

    private final SetCookieCache cache;
    private final PersistentCookieStore store;

    public PersistentCookieJar(SetCookieCache cache, PersistentCookieStore store) {
        this.cache = cache;
        this.store = store;
        this.cache.addAll(store.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Session cookies go into the cache only and are lost with the process.
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                persistent.add(cookie);
            }
        }
        store.saveAll(persistent);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();

        // The cache iterator walks a snapshot, so removing through it inside the loop is allowed.
        // The sweep covers every cached cookie, not only those for url.
        for (Iterator<Cookie> it = cache.iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            } else if (cookie.matches(url)) {
                valid.add(cookie);
            }
        }

        // Expired cookies are deleted from disk in one batch after the loop.
        store.removeAll(expired);
        return valid;
    }
}
