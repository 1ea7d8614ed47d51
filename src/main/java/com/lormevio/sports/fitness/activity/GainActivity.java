/*
 * Lists achievements in a four-column staggered grid and opens a detail dialog for the one tapped.
 * afterViewModelBound asks TaskListViewModel to load items, and its events move the CommonView
 * between loading, error and content while the data event fills GainAdapter. A tap on an earned
 * achievement builds a fresh AchievementDialog; an unearned one reuses a single MessageDialog
 * created on first use. Activity results are also forwarded to UMShareAPI.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.GainAdapter;
import com.lormevio.sports.fitness.api.OnAchievementClickListener;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.AchievementResponse;
import com.lormevio.sports.fitness.viewmodel.TaskListViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.AchievementDialog;
import com.lormevio.sports.fitness.widget.dialog.MessageDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.umeng.socialize.UMShareAPI;

public class GainActivity extends IBaseActivity<TaskListViewModel> {

    @Override
    protected String getPageName() {
        return "我的成就页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gain_main_layout;
    }

    @BindView(R.id.commonView)
    CommonView commonView;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * At most one of these dialogs is open at a time, because showAchievementDialog closes both
     * before opening either.
     */
    private AchievementDialog achievementDialog;
    private MessageDialog notGetDialog;

    @Override
    protected String getToolbarTitle() {
        return "我的成就";
    }

    private GainAdapter adapter;

    @Override
    protected void initViews() {
        setupViews();
        setupReloadListener();
    }

    private void setupViews() {
        adapter = new GainAdapter(this, new OnAchievementClickListener() {
            @Override
            public void onAchievementClick(int position, AchievementInfo info, String userName) {
                showAchievementDialog(info, userName);
            }
        });
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
    }

    private void showAchievementDialog(AchievementInfo info, String userName) {
        if (achievementDialog != null && achievementDialog.isShowing()) {
            achievementDialog.dismiss();
        }
        if (notGetDialog != null && notGetDialog.isShowing()) {
            notGetDialog.dismiss();
        }
        // isGet picks the full dialog, rebuilt on every tap with the tapped info and the user name
        // from the adapter, or the reused not-earned dialog.
        if (info.isGet()) {
            AchievementDialog.Builder builder = new AchievementDialog.Builder();
            builder.addAchievement(info).setUserName(null, userName);
            achievementDialog = builder.build(this);
            achievementDialog.show();
        } else {
            showNotGetDialog(info);
        }
    }

    private void showNotGetDialog(AchievementInfo info) {
        ImageView imageIcon;
        TextView achievementDetail, achievementName;
        // On first use the layout is inflated and wrapped in a dialog with width ratio 0.73, and
        // its views are found on the inflated view. Later calls find the same views inside the
        // existing dialog, so they are refilled rather than rebuilt.
        if (notGetDialog == null) {
            View achievementView = LayoutInflater.from(this).inflate(R.layout.achievement_dialog_not_get_layout, null, false);
            imageIcon = (ImageView) achievementView.findViewById(R.id.achievement_img);
            achievementDetail = (TextView) achievementView.findViewById(R.id.achievement_detail);
            achievementName = (TextView) achievementView.findViewById(R.id.achievement_name);
            notGetDialog = new MessageDialog.Builder(this).setContentView(achievementView).setWidthRatio(0.73f).build();
        } else {
            imageIcon = (ImageView) notGetDialog.findViewById(R.id.achievement_img);
            achievementDetail = (TextView) notGetDialog.findViewById(R.id.achievement_detail);
            achievementName = (TextView) notGetDialog.findViewById(R.id.achievement_name);
        }
        // Glide loads the icon through the dialog's context, shows the default gain icon until the
        // image arrives, and skips the fade-in.
        com.bumptech.glide.Glide.with(notGetDialog.getContext()).load(info.getImgUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_gain_icon)
                .into(imageIcon);
        achievementDetail.setText(info.getDescription());
        achievementName.setText("获取" + info.getName() + "勋章");
        notGetDialog.show();
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Only tag 0 is handled, and its data must be an AchievementResponse, since the cast
        // throws for any other type.
        if (event.getTag() == 0) {
            commonView.showContent();
            AchievementResponse data = (AchievementResponse) event.getData();
            adapter.setData(data);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the start of a tag-0 load shows the loading view; the data or error event that
        // follows replaces it.
        if (event.isLoading() && event.getTag() == 0) {
            commonView.showLoading();
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Only type-0 errors change the page, to a network error view or, for other errors, a
        // general one; other types are ignored.
        if (event.getType() == 0) {
            if (!event.isOtherError()) {
                commonView.showNetworkError(event.getDisplayMessage());
            } else {
                commonView.showError(event.getDisplayMessage());
            }
        }
    }

    @Override
    protected void afterViewModelBound() {
        // Nothing loads when the view model is absent; the reload listener calls this same method
        // to retry.
        if (getViewModel() != null) {
            getViewModel().loadItems();
        }
    }

    private void setupReloadListener() {
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK receives every activity result, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GainActivity.class);
        context.startActivity(intent);
    }
}
