/*
 * Base for screens that use the shared toolbar. onToolbarInit looks up the title, middle and end
 * text views, sets the title from getToolbarTitle and routes end-view clicks to onEndClick;
 * subclasses then adjust the bar in customizeToolbar. The setters below write to those cached
 * views and do nothing where the layout lacks one. On API 28 and later the window may draw into
 * the display cutout. The event bus is enabled, and a logout event opens the splash screen and,
 * unless keepOnLogout returns true, finishes the screen.
 */
package com.lormevio.sports.fitness.activity;

import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.base.BasePresenter;
import com.pelrorex.tryfits.common.base.BaseActivity;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class IBaseActivity<viewModel extends BasePresenter> extends BaseActivity<viewModel> {

    /**
     * Filled by onToolbarInit. They stay null before that or when the toolbar layout lacks the id,
     * which is why every setter checks.
     */
    private TextView titleView;
    private TextView midTextView;
    private TextView endTextView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onlogOutEvent(LogOutData logOutData) {
        SplashVideoActivity.startFromLogout(this, true);
        // A screen that must stay open after logout overrides keepOnLogout; any other screen
        // finishes once the splash screen has been started.
        if (!keepOnLogout()) {
            finish();
        }
    }

    @Override
    protected void beforeCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Short-edges mode lets the window draw into the cutout area on API 28 and later;
            // older versions skip this step.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return super.isFitsSystemWindows();
    }

    @Override
    protected void onToolbarInit() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(getThemeColor(R.attr.colorPrimary));
            toolbar.setTitleTextColor(getResources().getColor(R.color.black_color));
            titleView = (TextView) toolbar.findViewById(R.id.mTitleTv);
            midTextView = (TextView) toolbar.findViewById(R.id.toolbar_mid_textview);
            endTextView = (TextView) toolbar.findViewById(R.id.toolbar_end_textview);
            String title = getToolbarTitle();
            // An empty title leaves whatever text the layout already holds.
            if (titleView != null && !TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (endTextView != null) {
                endTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onEndClick(view);
                    }
                });
            }
            // Runs last so subclass changes override these defaults.
            customizeToolbar();
        }
    }

    protected TextView getMidTextView() {
        return midTextView;
    }

    protected TextView getEndTextView() {
        return endTextView;
    }

    protected TextView getTitleView() {
        return titleView;
    }

    protected void setNavIcon(@DrawableRes int resId) {
        if (getToolbar() != null) {
            getToolbar().setNavigationIcon(resId);
        }
    }

    protected void setToolbarColor(@ColorInt int color) {
        if (getToolbar() != null) {
            getToolbar().setBackgroundColor(color);
        }
    }

    protected void setTitleRes(int titleRes) {
        setToolbarTitle(getString(titleRes));
    }

    protected void setToolbarTitle(CharSequence title) {
        if (titleView != null)
            titleView.setText(title);
    }

    protected void setTitleColorRes(@ColorRes int colorRes) {
        if (titleView != null)
            titleView.setTextColor(getResources().getColor(colorRes));
    }

    protected void setToolbarTitleColor(@ColorInt int titleColor) {
        if (titleView != null)
            titleView.setTextColor(titleColor);
    }

    protected void setMidText(CharSequence midText) {
        if (midTextView != null) {
            midTextView.setText(midText);
        }
    }

    protected void setMidVisible(boolean visible) {
        if (midTextView != null) {
            midTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void setEndText(CharSequence endText) {
        if (endTextView != null) {
            endTextView.setText(endText);
        }
    }

    protected void setEndEnabled(boolean enabled) {
        if (endTextView != null) {
            endTextView.setEnabled(enabled);
        }
    }

    protected int getThemeColor(@AttrRes int res) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references, so an attribute that points to a colour resource
        // yields the colour itself. If the attribute is not found, data keeps its initial value of
        // 0.
        getTheme().resolveAttribute(res, typedValue, true);
        return typedValue.data;
    }

    /**
     * Hook for clicks on the end text view; does nothing unless overridden.
     */
    protected void onEndClick(View view) {

    }

    protected void customizeToolbar() {

    }

    @Override
    protected boolean isEventBusEnabled() {
        // Turned on so onlogOutEvent and the @Subscribe handlers of subclasses can receive events
        // through the bus.
        return true;
    }

    /**
     * Default false: a logout closes the screen.
     */
    protected boolean keepOnLogout() {
        return false;
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.black_navigation_icon;
    }

}
