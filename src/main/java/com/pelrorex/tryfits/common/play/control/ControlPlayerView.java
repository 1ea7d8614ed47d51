/*
 * Stacks two full-size children in a FrameLayout: first the TextureVideoViewWithIjk created in the
 * constructor, then whatever view the current controller supplies.
 */
package com.pelrorex.tryfits.common.play.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelrorex.tryfits.common.play.player.PlayerView;

/**
 * The training player: a full-size video surface with a controller view laid over it.
 */
public class ControlPlayerView extends FrameLayout {

    private final TextureVideoViewWithIjk playerView;
    private PlayerView controllerView;

    public ControlPlayerView(Context context) {
        this(context, null);
    }

    public ControlPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new TextureVideoViewWithIjk(context);
        // The video is added first, so the controller view added later is drawn above it and
        // receives touches first.
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextureVideoViewWithIjk getPlayerView() {
        return playerView;
    }

    /**
     * Puts the controller's view over the video, replacing an earlier controller.
     */
    public void setmIControllerView(PlayerView controllerView) {
        // Only the previous controller's attached view is removed; the video surface always stays.
        if (this.controllerView != null && this.controllerView.getAttachedView() != null) {
            removeView(this.controllerView.getAttachedView());
        }
        this.controllerView = controllerView;
        View view = controllerView.getAttachedView();
        // A controller without a view is still kept as current, but nothing is added to the
        // layout.
        if (view != null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
