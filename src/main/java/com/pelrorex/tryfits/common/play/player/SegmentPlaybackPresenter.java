/*
 * Runs a workout from a list of TimerSegments, using a main-thread Handler tick once per second as
 * its clock. onPlay starts the music and the first segment. Each segment resets its counters,
 * updates the view and loads its video. A segment advances through next when the tick reaches a
 * timed target or when video completions reach a counted target. Control callbacks change shared
 * state such as playing, looping, muted and speed, which the tick and completion handlers read.
 * finish runs once, releases both players and reports the result.
 */
package com.pelrorex.tryfits.common.play.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.play.control.TextureVideoViewWithIjk;
import com.pelrorex.tryfits.common.utils.ControlUtil;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs a plan segment by segment. Each segment shows its action video (the downloaded file named
 * by the segment's original name, else the url as given) in a loop; a timed segment (unit "秒")
 * lasts targetCount seconds, a counted one lasts targetCount plays of the video. The background
 * music plays beside it. At the end, or when the user stops, the session is handed to the view
 * as PlanTrains with the time trained.
 */
class SegmentPlaybackPresenter implements PlaybackContract.PlaybackPresenter {

    private static final String TAG = "PlaybackPresenter";
    /**
     * Segments whose unit equals this value are timed by the tick; any other unit is counted by
     * video completions.
     */
    private static final String UNIT_SECONDS = "秒";
    private static final long TICK_MILLIS = 1000;
    private static final int SEEK_SECONDS = 10;

    private final Context context;
    private final PlaybackContract.PlaybackView view;
    private final TextureVideoViewWithIjk videoView;
    private final String lessonId;
    private final Plan plan;
    /**
     * Posting to the main looper keeps the tick on the same thread as the view and player
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MusicVolumeData volume;
    private List<TimerSegment> segments = new ArrayList<>();
    /**
     * Index into segments, kept within range by the constructor, next and setTimerSegments.
     */
    private int index;
    private int secondsInSegment;
    private int playsInSegment;
    /**
     * Total trained time in milliseconds. Only the tick adds to it, and only while playing, so
     * pauses do not count.
     */
    private long trainedMillis;
    private long startMillis;
    private boolean playing;
    /**
     * The user's repeat of the current segment. While true, neither the tick nor video completions
     * move on to the next segment.
     */
    private boolean looping;
    private boolean muted;
    private boolean favorite;
    private boolean finished;
    private float speed = 1f;
    private MediaPlayer musicPlayer;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was queued before playback stopped or ended does nothing and is not
            // reposted.
            if (!playing || finished) {
                return;
            }
            // Time counts for every segment type, counted ones included.
            trainedMillis += TICK_MILLIS;
            TimerSegment segment = currentSegment();
            if (segment != null && UNIT_SECONDS.equals(segment.getUnitType())) {
                secondsInSegment++;
                showTime(segment);
                // Example: targetCount 30 advances on the 30th tick, about 30 seconds after the
                // segment started.
                if (secondsInSegment >= segment.getTargetCount() && !looping) {
                    next();
                    // startSegment posts a new tick after next, so returning here avoids a second
                    // tick chain.
                    return;
                }
            }
            // Reposting itself each second keeps a single tick chain alive until a removeCallbacks
            // call or the guard above ends it.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    SegmentPlaybackPresenter(Context context, PlaybackContract.PlaybackView view, TextureVideoViewWithIjk videoView,
                             String lessonId, Plan plan, MusicVolumeData volume, int segmentIndex) {
        this.context = context;
        this.view = view;
        this.videoView = videoView;
        this.lessonId = lessonId;
        this.plan = plan;
        this.volume = volume;
        if (plan != null && plan.getContent() != null) {
            // A copy, because onShuffle reorders this list and setTimerSegments replaces it.
            segments = new ArrayList<>(plan.getContent());
        }
        // Example: with 4 segments, 2 is kept, while -1 or 4 start at 0.
        this.index = segmentIndex >= 0 && segmentIndex < segments.size() ? segmentIndex : 0;
    }

    private TimerSegment currentSegment() {
        return index >= 0 && index < segments.size() ? segments.get(index) : null;
    }

    // ---- session ----

    @Override
    public void onPlay() {
        if (segments.isEmpty()) {
            view.showError("没有可播放的训练内容");
            return;
        }
        // Set once per session; finish uses it as the start time of the record.
        startMillis = System.currentTimeMillis();
        view.showLoading();
        startMusic();
        startSegment();
    }

    private void startSegment() {
        TimerSegment segment = currentSegment();
        if (segment == null) {
            // With no segment at index, the session ends as completed.
            finish(true);
            return;
        }
        secondsInSegment = 0;
        playsInSegment = 0;
        view.setTitleAndSubtitle(segment.getTitle(), (index + 1) + "/" + segments.size());
        view.setCurrentTitle(segment.getTitle());
        view.setControlsEnabled(index > 0, index < segments.size() - 1, true, true);
        // Example: index 2 of 5 segments shows 40, the share of segments before this one.
        view.setPlayProgress(index * 100 / segments.size());
        // The favorite flag belongs to the segment on screen, so it is reset for each segment.
        view.setFavorite(segment.getActionId(), favorite = false);
        showTime(segment);

        String name = segment.getOriginalName();
        String local = TextUtils.isEmpty(name) ? null : ControlUtil.getLocalPath(name, context);
        // When no local copy exists, the original name itself is used as the URL.
        String source = local != null ? local : name;
        if (!TextUtils.isEmpty(source)) {
            // Timed segments loop their video until the tick ends them. Counted ones play once, so
            // each completion can be counted.
            videoView.playVideo(Uri.parse(source), UNIT_SECONDS.equals(segment.getUnitType()),
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            onVideoCompleted();
                        }
                    });
            // Mute and speed are applied again because the video view may now hold a new player.
            videoView.setMuted(muted);
            videoView.setSpeed(speed);
        } else {
            LogUtils.e(TAG, "segment without video: " + segment.getActionId());
        }
        // When already playing, the tick is restarted so the new segment's first second is a full
        // one; otherwise setPlaying posts it.
        if (playing) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MILLIS);
        } else {
            setPlaying(true);
        }
        view.showControls();
    }

    private void onVideoCompleted() {
        TimerSegment segment = currentSegment();
        if (segment == null || UNIT_SECONDS.equals(segment.getUnitType())) {
            return;
        }
        playsInSegment++;
        showTime(segment);
        // Math.max makes a target of 0 behave as 1. Example: targetCount 3 advances after the
        // third completion.
        if (playsInSegment >= Math.max(1, segment.getTargetCount()) && !looping) {
            next();
        } else if (playing) {
            // Replays the finished non-looping video for the next count. While paused, the replay
            // waits for setPlaying(true), which resumes the video.
            videoView.resumeVideo();
        }
    }

    private void showTime(TimerSegment segment) {
        int done = UNIT_SECONDS.equals(segment.getUnitType()) ? secondsInSegment : playsInSegment;
        int target = segment.getTargetCount();
        // Timed segments show the remaining time as mm:ss; for example, target 90 with 15 done
        // gives 01:15. Counted segments show done over target, for example 2/10.
        String text = UNIT_SECONDS.equals(segment.getUnitType())
                ? String.format(Locale.getDefault(), "%02d:%02d", (target - done) / 60, Math.max(0, target - done) % 60)
                : done + "/" + target;
        view.setTimeText(done, target, text);
    }

    private void next() {
        // Any queued tick is removed before moving on, so the old segment's tick cannot fire into
        // the new one.
        handler.removeCallbacks(tick);
        if (index + 1 < segments.size()) {
            index++;
            startSegment();
        } else {
            finish(true);
        }
    }

    /**
     * Ends the session and hands the training over to the view.
     *
     * @param completed all segments were trained
     */
    private void finish(boolean completed) {
        // Runs at most once; later calls from onExit, onStop or the last next are ignored.
        if (finished) {
            return;
        }
        finished = true;
        stopAll();
        // Nothing is recorded if less than one tick elapsed or there is no plan; the view is asked
        // to show its plan dialog instead.
        if (trainedMillis <= 0 || plan == null) {
            view.showPlanDialog();
            return;
        }
        long finishMillis = System.currentTimeMillis();
        // The record carries ISO timestamps for start and end, and "[]" as its last argument.
        PlanTrains trains = new PlanTrains(plan.getId(), lessonId, plan.getUpId(), plan.getVersion(),
                String.valueOf(plan.getDate()), DateUtil.formatIsoMillis(startMillis),
                DateUtil.formatIsoMillis(finishMillis), "[]");
        // trainedMillis is narrowed to int; completed tells a full run from an early exit.
        view.showTrain(trains, (int) trainedMillis, completed);
    }

    private void stopAll() {
        // Clears playing directly rather than through setPlaying, so onPlayStopped and its pause
        // hint are not triggered.
        playing = false;
        handler.removeCallbacks(tick);
        videoView.releaseVideo();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    // ---- background music ----

    private void startMusic() {
        // There is no music when volume data is missing, music is switched off, or no URL is set.
        if (volume == null || !volume.isMusicPlay() || TextUtils.isEmpty(volume.getUrl())) {
            return;
        }
        try {
            musicPlayer = new MediaPlayer();
            // ControlUtil chooses a local copy of the track when one exists, otherwise the remote
            // URL.
            musicPlayer.setDataSource(context, Uri.parse(ControlUtil.getLocalOrRemoteUrl(volume.getUrl(), context)));
            musicPlayer.setLooping(true);
            applyMusicVolume();
            musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts on prepare only if playback is still running at that moment;
                    // otherwise setPlaying starts it later.
                    if (playing) {
                        mp.start();
                    }
                }
            });
            musicPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot play music: " + e);
            // Any setup failure leaves the session without music instead of failing it.
            musicPlayer = null;
        }
    }

    private void applyMusicVolume() {
        if (musicPlayer != null && volume != null) {
            // Mute overrides the chosen level; otherwise ControlUtil converts the stored music
            // volume into the player's ratio.
            float level = muted ? 0f : ControlUtil.toFloatRatio(volume.getmMusicVolume());
            musicPlayer.setVolume(level, level);
        }
    }

    // ---- controls ----

    @Override
    public void setPlaying(boolean playing) {
        // Ignored after finish and when the state does not change, so the tick is never posted
        // twice.
        if (finished || this.playing == playing) {
            return;
        }
        this.playing = playing;
        if (playing) {
            videoView.resumeVideo();
            if (musicPlayer != null) {
                try {
                    // start throws while the music is still preparing. onPrepared then starts it,
                    // because playing is already true.
                    musicPlayer.start();
                } catch (IllegalStateException e) {
                    // still preparing; starts when prepared
                }
            }
            handler.postDelayed(tick, TICK_MILLIS);
            onPlayStarted();
        } else {
            videoView.pauseVideo();
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
            handler.removeCallbacks(tick);
            onPlayStopped();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onPause() {
        setPlaying(false);
        // Leaving the screen releases both players and the tick, while finished stays false.
        stopAll();
    }

    @Override
    public void setLooping(boolean looping) {
        // The tick and onVideoCompleted read this at their next check; nothing is restarted here.
        this.looping = looping;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
        videoView.setMuted(muted);
        applyMusicVolume();
    }

    /**
     * @param speed playback speed in percent of normal, e.g. 150
     */
    @Override
    public void setSpeed(int speed) {
        // Example: 150 becomes 1.5f. The value is kept so that later segments start at the same
        // speed.
        this.speed = speed / 100f;
        videoView.setSpeed(this.speed);
    }

    @Override
    public void setVolume(MusicVolumeData data) {
        this.volume = data;
        // Only the music level changes; a new URL does not restart the music.
        applyMusicVolume();
    }

    /**
     * Continues with a new list of segments (the next stage of a custom lesson).
     */
    @Override
    public void setTimerSegments(List<TimerSegment> segments) {
        if (segments == null || segments.isEmpty() || finished) {
            return;
        }
        // The running tick is cleared so startSegment begins from a clean schedule.
        handler.removeCallbacks(tick);
        this.segments = new ArrayList<>(segments);
        this.index = 0;
        startSegment();
    }

    @Override
    public void onNext() {
        if (!finished) {
            next();
        }
    }

    /**
     * Leaves the training before its end.
     */
    @Override
    public void onExit() {
        finish(false);
    }

    @Override
    public void onStop() {
        finish(false);
    }

    @Override
    public void onRepeat() {
        if (!finished) {
            handler.removeCallbacks(tick);
            // Counters and timer start over. The segment's URI is unchanged, so the video view
            // resumes the video from its current position instead of reopening it.
            startSegment();
        }
    }

    @Override
    public void onSeekForward() {
        seek(SEEK_SECONDS);
    }

    @Override
    public void onSeekBack() {
        seek(-SEEK_SECONDS);
    }

    private void seek(int seconds) {
        TimerSegment segment = currentSegment();
        if (segment == null || !UNIT_SECONDS.equals(segment.getUnitType())) {
            return;
        }
        // Clamped to 0..targetCount. Example: moving 10 seconds forward at 40 of 45 gives 45, and
        // the next tick, reaching 46, advances.
        secondsInSegment = Math.max(0, Math.min(segment.getTargetCount(), secondsInSegment + seconds));
        showTime(segment);
    }

    /**
     * Moves on to a segment picked at random among the remaining ones.
     */
    @Override
    public void onShuffle() {
        if (finished || index + 1 >= segments.size()) {
            return;
        }
        // Math.random stays below 1, so pick lies in index+1..size-1. Example: index 1 of 5
        // segments gives 2, 3 or 4.
        int pick = index + 1 + (int) (Math.random() * (segments.size() - index - 1));
        TimerSegment picked = segments.remove(pick);
        // The picked segment is moved to follow the current one, and next then plays it; the
        // others keep their order.
        segments.add(index + 1, picked);
        next();
    }

    @Override
    public void onFavorite() {
        TimerSegment segment = currentSegment();
        if (segment != null) {
            // The toggle is local and is reset by startSegment; the view handles anything beyond
            // showing it.
            favorite = !favorite;
            view.setFavorite(segment.getActionId(), favorite);
        }
    }

    @Override
    public void showMoment(UserShuffleMoment shuffle) {
        view.showMoment(shuffle);
    }

    @Override
    public void onPlayStarted() {
        view.showControls();
    }

    @Override
    public void onPlayStopped() {
        // Called when playback pauses through setPlaying, not when stopAll ends the session.
        view.setProgressHint("暂停");
    }
}
