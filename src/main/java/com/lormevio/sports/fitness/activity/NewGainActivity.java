/*
 * Lists achievements in a four-column grid and opens a dialog for the one tapped. Once the view
 * model is bound, loadNewAchievements is requested, and the results come back as events. A loading
 * event puts commonView into its loading state, and a tag-1 data event fills the adapter with the
 * list and user name. An error event shows an error or network-error state, and its reload button
 * repeats the same request. A tapped earned achievement opens an AchievementDialog, while an
 * unearned one opens a reused MessageDialog with its image, description and a 获取…勋章 title;
 * whichever dialog is open is dismissed first.
 */
package com.lormevio.sports.fitness.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.NewAchievementAdapter;
import com.lormevio.sports.fitness.api.OnAchievementClickListener;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.NewAchievementResponse;
import com.lormevio.sports.fitness.viewmodel.UnreadCountViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.AchievementDialog;
import com.lormevio.sports.fitness.widget.dialog.MessageDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.umeng.socialize.UMShareAPI;

/**
 * 我的成就页面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NewGainActivity extends IBaseActivity<UnreadCountViewModel> {
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;

    private NewAchievementAdapter adapter;
    /**
     * Rebuilt on every tap of an earned achievement and kept only so the next tap can dismiss it.
     */
    private AchievementDialog dialog3;
    /**
     * Created on the first tap of an unearned achievement and reused after that, so later taps
     * look its views up again instead of inflating the layout.
     */
    private MessageDialog infoDialog;

    /**
     * 启动自己
     */
    public static void start(Context context) {
        final Intent starter = new Intent(context, NewGainActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gain_main_layout;
    }

    @Override
    protected String getPageName() {
        return "我的成就页";
    }

    @Override
    protected void initViews() {
        initAchievementList();
        initReloadListener();
    }

    private void initAchievementList() {
        setToolbarColor(-1);
        // The callback drops the position and hands the tapped item and the nick name it receives
        // straight to showAchievementDialog.
        adapter = new NewAchievementAdapter(new OnAchievementClickListener() {
            @Override
            public void onAchievementClick(int position, AchievementInfo info, String nickName) {
                showAchievementDialog(info, nickName);
            }
        });
        // Four spans, scrolling vertically.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
    }

    private void showAchievementDialog(AchievementInfo info, String nickName) {
        // Both dialogs are closed before a new one opens, so a second tap never stacks a dialog
        // over one still showing.
        if (dialog3 != null && dialog3.isShowing()) {
            dialog3.dismiss();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }
        // Earned achievements get a fresh AchievementDialog that carries the nick name; unearned
        // ones go to the reusable info dialog.
        if (info.isGet()) {
            dialog3 = new AchievementDialog.Builder()
                    .addAchievement(info)
                    .setUserName(null, nickName)
                    .build(NewGainActivity.this);
            dialog3.show();
        } else {
            showInfoDialog(info);
        }
    }


    private void showInfoDialog(AchievementInfo info) {

        ImageView achievementImage;
        TextView dialogDetail;
        TextView headerTitle;
        // The first call inflates the layout and wraps it in the dialog. Later calls find the same
        // three views inside the existing dialog, so the local variables point at the views
        // actually shown.
        if (infoDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.achievement_dialog_not_get_layout, null, false);
            achievementImage = (ImageView) view.findViewById(R.id.achievement_img);
            dialogDetail = (TextView) view.findViewById(R.id.achievement_detail);
            headerTitle = (TextView) view.findViewById(R.id.achievement_name);
            infoDialog = new MessageDialog.Builder(this)
                    .setContentView(view)
                    .setWidthRatio(0.73f)
                    .build();

        } else {
            achievementImage = (ImageView) infoDialog.findViewById(R.id.achievement_img);
            dialogDetail = (TextView) infoDialog.findViewById(R.id.achievement_detail);
            headerTitle = (TextView) infoDialog.findViewById(R.id.achievement_name);

        }

        // The default gain icon shows until the image URL loads, and dontAnimate skips Glide's
        // fade when the image is swapped in.
        Glide
                .with(infoDialog.getContext())
                .load(info.getImgUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_gain_icon)
                .into(achievementImage);

        dialogDetail.setText(info.getDescription());
        // For example, a name of 跑步 gives the header 获取跑步勋章.
        headerTitle.setText("获取" + info.getName() + "勋章");
        infoDialog.show();
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // Only tag 1 is handled, and its data must be a NewAchievementResponse or the cast throws.
        switch (event.getTag()) {
            case 1: {
                commonView.showContent();
                NewAchievementResponse response = (NewAchievementResponse) event.getData();
                adapter.setData(response.getList(), response.getUserName());
            }
            break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            case 1: {
                // Only the start of loading changes the page; an event with isLoading false does
                // nothing here.
                if (event.isLoading()) {
                    commonView.showLoading();
                }
            }
            break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            case 1: {
                // Other errors get the generic error view and poor or failed networks get the
                // network-error view. Any remaining type-1 error leaves the page unchanged.
                if (event.isOtherError()) {
                    commonView.showError(event.getDisplayMessage());
                } else if (event.isNetworkPoor2() || event.isNetworkError2()) {
                    commonView.showNetworkError(event.getDisplayMessage());
                }
            }
            break;
        }
    }

    @Override
    protected void afterViewModelBound() {
        // The reload listener calls this too, so a retry issues the same load, and the null check
        // skips it when no view model is bound.
        if (getViewModel() != null) {
            getViewModel().loadNewAchievements();
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "我的成就";
    }

    private void initReloadListener() {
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
        // Every result is forwarded to the Umeng share SDK after the base class has handled it, so
        // share or login flows started from this page get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
