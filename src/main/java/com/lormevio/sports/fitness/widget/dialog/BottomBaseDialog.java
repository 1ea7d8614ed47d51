/*
 * Base for bottom-sheet style popups built on PopupWindow. The single-Context constructor inflates
 * the subclass layout and configures the window. It is full-width and content-height, focusable,
 * and closes on outside touches over a translucent dark background. The root view is then passed
 * to onViewCreated.
 */
package com.lormevio.sports.fitness.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lormevio.sports.fitness.R;

public abstract class BottomBaseDialog extends PopupWindow {


    /**
     * Only this constructor runs init. The AttributeSet constructors leave content, size and
     * behaviour unconfigured.
     */
    public BottomBaseDialog(Context context) {
        super(context);

        init(context);
    }

    public BottomBaseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBaseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomBaseDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Calls the abstract getLayoutId and onViewCreated while the subclass is still being
     * constructed, so the subclass's own field initializers have not run yet.
     */
    private void init(Context context){
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        configure(view);
        onViewCreated(view);
    }

    private void configure(View view) {
        //设置内容view
        setContentView(view);
        //设置view的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Content height keeps the popup only as tall as the inflated layout.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置pop弹出关闭时候的动画
        setAnimationStyle(R.style.BottomUpStyle);
        //设置可以获得焦点
        setFocusable(true);
        //设置可以触摸
        setTouchable(true);
        //设置点击外面可以关闭
        setOutsideTouchable(true);
        //设置背景颜色
        setBackgroundDrawable(new ColorDrawable(0xB0000000));

        // ADJUST_RESIZE resizes the window when the soft keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected abstract int getLayoutId();
    protected abstract void onViewCreated(View rootView);
}
