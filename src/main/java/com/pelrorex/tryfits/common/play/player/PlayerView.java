/*
 * Player display that also exposes its backing Android View and accepts a non-null control
 * listener.
 */
package com.pelrorex.tryfits.common.play.player;

import android.support.annotation.NonNull;
import android.view.View;

import com.pelrorex.tryfits.common.play.control.PlayControlListener;

public interface PlayerView extends PlayerDisplay {
    View getAttachedView();
    void setControlListener(@NonNull PlayControlListener listener);
}
