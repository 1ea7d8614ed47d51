/*
 * Shows a list of background music tracks, lets the user preview a track, download one or all of
 * them, and save one as the default background music. The list arrives as a tag 2 DataEvent. It is
 * then filtered, checked against sources already saved in the database, and sorted on an IO thread
 * before going to the adapter. Downloads are tracked by list index: downloadingResponses holds the
 * active ones and pendingResponses holds those waiting. Each completion starts the next waiting
 * entry and, once nothing is active, plays the track at pendingIndex. Saving sends the selected id
 * to the view model, and a tag 1 DataEvent returns it as the activity result. One MediaPlayer is
 * reused for every preview.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.MusicDisplayAdapter;
import com.lormevio.sports.fitness.data.response.Music;
import com.lormevio.sports.fitness.viewmodel.MessageListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.download.DownloadListener;
import com.pelrorex.tryfits.common.download.DownloadManager;
import com.pelrorex.tryfits.common.download.DownloadProgress;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.db.DatabaseHelper;
import com.pelrorex.tryfits.common.db.entity.MusicSource;
import com.pelrorex.tryfits.common.utils.ControlUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.widget.RecycleViewDivider;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicDisplayActivity extends IBaseActivity<MessageListViewModel> {

    @BindView(R.id.music_recyclerview)
    RecyclerView mRecyclerview;

    /**
     * Positions in this list are the keys used in both SparseArrays, the DownloadCallback index
     * and the adapter rows. It is filled by loadMusicList and cleared and set to null in
     * onDestroy.
     */
    private List<Music> musicList = new ArrayList<>();

    private MusicDisplayAdapter adapter;

    private MediaPlayer player;

    private final String tag = this.getClass().getSimpleName();
    private String currentBgmId;

    /**
     * -1 means nothing is selected. It is set when a row is previewed or when a finished download
     * auto-plays, and reset when that row's download fails.
     */
    private int playingIndex = -1; // 当前播放的音乐
    /**
     * The last row the user previewed or asked to download; it is played once no download remains
     * active.
     */
    private int pendingIndex = -1; // 当前待播放的音乐
    /**
     * Playback position in milliseconds, captured in onPause and used by onResume to seek back.
     */
    private int pausedPosition = -1;

    /**
     * Active downloads keyed by list index; it stays null until the first download starts.
     */
    private SparseArray<FileResourceResponse> downloadingResponses; // 下载中的音乐文件
    /**
     * Queued downloads keyed by list index; SparseArray keeps its keys sorted, so entry 0 is
     * always the lowest waiting index.
     */
    private SparseArray<FileResourceResponse> pendingResponses;

    private boolean playOtherMusic = false;
    /**
     * A one-element list reused for every DownloadManager call; downloadMusic clears it before
     * each use.
     */
    private ArrayList<FileResourceResponse> singleResponseList;

    @BindView(R.id.setting_bgm)
    View settingBgm;

    private List<MusicSource> musicSources;

    @BindView(R.id.commonView)
    CommonView commonView;

    @Override
    protected void initViews() {
        initMusicList();
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            currentBgmId = intent.getStringExtra("current_bgm_id");
            musicSources = DatabaseHelper.getInstance(this).getMusicSources();
            playOtherMusic = PreferenceUtils.getInstance(this).getBoolean("PLAY_LOCAL_OTHER_MUSIC", true);
        }
    }

    @Override
    protected void onEndClick(View view) {
        startDownloads();
    }

    @Override
    protected void customizeToolbar() {
        super.customizeToolbar();
        TextView end = getEndTextView();
        if (end != null) {
            end.setTextSize(15);
            end.setText("下载全部");
        }
    }

    private void initMusicList() {

        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));

        Paint linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#eeeeee"));
        mRecyclerview.addItemDecoration(new RecycleViewDivider(linePaint, 1, DensityUtils.dp2px(this, 0.5f)));

        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerview.getItemAnimator();
        // Turning off change animations makes rows that are rebound often, such as during download
        // progress, redraw in place instead of cross-fading.
        animator.setSupportsChangeAnimations(false);

        adapter = new MusicDisplayAdapter(this);
        mRecyclerview.setAdapter(adapter);

        // Kept hidden until a non-empty list arrives in onMessageEvent.
        settingBgm.setVisibility(View.GONE);
        adapter.setSwitchChecked(playOtherMusic);
        adapter.setActionListener(new MusicDisplayAdapter.MusicActionListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtils.d(tag, "试听音乐");
                // Preview sets the pending and playing index to the same row, so the setting
                // button can save exactly the track being heard.
                pendingIndex = index;
                playingIndex = pendingIndex;
                playMusic(musicList.get(playingIndex).getUrl());
            }

            @Override
            public void onDownloadRequested(int index, String url, String md5, Integer size) {
                // Recording pendingIndex makes onDownloadComplete auto-play this row once no
                // download is active; the download starts at once even if others are running.
                pendingIndex = index;
                FileResourceResponse response = new FileResourceResponse();
                response.setMd5(md5);
                response.setUrl(url);
                response.setSize(size);
                downloadMusic(index, response);
            }

            @Override
            public void onSwitchChanged(boolean isChecked) {
                LogUtils.d(tag, "播放其他音乐选择：" + isChecked);
                PreferenceUtils.getInstance(MusicDisplayActivity.this).putBoolean("PLAY_LOCAL_OTHER_MUSIC", isChecked);
            }
        });
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Tag 2 carries the music list; tag 1 reports that setDefaultBgm succeeded.
        if (event.getTag() == 2) {
            List<Music> response = (List<Music>) event.getData();
            if (response != null && response.size() > 0) {
                commonView.showContent();
                settingBgm.setVisibility(View.VISIBLE);
                loadMusicList(response);
            } else {
                commonView.showEmpty();
            }
        } else if (event.getTag() == 1) {
            LogUtils.d(tag, "设置默认背景音乐成功");
            ToastUtil.showToast(this, "设置背景音乐成功！");
            Intent data = new Intent();
            // In this file setDefaultBgm is only called from the setting button after it checks
            // playingIndex != -1, so the index is valid here.
            data.putExtra("MUSIC_AND_VOLUME_STATE", musicList.get(playingIndex).getId());
            setResult(100, data);
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // For tag 2 only the start of loading is shown, because the content, empty or error states
        // replace the loading view. Tag 1 loading is handed to updateLoadingState.
        if (event.getTag() == 2) {
            boolean isLoading = event.isLoading();
            if (isLoading) {
                commonView.showLoading();
            }
        }else if (event.getTag() == 1){
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        // Tag 2 errors change the page state and also show a toast; tag 1 errors only show a
        // toast.
        if (tag == 2) {
            if (event.isNetworkError2() || event.isNetworkPoor2()) {
                commonView.showNetworkError(event.getDisplayMessage());
            } else if (event.isOtherError()) {
                commonView.showError(event.getDisplayMessage());
            }
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        } else if (tag == 1) {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    @Override
    protected void afterViewModelBound() {
        if (getViewModel() != null) {
            getViewModel().requestMusicList();
        }
    }

    @OnClick(R.id.setting_bgm)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.setting_bgm:
                // If the chosen track is already the current default, there is nothing to save, so
                // the page just closes.
                if (playingIndex != -1) {
                    String bgmId = musicList.get(playingIndex).getId();
                    if (!bgmId.equals(currentBgmId)) {
                        getViewModel().setDefaultBgm(bgmId);
                    } else {
                        onBackPressed();
                    }
                } else {
                    ToastUtil.showToast(this, "请先选择当前bgm");
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // The position is saved before pausing, so onResume can seek back to the same point.
        if (playingIndex != -1 && player != null && player.isPlaying()) {
            pausedPosition = player.getCurrentPosition();
            player.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Seeking fires the seek-complete listener set up in playMusic, and that listener restarts
        // playback. For example, pausing at 42000 ms seeks back to 42000 and starts playing again.
        if (playingIndex != -1 && player != null && pausedPosition != -1) {
            player.seekTo(pausedPosition);
        }
        super.onResume();
    }

    private void startDownloads() {
        // startDownloads rebuilds the waiting queue on every call, and markAllWaiting resets the
        // row states before tryDownload runs over each index.
        if (pendingResponses == null) {
            pendingResponses = new SparseArray<>();
        }
        pendingResponses.clear();

        adapter.markAllWaiting();
        if (downloadingResponses != null) {
            for (int i = 0; i < musicList.size(); i++) {
                tryDownload(false, i);
            }
        } else {
            downloadingResponses = new SparseArray<>();
            boolean isFirst = true;
            for (int i = 0; i < musicList.size(); i++) {
                isFirst = tryDownload(isFirst, i);
            }
        }
    }

    /**
     * For row i, either starts its download at once (when nothing is active), adds it to the
     * queue, or skips it. It returns the isFirst flag, set to false once a download was started
     * here. Example: rows 1, 2 and 3 not downloaded gives row 1 started and rows 2 and 3 queued.
     */
    private boolean tryDownload(boolean isFirst, int i) {
        Music music = musicList.get(i);
        // State 1 means the file is already stored locally; it is set on download completion and
        // in loadMusicList for saved sources.
        if (music.getStateType() == 1) {
            return isFirst;
        }

        FileResourceResponse response = new FileResourceResponse();
        response.setMd5(music.getMd5());
        response.setSize(music.getSize());
        response.setUrl(music.getUrl());

        // downloadMusic puts the index into downloadingResponses, so after the first start every
        // later row goes to the queue.
        if (downloadingResponses.size() == 0) {
            // 开始下载
            downloadMusic(i, response);
            isFirst = false;
        } else {
            // A row that is already downloading is not queued again, so it is never fetched twice.
            if (downloadingResponses.get(i) == null) {
                // 添加进下载等待队列
                pendingResponses.put(i, response);
            }
        }
        return isFirst;
    }

    /**
     * 下载单首音乐
     */
    private void downloadMusic(int index, FileResourceResponse response) {
        if (singleResponseList == null) {
            singleResponseList = new ArrayList<>();
        }
        if (downloadingResponses == null) {
            downloadingResponses = new SparseArray<>();
        }
        // The index is registered before the download starts, so tryDownload queues other rows and
        // the callbacks can remove this one when it ends.
        downloadingResponses.put(index, response);
        singleResponseList.clear();
        singleResponseList.add(response);
        DownloadManager.getInstance(this).download(singleResponseList, new DownloadCallback(index));
    }

    /**
     * Bound to one list index. Each callback moves its work onto the main thread with
     * Flowable.just and observeOn before touching views or the shared maps, and registers it with
     * addDisposable.
     */
    class DownloadCallback implements DownloadListener {

        private int index;

        public DownloadCallback(int index) {
            this.index = index;
        }

        @Override
        public void onDownloadError() {
            // 下载失败
            addDisposable(Flowable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            ToastUtil.showToast(MusicDisplayActivity.this, musicList.get(index).getName() + "下载失败");
                            LogUtils.d(tag, "onDownLoadError , index = " + index);
                            // A failed track can no longer be the selection, so the setting button
                            // will ask the user to choose again.
                            if (playingIndex == index) {
                                playingIndex = -1;
                            }
                            if (downloadingResponses != null) {
                                downloadingResponses.remove(index);
                            }
                            adapter.markNotDownloaded(index);
                        }
                    }));
        }

        @Override
        public void onDownloadComplete() {
            // 下载成功
            LogUtils.d(tag, "onDownLoadComplete , index = " + index);
            addDisposable(Flowable.just(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) throws Exception {
                            LogUtils.d(tag, ", index = " + index);
                            // Removing the finished entry first lets the emptiness check below see
                            // whether any download is still running.
                            if (downloadingResponses != null && downloadingResponses.get(index) != null) {
                                downloadingResponses.remove(index);
                            }
                            Music music = musicList.get(index);
                            music.setStateType(1);
                            // Saving the source means the next list load marks this track as
                            // downloaded through musicSources.
                            DatabaseHelper.getInstance(MusicDisplayActivity.this)
                                    .saveMusicSource(new MusicSource(music.getId(), music.getName(), music.getMd5(), music.getUrl()));
                            adapter.markReady(index);

                            if (pendingResponses != null && pendingResponses.size() > 0) {
                                // The lowest queued index starts next. downloadMusic adds it to
                                // downloadingResponses before it leaves the queue, so no download
                                // slot is left empty between tracks.
                                FileResourceResponse pendingResponse = pendingResponses.valueAt(0);
                                int pendingIndex = pendingResponses.keyAt(0);
                                LogUtils.d(tag, "开始下一个：" + pendingIndex + "，FileResourceResponse =" + pendingResponse.toString());
                                downloadMusic(pendingIndex, pendingResponse);
                                pendingResponses.removeAt(0);
                            }
                            // The local pendingIndex above only exists inside that if block, so
                            // this reads the activity field. Example: only row 4 was requested and
                            // has just finished, so the map is empty and row 4 is selected and
                            // played.
                            if (downloadingResponses != null && downloadingResponses.size() == 0 &&
                                    pendingIndex != -1) {
                                playingIndex = pendingIndex;
                                adapter.selectMusic(pendingIndex);
                                playMusic(musicList.get(pendingIndex).getUrl());
                            }
                        }
                    }));
        }

        @Override
        public void onProgress(DownloadProgress downloadProgress) {
            float progress = downloadProgress.getProgress();
            LogUtils.d(tag, "progress: " + progress + ", index = " + index);

            addDisposable(Flowable.just(progress)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Float>() {
                        @Override
                        public void accept(Float o) throws Exception {
                            LogUtils.d(tag, "progress: " + o);
                            // Progress arrives as a float and is cut to an int for the adapter, so
                            // 37.9 is shown as 37.
                            adapter.updateProgress(index, o.intValue());
                        }
                    }));
        }
    }

    private void loadMusicList(final List<Music> list) {
        addDisposable(Flowable.create(new FlowableOnSubscribe<List<Music>>() {
            @Override
            public void subscribe(@NonNull FlowableEmitter<List<Music>> e) throws Exception {
                // All entries are added first and invalid ones removed afterwards. The loop walks
                // the input list, so removals from musicList do not shift its indices.
                musicList.addAll(list);

                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Music musicResponse = list.get(i);
                        if (musicResponse == null || TextUtils.isEmpty(musicResponse.getId())) {
                            musicList.remove(musicResponse);
                            continue;
                        }

                        for (MusicSource musicSource : musicSources) {
                            if (musicResponse.getId().equals(musicSource.getBgmId())) {
                                // A track counts as downloaded when its id matches the bgmId of
                                // any saved MusicSource.
                                musicResponse.setStateType(1);
                            }
                        }
                        musicResponse.setCurrent(musicResponse.getId().equals(currentBgmId));
                    }
                }

                // Uses the natural ordering of Music.
                Collections.sort(musicList); // 默认正序
                e.onNext(musicList);
                e.onComplete(); // 完成
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Music>>() {
                    @Override
                    public void accept(List<Music> musicList) throws Exception {
                        sortComplete(musicList);
                    }

                    public void sortComplete(List<Music> musicList) {
                        LogUtils.d(tag, "sort onComplete");

                        // Passes the activity field, which is the same list object that was sorted
                        // and emitted.
                        adapter.setMusicList(MusicDisplayActivity.this.musicList);
                    }
                })
        );
    }

    private void playMusic(String path) {
        // On the first call, MediaPlayer.create prepares synchronously, so start runs directly.
        // Later calls reset the player, prepare it asynchronously from a local-or-remote path, and
        // the prepared listener starts and loops it.
        Uri myUri = ControlUtil.parseUri(path, this);
        if (player == null) {
            player = MediaPlayer.create(this, myUri);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);  //循环播放
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.setLooping(true);  //循环播放
            player.start();
        } else {
            // stopPlayer leaves the player reset, which is the state setDataSource requires.
            stopPlayer();

            try {
                player.reset();
                player.setDataSource(ControlUtil.getLocalOrRemoteUrl(path, this));
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void stopPlayer() {
        // Stops only while playing, and a failed stop is just logged. The finally block always
        // resets the player, so the caller must ensure player is not null.
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.d(tag, "播放器暂停出错了。。");
            LogUtils.e(tag, e.toString());
        } finally {
            player.reset();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same result code 100 as a successful save but without the
        // MUSIC_AND_VOLUME_STATE extra.
        setResult(100);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Exceptions during cleanup are logged, so super.onDestroy still runs; release frees the
        // MediaPlayer's native resources.
        try {
            if (player != null) {
                player.release();
                player = null;
            }

            if (musicList != null) {
                musicList.clear();
                musicList = null;
            }

            if (pendingResponses != null) {
                pendingResponses.clear();
                pendingResponses = null;
            }

            if (downloadingResponses != null) {
                downloadingResponses.clear();
                downloadingResponses = null;
            }

            if (singleResponseList != null) {
                singleResponseList.clear();
                singleResponseList = null;
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        super.onDestroy();
    }

    /**
     * Builds the intent without starting it. The current bgm id travels as current_bgm_id, and the
     * result code 100 set here reaches a caller that launched it for a result.
     */
    public static Intent start(Context context, String bgmId) {
        Intent intent = new Intent(context, MusicDisplayActivity.class);
        intent.putExtra("current_bgm_id", bgmId);
        return intent;
    }

    @Override
    protected String getPageName() {
        return "下载音乐页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_display_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "音乐列表";
    }
}
