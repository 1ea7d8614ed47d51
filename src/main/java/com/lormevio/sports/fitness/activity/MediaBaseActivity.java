/*
 * Plays a sequence of raw audio resources one after another using a single reused MediaPlayer.
 * playList and playSingle stop whatever is playing, reset the index to 0 and start the first id.
 * prepareSource loads each id asynchronously, onPrepared starts it, and onCompletion advances the
 * index and plays the next one. When the index runs past the end, getCurrentSoundId yields -1 and
 * playAudio returns, which ends the sequence. The shared stopped flag keeps a pending preparation
 * or completion from restarting sound after stopPlayback or onDestroy.
 */
package com.lormevio.sports.fitness.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.play.AudioResolver;

import java.io.IOException;

public abstract class MediaBaseActivity<viewModel extends BasePresenter> extends IBaseActivity<viewModel> implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    // 当前音乐播放器
    private MediaPlayer mediaPlayer = null;
    // 当前索引位置
    private int currentIndex = 0;
    private int[] playlist = null;
    private boolean stopped = false;

    /**
     * An id of -1 means there is no sound at the current index, so nothing is loaded. The player
     * is created once, and later calls reset and reuse it.
     */
    protected void playAudio(int id) {
        if (id == -1) {
            return;
        }
        stopped = false;//重置
        //初始化播放器
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            prepareSource(true, mediaPlayer, id);
            mediaPlayer.setOnCompletionListener(MediaBaseActivity.this); //注册播放结束监听事件
            mediaPlayer.setOnErrorListener(MediaBaseActivity.this);
            mediaPlayer.setOnPreparedListener(MediaBaseActivity.this);

        } else {
            prepareSource(false, mediaPlayer, id);
        }
    }

    private void prepareSource(boolean isFirst, MediaPlayer mp, int id) {
        if (mp == null) {
            return;
        }
        try {
            //重置
            if (!isFirst) {
                mp.reset();
            }
            // 根据资源id装载音频文件
            id = AudioResolver.getRawResId(this, id);
            AssetFileDescriptor afd = getResources().openRawResourceFd(id);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            //释放
            afd.close();
            // Playback begins in onPrepared. Any exception is only logged, which leaves the player
            // unprepared, so nothing plays for that id.
            mp.prepareAsync();    //进入准备状态
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止播放
     */
    protected void stopPlayback() {
        if (mediaPlayer != null) {
            // A negative index lies outside any playlist, so getCurrentSoundId returns -1 even
            // after onCompletion adds 1 to it.
            currentIndex = -10001;
            stopped = true;
            playlist = null;
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * 播放音乐列表
     *
     * @param list 音频资源列表
     */
    protected void playList(int[] list) {
        //停止
        stopPlayback();
        currentIndex = 0;
        playlist = list;
        int id = getCurrentSoundId();
        playAudio(id);
    }

    /**
     * 播放单个音乐
     *
     * @param id 音乐id
     */
    protected void playSingle(int id) {
        stopPlayback();
        currentIndex = 0;
        playlist = new int[]{id};
        int ids = getCurrentSoundId();
        playAudio(ids);
    }

    private int getCurrentSoundId() {
        int index = -1;
        if (playlist != null) {
            // For example, with playlist {a, b}, index 0 gives a, index 1 gives b, and index 2
            // gives -1.
            if (currentIndex >= 0 && currentIndex < playlist.length) {
                index = playlist[currentIndex];
            }
        }
        return index;
    }

    /**
     * 数据载入解析完成，开始播放音频
     *
     * @param mp mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (stopped) {
            return;
        }
        if (mp != null) {
            mp.start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The index advances even when stopped, but the next id is played only while stopped is
        // false.
        currentIndex = currentIndex + 1;
        if (!stopped) {
            playAudio(getCurrentSoundId());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion, and the list does not advance past the failed item.
        return true;
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // stopped is set before the player is released. The field is then nulled, so a later
            // playAudio creates a new player.
            stopped = true;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

}
