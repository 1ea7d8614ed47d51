/*
 * Scrolls a list of strings right to left across four fixed rows, and each row takes the next
 * unused string from one shared position. playBarrages clears the view and posts one message per
 * row to a Handler. Each row message runs showRow, which adds a TextView, starts its slide and
 * reposts the same row message so the next string follows after a gap. A row stops reposting and
 * marks itself done once the list is used up; when all four are done, end is set and a finish
 * message hides the view four seconds later.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;

import java.util.List;

public class BarrageView extends RelativeLayout {
    private int screenWidth;
    /**
     * Shared by all rows and not reset by playBarrages, so each string is shown once across the
     * rows and a later call carries on from this position.
     */
    private int nextIndex = 0;
    private List<String> texts;
    public static final int MSG_ROW_1 = 0x10;
    public static final int MSG_ROW_2 = 0x11;
    public static final int MSG_ROW_3 = 0x12;
    public static final int MSG_ROW_4 = 0x13;
    public static final int MSG_FINISH = 0x14;
    /**
     * Built with the constructing thread's Looper, so row and finish messages run showRow and
     * hideBarrage on that thread.
     */
    private BarrageHandler handler = new BarrageHandler();
    private boolean end = false;
    private boolean row1Done = false;
    private boolean row2Done = false;
    private boolean row3Done = false;
    private boolean row4Done = false;
    private int topOffset = 0;
    public BarrageListener barrageListener;

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    public BarrageView(Context context) {
        this(context, null);
        initSizes();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initSizes();
    }

    private void initSizes(){
        screenWidth = DensityUtils.getScreenWidth(getContext());
        topOffset = ScreenUtils.getStatusBarHeight(getContext()) + DensityUtils.dp2px(getContext(), 52f);
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    /**
     * Playing from the first playBarrages() until every row has run out (or setEnd(true)).
     */
    public boolean isPlaying() {
        return texts != null && !end;
    }

    public void playBarrages(List<String> texts) {
        // Once every row has run out, or setEnd(true) was called, playBarrages() only hides the view.
        if (end) {
            this.setVisibility(GONE);
            return;
        }
        removeAllViews();
        // Drops pending row and finish messages from an earlier run, so rows are not scheduled
        // twice.
        handler.removeCallbacksAndMessages(null);
        addSpacer();
        this.texts = texts;
        handler.sendEmptyMessage(MSG_ROW_1);
        handler.sendEmptyMessage(MSG_ROW_2);
        handler.sendEmptyMessage(MSG_ROW_3);
        handler.sendEmptyMessage(MSG_ROW_4);
    }

    public void appendBarrages(List<String> texts){
        if (texts != null){
            // Only rows that are not yet done keep posting; a row already marked done sends no
            // more messages, so a longer list only feeds the remaining rows.
            this.texts = texts;
        }
    }

    public void addSpacer() {
        View spacer = new View(getContext());
        addView(spacer, new ViewGroup.LayoutParams(screenWidth + 100, 1));
    }

    private void hideBarrage() {
        removeAllViews();
        setVisibility(GONE);
    }

    public void showRow(final int msgType) {
        final BarrageItem item = new BarrageItem();
        if (nextIndex >= texts.size()) {//超过范围，该行结束
            switch (msgType) {
                case MSG_ROW_1:
                    row1Done = true;
                    break;
                case MSG_ROW_2:
                    row2Done = true;
                    break;
                case MSG_ROW_3:
                    row3Done = true;
                    break;
                case MSG_ROW_4:
                    row4Done = true;
                    break;
            }
            // The done flags are set only here, so end turns true on whichever row is the last of
            // the four to find the list used up, and that row schedules the finish.
            end = row1Done && row2Done && row3Done && row4Done;
            if (end) {
                handler.sendEmptyMessageDelayed(MSG_FINISH, 4000);
            }
            return;
        }
        item.index = nextIndex;
        nextIndex++;
        if (barrageListener != null){
            barrageListener.onProgress(nextIndex, texts.size());
        }
        item.textView = new TextView(getContext());
        item.textView.setText(texts.get(item.index));
        item.textView.setTextColor(Color.parseColor("#FFFFFF"));
        item.textView.setTextSize(14);
        // Measured with the new TextView's paint after setTextSize, so the width matches what is
        // drawn; it sets both the slide distance and the layout width.
        item.width = (int) measureTextWidth(item, texts.get(item.index));
        item.msgType = msgType;
        switch (msgType) {
            case MSG_ROW_1:
                // Speed is one screen width per 4000 ms here and in row 3, and per 4500 ms in rows
                // 2 and 4, over screenWidth plus text width: with screenWidth 1080 and width 270,
                // 1350 / 0.27 = 5000 ms.
                item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4000.f));
                item.topMargin = topOffset;
                break;
            case MSG_ROW_2:
                item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4500.f));
                item.topMargin = topOffset + DensityUtils.dp2px(getContext(), 24.5f);
                break;
            case MSG_ROW_3:
                item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4000.f));
                item.topMargin = topOffset + DensityUtils.dp2px(getContext(), 55.5f);
                break;
            case MSG_ROW_4:
                item.duration = (int) ((screenWidth * 1.0f + item.width * 1.0f) / (screenWidth / 4500.f));
                item.topMargin = topOffset + DensityUtils.dp2px(getContext(), 105f);
                break;
        }
        addItemView(item);
    }

    private void addItemView(final BarrageItem item) {
        final LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fixing the width to the measured text keeps the TextView on one line while it moves off
        // screen.
        layoutParams.width = item.width;
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.topMargin = item.topMargin;
        addView(item.textView, layoutParams);

        TranslateAnimation moveAnimation = createMoveAnimation(item, screenWidth);
        moveAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter keeps the text at its last off-screen position until it is removed
                // here.
                item.textView.clearAnimation();
                item.textView.setVisibility(GONE);
                removeView(item.textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        item.textView.startAnimation(moveAnimation);

        int randomDelay;
        switch (item.msgType) {
            case MSG_ROW_1:
                // Time for the text to move its own width, after which its tail has cleared the
                // right edge: 270 / 0.27 = 1000 ms in the example above.
                randomDelay = (int) (item.width * 1.0f / (screenWidth / 4000.f));
                break;
            case MSG_ROW_2:
                randomDelay = (int) (item.width * 1.0f / (screenWidth / 4500.f));
                break;
            case MSG_ROW_3:
                randomDelay = (int) (item.width * 1.0f / (screenWidth / 4000.f));
                break;
            case MSG_ROW_4:
                randomDelay = (int) (item.width * 1.0f / (screenWidth / 4500.f));
                break;
            default:
                randomDelay = 0;
                break;
        }
        // The extra 500 to 800 ms leaves a gap of 135 to 216 px at 1080 px wide before the next
        // string enters this row.
        handler.sendEmptyMessageDelayed(item.msgType, randomDelay + 500 + (long)(Math.random() * 300));
    }

    private TranslateAnimation createMoveAnimation(BarrageItem item, int screenWidth) {
        // Deltas are relative to the view's left edge, so the text starts just past the right side
        // of the screen and ends just past the left side.
        TranslateAnimation mTranslateAnimation =
                new TranslateAnimation(screenWidth, -item.width,
                        0, 0);
        mTranslateAnimation.setDuration(item.duration);
        mTranslateAnimation.setInterpolator(new LinearInterpolator());
        mTranslateAnimation.setFillAfter(true);
        return mTranslateAnimation;
    }

    public float measureTextWidth(BarrageItem item, String text) {
        TextPaint paint = item.textView.getPaint();
        return paint.measureText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setBarrageListener(BarrageListener barrageListener) {
        this.barrageListener = barrageListener;
    }

    class BarrageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ROW_1:
                    showRow(MSG_ROW_1);
                    break;
                case MSG_ROW_2:
                    showRow(MSG_ROW_2);
                    break;
                case MSG_ROW_3:
                    showRow(MSG_ROW_3);
                    break;
                case MSG_ROW_4:
                    showRow(MSG_ROW_4);
                    break;
                case MSG_FINISH:
                    hideBarrage();
                    break;
            }
        }
    }

    public interface BarrageListener{
        /**
         * @param current 从1开始
         * @param total   总条数
         */
        void onProgress(int current, int total);
    }

}
