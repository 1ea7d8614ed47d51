/*
 * Declares the operations a player screen offers for showing state: loading and playing modes,
 * controls, time and progress text, titles, errors and messages, workout figures, favorites and a
 * waveform.
 */
package com.pelrorex.tryfits.common.play.player;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;

import java.util.List;

public interface PlayerDisplay {

    void showLoading();

    void showPlaying();

    void showControls();

    void setTimeText(int position, int duration, CharSequence text);

    void setPlayProgress(int progress);

    void setCurrentTitle(CharSequence title);

    void setProgressHint(CharSequence text);

    void showError(String error);

    /**
     * Four separate flags let one call switch the previous, next, speed and music controls
     * together.
     */
    void setControlsEnabled(boolean previousEnabled, boolean nextEnabled, boolean speedEnabled, boolean musicEnabled);

    void setFavorite(String actionId, boolean favorite);

    /**
     * All six workout figures are passed as strings, so any number formatting happens before the
     * call.
     */
    void showInfo(String calories, String cardio, String heartRate, String breathe,String pace,String power);

    void showMessage(String message);

    void setTitleAndSubtitle(CharSequence title, CharSequence subTitle);

    void showMoment(UserShuffleMoment moment);

    void setWaveform(int duration, List<Float> waveform);

}
