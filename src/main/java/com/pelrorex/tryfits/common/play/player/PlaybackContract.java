/*
 * Pairs a playback screen with its presenter. The view inherits every display operation of
 * PlayerDisplay and receives its presenter through accept2. The presenter takes user commands and
 * settings from the view, plus the start and stop notifications it inherits from PlaybackEvents.
 */
package com.pelrorex.tryfits.common.play.player;

import android.support.annotation.NonNull;

import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;

import java.util.ArrayList;
import java.util.List;

public interface PlaybackContract {

    /**
     * Because this extends Callback<PlaybackPresenter>, an implementation receives its presenter
     * through accept2 rather than through any setter declared here.
     */
    interface PlaybackView extends PlayerDisplay, Callback<PlaybackPresenter> {

        void showPlanDialog();

        boolean isLocked();

        boolean isActive();

        void showVolume(MusicVolumeData volume);

        void showTrain(PlanTrains trains, int trainedMillis, boolean completed);

        /**
         * Takes an ArrayList, while setTimerSegments and showSegments accept any List.
         */
        void showTimerSegments(ArrayList<TimerSegment> segments);

        void showSegments(String text, List<TimerSegment> segments);

        void loadShuffleMoment(String planId);

        void likeMoment(String momentId);

        void unlikeMoment(String momentId);

    }

    interface PlaybackPresenter extends PlaybackEvents {

        void setSpeed(int speed);

        void showMoment(UserShuffleMoment shuffle);

        void setVolume(@NonNull MusicVolumeData data);

        void setTimerSegments(List<TimerSegment> segments);

        void setPlaying(boolean playing);

        void setLooping(boolean looping);

        void setMuted(boolean muted);

        void onPlay();

        void onPause();

        void onNext();

        void onExit();

        void onSeekForward();

        void onSeekBack();

        void onStop();

        void onRepeat();

        void onShuffle();

        void onFavorite();

        boolean isPlaying();
    }
}
