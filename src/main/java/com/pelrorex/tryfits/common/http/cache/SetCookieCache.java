/*
 * Stores cookies in memory, keyed by scheme, domain, path and name. Adding a cookie whose key
 * already exists overwrites the stored one but keeps its original position. Every access locks the
 * instance. Iteration works on a copy taken under the lock, and removal through the iterator takes
 * the lock again to delete from the live map.
 */
package com.pelrorex.tryfits.common.http.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * In-memory cookie set. A cookie replaces an earlier one with the same name, domain and path, as a
 * browser does.
 */
public class SetCookieCache implements Iterable<Cookie> {

    /**
     * Insertion order is kept, so iteration returns cookies in the order their keys were first
     * added.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SetCookieCache() {
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(keyOf(cookie), cookie);
        }
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /**
     * Iterates over a snapshot; removing through the iterator removes from the cache.
     */
    @Override
    public synchronized Iterator<Cookie> iterator() {
        // The copy lets callers loop without holding the lock, and cookies added meanwhile are not
        // seen by this iterator.
        final List<Cookie> snapshot = new ArrayList<>(cookies.values());
        return new Iterator<Cookie>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < snapshot.size();
            }

            @Override
            public Cookie next() {
                return snapshot.get(index++);
            }

            @Override
            public void remove() {
                synchronized (SetCookieCache.this) {
                    cookies.remove(keyOf(snapshot.get(index - 1)));
                }
            }
        };
    }

    static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
