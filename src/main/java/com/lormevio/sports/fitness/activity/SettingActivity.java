/*
 * initViews shows the user info passed to start, and afterViewModelBound asks SettingsViewModel2
 * for fresh settings. When that load returns data, onMessageEvent replaces the info and redraws
 * it. Logout runs through a separate SessionViewModel created in afterViewModelBound. Its data,
 * loading and error streams are each filtered by REQUEST_LOGOUT and observed on the main thread,
 * and the view model is cleared in onDestroy. The alarm row opens a time picker, and the picked
 * time becomes a delay handed to AlarmHelper.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.dialog.AlarmHelper;
import com.lormevio.sports.fitness.dialog.FeedbackHelper;
import com.lormevio.sports.fitness.viewmodel.SessionViewModel;
import com.lormevio.sports.fitness.viewmodel.SettingsViewModel2;
import com.lormevio.sports.fitness.widget.dialog.TimePickerDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Calendar;

/**
 * Settings: the user's name and avatar (refreshed from the server), change password, the daily
 * training reminder's time, feedback and logout. Logging out deletes the token on the server and
 * clears the local data, then posts LogOutData, which takes every screen back to the splash.
 */
public class SettingActivity extends IBaseActivity<SettingsViewModel2> {

    /**
     * This key is shared by start and handleIntent and carries the parcelable MomentUserInfo.
     */
    private static final String EXTRA_USER_INFO = "USER_INFO";

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;

    /**
     * Holds the intent's copy at first and is overwritten by every REQUEST_LOAD result whose data
     * is not null.
     */
    private MomentUserInfo userInfo;

    /**
     * Stays null until afterViewModelBound runs, which is why onDestroy checks it before clearing.
     */
    private SessionViewModel sessionViewModel;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        userInfo = intent.getParcelableExtra(EXTRA_USER_INFO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_layout;
    }

    @Override
    protected String getPageName() {
        return "设置页";
    }

    @Override
    protected String getToolbarTitle() {
        return "设置";
    }

    @Override
    protected void initViews() {
        showUserInfo();
    }

    private void showUserInfo() {
        // Until the refresh arrives the info passed in is shown; it may be null.
        if (userInfo == null) return;
        nameTv.setText(userInfo.getName());
        // Glide shows the default avatar while the image loads and again if loading fails.
        // dontAnimate shows the result without the transition.
        Glide.with(this).load(userInfo.getAvatarUrl()).placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).dontAnimate().into(avatarImageView);
    }

    @Override
    protected void afterViewModelBound() {
        // The result comes back through onMessageEvent under REQUEST_LOAD.
        getViewModel().loadSettings();

        // The logout runs in its own presenter, whose events are handled here.
        sessionViewModel = new SessionViewModel();
        // This view model is built by hand rather than bound to the screen, so it gets its context
        // here, before any subscription or logout call.
        sessionViewModel.setContext(this);
        // Each stream is observed on the main thread because its handlers touch views, show toasts
        // or post events. The subscriptions are registered with addDisposable.
        addDisposable(sessionViewModel.getDataFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataEvent>() {
                    @Override
                    public void accept(DataEvent event) throws Exception {
                        // The logout event without data is the one sent after completion.
                        if (event.getTag() == SessionViewModel.REQUEST_LOGOUT && event.getData() == null) {
                            // Posting LogOutData hands the rest of the logout to its listeners;
                            // this screen does not finish itself here.
                            EventBusHelper.post(new LogOutData());
                        }
                    }
                }));
        addDisposable(sessionViewModel.getLoadingFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadingEvent>() {
                    @Override
                    public void accept(LoadingEvent event) throws Exception {
                        if (event.getTag() == SessionViewModel.REQUEST_LOGOUT) {
                            // Only the logout request drives the progress state from this view
                            // model.
                            updateLoadingState(event.isLoading());
                        }
                    }
                }));
        addDisposable(sessionViewModel.getErrorFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorEvent>() {
                    @Override
                    public void accept(ErrorEvent event) throws Exception {
                        if (event.getType() == SessionViewModel.REQUEST_LOGOUT) {
                            // A failed logout only shows its message, and the user stays on this
                            // screen.
                            ToastUtil.showToast(SettingActivity.this, event.getDisplayMessage());
                        }
                    }
                }));
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        // Events with null data are skipped, so a load that returns nothing keeps the info already
        // shown.
        if (event.getTag() == SettingsViewModel2.REQUEST_LOAD && event.getData() != null) {
            userInfo = (MomentUserInfo) event.getData();
            showUserInfo();
        }
    }

    /**
     * One handler serves the four rows. logoutTv only starts the request; its outcome arrives
     * through the subscriptions set up in afterViewModelBound.
     */
    @OnClick({R.id.changePasswordTv, R.id.alarmTv, R.id.feedbackTv, R.id.logoutTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePasswordTv:
                ChangePasswordActivity.start(this, "修改密码");
                break;
            case R.id.alarmTv:
                showAlarmTimePicker();
                break;
            case R.id.feedbackTv:
                FeedbackHelper.openFeedback(this, null);
                break;
            case R.id.logoutTv:
                sessionViewModel.logout();
                break;
        }
    }

    /**
     * The first reminder goes off at the picked time, today if it is still ahead, else tomorrow;
     * LoongggAlarmReceiver sets each next one a day later.
     */
    private void showAlarmTimePicker() {
        // The picker opens at the current hour and minute, and the same Calendar is reused to
        // build the result.
        final Calendar calendar = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(int hourOfDay, int minute) {
                // The clock is read again at pick time, so time spent in the dialog counts. For
                // example, at 21:30 a pick of 07:00 gives today 07:00, which is not after now, so
                // a day is added and the delay is 9.5 hours. A pick of 22:00 stays today and gives
                // 30 minutes.
                long now = System.currentTimeMillis();
                calendar.setTimeInMillis(now);
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds are zeroed so the reminder fires on the minute. A pick
                // of the current minute therefore falls at or before now and moves to tomorrow.
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (calendar.getTimeInMillis() <= now) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                // AlarmHelper receives the current time and a delay from it, not the absolute
                // trigger time.
                AlarmHelper.scheduleAlarm(SettingActivity.this, now, calendar.getTimeInMillis() - now);
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // sessionViewModel is null if the screen is destroyed before afterViewModelBound has run.
        if (sessionViewModel != null) {
            sessionViewModel.clear();
        }
        super.onDestroy();
    }

    public static void start(FragmentActivity activity, MomentUserInfo userInfo) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        activity.startActivity(intent);
    }
}
