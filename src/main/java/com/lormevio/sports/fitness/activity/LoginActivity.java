/*
 * Signs a user in either with a phone number and password or through a third-party platform
 * authorization, then stores the returned tokens and moves on to the next screen. Text watchers
 * keep the submit button enabled only while both the phone check and the password-length check
 * pass. Each login path first calls ensureDeviceInfo, which needs the phone-state permission to
 * build DeviceData, and then sends its request to LoginViewModel. Results come back through
 * onMessageEvent, onNavigationEvent and onPageStateEvent, which handle only tag or type 0 and 1.
 * The third-party flows keep their last SNSRegisterRequest so that certain errors can pass it on
 * to the nickname screen.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.data.request.SNSRegisterRequest;
import com.lormevio.sports.fitness.data.request.UserLoginRequest;
import com.lormevio.sports.fitness.viewmodel.LoginViewModel;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends IBaseActivity<LoginViewModel> {
    @BindView(R.id.nameEdit)
    EditText nameEdit;
    @BindView(R.id.passwordEdit)
    EditText passwordEdit;
    @BindView(R.id.showPasswordCB)
    CheckBox showPasswordCB;
    @BindView(R.id.login_forget_pwd)
    TextView loginForgetPwd;
    @BindView(R.id.login_submit)
    Button loginSubmit;
    @BindView(R.id.qqView)
    ImageView qqView;
    @BindView(R.id.weiboView)
    ImageView weiboView;
    @BindView(R.id.weichatView)
    ImageView weichatView;

    /**
     * Set by the text watchers in setupViews. Both start false, so the submit button stays
     * disabled until each field has been edited into a valid value.
     */
    private boolean phoneValid = false;
    private boolean passwordValid = false;

    /**
     * Null until the phone-state permission is granted and ensureDeviceInfo's callback builds it.
     * Every login path returns early while it is null, and once it is set it is reused for later
     * attempts.
     */
    private DeviceData deviceData;
    /**
     * Holds the request built by the latest completed third-party authorization, which
     * onPageStateEvent passes to NicknameSameActivity. It is still null if no third-party
     * onComplete has run.
     */
    private SNSRegisterRequest snsRegisterRequest;

    /**
     * Created in setupViews and used by ensureDeviceInfo for the runtime permission request.
     */
    private RxPermissions rxPermissions;

    @Override
    protected void initViews() {
        setupViews();
    }


    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // Tags 0 and 1 are both treated as a login result whose data is an AccessTokenResponse.
        // Other tags are ignored here.
        if (dataEvent.getTag() == 0 || dataEvent.getTag() == 1) {
            AccessTokenResponse response = (AccessTokenResponse) dataEvent.getData();

            // Both tokens are saved before any navigation, so they are stored whichever screen
            // comes next.
            AccountManager.getInstance(LoginActivity.this).saveToken(response.getToken());
            AccountManager.getInstance(LoginActivity.this).saveRefreshToken(response.getRefreshToken());
            // A gender of -1 sends the user to SelectSexActivity first, with the name from the
            // response and a flag of 1. Any other value goes straight to the home screen.
            if (response.getGender() == -1) {
                SelectSexActivity.start(LoginActivity.this, response.getGender(), response.getName(), 1);
            } else {
                HomeActivity.startHome(LoginActivity.this);
            }
            // Called on both branches, after the next screen has been started.
            finishAllActivities();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent loadingEvent) {
        if (loadingEvent.getTag() == 0 || loadingEvent.getTag() == 1) {
            // Drives the shared loading state from the view model's loading flag for both login
            // tags.
            updateLoadingState(loadingEvent.isLoading());

        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        // Types 0 and 1 show the message as a toast. Codes 2006 and 2022 also open
        // NicknameSameActivity with the stored third-party request.
        if (errorEvent.getType() == 0 || errorEvent.getType() == 1) {
            ToastUtil.showToast(LoginActivity.this, errorEvent.getDisplayMessage());
            if (errorEvent.getCode() == 2006 || errorEvent.getCode() == 2022) {
                NicknameSameActivity.start(LoginActivity.this, snsRegisterRequest);
            }
        }
    }

    @Override
    protected void onEndClick(View v) {
        // Handles a tap on the toolbar end item, labelled in customizeToolbar, by opening
        // PhoneActivity with its flag set to true.
        PhoneActivity.start(LoginActivity.this, true);
    }

    @Override
    protected void customizeToolbar() {
        TextView mEndTextView = getEndTextView();
        // getEndTextView may return null, so the label is styled only when the view exists.
        if (mEndTextView != null) {
            mEndTextView.setText("注册");
            mEndTextView.setTextSize(13);
            mEndTextView.setTextColor(Color.BLACK);
        }
    }

    private void setupViews() {
        // When ThirdPartyConstants.isTypeZero() is false, the QQ and Weibo buttons are hidden and
        // only the WeChat button is shown. Otherwise the layout's own visibility is kept.
        if (!ThirdPartyConstants.isTypeZero()) {
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
            weichatView.setVisibility(View.VISIBLE);
        }
        rxPermissions = new RxPermissions(this);
        showPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. In both cases
                // the cursor is moved back to the end after the transformation method is swapped.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.length());
                }
            }
        });
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String pwdStr = s.toString();
                // The length is counted on the untrimmed text and must be 6 to 16 inclusive. For
                // example, 5 characters is invalid, 6 and 16 are valid, and 17 is invalid.
                if (pwdStr.length() >= 6 && pwdStr.length() <= 16) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }
                // Recomputed after each edit of either field, so the button reflects the current
                // state of both.
                loginSubmit.setEnabled(phoneValid && passwordValid);
            }
        });
        nameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // NetworkUtils.isPhoneNumber judges the whole field text. The result only affects
                // whether the submit button is enabled.
                boolean phone = NetworkUtils.isPhoneNumber(s.toString());
                if (phone) {
                    phoneValid = true;

                } else {
                    phoneValid = false;
                }
                loginSubmit.setEnabled(phoneValid && passwordValid);
            }
        });
    }

    /**
     * Binds the listed view ids to this handler. The switch below routes each id it knows to its
     * action and ignores any other.
     */
    @OnClick({2131297990, 2131297370, 2131297369, 2131297724, 2131298766, 2131298772})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.login_forget_pwd:
                // Opens ChangePasswordActivity with a forgot-password title string.
                ChangePasswordActivity.start(LoginActivity.this, "忘记密码");
                break;
            case R.id.login_submit:
                submitLogin();
                break;
            case R.id.qqView:
                loginWithQQ();
                break;
            case R.id.weiboView:
                loginWithWeibo();
                break;
            case R.id.weichatView:
                loginWithWechat();
                break;
        }
    }

    private void submitLogin() {
        // If the permission grant has not yet produced deviceData when this call returns, the
        // login is skipped. A later tap finds deviceData set and goes ahead.
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        UserLoginRequest request = new UserLoginRequest();
        request.setDevice(deviceData);
        // The phone and password are trimmed before use, and the password goes through
        // EncryptUtils.encrypt before it is set on the request.
        request.setPhone(nameEdit.getText().toString().trim());
        request.setPwd(EncryptUtils.encrypt(passwordEdit.getText().toString().trim()));
        getViewModel().login(request);
    }


    /**
     * 确认设备信息
     */
    public void ensureDeviceInfo() {
        // Requests READ_PHONE_STATE only while deviceData is missing, so later calls do nothing.
        // The returned disposable is registered through addDisposable. On denial the helper's
        // message is shown as a toast and deviceData stays null, so every login path keeps
        // returning early.
        if (deviceData == null) {
            addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    deviceData = AppUtils.buildDeviceData(LoginActivity.this);
                }

                @Override
                public void onDenied(String msg) {
                    ToastUtil.showToast(LoginActivity.this, msg);
                }

            }, Manifest.permission.READ_PHONE_STATE));
        }
    }

    private void loginWithQQ() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        // Requests the user's QQ profile through UMShareAPI. The result arrives in the listener
        // below, and nothing reaches the view model unless onComplete runs.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                // Replaces any earlier request, so onPageStateEvent forwards the latest
                // authorization. Fields are read from the map the share SDK returns, and the
                // channel is set to 3 on this path.
                snsRegisterRequest = new SNSRegisterRequest();
                snsRegisterRequest.setAccessToken(map.get("accessToken"));
                snsRegisterRequest.setChannel(3);
                snsRegisterRequest.setOpenId(map.get("openid"));
                snsRegisterRequest.setName(map.get("name"));
                snsRegisterRequest.setAvatar(map.get("iconurl"));
                snsRegisterRequest.setExpireTime(map.get("expiration"));
                snsRegisterRequest.setDevice(deviceData);
                getViewModel().registerSns(snsRegisterRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Authorization errors and cancellations only show a toast and leave
                // snsRegisterRequest unchanged.
                ToastUtil.showToast(LoginActivity.this, "QQ授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(LoginActivity.this, "QQ取消授权");
            }
        });

    }

    private void loginWithWeibo() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                snsRegisterRequest = new SNSRegisterRequest();
                snsRegisterRequest.setAccessToken(map.get("accessToken"));
                snsRegisterRequest.setChannel(2);
                // The Weibo map supplies the user id under uid, which is used as the open id. The
                // QQ and WeChat paths read openid instead. The channel is 2 here.
                snsRegisterRequest.setOpenId(map.get("uid"));
                snsRegisterRequest.setName(map.get("name"));
                snsRegisterRequest.setAvatar(map.get("iconurl"));
                snsRegisterRequest.setExpireTime(map.get("expiration"));
                snsRegisterRequest.setDevice(deviceData);
                getViewModel().registerSns(snsRegisterRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(LoginActivity.this, "微博授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(LoginActivity.this, "微博取消授权");
            }
        });

    }

    private void loginWithWechat() {
        ensureDeviceInfo();
        if (deviceData == null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                snsRegisterRequest = new SNSRegisterRequest();
                snsRegisterRequest.setAccessToken(map.get("accessToken"));
                // The channel is 7 on this path. Otherwise the request is built the same way as in
                // the QQ flow.
                snsRegisterRequest.setChannel(7);
                snsRegisterRequest.setOpenId(map.get("openid"));
                snsRegisterRequest.setName(map.get("name"));
                snsRegisterRequest.setAvatar(map.get("iconurl"));
                snsRegisterRequest.setExpireTime(map.get("expiration"));
                snsRegisterRequest.setDevice(deviceData);
                getViewModel().registerSns(snsRegisterRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(LoginActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(LoginActivity.this, "微信取消授权");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is needed so that UMShareAPI can finish the authorization it
        // started and call the UMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases UMShareAPI resources for this activity after the base class teardown.
        UMShareAPI.get(this).release();
    }

    /**
     * Starts the activity with no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "登录页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_login_layout;
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "登录";
    }
}
