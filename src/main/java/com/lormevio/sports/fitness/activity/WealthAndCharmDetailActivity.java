/*
 * Shows one user's charm or wealth level, with the mode chosen by an intent flag. handleIntent
 * reads the flag, the user name and the user id. initViews sets the mode-specific artwork and
 * bottom panel. afterViewModelBound asks the view model to load the values for that id. Results
 * and failures come back through three event callbacks, each filtered to tag or type 1, and they
 * switch commonView between its loading, content, empty and error states; a reload from commonView
 * repeats the load.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.UserValueModel;
import com.lormevio.sports.fitness.data.response.UserValueModelDetail;
import com.lormevio.sports.fitness.viewmodel.ItemConfirmViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.progress.WealthAndCharmProgressView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ScreenUtils;

public class WealthAndCharmDetailActivity extends IBaseActivity<ItemConfirmViewModel> {
    @BindView(R.id.top_status_bar_view)
    View topStatusBarView;
    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    @BindView(R.id.img_top_badge)
    ImageView imgTopBadge;
    @BindView(R.id.wealthandcharmprogressview)
    WealthAndCharmProgressView wealthandcharmprogressview;
    @BindView(R.id.current_level)
    TextView currentLevel;
    @BindView(R.id.tv_next_string)
    TextView tvNextString;
    @BindView(R.id.bottom_charm_layout)
    LinearLayout bottomCharmLayout;
    @BindView(R.id.tv_bug_tb_submit)
    TextView tvBugTbSubmit;
    @BindView(R.id.bottom_wealth_layout)
    LinearLayout bottomWealthLayout;
    @BindView(R.id.commonView)
    CommonView commonView;
    /**
     * Chooses charm or wealth for the title, the artwork, the bottom panel and the detail picked
     * from the model.
     */
    private boolean isCharmDetail = false;
    private String userName;
    private String userId;

    public static void startDetail(Context cxt, boolean isCharmDetail, String userName, String userId) {
        Intent intent = new Intent(cxt, WealthAndCharmDetailActivity.class);
        intent.putExtra("isCharmDetail", isCharmDetail);
        intent.putExtra("userName", userName);
        intent.putExtra("userId", userId);
        cxt.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        isCharmDetail = intent.getBooleanExtra("isCharmDetail", false);
        userName = intent.getStringExtra("userName");
        userId = intent.getStringExtra("userId");
    }


    @Override
    protected String getToolbarTitle() {
        // Returns null when no user name was passed; otherwise the name followed by the charm or
        // wealth suffix.
        return !TextUtils.isEmpty(userName) ? (isCharmDetail ? (userName + "的魅力值") : (userName + "的财富值")) : null;
    }

    @Override
    protected void customizeToolbar() {
        getTitleView().setTextColor(Color.WHITE);
    }

    @Override
    protected int getNavigationIcon() {
        return R.drawable.white_navigation_icon;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected String getPageName() {
        return isCharmDetail ? "财富值页" : "魅力值页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth_and_charm_layout;
    }

    @Override
    protected void initViews() {
        // The toolbar and status bar are both transparent, so the top spacer is given the status
        // bar's height to keep the content below it.
        setToolbarColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams layoutParams = topStatusBarView.getLayoutParams();
        layoutParams.height = ScreenUtils.getStatusBarHeight(getActivityContext());
        topStatusBarView.setLayoutParams(layoutParams);

        if (isCharmDetail) {
            bottomCharmLayout.setVisibility(View.VISIBLE);
            bottomWealthLayout.setVisibility(View.GONE);
            // The level text gets a drop shadow whose colour differs by mode.
            currentLevel.setShadowLayer(6, 0, 2, Color.parseColor("#B04D26"));
            imgTopBg.setBackgroundResource(R.drawable.charm_detail_top_bg_icon);
            imgTopBadge.setImageResource(R.drawable.charm_detail_badge_icon);
        } else {
            bottomCharmLayout.setVisibility(View.GONE);
            bottomWealthLayout.setVisibility(View.VISIBLE);
            currentLevel.setShadowLayer(6, 0, 2, Color.parseColor("#6F0178"));
            imgTopBg.setBackgroundResource(R.drawable.wealth_detail_top_bg_icon);
            imgTopBadge.setImageResource(R.drawable.wealth_detail_badge_icon);
        }

        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Re-running afterViewModelBound issues the same loadUserValues call again for the
                // current userId.
                afterViewModelBound();
            }
        });

        tvBugTbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 购买淘币
                MyAccountActivity.start(getActivityContext());
            }
        });

    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        // The request needs userId from handleIntent; a null id is passed through unchanged.
        getViewModel().loadUserValues(userId);
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        super.onMessageEvent(dataEvent);
        // Tag 1 marks the loadUserValues result. Events with other tags are ignored here.
        if (dataEvent.getTag() == 1) {
            UserValueModel userValueModel = (UserValueModel) dataEvent.getData();
            // A null model shows the empty state; a model with a null detail still shows content,
            // and bindDetail then leaves the views unchanged.
            if (userValueModel == null) {
                commonView.showEmpty();
            } else {
                commonView.showContent();
                if (isCharmDetail) {
                    bindDetail(userValueModel.getCharmDetails());
                } else {
                    bindDetail(userValueModel.getWealthDetails());
                }
            }
        }
    }

    private void bindDetail(UserValueModelDetail detail) {
        if (detail != null) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("距离下一等级还差");
            String needValues = detail.getNeedValues();
            String winRate = detail.getWinRate();
            // The sentence is set only when both values are present; otherwise tvNextString keeps
            // whatever text it already had.
            if (!TextUtils.isEmpty(needValues) && !TextUtils.isEmpty(winRate)) {
                stringBuilder.append(needValues).append("分，击败了").append(winRate).append("的用户");
                // 13 = prefix (8 chars) + "分，击败了" (5 chars); highlights the win rate
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FD611B")), 13 + needValues.length(), 13 + needValues.length() + winRate.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvNextString.setText(stringBuilder);
            }
            currentLevel.setText(detail.getCurLevel());
            // The progress view is told the mode as well as the current value and bar data.
            wealthandcharmprogressview.setData(isCharmDetail, detail.getCurValues(), detail.getProcessBar());
        }
    }


    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        super.onNavigationEvent(loadingEvent);
        // Only the start of a load is handled here; loading ends when the message or error handler
        // switches commonView to another state.
        if (loadingEvent.getTag() == 1 && loadingEvent.isLoading()) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent pageStateEvent) {
        super.onPageStateEvent(pageStateEvent);
        // Both network variants show the same network-error view; type 1 errors that match none of
        // the three checks, and all other types, leave the page state as it is.
        if (pageStateEvent.getType() == 1) {
            if (pageStateEvent.isOtherError()) {
                commonView.showError(pageStateEvent.getDisplayMessage());
            } else if (pageStateEvent.isNetworkError2()) {
                commonView.showNetworkError(pageStateEvent.getDisplayMessage());
            } else if (pageStateEvent.isNetworkPoor2()) {
                commonView.showNetworkError(pageStateEvent.getDisplayMessage());
            }
        }
    }
}
