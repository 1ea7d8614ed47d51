package com.pelrorex.tryfits.common.play.control;

/**
 * Receives the taps on a player's controls.
 */
public interface PlayControlListener {

    /**
     * @param action which control was used
     * @param value  the value it carries (e.g. the chosen speed), 0 when it has none
     */
    void onControlClick(int action, int value);
}
