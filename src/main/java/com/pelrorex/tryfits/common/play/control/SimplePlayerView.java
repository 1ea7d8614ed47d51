/*
 * Ties a TextureView's surface lifecycle to a MediaPlayer. open creates the player only once both
 * a uri and a surface exist, whichever arrives last. Prepare runs asynchronously, and
 * startWhenPrepared decides whether playback starts when it completes. The surface can be
 * destroyed and recreated while the player lives on, paused. release clears the uri so that a
 * returning surface does not reopen it.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.pelrorex.tryfits.common.utils.LogUtils;

/**
 * A video surface with its own MediaPlayer. A video asked for before the surface exists starts
 * as soon as it is ready; PlayerManager drives it.
 */
public class SimplePlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "SimplePlayerView";

    protected MediaPlayer player;
    private Surface surface;
    private Uri uri;
    private boolean looping;
    private boolean prepared;
    /**
     * Set by play and cleared by pause, stop and release, so a prepare that finishes after the
     * user paused does not start playback.
     */
    private boolean startWhenPrepared;
    private MediaPlayer.OnCompletionListener completionListener;

    public SimplePlayerView(Context context) {
        this(context, null);
    }

    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Plays the video at uri; the same video paused before resumes where it stopped.
     */
    void play(Uri uri, boolean looping) {
        this.looping = looping;
        // Same video with a live player: it is resumed rather than reopened, keeping its position.
        // If prepare is still running, startWhenPrepared makes onPrepared start it.
        if (uri.equals(this.uri) && player != null) {
            player.setLooping(looping);
            startWhenPrepared = true;
            if (prepared && !player.isPlaying()) {
                player.start();
            }
            return;
        }
        this.uri = uri;
        startWhenPrepared = true;
        if (surface != null) {
            open();
        } else if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    void stop() {
        startWhenPrepared = false;
        if (player != null && prepared) {
            player.pause();
            // Unlike pause, the position returns to the start, while the player and its prepared
            // state are kept.
            player.seekTo(0);
        }
    }

    void release() {
        startWhenPrepared = false;
        // Clearing uri stops onSurfaceTextureAvailable from reopening the video.
        uri = null;
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void open() {
        if (player != null) {
            player.release();
        }
        // Any previous player is released first, so at most one MediaPlayer exists per view.
        prepared = false;
        player = new MediaPlayer();
        player.setSurface(surface);
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    mp.start();
                }
            }
        });
        // Reads completionListener at the moment of completion, so a listener set after open still
        // applies.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot play " + uri + ": " + e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // A recreated surface is handed to the existing player, which keeps its position and
        // resumes only when asked.
        if (player != null) {
            player.setSurface(surface);
        } else if (uri != null) {
            open();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) {
            // The player is paused and detached but kept, so the video can continue on the next
            // surface.
            if (prepared && player.isPlaying()) {
                player.pause();
            }
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture; its Surface wrapper was
        // released just above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
