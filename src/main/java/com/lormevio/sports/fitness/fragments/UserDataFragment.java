/*
 * Shows a user's summary figures: calories, training time and count, keep-training and
 * keep-running badges, achievement progress and up to three earned achievement images. loadData
 * and the error view's reload both call loadFeed on the view model, and the tag 0 data event
 * carries a TimeLineModel that bindUserData renders onto the bound views. Tapping a badge card
 * opens a share dialog for a shown badge or a plain badge dialog otherwise. Tapping the
 * achievement area opens the user's own gains screen or another user's achievement screen, chosen
 * by isSelf as reported in the loaded user info.
 */
package com.lormevio.sports.fitness.fragments;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.AchievementActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.data.response.AchievementInfo;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.data.response.TimeLineModel;
import com.lormevio.sports.fitness.data.response.UserAchievementInfo;
import com.lormevio.sports.fitness.data.response.keepRunBadge;
import com.lormevio.sports.fitness.viewmodel.MomentFeedViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.BadgeDialog;
import com.lormevio.sports.fitness.widget.dialog.BadgeShareDialog;
import com.pelrorex.tryfits.common.base.BaseFragment;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;
import com.pelrorex.tryfits.common.utils.DateUtil;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import java.util.List;

public class UserDataFragment extends BaseFragment<MomentFeedViewModel> {

    private MomentUserInfo userInfo = null;
    /**
     * Starts from the fragment arguments, then bindUserData overwrites it with the value from the
     * loaded user info.
     */
    private boolean isSelf = false;
    private BadgeDialog badgeDialog = null;
    private BadgeShareDialog shareBadgeDialog = null;
    private String userId;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.usercalorieTv)
    TextView usercalorieTv;
    @BindView(R.id.traintimeTv)
    TextView traintimeTv;
    @BindView(R.id.trainTv)
    TextView trainTv;
    @BindView(R.id.trainImageView)
    ImageView trainImageView;
    @BindView(R.id.trainDaysTv)
    TextView trainDaysTv;
    @BindView(R.id.trainUnitTv)
    TextView trainUnitTv;
    @BindView(R.id.trainCardView)
    View trainCardView;
    @BindView(R.id.runImageView)
    ImageView runImageView;
    @BindView(R.id.runDaysTv)
    TextView runDaysTv;
    @BindView(R.id.runUnitTv)
    TextView runUnitTv;
    @BindView(R.id.runCardView)
    View runCardView;
    @BindView(R.id.achievepercentTv)
    TextView achievepercentTv;
    @BindView(R.id.achievecurrentTv)
    TextView achievecurrentTv;
    @BindView(R.id.achievementPro)
    ProgressBar achievementPro;
    @BindView(R.id.cGainIV)
    ImageView cGainIV;
    @BindView(R.id.bGainIV)
    ImageView bGainIV;
    @BindView(R.id.aGainIV)
    ImageView aGainIV;
    @BindView(R.id.grainView01)
    View grainView01;
    @BindView(R.id.grainView02)
    View grainView02;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_data_main_layout;
    }

    @Override
    protected void handleArguments(Bundle args) {
        super.handleArguments(args);
        userId = args.getString("USER_ID.TAG");
        // Defaults to false when the argument is absent.
        isSelf = args.getBoolean("SELF_ID.TAG", false);
    }

    @Override
    protected void initViews(View view) {
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadFeed();
            }
        });
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        if (getViewModel() != null) {
            getViewModel().setUserId(userId);
        }
    }

    @Override
    protected void loadData() {
        getViewModel().loadFeed();
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // 0: user data page
        if (event.getType() == 0) {
            // Network failures and poor-network results get the network error view; other tag 0
            // errors get the generic error view.
            if (event.isNetworkError2() || event.isNetworkPoor2())
                mCommonView.showNetworkError(event.getDisplayMessage());
            else
                mCommonView.showError(event.getDisplayMessage());
        } else {
            ToastUtil.showToast(getActivity(), event.getDisplayMessage());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int type = event.getTag();
        // Only the start of a tag 0 load changes the view; the content view is shown by the data
        // event, not by loading ending.
        if (type == 0) {
            if (event.isLoading())
                mCommonView.showLoading();
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        if (tag == 0) {
            bindUserData((TimeLineModel) event.getData());
            mCommonView.showContent();
        }
    }


    public void bindUserData(TimeLineModel data) {
        userInfo = data.getUserInfo();
        // From here on this server value decides the dialog buttons and where the achievement area
        // leads.
        isSelf = userInfo.isSelf();
        // Appending an empty string turns the value into text before it is shown.
        usercalorieTv.setText(userInfo.getCalorie() + "");
        Typeface face = DensityUtils.getTypeface(getActivity());
        usercalorieTv.setTypeface(face);
        traintimeTv.setText(DateUtil.toMinutes(userInfo.getTime()) + "");
        traintimeTv.setTypeface(face);
        trainTv.setText(userInfo.getCount() + "");
        trainTv.setTypeface(face);
        // Without a training badge, the icon and day count are hidden and the card gets no click
        // listener; the running badge below works the same way.
        if (userInfo.getMkeepTrainBadge() != null) {
            trainImageView.setImageResource(userInfo.getMkeepTrainBadge().isShow() ? R.drawable.user_train_true_icon : R.drawable.user_train_false_icon);
            trainDaysTv.setText(userInfo.getMkeepTrainBadge().getDays() + "");
            trainCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads userInfo when tapped, so it uses whatever data was bound
                    // most recently.
                    showBadgeDialog(true, userInfo.getMkeepTrainBadge(), null);
                }
            });
        } else {
            trainImageView.setVisibility(View.GONE);
            trainDaysTv.setVisibility(View.GONE);
        }
        if (userInfo.getMkeepRunBadge() != null) {
            runImageView.setImageResource(userInfo.getMkeepRunBadge().isShow() ? R.drawable.user_run_true_icon : R.drawable.user_run_false_icon);
            runDaysTv.setText(userInfo.getMkeepRunBadge().getDays() + "");
            runCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBadgeDialog(false, null, userInfo.getMkeepRunBadge());
                }
            });
        } else {
            runImageView.setVisibility(View.GONE);
            runDaysTv.setVisibility(View.GONE);
        }

        //运动天数
        trainUnitTv.setTypeface(face);
        runUnitTv.setTypeface(face);
        runDaysTv.setTypeface(face);
        trainDaysTv.setTypeface(face);

        UserAchievementInfo achievement = data.getAchievement();
        //完成进度描述
        achievepercentTv.setText(achievement.getProgressStr() + "");
        achievecurrentTv.setText(achievement.getCurrentName() + "");
        // The fractional progress is scaled by 100 and truncated by the int cast, so 0.375 sets
        // the bar to 37.
        achievementPro.setProgress((int) (achievement.getProgress() * 100.0));

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's own profile opens NewGainActivity on KitKat and later and
                // GainActivity before that; another user's profile opens AchievementActivity with
                // that user's id and name.
                if (isSelf) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                        NewGainActivity.start(getActivity());
                    else GainActivity.start(getActivity());
                } else {
                    AchievementActivity.start(getActivity(), userInfo.getUserId(), userInfo.getName());
                }
            }
        };

        // Both areas share one listener, so either one leads to the same screen.
        grainView01.setOnClickListener(listener);
        grainView02.setOnClickListener(listener);

        //完成的成就
        List<AchievementInfo> achievements = data.getAchievements();
        // Achievement images fill the slots in the order c, b, a; for example, two achievements
        // fill cGainIV and bGainIV and leave aGainIV unchanged.
        if (!DensityUtils.isEmpty(achievements)) {
            if (achievements.size() > 0) {
                Glide.with(getActivity()).load(achievements.get(0).getImgUrl()).dontAnimate().centerCrop().into(cGainIV);
            }
            if (achievements.size() > 1) {
                Glide.with(getActivity()).load(achievements.get(1).getImgUrl()).dontAnimate().centerCrop().into(bGainIV);
            }
            if (achievements.size() > 2) {
                Glide.with(getActivity()).load(achievements.get(2).getImgUrl()).dontAnimate().centerCrop().into(aGainIV);
            }
        }

    }

    /**
     * isTrain selects which badge argument is read, and callers pass null for the other. A shown
     * badge opens BadgeShareDialog, otherwise BadgeDialog, and in both cases a new dialog is built
     * only when none is already showing, so a double tap does not stack two. The share or jump
     * button is visible only on the user's own profile.
     */
    private void showBadgeDialog(boolean isTrain, keepTrainBadge keepTrainBadge, keepRunBadge keepRunBadge) {
        if ((isTrain && keepTrainBadge.isShow()) || (!isTrain && keepRunBadge.isShow())) {
            if (shareBadgeDialog == null || !shareBadgeDialog.isShowing()) {
                shareBadgeDialog = new BadgeShareDialog(getActivity(), userInfo.getName(),
                        userInfo.getAvatarUrl(), isTrain, keepTrainBadge, keepRunBadge);
                shareBadgeDialog.setShareVisible(isSelf);
                shareBadgeDialog.show();
            }
        } else {
            if (badgeDialog == null || !badgeDialog.isShowing()) {
                badgeDialog = new BadgeDialog(getActivity(), userInfo.getName(),
                        userInfo.getAvatarUrl(), isTrain, keepTrainBadge, keepRunBadge);
                badgeDialog.setJumpVisible(isSelf);
                badgeDialog.show();
            }
        }
    }

    /**
     * Writes the same two argument keys that handleArguments reads.
     */
    public static BaseFragment<MomentFeedViewModel> newInstance(String id, boolean isSelf) {
        BaseFragment<MomentFeedViewModel> fragment = new UserDataFragment();
        Bundle args = new Bundle();
        args.putString("USER_ID.TAG", id);
        args.putBoolean("SELF_ID.TAG", isSelf);
        fragment.setArguments(args);
        return fragment;
    }
}
