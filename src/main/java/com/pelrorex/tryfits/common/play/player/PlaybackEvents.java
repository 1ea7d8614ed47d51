/*
 * Two no-argument notifications, one for when playback starts and one for when it stops.
 */
package com.pelrorex.tryfits.common.play.player;

public interface PlaybackEvents<T> {

    void onPlayStarted();

    void onPlayStopped();

}
