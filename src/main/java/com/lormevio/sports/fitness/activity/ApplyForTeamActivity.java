/*
 * Lets the user send a team invitation to another user, whose SimpleUserInfo arrives in the
 * intent, with an editable message that is prefilled using the current user's name. initViews
 * relies on handleIntent having already stored the recipient. afterViewModelBound either shows the
 * page at once or first asks TeamViewModel2 for the user's name, keeping send disabled until it
 * arrives. Results come back as data, loading and error events, each routed by an integer tag or
 * type. Send is disabled while a request is in flight and enabled again when it ends or fails.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.SimpleUserInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.TeamViewModel2;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;

/**
 * @ClassName : ApplyForTeamActivity
 * @Description : 申请,邀请加入 团队
 */
public class ApplyForTeamActivity extends IBaseActivity<TeamViewModel2> {

    @BindView(value = R.id.commonview)
    CommonView commonView;

    @BindView(value = R.id.apply_to_user_avatar)
    RoundImageView mUserAvatarImg;

    @BindView(value = R.id.apply_to_user_name)
    TextView mUserNameTv;

    @BindView(value = R.id.content_edittext)
    EditText contentEdittext;
    /**
     * Current user's name from UserUtils; when empty, afterViewModelBound fetches it, but the
     * result (data tag 3) only rewrites the message and never updates this field.
     */
    private String userName;
    /**
     * The invitation's recipient, read from the "SimpleUserInfo" extra that start puts in.
     */
    private SimpleUserInfo userInfo;

    @Override
    protected void handleIntent(Intent intent) {
        userInfo = intent.getParcelableExtra("SimpleUserInfo");
    }

    @Override
    protected void onEndClick(View endTextView) {
        submitTeamInvite();
    }

    @Override
    protected void initViews() {
        // Without a recipient there is no user id for sendTeamInvite, so the page closes; the
        // return keeps the avatar and name code below from running on null.
        if (userInfo == null) {
            ToastUtil.showToast(this, "数据获取失败");
            finish();
            return;
        }
        userName = UserUtils.getUserName(this);
        // Reload reruns afterViewModelBound, which retries the name lookup when userName is still
        // empty.
        commonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                afterViewModelBound();
            }
        });
        contentEdittext.setText(String.format(getString(R.string.apply_for_team_default_content), userName));
        // Moves the cursor past the prefilled text so typing continues after it.
        contentEdittext.setSelection(contentEdittext.length());
        Glide.with(this)
                .load(userInfo.getAvatar())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(mUserAvatarImg);
        mUserNameTv.setText(userInfo.getUserName());
    }

    @Override
    protected void afterViewModelBound() {
        setEndText("发送");
        // The name is needed for the default message, so send stays disabled until the tag 3 data
        // event fills the text and enables it.
        if (TextUtils.isEmpty(userName)) {
            // 获取昵称
            getViewModel().loadUserName();
            setEndEnabled(false);
        } else {
            commonView.showContent();
        }
    }

    @Override
    protected void setEndEnabled(boolean enabled) {
        super.setEndEnabled(enabled);
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        int tag = dataEvent.getTag();
        // Tag 1 means the invitation was sent and the page closes; tag 2 submits again with the
        // current text; tag 3 carries the fetched name.
        if (tag == 1) {
            ToastUtil.showToast(this, "组队邀请发送成功");
            onBackPressed();
        } else if (tag == 2) {
            submitTeamInvite();
        } else if (tag == 3) {
            commonView.showContent();
            setEndEnabled(true);
            // The event data's toString is used as the name; since userName is not updated, a
            // later reload would fetch it again.
            contentEdittext.setText(String.format(getString(R.string.apply_for_team_default_content), dataEvent.getData().toString()));
            contentEdittext.setSelection(contentEdittext.length());
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        int tag = loadingEvent.getTag();
        boolean loading = loadingEvent.isLoading();
        // Tag 1 is the send request: send is enabled again when it stops loading.
        if (tag == 1) {
            updateLoadingState(loading);
            if (!loading) {
                setEndEnabled(true);
            }
        } else if (tag == 2) {
            updateLoadingState(loading);
        } else if (tag == 3) {
            // Tag 3 is the name lookup; the loading view is replaced by showContent on its data
            // event or by the error view on a type 3 error.
            if (loading) {
                commonView.showLoading();
            }
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        if (errorEvent.getType() == 1) {
            // Code 2205 gets a dialog whose "开启" button calls enableTeam. Every other type 1
            // error is only toasted. Both paths re-enable send.
            if (errorEvent.getCode() == 2205) {
                DialogHelper.showOptionDialog(ApplyForTeamActivity.this, "温馨提示"
                        , errorEvent.getDisplayMessage(), "否", null, "开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getViewModel().enableTeam();
                            }
                        });
            } else {
                ToastUtil.showToast(this, errorEvent.getDisplayMessage());
            }
            setEndEnabled(true);
        } else if (errorEvent.getType() == 3) {
            if (errorEvent.isOtherError()) {
                commonView.showError(errorEvent.getDisplayMessage());
            } else {
                commonView.showNetworkError(errorEvent.getDisplayMessage());
            }
            ToastUtil.showToast(this,errorEvent.getDisplayMessage());
        } else {
            ToastUtil.showToast(this, errorEvent.getDisplayMessage());
        }
    }

    // 校验输入内容后提交组队申请
    private void submitTeamInvite() {
        Editable editable = contentEdittext.getText();
        // Rejects null, empty and whitespace-only text; send stays enabled because this returns
        // before disabling it.
        if (TextUtils.isEmpty(editable) || TextUtils.isEmpty(editable.toString().trim())) {
            ToastUtil.showToast(this, "申请内容不能为空！");
            return;
        }
        getViewModel().sendTeamInvite(userInfo.getUserId(), editable.toString().trim());
        // Stays disabled until loading tag 1 ends or a type 1 error arrives.
        setEndEnabled(false);
    }

    @Override
    protected String getToolbarTitle() {
        return "邀请组队";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_for_team_layout;
    }

    @Override
    protected String getPageName() {
        return "邀请组队页";
    }

    public static void start(Context context, SimpleUserInfo userInfo) {
        Intent intent = new Intent(context, ApplyForTeamActivity.class);
        intent.putExtra("SimpleUserInfo", userInfo);
        // NEW_TASK lets callers start this page from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
