package com.lormevio.sports.fitness.play.wedget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.play.control.PlayControlListener;
import com.pelrorex.tryfits.common.play.player.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls laid over the training video: titles at the top, a status message in the middle, and at
 * the bottom the progress, the time, the music waveform and the control buttons. Button taps go to
 * the control listener as (action, value): 2 back, 10 seek back, 3 play, 1 stop, 6 next,
 * 4 favourite, and on a second row 0 speed (value: the next speed in percent), 9 seek forward,
 * 7 shuffle, 8 loop, 5 music.
 */
public class IPlayControllerView extends FrameLayout implements PlayerView {

    private static final int ACTION_SPEED = 0;
    private static final int ACTION_STOP = 1;
    private static final int ACTION_BACK = 2;
    private static final int ACTION_PLAY = 3;
    private static final int ACTION_FAVORITE = 4;
    private static final int ACTION_MUSIC = 5;
    private static final int ACTION_NEXT = 6;
    private static final int ACTION_SHUFFLE = 7;
    private static final int ACTION_LOOP = 8;
    private static final int ACTION_SEEK_FORWARD = 9;
    private static final int ACTION_SEEK_BACK = 10;
    private static final int[] SPEEDS = {100, 125, 150, 75};

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView currentTitleView;
    private final TextView messageView;
    private final TextView infoView;
    private final TextView hintView;
    private final TextView timeView;
    private final ProgressBar progressBar;
    private final WaveformView waveformView;
    private final LinearLayout controlLayout;
    private final TextView previousButton;
    private final TextView nextButton;
    private final TextView favoriteButton;
    private final TextView speedButton;
    private final TextView musicButton;
    private int speedIndex;
    private PlayControlListener controlListener;

    public IPlayControllerView(Context context) {
        this(context, null);
    }

    public IPlayControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        titleView = createText(context, 18);
        subtitleView = createText(context, 13);
        currentTitleView = createText(context, 15);
        top.addView(titleView);
        top.addView(subtitleView);
        top.addView(currentTitleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        messageView = createText(context, 15);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        infoView = createText(context, 12);
        hintView = createText(context, 13);
        timeView = createText(context, 13);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        waveformView = new WaveformView(context);
        bottom.addView(infoView);
        bottom.addView(hintView);
        bottom.addView(timeView);
        bottom.addView(progressBar);
        bottom.addView(waveformView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(24)));

        controlLayout = new LinearLayout(context);
        controlLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = addRow(context);
        addButton(context, row, "返回", ACTION_BACK);
        previousButton = addButton(context, row, "后退", ACTION_SEEK_BACK);
        addButton(context, row, "播放", ACTION_PLAY);
        addButton(context, row, "停止", ACTION_STOP);
        nextButton = addButton(context, row, "下一个", ACTION_NEXT);
        favoriteButton = addButton(context, row, "收藏", ACTION_FAVORITE);
        row = addRow(context);
        speedButton = addButton(context, row, "1.0x", ACTION_SPEED);
        addButton(context, row, "快进", ACTION_SEEK_FORWARD);
        addButton(context, row, "随机", ACTION_SHUFFLE);
        addButton(context, row, "循环", ACTION_LOOP);
        musicButton = addButton(context, row, "音乐", ACTION_MUSIC);
        bottom.addView(controlLayout);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private TextView createText(Context context, float sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(dp(12), dp(4), dp(12), dp(4));
        return view;
    }

    private LinearLayout addRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        controlLayout.addView(row);
        return row;
    }

    private TextView addButton(Context context, LinearLayout row, String text, final int action) {
        TextView button = createText(context, 14);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onControlClick(action, action == ACTION_SPEED ? nextSpeed() : 0);
                }
            }
        });
        row.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Moves the speed button on to the next speed.
     *
     * @return that speed in percent of normal
     */
    private int nextSpeed() {
        speedIndex = (speedIndex + 1) % SPEEDS.length;
        speedButton.setText(SPEEDS[speedIndex] / 100f + "x");
        return SPEEDS[speedIndex];
    }

    @Override
    public View getAttachedView() {
        return this;
    }

    @Override
    public void setControlListener(@NonNull PlayControlListener listener) {
        this.controlListener = listener;
    }

    @Override
    public void showLoading() {
        messageView.setText("加载中...");
        messageView.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the status message and shows the controls, as when playback is under way.
     */
    @Override
    public void showPlaying() {
        messageView.setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showControls() {
        controlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTimeText(int position, int duration, CharSequence text) {
        timeView.setText(text);
    }

    /**
     * @param progress percent of the training done
     */
    @Override
    public void setPlayProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void setCurrentTitle(CharSequence title) {
        currentTitleView.setText(title);
    }

    @Override
    public void setProgressHint(CharSequence text) {
        hintView.setText(text);
    }

    @Override
    public void showError(String error) {
        messageView.setText(error);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setControlsEnabled(boolean previousEnabled, boolean nextEnabled, boolean speedEnabled, boolean musicEnabled) {
        previousButton.setEnabled(previousEnabled);
        nextButton.setEnabled(nextEnabled);
        speedButton.setEnabled(speedEnabled);
        musicButton.setEnabled(musicEnabled);
    }

    @Override
    public void setFavorite(String actionId, boolean favorite) {
        favoriteButton.setSelected(favorite);
        favoriteButton.setText(favorite ? "已收藏" : "收藏");
    }

    @Override
    public void showInfo(String calories, String cardio, String heartRate, String breathe, String pace, String power) {
        StringBuilder builder = new StringBuilder();
        for (String value : new String[]{calories, cardio, heartRate, breathe, pace, power}) {
            if (!TextUtils.isEmpty(value)) {
                if (builder.length() > 0) {
                    builder.append("  ");
                }
                builder.append(value);
            }
        }
        infoView.setText(builder);
    }

    @Override
    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitleAndSubtitle(CharSequence title, CharSequence subTitle) {
        titleView.setText(title);
        subtitleView.setText(subTitle);
    }

    /**
     * The moment bean carries nothing this view shows.
     */
    @Override
    public void showMoment(UserShuffleMoment moment) {
    }

    @Override
    public void setWaveform(int duration, List<Float> waveform) {
        waveformView.setSamples(waveform);
    }

    /**
     * Bars of the waveform samples, scaled to the largest sample.
     */
    private static class WaveformView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Float> samples = new ArrayList<>();
        /** Largest sample magnitude, found once per setSamples rather than on every draw. */
        private float max;

        WaveformView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        void setSamples(List<Float> values) {
            samples.clear();
            if (values != null) {
                samples.addAll(values);
            }
            max = 0;
            for (Float sample : samples) {
                max = Math.max(max, sample == null ? 0 : Math.abs(sample));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (samples.isEmpty()) {
                return;
            }
            if (max <= 0) {
                return;
            }
            float barWidth = getWidth() / (float) samples.size();
            for (int i = 0; i < samples.size(); i++) {
                Float sample = samples.get(i);
                float height = getHeight() * (sample == null ? 0 : Math.abs(sample)) / max;
                canvas.drawRect(i * barWidth, getHeight() - height, (i + 1) * barWidth - 1, getHeight(), paint);
            }
        }
    }
}
