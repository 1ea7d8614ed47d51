/*
 * Makes the package-private SimplePlayerView controls available to the presenter and adds volume
 * and speed control on the underlying MediaPlayer. Every player operation is skipped while no
 * player exists, for example before the surface appears or after release.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

/**
 * The video surface of the training player, driven by its presenter.
 */
public class TextureVideoViewWithIjk extends SimplePlayerView {

    public TextureVideoViewWithIjk(Context context) {
        super(context);
    }

    public TextureVideoViewWithIjk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playVideo(Uri uri, boolean looping, MediaPlayer.OnCompletionListener onCompletion) {
        // The listener is set before play, so the player opened by play reports its completions to
        // it.
        setOnCompletionListener(onCompletion);
        play(uri, looping);
    }

    public void pauseVideo() {
        pause();
    }

    public void resumeVideo() {
        if (player != null) {
            // Calls start directly. SegmentPlaybackPresenter uses this both to resume after a
            // pause and to play a finished non-looping video once more.
            player.start();
        }
    }

    public void releaseVideo() {
        release();
    }

    public void setMuted(boolean muted) {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    /**
     * @param speed playback rate, 1 for normal speed; ignored before Android 6
     */
    public void setSpeed(float speed) {
        // SDK 23 is Android 6, where setPlaybackParams first appears; for example, 1.5f plays half
        // again as fast. Before prepare the call throws and the speed is not kept.
        if (player != null && Build.VERSION.SDK_INT >= 23) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (IllegalStateException e) {
                // not prepared yet
            }
        }
    }
}
