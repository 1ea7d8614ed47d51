/*
 * Loads another user's timeline through MomentFeedViewModel and shows its achievements in a
 * three-column grid. The user id and name come from the launch Intent in handleIntent. The id is
 * pushed into the view model before each load, and the name goes to the adapter. Loading, data and
 * error events are all filtered on REQUEST_FEED_INIT and switch the CommonView between its
 * loading, empty, content and error states.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.AchievementAdapter;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;

import java.util.List;

/**
 * Achievements another user has earned, taken from that user's timeline; tapping one opens its
 * dialog under the user's name.
 */
public class AchievementActivity extends IBaseActivity<MomentFeedViewModel> {

    private static final String EXTRA_USER_ID = "USER_ID";
    private static final String EXTRA_USER_NAME = "USER_NAME";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.commonView)
    CommonView commonView;

    private String userId;
    private String userName;

    /**
     * Both extras are read back in handleIntent; a missing id or name arrives there as null and is
     * used as is.
     */
    public static void start(FragmentActivity activity, String userId, String userName) {
        Intent intent = new Intent(activity, AchievementActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_NAME, userName);
        activity.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        userId = intent.getStringExtra(EXTRA_USER_ID);
        userName = intent.getStringExtra(EXTRA_USER_NAME);
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                // Retry reuses the first-load path, so the user id is set again before loadFeed.
                afterViewModelBound();
            }
        });
    }

    /**
     * The user id has to reach the view model before the first load.
     */
    @Override
    protected void afterViewModelBound() {
        MomentFeedViewModel viewModel = getViewModel();
        // An unbound view model means nothing is loaded on this call.
        if (viewModel != null) {
            viewModel.setUserId(userId);
            viewModel.loadFeed();
        }
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == MomentFeedViewModel.REQUEST_FEED_INIT) {
            TimeLineModel timeLine = (TimeLineModel) event.getData();
            // A null timeline, and a timeline whose achievement list is null or empty, all end in
            // the empty view.
            List<AchievementInfo> achievements = timeLine == null ? null : timeLine.getAchievements();
            if (achievements == null || achievements.isEmpty()) {
                commonView.showEmpty();
            } else {
                commonView.showContent();
                // A fresh adapter is created on every successful load, so a reload replaces the
                // grid rather than adding to it.
                recyclerView.setAdapter(new AchievementAdapter(achievements, this, userName));
            }
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        // Only the start of a load shows the spinner; the later data or error event switches the
        // view out of it.
        if (event.getTag() == MomentFeedViewModel.REQUEST_FEED_INIT && event.isLoading()) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == MomentFeedViewModel.REQUEST_FEED_INIT) {
            if (event.isOtherError()) {
                // isOtherError picks the generic error view, and every other failure shows the
                // network error view; both carry the event's message.
                commonView.showError(event.getDisplayMessage());
            } else {
                commonView.showNetworkError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_achievement_layout;
    }

    @Override
    protected String getPageName() {
        return "TA的成就页";
    }

    @Override
    protected String getToolbarTitle() {
        return "TA的成就";
    }
}
