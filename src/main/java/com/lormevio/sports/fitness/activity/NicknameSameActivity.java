/*
 * Collects a replacement nick name for an SNSRegisterRequest passed in the intent and shows that
 * request's avatar above the input. Typing enables or disables the OK button. Tapping it copies
 * the typed name into the request and calls registerSns on the view model. A tag-1 data event
 * carries an AccessTokenResponse: its tokens are stored, the home screen is started and
 * finishAllActivities is called. Errors appear as toasts.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.SNSRegisterRequest;
import com.lormevio.sports.fitness.viewmodel.LoginViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class NicknameSameActivity extends IBaseActivity<LoginViewModel> {
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.okTv)
    View okTv;

    /**
     * Stays null until the first text change. The OK click copies it into the request as it is,
     * without trimming.
     */
    private String nickName = null;

    public static final String EXTRA_REQUEST_TAG = "SNSRegisterRequest.Tag";
    public SNSRegisterRequest request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_same_main_layout;
    }

    @Override
    protected String getPageName() {
        return "昵称重复页";
    }

    @Override
    protected void initViews() {
        initNameInput();
        bindOkClick();
    }

    private void initNameInput() {
        NetworkUtils.setupEditText(nameEdit);

        nameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the plain nick name page, the text is not trimmed here.
                nickName = s.toString();
                if (DensityUtils.isNotEmpty(nickName)) {
                    okTv.setEnabled(true);
                } else {
                    okTv.setEnabled(false);
                }
            }
        });

        // The request must be put into the intent by start; without it, request is null and
        // loading the avatar throws.
        request = getIntent().getParcelableExtra(EXTRA_REQUEST_TAG);
        Glide.with(this).load(request.getAvatar()).into(avatarImageView);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        switch (event.getTag()) {
            case 1: {
                AccessTokenResponse response = (AccessTokenResponse) event.getData();
                // Both tokens are saved before HomeActivity is started, so the home screen opens
                // with the new session already stored.
                AccountManager.getInstance(this).saveToken(response.getToken());
                AccountManager.getInstance(this).saveRefreshToken(response.getRefreshToken());
                HomeActivity.startHome(this);
                finishAllActivities();
            }
            break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        switch (event.getTag()) {
            case 1: {
                updateLoadingState(event.isLoading());
            }
            break;
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        switch (event.getType()) {
            case 1: {
                ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
            }
            break;
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "修改昵称";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    private void bindOkClick() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes the same request object read from the intent, so a retry after an
                // error resends it with the latest name.
                request.setName(nickName);
                getViewModel().registerSns(request);
            }
        });
    }

    /**
     * 启动自己
     */
    public static void start(Activity activity, SNSRegisterRequest request) {
        final Intent starter = new Intent(activity, NicknameSameActivity.class);
        starter.putExtra(EXTRA_REQUEST_TAG, request);
        activity.startActivity(starter);
    }
}
