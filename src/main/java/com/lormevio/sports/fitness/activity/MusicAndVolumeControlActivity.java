package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.viewmodel.FriendViewModel;
import com.lormevio.sports.fitness.widget.SwitchButton;
import com.lormevio.sports.fitness.widget.WheelView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.commonDatas.MusicVolumeData;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.utils.ControlUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 背景音乐和倒数音控制界面
 */

public class MusicAndVolumeControlActivity extends IBaseActivity<FriendViewModel> implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "MusicAndVolumeControlActivity";
    public static final String MUSIC_VOLUME_STATE_KEY = "MUSIC_AND_VOLUME_STATE";
    public static final String MUSIC_PLAY_OTHER_STATE_KEY = "MUSIC_PLAY_OTHER_STATE";
    private MusicVolumeData musicVolumeData;//保存音乐配置信息
    private List<String> musicNames;//保存所有的音乐名称
    private List<MusicSource> musicSources;//音乐源
    private int selectedIndex = -1;//当前WheelView选择的Item索引

    @BindView(R.id.music_volume)
    SeekBar musicVolume;//音乐音量
    @BindView(R.id.count_volume)
    SeekBar countVolume;//倒数音量
    @BindView(R.id.wheelview)
    WheelView wheelview;
    @BindView(R.id.music_switch_state)
    TextView musicSwitchState;
    @BindView(R.id.music_switch_botton)
    SwitchButton musicSwitch;
    @BindView(R.id.cancle)
    ImageView cancle;
    @BindView(R.id.muisc_add_more)
    TextView muiscAddMore;

    private MediaPlayer mediaPlayer;
    //使用定时播放
    private Disposable playDisposable;

    @Override
    protected void initViews() {
        setupVolumeControls();
        setupWheel();
        bindViewModel();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            musicVolumeData = intent.getParcelableExtra(MUSIC_VOLUME_STATE_KEY);
            musicSources = new ArrayList<>();
            musicNames = new ArrayList<>();
            loadMusicSources();
        }
    }

    /**
     * 读取本地音乐配置并加载音乐列表，当前选中的音乐放在首位
     */
    private void loadMusicSources() {
        musicSources.clear();
        musicNames.clear();
        selectedIndex = 0;
        //最新的缓存数据先放入
        musicVolumeData.setMusicPlay(PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).getBoolean("PLAY_LOCAL_OTHER_MUSIC",true));
        musicVolumeData.setmCountVolume(PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).getInt("PLAY_LOCAL_COUNT_VOLUME",40));
        musicVolumeData.setmMusicVolume(PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).getInt("PLAY_LOCAL_MUSIC_VOLUME",15));
        List<MusicSource> actionRecords = DatabaseHelper.getInstance(MusicAndVolumeControlActivity.this).getMusicSources();
        for (MusicSource musicSource : actionRecords){
            if (!TextUtils.isEmpty(musicVolumeData.getBgmId())&&!TextUtils.isEmpty(musicSource.getBgmId())&& musicVolumeData.getBgmId().equals(musicSource.getBgmId())){
                musicSources.add(0,musicSource);
                musicNames.add(0,musicSource.getName());
                continue;
            }
            musicSources.add(musicSource);
            musicNames.add(musicSource.getName());
        }
    }

    private void setupVolumeControls() {
        musicVolume.setMax(100);
        countVolume.setMax(100);
        if (musicVolumeData != null) {
            musicVolume.setProgress(musicVolumeData.getmMusicVolume());
            countVolume.setProgress(musicVolumeData.getmCountVolume());
            if (!musicVolumeData.isMusicPlay()) {
                musicVolume.setEnabled(false);
            }
        }

        musicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar == null) {
                    return;
                }
                int progress = seekBar.getProgress();
                musicVolumeData.setmMusicVolume(progress);
                applyVolume(progress);
                PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).putInt("PLAY_LOCAL_MUSIC_VOLUME",progress);
            }
        });
        countVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar == null) {
                    return;
                }
                int progress = seekBar.getProgress();
                musicVolumeData.setmCountVolume(progress);
                PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).putInt("PLAY_LOCAL_COUNT_VOLUME",progress);
            }
        });
        //音乐开关监听
        musicSwitch.setButtonOn(musicVolumeData.isMusicPlay());
        musicSwitch.setOnSwitchStateChangeListener(new SwitchButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChanged(boolean isOn) {
                musicVolumeData.setMusicPlay(isOn);
                musicVolume.setEnabled(isOn);
                toggleMusic(isOn);
                PreferenceUtils.getInstance(MusicAndVolumeControlActivity.this).putBoolean("PLAY_LOCAL_OTHER_MUSIC",isOn);
            }
        });

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        playUrl(musicVolumeData.getUrl());
    }

    /**
     * 初始化音乐列表选择
     */
    private void setupWheel() {
        wheelview.setItems(musicNames);
        wheelview.setColors(getResources().getColor(R.color.text_color_747474), getResources().getColor(R.color.dark_color));
        wheelview.setTextTypeface(DensityUtils.getTypeface(MusicAndVolumeControlActivity.this));
        wheelview.setOffset(1);
        wheelview.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onWheelChanged(boolean isAdd, int index, String item) {
                LogUtils.d(TAG, "index = " + index);
                selectedIndex = index;
                schedulePlay();
            }
        });
    }

    private void applyVolume(int volume) {
        if (mediaPlayer != null) {
            float tempVolume = ControlUtil.toFloatRatio(volume);
            mediaPlayer.setVolume(tempVolume, tempVolume);
        }
    }

    private void schedulePlay() {
        //取消之前的定时
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        if (musicVolumeData != null && musicVolumeData.isMusicPlay()) {
            playDisposable = Flowable.timer(200, TimeUnit.MICROSECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            onTick(aLong);
                        }

                        public void onTick(Long time) {
                            if (musicVolumeData != null && musicVolumeData.isMusicPlay()) {
                                if (musicSources != null && musicSources.size() > selectedIndex && selectedIndex != -1) {
                                    String url = musicSources.get(selectedIndex).getUrl();
                                    playUrl(url);
                                }
                            }
                        }
                    });
        }
    }

    private void toggleMusic(boolean isPlay) {
        if (isPlay) {
            playUrl(musicSources.get(selectedIndex).getUrl());
        } else {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.d(TAG, "播放器暂停出错了。。");
                LogUtils.e(TAG, e.toString());
            } finally {
                mediaPlayer.reset();
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (1 == event.getTag()) {
            LogUtils.d(TAG, "修改成功");
            finishWithResult();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 1) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (1 == event.getType()) {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
            LogUtils.d(TAG, "修改失败：" + event.getDisplayMessage());
            finishWithResult();
        }
    }

    @Override
    protected String getPageName() {
        return "背景音乐和声音控制页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_volume_control_layout;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(MUSIC_VOLUME_STATE_KEY, musicVolumeData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 播放音乐
     *
     * @param url
     */
    private void playUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (!musicVolumeData.isMusicPlay()) {
                return;
            }

            float volume = musicVolumeData.getmMusicVolume() / 100f;

            mediaPlayer.reset();
            mediaPlayer.setDataSource(ControlUtil.getLocalOrRemoteUrl(url, this));
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();

        } catch (IllegalStateException | IOException e) {
            LogUtils.e(TAG, "Mediaplay 状态错误 onDestroy " + e.toString());
        }
    }

    @OnClick({R.id.cancle, R.id.muisc_add_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                this.onBackPressed();
                break;
            case R.id.muisc_add_more:
                startActivityForResult(MusicDisplayActivity.start(MusicAndVolumeControlActivity.this,musicSources.get(selectedIndex).getBgmId()),1001);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playDisposable != null&&!playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!skipNextResume) {
            resumePlayback();
        } else {
            skipNextResume = false;
        }
    }

    private boolean paused2 = false; // 是否因页面暂停而暂停了播放
    private int savedPosition = -1;
    boolean skipNextResume = true;

    private void pausePlayback() {
        if (paused2 || !musicVolumeData.isMusicPlay()) {
            return;
        }
        paused2 = true;
        if (mediaPlayer != null)
            try {
                if (mediaPlayer.isPlaying()) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, e.toString());
            }
    }

    private void resumePlayback() {
        if (!paused2 || !musicVolumeData.isMusicPlay()) {
            return;
        }
        paused2 = false;
        if (mediaPlayer != null) {
            float volume = ControlUtil.toFloatRatio(musicVolumeData.getmMusicVolume());
            mediaPlayer.setVolume(volume, volume);
            if (savedPosition != -1) {
                mediaPlayer.seekTo(savedPosition);
            } else {
                playUrl(musicVolumeData.getUrl());
            }

        }
    }


    @Override
    public void onBackPressed() {
        //选择的不是首位音乐时先提交所选音乐，否则直接返回
        if (selectedIndex != 0) {
            MusicSource musicSource = musicSources.get(selectedIndex);
            getViewModel().selectBgm(musicSource.getBgmId());
            musicVolumeData.setBgmId(musicSource.getBgmId());
            musicVolumeData.setUrl(musicSource.getUrl());
        } else {
            finishWithResult();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100){
            boolean isSwitch = false;
            if (data != null){
                String bgmId = data.getStringExtra(MusicAndVolumeControlActivity.MUSIC_VOLUME_STATE_KEY);
                //跟当前音乐id比较
                if (!TextUtils.isEmpty(bgmId)&&!bgmId.equals(musicVolumeData.getBgmId())){
                    isSwitch = true;
                    savedPosition = -1;
                    musicVolumeData.setBgmId(bgmId);
                }
            }
            loadMusicSources();
            musicSwitch.setButtonOn(musicVolumeData.isMusicPlay());
            if (isSwitch){
                MusicSource musicSource = musicSources.get(0);
                musicVolumeData.setUrl(musicSource.getUrl());
            }
            wheelview.setItems(musicNames);
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        if (musicSources != null) {
            musicSources.clear();
            musicSources = null;
        }
        if (musicNames != null) {
            musicNames.clear();
            musicNames = null;
        }
        super.onDestroy();
    }

    /**
     * 构造启动音乐控制界面的Intent
     *
     * @param context          上下文
     * @param musicVolumeState 音乐控制参数，必传
     * @return
     */
    public static Intent createIntent(Context context, MusicVolumeData musicVolumeState) {
        Intent intent = new Intent(context, MusicAndVolumeControlActivity.class);
        intent.putExtra(MUSIC_VOLUME_STATE_KEY, musicVolumeState);
        return intent;
    }

    // ============================== music play callback ================================================

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtils.d(TAG, "onCompletion");
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "onLoadError msg  what = " + what + ", extra = " + extra);
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mp.start();
    }
}
