/*
 * Draws page states over the content as a full, white, clickable overlay. It holds a centred state
 * column (image, message, reload hint), a centred progress bar and an optional inflated empty
 * layout. Each show* call makes the overlay visible and sets which of these three children shows.
 * showContent hides the whole overlay and leaves the children as they were. Whether a tap reloads
 * depends only on the reload hint's visibility, which only the error states turn on.
 */
package com.lormevio.sports.fitness.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;

/**
 * Page state view laid over a page's content: loading, empty, network error or other error. It is
 * a sibling placed above the content, so showing the content hides this view. Tapping an error
 * state calls the reload listener.
 */
public class CommonView extends FrameLayout {

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Holds the image, message and reload hint of every non-loading state.
     */
    private LinearLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private TextView reloadText;
    private ProgressBar loadingBar;
    /**
     * Null until setEmptyView is called. While set, showEmpty shows it instead of the built-in
     * empty state.
     */
    private View customEmptyView;
    private OnReloadListener reloadListener;

    public CommonView(Context context) {
        this(context, null);
    }

    public CommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.WHITE);
        // Touches on the state page must not reach the content below it.
        setClickable(true);

        // The column centres its children across, and the whole column is centred in the overlay
        // below.
        stateLayout = new LinearLayout(context);
        stateLayout.setOrientation(LinearLayout.VERTICAL);
        stateLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        stateImage = new ImageView(context);
        stateLayout.addView(stateImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.parseColor("#999999"));
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        stateLayout.addView(stateText, textParams);

        reloadText = new TextView(context);
        reloadText.setText("点击重新加载");
        reloadText.setTextColor(Color.parseColor("#666666"));
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The hint reuses textParams, so it also sits 12dp below the message.
        stateLayout.addView(reloadText, textParams);

        addView(stateLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        loadingBar = new ProgressBar(context);
        addView(loadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The click target is the state column only, not the whole overlay.
        stateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error states offer a reload.
                if (reloadText.getVisibility() == View.VISIBLE && reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        // The overlay starts with the state column showing but with no image or text, until a
        // show* call fills it.
        loadingBar.setVisibility(View.GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * Replaces the built-in empty state with the given layout.
     */
    public void setEmptyView(int layoutId) {
        if (customEmptyView != null) {
            // Removing the previous view keeps at most one custom empty view in the overlay.
            removeView(customEmptyView);
        }
        // Inflating against this, without attaching, gives the root layout params from this
        // FrameLayout, and addView then attaches it.
        customEmptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        // Starts hidden until showEmpty is called.
        customEmptyView.setVisibility(View.GONE);
        addView(customEmptyView);
    }

    public void showContent() {
        // Only the overlay is hidden. The next show* call sets up its children again.
        setVisibility(View.GONE);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        hideCustomEmpty();
        // The state column is hidden here, so taps during loading cannot reach the reload
        // listener.
        stateLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        if (customEmptyView != null) {
            stateLayout.setVisibility(View.GONE);
            customEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The built-in empty state has no reload hint, so tapping it does nothing.
        showState(R.drawable.load_empty_icon, "暂无数据", false);
    }

    /**
     * Shows the network error state; an empty message falls back to the default network text.
     */
    public void showNetworkError(CharSequence message) {
        // Both null and "" fall back to the default network text.
        showState(R.drawable.net_error_icon,
                TextUtils.isEmpty(message) ? getResources().getString(R.string.net_error_msg) : message, true);
    }

    /**
     * Shows the error state for any error other than a network one.
     */
    public void showError(CharSequence message) {
        showState(R.drawable.load_faild_icon,
                TextUtils.isEmpty(message) ? getResources().getString(R.string.service_error_msg) : message, true);
    }

    /**
     * Shows the error state with the default message.
     */
    public void showError() {
        // null goes to the empty-message fallback, which gives the service error text.
        showError(null);
    }

    /**
     * Used by every built-in state, so each one hides the custom empty view and the progress bar
     * the same way.
     */
    private void showState(int imageRes, CharSequence text, boolean reloadable) {
        setVisibility(View.VISIBLE);
        hideCustomEmpty();
        loadingBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateImage.setImageResource(imageRes);
        stateText.setText(text);
        // Also switches reload on or off for the click listener set in initViews.
        reloadText.setVisibility(reloadable ? View.VISIBLE : View.GONE);
    }

    private void hideCustomEmpty() {
        if (customEmptyView != null) {
            customEmptyView.setVisibility(View.GONE);
        }
    }
}
