/*
 * Runs a timed training session. Intent extras are read into the plan, lesson and volume fields,
 * and initViews builds a playback presenter around the player view and starts it. From then on the
 * presenter drives the screen through the PlaybackView callbacks, most of which forward to the
 * controller view. Taps on that controller come back through onControlClick and become presenter
 * calls. Segment lists from the presenter are submitted through the view model, and the
 * isUploading flag links each submission to its data or error event so an interrupted or failed
 * one can be resent. The screen closes through showTrain or showPlanDialog, and onDestroy then
 * stops the presenter and drops the view references.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.play.wedget.IPlayControllerView;
import com.lormevio.sports.fitness.viewmodel.TimerSegmentViewModel;
import com.lormevio.sports.fitness.widget.dialog.OptionDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.Plan;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.entity.PlanTrains;
import com.pelrorex.tryfits.common.play.control.ControlPlayerView;
import com.pelrorex.tryfits.common.play.control.PlayControlListener;
import com.pelrorex.tryfits.common.play.control.TextureVideoViewWithIjk;
import com.pelrorex.tryfits.common.play.player.PlayerView;
import com.pelrorex.tryfits.common.play.player.PlaybackContract;
import com.pelrorex.tryfits.common.play.player.PlayPresenterFactory;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayCenterActivity extends IBaseActivity<TimerSegmentViewModel> implements PlaybackContract.PlaybackView, PlayControlListener {
    /**
     * Intent keys shared by start and handleIntent; a key changed in one place and not the other
     * makes handleIntent fall back to its defaults.
     */
    public static final String EXTRA_PLAN_DATA = "TIMER_SEGMENT_DATA";
    public static final String EXTRA_LESSON_ID = "TIMER_SEGMENT_LESSONID";
    public static final String EXTRA_IS_CUSTOM = "TIMER_SEGMENT_ISCUSTOM";
    public static final String EXTRA_SEGMENT_INDEX = "TIMER_SEGMENT_INDEX";
    public static final String EXTRA_LESSON_TYPE = "LESSON_TYPE";
    /**
     * Request code for the music and volume screen opened by showVolume; onActivityResult only
     * acts on this code.
     */
    public static final int REQUEST_MUSIC_VOLUME = 1000;
    private static final String TAG = "PlayCenterActivity";

    /**
     * Starting music and voice levels used by handleIntent to build musicVolumeData; they hold
     * until the volume screen returns a result.
     */
    private static final int DEFAULT_MUSIC_VOLUME = 15;
    private static final int DEFAULT_VOICE_VOLUME = 40;
    @BindView(R.id.controlplayerview)
    ControlPlayerView controlplayerview;

    /**
     * Created in initViews and set to null in onDestroy, so callers check it for null before use.
     */
    PlaybackContract.PlaybackPresenter playPresenter;
    private Plan plan;
    private String lessonId;
    private boolean isCustom;
    private int segmentIndex;
    private int lessonType;
    private List<TimerSegment> timerSegments;
    private String segmentTitle;
    /**
     * Stays null when the intent carries no plan; otherwise it is replaced by each result from the
     * volume screen and sent back to that screen on control action 5.
     */
    private MusicVolumeData musicVolumeData;
    /**
     * Controller view that receives most presenter callbacks; each forwarding method checks it for
     * null because onDestroy clears it.
     */
    private PlayerView controlView;
    /**
     * Set in onPause and read, then reset, in onResume, so a resume only counts as a return from
     * the background after a real pause.
     */
    private boolean isPaused = false;
    /**
     * True from uploadSegments until a tag 0 data event or a type 0 error arrives; onResume reads
     * it to decide whether to resend.
     */
    private boolean isUploading = false;
    /**
     * Follows the latest percent passed to setPlayProgress and makes onBackPressed ignore back
     * presses while it is true.
     */
    private boolean isExitBlocked = false;

    /**
     * A null segmentIndex is stored as -1, the same default handleIntent uses when the extra is
     * absent, so null and missing look the same.
     */
    public static void start(final Context context, final Plan plan, String lessonId, Integer segmentIndex, boolean isCustom, int lessonType) {
        Intent intent = new Intent();
        intent.setClass(context, PlayCenterActivity.class);
        intent.putExtra(EXTRA_PLAN_DATA, plan);
        intent.putExtra(EXTRA_LESSON_ID, lessonId);
        intent.putExtra(EXTRA_IS_CUSTOM, isCustom);
        intent.putExtra(EXTRA_LESSON_TYPE, lessonType);
        intent.putExtra(EXTRA_SEGMENT_INDEX, null == segmentIndex ? -1 : segmentIndex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_center_layout;
    }

    @Override
    protected String getPageName() {
        return "计时器页";
    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    @Override
    protected void initViews() {
        // Uses lessonId, plan, musicVolumeData and segmentIndex, so handleIntent must have filled
        // them first. The controller is attached with this activity as its listener before the
        // presenter exists, and onPlay starts playback at once.
        final TextureVideoViewWithIjk textureVideoViewWithIjk = controlplayerview.getPlayerView();
        controlView = new IPlayControllerView(this);
        controlView.setControlListener(this);
        controlplayerview.setmIControllerView(controlView);
        playPresenter = PlayPresenterFactory.create(getApplicationContext(), this, textureVideoViewWithIjk, lessonId, plan, musicVolumeData, segmentIndex);
        playPresenter.onPlay();
    }

    /**
     * 处理信息事件
     */
    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 0 always clears isUploading, even when the payload is not a list; only a List is
        // handed to the presenter as timer segments. Tag 1 carries a shuffle moment for display.
        switch (event.getTag()) {
            case 0: {
                isUploading = false;
                if (event.getData() instanceof List) {
                    final List<TimerSegment> timerSegments = (List<TimerSegment>) event.getData();
                    if (playPresenter != null) playPresenter.setTimerSegments(timerSegments);
                }
            }
            break;
            case 1:
                if (playPresenter != null) {
                    final UserShuffleMoment moment = (UserShuffleMoment) event.getData();
                    playPresenter.showMoment(moment);
                }
                break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            case 0:
                // Only loading tag 0 is handled; it shows or hides the loading state.
                updateLoadingState(event.isLoading());
                break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 opens the retry dialog and ends the upload state so a later resume does not
        // resend. Type 1 is ignored, and types 2 and 3 show the event's message as a toast.
        switch (event.getType()) {
            case 0:
                showRetryDialog();
                isUploading = false;
                break;
            case 1:
                break;
            case 2:
                ToastUtil.showToast(this, event.getDisplayMessage());
                break;
            case 3:
                ToastUtil.showToast(this, event.getDisplayMessage());
                break;
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        plan = intent.getParcelableExtra(EXTRA_PLAN_DATA);
        lessonId = intent.getStringExtra(EXTRA_LESSON_ID);
        isCustom = intent.getBooleanExtra(EXTRA_IS_CUSTOM, false);
        segmentIndex = intent.getIntExtra(EXTRA_SEGMENT_INDEX, -1);
        lessonType = intent.getIntExtra(EXTRA_LESSON_TYPE, -1);

        // Without a plan, musicVolumeData stays null, and initViews passes that null to the
        // presenter factory.
        if (null == plan) {
            return;
        }

        // Reads true when the preference has never been written.
        boolean isLocalMusic = PreferenceUtils.getInstance(this)
                .getBoolean("PLAY_LOCAL_OTHER_MUSIC", true);

        musicVolumeData = new MusicVolumeData(DEFAULT_MUSIC_VOLUME, DEFAULT_VOICE_VOLUME, plan.getBgm(), plan.getBgmId(), isLocalMusic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate so it is in place before the base
        // class sets up the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getViewModel() != null) {
            // On leaving the foreground, the view model is notified through onReady, the pause is
            // recorded for onResume, and looping is switched off.
            getViewModel().onReady();
        }
        isPaused = true;
        if (null != playPresenter) {
            playPresenter.setLooping(false);
        }
    }

    /**
     * A null or empty list returns without touching any state. Otherwise the title and list are
     * kept so the retry dialog and onResume can resend exactly the same submission.
     */
    public void uploadSegments(final String title, final List<TimerSegment> segments) {
        if (null == segments || segments.isEmpty()) return;
        isUploading = true;
        this.timerSegments = segments;
        this.segmentTitle = title;
        getViewModel().submitSegments(segmentTitle, timerSegments);
    }

    private void showRetryDialog() {
        final OptionDialog retryDialog = new OptionDialog.OptionDialogBuilder(getActivityContext())
                .setTitle("温馨提示")
                .setMessage("获取下一阶段训练计划出错，是否重新请求")
                .setNegativeText("退出")
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositiveText("重新获取")
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadSegments(segmentTitle, timerSegments);
                    }
                })
                .build();
        // Not cancelable, so the dialog only closes through its two buttons: exit finishes the
        // screen, and the other button resends the stored segments.
        retryDialog.setCancelable(false);
        retryDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        // After a pause there are two cases. With no upload pending, the presenter gets
        // setPlaying(false). With an upload still pending, the stored segments are submitted
        // again, and playback is left alone.
        if (isPaused && null != playPresenter && !isUploading) {
            playPresenter.setPlaying(false);
        } else if (isPaused && isUploading) {
            LogUtils.d(TAG, "计时器中途暂停，恢复上传数据。");
            uploadSegments(segmentTitle, timerSegments);
        }
        isPaused = false;
    }

    @Override
    public void onBackPressed() {
        // Also swallows control action 2, which calls this method, so no exit dialog can open
        // while the flag is set.
        if (isExitBlocked) return;
        DialogHelper.showOptionDialog(this, "温馨提示", "是否要退出训练", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is not called here; closing the screen is left to the presenter's
                // callbacks, such as showTrain or showPlanDialog.
                if (null != playPresenter) playPresenter.onExit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request code are dropped here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_MUSIC_VOLUME: {
                LogUtils.d(TAG, "onActivityResult");
                if (data == null) {
                    return;
                }
                // A null extra keeps the previous musicVolumeData, but the presenter still
                // receives the value exactly as returned.
                MusicVolumeData volumeData = data.getParcelableExtra("MUSIC_AND_VOLUME_STATE");
                if (null != volumeData) {
                    musicVolumeData = volumeData;
                }
                if (null != playPresenter) {
                    playPresenter.setVolume(volumeData);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is paused and released before the view references are cleared; after this
        // every forwarding callback does nothing because of its null check.
        LogUtils.d(TAG, "PlayCenterActivity onDestroy");
        if (null != playPresenter) {
            playPresenter.onPause();
            playPresenter = null;
        }

        if (null != timerSegments) {
            timerSegments = null;
        }


        if (null != controlplayerview) {
            controlplayerview = null;
        }

        if (null != controlView) {
            controlView = null;
        }

        super.onDestroy();
    }


    @Override
    public void accept2(final PlaybackContract.PlaybackPresenter presenter) {

    }


    @Override
    public void setControlsEnabled(boolean previousEnabled, boolean nextEnabled, boolean speedEnabled, boolean musicEnabled) {
        if (controlView != null)
            controlView.setControlsEnabled(previousEnabled, nextEnabled, speedEnabled, musicEnabled);
    }

    @Override
    public void showLoading() {
        if (controlView != null)
            controlView.showLoading();
    }

    @Override
    public void showPlaying() {
        if (controlView != null)
            controlView.showPlaying();
    }

    @Override
    public void showInfo(String calories, String cardio, String heartRate, String breathe, String pace, String power) {
    }

    @Override
    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        if (controlView != null)
            controlView.setTitleAndSubtitle(title, subtitle);
    }

    @Override
    public void setCurrentTitle(CharSequence title) {
        if (controlView != null)
            controlView.setCurrentTitle(title);
    }

    @Override
    public void setProgressHint(CharSequence text) {
        if (controlView != null)
            controlView.setProgressHint(text);
    }

    @Override
    public void setTimeText(int progress, int max, CharSequence text) {
        if (controlView != null)
            controlView.setTimeText(progress, max, text);
    }

    @Override
    public void setWaveform(int samplingRate, List<Float> volumeChanged) {
        if (controlView != null)
            controlView.setWaveform(samplingRate, volumeChanged);
    }

    @Override
    public void setPlayProgress(int percent) {
        if (controlView == null) return;
        controlView.setPlayProgress(percent);
        // Only the values 5 and 8 block exit. For example, 5 sets the flag, and a following 6
        // clears it again.
        switch (percent) {
            case 8:
            case 5:
                isExitBlocked = true;
                break;
            default:
                isExitBlocked = false;
        }
    }

    @Override
    public void showMoment(UserShuffleMoment moment) {
        if (controlView != null)
            controlView.showMoment(moment);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setFavorite(String actionId, boolean favorite) {
        if (controlView != null)
            controlView.setFavorite(actionId, favorite);
    }

    @Override
    public void showControls() {
        if (controlView != null)
            controlView.showControls();
    }

    @Override
    public void showSegments(String title, List<TimerSegment> segments) {
        // Presenter segments go straight into uploadSegments, so an empty list is ignored and a
        // non-empty one starts a submission.
        uploadSegments(title, segments);
    }

    @Override
    public void showMessage(String content) {
        if (controlView != null)
            controlView.showMessage(content);
    }

    @Override
    public void showError(String message) {
        if (controlView != null)
            controlView.showError(message);
    }

    @Override
    public void showTimerSegments(final ArrayList<TimerSegment> segments) {
        // Opens the records screen with the list; this screen is not finished.
        TrainRecordsActivity.launch(PlayCenterActivity.this, segments);
    }

    @Override
    public void showVolume(final MusicVolumeData musicVolumeData) {
        final Intent intent = MusicAndVolumeControlActivity.createIntent(PlayCenterActivity.this, musicVolumeData);
        // The chosen settings come back through onActivityResult under REQUEST_MUSIC_VOLUME.
        startActivityForResult(intent, REQUEST_MUSIC_VOLUME);
    }

    @Override
    public void showTrain(final PlanTrains trains, final int trainedMillis, final boolean completed) {
        // Both branches finish the screen; a follow-up screen opens only when both trains and plan
        // are present.
        if (null != trains && null != plan) {
            final Integer intensityVal = plan.getIntensityVal();
            // Lesson type 6 goes to the share screen and every other type to the feedback screen.
            // Type 5 adds a suffix to the plan name, and a null intensity is sent as 0.
            if (lessonType == 6) {
                TrainShareActivity.launch(getActivityContext(), trains, intensityVal == null ? 0 : intensityVal, trainedMillis);
            } else {
                // For plans that are not custom, completed is always passed as true.
                FeedbackPlanActivity.launchWithPlan(PlayCenterActivity.this, trains, lessonType == 5 ? (plan.getName() + "-专属版") : plan.getName(), plan.getFeedbackHint(), plan.getCover(), intensityVal == null ? 0 : intensityVal, trainedMillis, isCustom ? completed : true);
            }
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void showPlanDialog() {
        finish();
    }

    @Override
    public void loadShuffleMoment(final String planId) {
        getViewModel().loadShuffleMoment(planId);
    }

    @Override
    public void likeMoment(String momentId) {
        // The like is recorded against the current plan's id together with the moment id.
        getViewModel().setMomentLiked(momentId, plan.getId(), true);
    }

    @Override
    public void unlikeMoment(String momentId) {
        getViewModel().setMomentLiked(momentId, plan.getId(), false);
    }

    @Override
    public boolean isActive() {
        // The view counts as active for as long as the activity is not finishing.
        return !isFinishing();
    }

    @Override
    public void onControlClick(int action, int value) {
        if (null == playPresenter) return;
        // The controller sends action codes 0 to 10. Code 0 sets the speed to value, and value is
        // ignored by every other code. Unknown codes do nothing.
        switch (action) {
            case 0:
                playPresenter.setSpeed(value);
                break;
            case 1:
                playPresenter.onStop();
                break;
            case 2:
                onBackPressed();
                break;
            case 3:
                playPresenter.setPlaying(true);
                break;
            case 4:
                // Favoriting needs the network; offline it only shows a toast.
                if (!DensityUtils.isNetworkConnected(PlayCenterActivity.this)) {
                    ToastUtil.showToast(PlayCenterActivity.this, "网络出现问题，请检查你的网络");
                    return;
                }
                playPresenter.onFavorite();
                break;
            case 5:
                // Opens the volume screen with the current settings; the result is applied in
                // onActivityResult.
                showVolume(musicVolumeData);
                break;
            case 6:
                playPresenter.onNext();
                break;
            case 7:
                playPresenter.onShuffle();
                break;
            case 8:
                playPresenter.setLooping(true);
                break;
            case 9:
                playPresenter.onSeekForward();
                break;
            case 10:
                playPresenter.onSeekBack();
                break;
            default:
                break;
        }
    }


}
