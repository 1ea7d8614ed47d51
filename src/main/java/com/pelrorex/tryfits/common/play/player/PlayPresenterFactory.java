/*
 * The single place that creates the player screen's presenter; every argument goes straight to
 * SegmentPlaybackPresenter.
 */
package com.pelrorex.tryfits.common.play.player;

import android.content.Context;

import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.play.control.TextureVideoViewWithIjk;

/**
 * Builds the presenter that runs a training plan on the player screen.
 */
public class PlayPresenterFactory {

    /**
     * @param segmentIndex segment to start at, or -1 for the first
     */
    public static PlaybackContract.PlaybackPresenter create(Context context, PlaybackContract.PlaybackView view,
                                                            TextureVideoViewWithIjk videoView, String lessonId,
                                                            Plan plan, MusicVolumeData volume, int segmentIndex) {
        // An out-of-range segmentIndex, such as 7 for a five-segment plan, is clamped to 0 by the
        // presenter's constructor, as is -1.
        return new SegmentPlaybackPresenter(context, view, videoView, lessonId, plan, volume, segmentIndex);
    }
}
