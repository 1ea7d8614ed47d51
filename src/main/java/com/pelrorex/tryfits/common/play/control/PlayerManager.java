/*
 * A process-wide singleton that remembers which SimplePlayerView played last. Every play request
 * goes through the private play, which pauses that view when a different one is asked to play.
 * pause and stop act only on the given view. release also forgets the view, so it is not paused
 * later.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Plays short videos in SimplePlayerViews, one at a time: starting a video pauses the one that
 * was playing in another view.
 */
public class PlayerManager {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile PlayerManager instance;

    private SimplePlayerView current;

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plays a video of the app's raw resources over and over.
     */
    public void play(SimplePlayerView view, int rawResId) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(view.getContext().getPackageName())
                .appendPath(String.valueOf(rawResId))
                .build();
        play(view, uri, true);
    }

    public void play(SimplePlayerView view, String url, boolean looping) {
        // A null url is ignored, and the current view keeps playing.
        if (url == null) {
            return;
        }
        play(view, Uri.parse(url), looping);
    }

    private void play(SimplePlayerView view, Uri uri, boolean looping) {
        // Passing the view that is already current skips the pause, so SimplePlayerView.play can
        // resume it instead.
        if (current != null && current != view) {
            current.pause();
        }
        current = view;
        view.play(uri, looping);
    }

    public void pause(SimplePlayerView view) {
        view.pause();
    }

    public void stop(SimplePlayerView view) {
        view.stop();
    }

    public void release(SimplePlayerView view) {
        view.release();
        if (current == view) {
            current = null;
        }
    }
}
