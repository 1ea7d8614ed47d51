/*
 * Keeps the chosen gender in one field. The intent sets its starting value, taps on the two
 * options change it, and showGender() mirrors it in the options' selected states and the OK
 * button. OK sends the gender alone in a UserUpdateRequestV2 through UserUpdateViewModel. Only a
 * successful REQUEST_UPDATE moves on, choosing the next screen by from, and then finishes this
 * one; loading and errors for that request drive the loading state and a toast.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.UserUpdateRequestV2;
import com.lormevio.sports.fitness.viewmodel.UserUpdateViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Sign-up step for a user whose account has no gender yet (gender -1). The chosen gender (0 male,
 * 1 female) is saved to the account; a phone registration (from 0) then goes on to the avatar and
 * nickname step, a login (from 1) goes home.
 */
public class SelectSexActivity extends IBaseActivity<UserUpdateViewModel> {

    private static final String EXTRA_GENDER = "gender";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_FROM = "from";

    @BindView(R.id.maleTv)
    TextView maleTv;
    @BindView(R.id.femaleTv)
    TextView femaleTv;
    @BindView(R.id.okTv)
    Button okTv;

    /**
     * -1 means no choice, which keeps OK disabled.
     */
    private int gender = -1;
    private String name;
    private int from;

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // A gender passed in preselects its option; a missing extra gives -1.
        gender = intent.getIntExtra(EXTRA_GENDER, -1);
        name = intent.getStringExtra(EXTRA_NAME);
        // A missing from defaults to 0, the registration path.
        from = intent.getIntExtra(EXTRA_FROM, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_sex_layout;
    }

    @Override
    protected String getPageName() {
        return "选择性别";
    }

    @Override
    protected String getToolbarTitle() {
        return "选择性别";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        showGender();
    }

    @OnClick({R.id.maleTv, R.id.femaleTv, R.id.okTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maleTv:
                gender = 0;
                showGender();
                break;
            case R.id.femaleTv:
                gender = 1;
                showGender();
                break;
            case R.id.okTv:
                UserUpdateRequestV2 request = new UserUpdateRequestV2();
                request.setGender(gender);
                // Only the gender is set on the request; its other fields are left unset.
                getViewModel().updateUserInfo(request);
                break;
        }
    }

    /**
     * OK stays disabled until a gender is chosen.
     */
    private void showGender() {
        maleTv.setSelected(gender == 0);
        femaleTv.setSelected(gender == 1);
        // Any value other than 0 or 1, such as -1, keeps OK disabled.
        okTv.setEnabled(gender == 0 || gender == 1);
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == UserUpdateViewModel.REQUEST_UPDATE) {
            if (from == 0) {
                // The chosen gender and the name passed in go on to the avatar and nickname step.
                AddIconAndNickActivity.start(this, gender, name);
            } else {
                HomeActivity.startHome(this);
            }
            // Finishing in both paths keeps back navigation from returning here after the gender
            // is saved.
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        if (event.getTag() == UserUpdateViewModel.REQUEST_UPDATE) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == UserUpdateViewModel.REQUEST_UPDATE) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    /**
     * @param from 0 after a phone registration, 1 after a login
     */
    public static void start(Activity activity, int gender, String name, int from) {
        Intent intent = new Intent(activity, SelectSexActivity.class);
        intent.putExtra(EXTRA_GENDER, gender);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_FROM, from);
        activity.startActivity(intent);
    }
}
