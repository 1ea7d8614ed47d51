/*
 * Drop-down menu anchored under a view, with three actions: start a run, start a diet and open
 * team details. The constructor inflates the layout, configures the window and wires the buttons,
 * in that order, because bindViews needs the inflated content. Each tap logs an analytics event,
 * starts the matching screen and dismisses the popup. The team action uses the values last given
 * to setTeamInfo.
 */
package com.lormevio.sports.fitness.home.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.TeamDetailsActivity;
import com.lormevio.sports.fitness.home.ui.StartDietActivity;
import com.lormevio.sports.fitness.home.ui.StartRunActivity;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class TrainMenuPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Held weakly so the popup does not keep the activity alive; it is read again when the team
     * screen is launched.
     */
    private WeakReference<Activity> activityRef;
    private View anchorView;

    View runButton;
    View dietButton;
    View teamButton;

    private String userId;
    private String teamId;
    private boolean hasTeam;

    public TrainMenuPopup(Activity activity, View anchorView) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;

        View contentView = createContentView();
        setupWindow(contentView);
        bindViews(contentView);
    }

    /**
     * Should be called before the team button is tapped. Until then the fields are null and false,
     * so the team screen is opened with from 0.
     */
    public void setTeamInfo(String userId, String teamId, boolean hasTeam) {
        this.userId = userId;
        this.teamId = teamId;
        this.hasTeam = hasTeam;
    }

    private void bindViews(View contentView) {

        runButton = contentView.findViewById(R.id.home_train_popup_run);
        dietButton = contentView.findViewById(R.id.home_train_popup_diet);
        teamButton = contentView.findViewById(R.id.home_train_popup_team);

        runButton.setOnClickListener(this);
        dietButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);

    }

    private void setupWindow(View contentView) {


        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take focus. A non-null background together with outside touch
        // lets a touch outside the window dismiss it.
        setFocusable(true);

        setTouchable(true);
        setOutsideTouchable(true);

        // ColorDrawable(0) is fully transparent, so the background adds nothing visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    private View createContentView() {

        // The caller passed the activity into the constructor, so it is still reachable when read
        // here.
        Activity activity = activityRef.get();
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated with no parent, so the layout's root params are dropped and the window's
        // wrap-content size applies.
        return inflater.inflate(R.layout.layout_home_train_popup, null, false);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.home_train_popup_diet:
                MobclickAgent.onEvent(view.getContext(), "NewTrainMenuDietID");
                StartDietActivity.start(getContentView().getContext());
                break;

            case R.id.home_train_popup_run:
                MobclickAgent.onEvent(view.getContext(), "NewTrainMenuRunID");
                StartRunActivity.start(getContentView().getContext());
                break;

            case R.id.home_train_popup_team:
                MobclickAgent.onEvent(view.getContext(), "NewTrainMenuTeamID");
                startTeamDetail(userId, teamId, hasTeam);
                break;

        }
        // Dismissal follows every tap handled here.
        dismiss();
    }

    public void showAtAnchor(){

        // The x offset is a raw pixel value, while the y offset is 15dp converted to pixels. Both
        // are negative, so the popup is pulled up and to the left over the anchor.
        final int xOff = -30;
        final int yOff = -DensityUtils.dp2px(anchorView.getContext(), (float)15);

        showAsDropDown(anchorView, xOff, yOff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void update() {
        super.update();
    }

    /**
     * 启动战队详情界面
     */
    private void startTeamDetail(@Nullable final String userId, String teamId, boolean hasTeam){

        // 0 when the user has no team, 1 with a team but an empty team id, 2 with both.
        int from;

        if (!hasTeam) {
            from = 0;
        } else if (TextUtils.isEmpty(teamId)) {
            from = 1;
        } else {
            from = 2;
        }

        // The activity is read from the weak reference at click time and passed on with the
        // computed from value.
        TeamDetailsActivity.launchWithExtras(activityRef.get(), from, userId, teamId);

    }

}
