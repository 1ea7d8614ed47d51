/*
 * Shows a switch row followed by one row per music track, so adapter position p maps to musicList
 * index p - 1. Each track's download state (stateType), progress and selection live on its Music
 * object. The public mark, update and select methods change that state and then call
 * notifyItemChanged with the TAG payload. The payload-aware onBindViewHolder sends those calls to
 * bindMusic, which refreshes only the state views. A full bind goes through bindItem, which also
 * sets the texts and click handlers, and user actions go out through MusicActionListener.
 */
package com.lormevio.sports.fitness.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.Music;
import com.lormevio.sports.fitness.widget.NewSwitchButton;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课配置音乐适配
 */

public class MusicDisplayAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MusicDisplayAdapter";
    private Context context;
    private List<Music> musicList;
    private MusicActionListener actionListener;

    /**
     * Index into musicList, not an adapter position, of the selected track; -1 means none. It is
     * kept in step with each Music's selectType flag.
     */
    private int selectedPosition = -1;
    /**
     * Value shown by the switch row. User toggles update it, and setSwitchChecked changes it from
     * outside.
     */
    private boolean switchChecked = true;

    /**
     * Does not notify the adapter, so the switch shows the new value only the next time the header
     * row is bound.
     */
    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }

    public MusicDisplayAdapter(Context context) {
        this.context = context;
        musicList = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the switch row (type 1) and every later position is a track (type 2). With
        // an empty list getItemCount is 0, so the super branch is not reached during normal
        // layout.
        if (musicList != null && musicList.size() > 0) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A TAG payload means only a track's state changed: only the state views are rebound,
        // using position - 1 to skip the header. A header holder receiving this payload is left
        // untouched. Any other payload, or none, falls back to a full bind.
        if (payloads != null && payloads.size() > 0 && TAG.equals(payloads.get(0))) {
            if (holder instanceof MusicViewHolder) {
                MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
                musicViewHolder.bindMusic(musicList.get(position - 1));
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.music_display_switch_button, parent, false);
            return new CloseButtonViewHolder(view);
        }
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.music_display_item, parent, false);
            return new MusicViewHolder(view);
        }
        // Only types 1 and 2 are produced by getItemViewType while the list is non-empty.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).bindItem(position);
        } else if (holder instanceof CloseButtonViewHolder) {
            ((CloseButtonViewHolder) holder).bindSwitch();
        }
    }

    public void setMusicList(List<Music> musicList) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list
        // are not shown until this is called again.
        this.musicList.clear();
        this.musicList.addAll(musicList);
        notifyDataSetChanged();
    }

    /**
     * 更新下载进度
     */
    public void updateProgress(int position, int progress) {
        // position is a musicList index; the notify uses position + 1 because of the header. The
        // progress is always stored, but a rebind is requested only in state 3, the only state
        // that shows the bar. Example: position 2, progress 40 stores 40 and refreshes adapter row
        // 3 only if that track is in state 3.
        Music music = musicList.get(position);
        music.setProgress(progress);
        if (music.getStateType() == 3)
            notifyItemChanged(position + 1, TAG);
    }

    /**
     * 设置为已下载
     */
    public void markReady(int position) {
        Music music = musicList.get(position);
        // In state 1, bindMusic hides the size label and icon unless the track is the current one.
        music.setStateType(1);
        notifyItemChanged(position + 1, TAG);
    }

    public void markNotDownloaded(int position) {
        // State 0 brings back the download icon and size label, so tapping the icon can request
        // the download again.
        musicList.get(position).setStateType(0);
        notifyItemChanged(position + 1, TAG);
    }

    public void selectMusic(int which) {
        Music music = musicList.get(which);
        // The old selection is cleared only while its index is still inside the list, which guards
        // against a shorter list set by setMusicList. Unlike a row tap, this method skips the
        // state 1 check and does not call the listener.
        if (selectedPosition != -1 && which != selectedPosition && selectedPosition < musicList.size()) {
            musicList.get(selectedPosition).setSelectType(false);
            notifyItemChanged(selectedPosition + 1, TAG);
        }
        selectedPosition = which;
        music.setSelectType(true);
        notifyItemChanged(which + 1, TAG);
    }

    public void setActionListener(MusicActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the switch. An empty list shows no rows at all, not even the switch.
        return (musicList != null && musicList.size() > 0) ? musicList.size() + 1 : 0;
    }

    /**
     * 所有歌曲 等待下载
     */
    public void markAllWaiting() {
        if (musicList != null) {
            for (Music music : musicList) {
                // Downloaded tracks (state 1) keep their state. Every other state, including 0 and
                // 2, becomes 3, so each of those rows shows the progress bar after the full
                // refresh.
                if (music.getStateType() != 1) {
                    music.setStateType(3);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Header row holding the switch that is bound to switchChecked.
     */
    public class CloseButtonViewHolder extends RecyclerView.ViewHolder {
        private final NewSwitchButton switchButton;

        public CloseButtonViewHolder(View itemView) {
            super(itemView);
            switchButton = (NewSwitchButton) itemView.findViewById(R.id.music_switch_botton);
        }

        public void bindSwitch() {
            switchButton.setChecked(switchChecked);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.d("CloseButtonViewHolder", "isChecked = " + isChecked);
                    // Drops callbacks that report the value already stored, so only real changes
                    // update switchChecked and reach the listener.
                    if (isChecked == switchChecked) return;
                    switchChecked = isChecked;
                    if (actionListener != null) actionListener.onSwitchChanged(isChecked);
                }
            });
        }
    }

    /**
     * Track row. Its state views are refreshed by bindMusic; bindItem adds the texts and click
     * handlers.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        TextView currentStateView;
        TextView subtitleView;
        View auditionView;
        ImageView stateIcon;
        ProgressBar downloadProgress;
        ProgressBar waitProgress;

        public MusicViewHolder(View itemView) {
            super(itemView);
            // Shadows ViewHolder.itemView with the inner item_view child. Clicks and the selected
            // state are applied to that child, not to the row root.
            this.itemView = itemView.findViewById(R.id.item_view);
            auditionView = itemView.findViewById(R.id.music_audition);
            titleView = (TextView) itemView.findViewById(R.id.music_title);
            currentStateView = (TextView) itemView.findViewById(R.id.music_current_state);
            subtitleView = (TextView) itemView.findViewById(R.id.music_subtitle);
            stateIcon = (ImageView) itemView.findViewById(R.id.music_state);
            waitProgress = (ProgressBar) itemView.findViewById(R.id.music_wait_state);
            downloadProgress = (ProgressBar) itemView.findViewById(R.id.music_wait_state_download);
        }

        public void bindItem(int position) {
            // Converts the adapter position to a list index; position 0 (the header) gives -1 and
            // is skipped.
            final int index = position - 1;
            if (index == -1) return;
            downloadProgress.setTag(index);
            final Music music = musicList.get(index);
            titleView.setText(music.getName());
            subtitleView.setText(music.getSubtitle());
            bindMusic(music);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the track again at click time, so state changes made after binding,
                    // such as markReady, are seen. The index itself is fixed when the row is
                    // bound.
                    Music music = musicList.get(index);
                    // Only downloaded tracks (state 1) can be selected, and tapping the already
                    // selected track does nothing.
                    if (music.getStateType() == 1) {
                        if (selectedPosition == index) return;
                        if (selectedPosition != -1 && selectedPosition < musicList.size()) {
                            musicList.get(selectedPosition).setSelectType(false);
                            notifyItemChanged(selectedPosition + 1, TAG);
                        }
                        // selectedPosition and selectType change even when no listener is set. The
                        // rebind of the newly selected row happens only inside the listener
                        // branch.
                        selectedPosition = index;
                        music.setSelectType(true);
                        if (actionListener != null) {
                            actionListener.onItemSelected(index);
                            MusicDisplayAdapter.this.notifyItemChanged(index + 1, TAG);
                        }
                    }
                }
            });
            stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Music music = musicList.get(index);
                    // The icon acts only in state 0 and only when a listener is set. The track is
                    // switched to state 3 at once, so the progress bar appears before the first
                    // updateProgress call.
                    if (music.getStateType() == 0) {
                        if (actionListener != null) {
                            actionListener.onDownloadRequested(index, music.getUrl(), music.getMd5(), music.getSize());
                            music.setStateType(3);
                            MusicDisplayAdapter.this.notifyItemChanged(index + 1, TAG);
                        }
                    }
                }
            });
        }

        public void bindMusic(Music music) {
            int stateType = music.getStateType();
            // A selected track shows the audition view and marks its row as selected.
            auditionView.setVisibility(music.isSelectType() ? View.VISIBLE : View.GONE);
            itemView.setSelected(music.isSelectType());
            // The label and icon are shown for a track that is not downloaded (state 0), or for a
            // downloaded track (state 1) that is the current one. Example: state 1 and not current
            // hides both; state 2 or 3 hides both.
            int currentStateViewVisible = stateType == 0 || (stateType == 1 && music.isCurrent())
                    ? View.VISIBLE : View.GONE;
            currentStateView.setVisibility(currentStateViewVisible);
            if (currentStateViewVisible == View.VISIBLE) {
                // Dark text for the current track, grey text for a file size.
                currentStateView.setTextColor(context.getResources()
                        .getColor(stateType == 1 && music.isCurrent()
                                ? R.color.dark_color : R.color.text_color_b1b1b1));
                // Shows the current-track label, otherwise the size formatted by DensityUtils.
                currentStateView.setText(music.isCurrent()
                        ? context.getResources().getString(R.string.muisc_list_current_bgm)
                        : DensityUtils.formatFileSize(music.getSize().intValue()));
            }
            stateIcon.setVisibility(currentStateViewVisible);
            waitProgress.setVisibility(stateType == 2 ? View.VISIBLE : View.GONE);
            downloadProgress.setVisibility(stateType == 3 ? View.VISIBLE : View.GONE);
            // Chooses per-state extras: state 0 gets the download icon, state 1 gets the
            // current-track icon only when current, state 2 relies on the wait spinner, and state
            // 3 fills the progress bar.
            switch (stateType) {
                case 0:
                    Glide.with(itemView.getContext())
                            .load(R.drawable.icon_music_not_down)
                            .into(stateIcon);
                    // In state 0 the size replaces the text set above, even when isCurrent is
                    // true.
                    currentStateView.setText(DensityUtils.formatFileSize(music.getSize().intValue()));
                    break;
                case 1:
                    if (music.isCurrent()) {
                        Glide.with(itemView.getContext())
                                .load(R.drawable.icon_music_current_bgm)
                                .into(stateIcon);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Progress is read as a percentage, 0 to 100.
                    downloadProgress.setMax(100);
                    downloadProgress.setProgress(music.getProgress());
                    break;
            }
        }
    }

    /**
     * In onItemSelected and onDownloadRequested, which is a musicList index, not an adapter
     * position.
     */
    public interface MusicActionListener {
        void onItemSelected(int which);
        void onDownloadRequested(int which, String url, String md5, Integer totalSize);
        void onSwitchChanged(boolean isChecked);
    }

}
