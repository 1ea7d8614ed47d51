/*
 * Lets a user start registration either by typing a phone number or by authorising through QQ,
 * Weibo or WeChat. A valid number enables the OK button, which asks LoginViewModel for a
 * verification code. The view model answers through tagged events: 1 for social login, 3 for the
 * phone check and 5 for an image code. A phone check that fails with code 2060 fetches an image
 * code, and confirming the image-code dialog repeats the request with the image id and the typed
 * answer. Social login first needs device data, which is built only after the phone-state
 * permission is granted. The social request is kept in snsRequest so that certain login errors can
 * pass it on to NicknameSameActivity.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.SNSRegisterRequest;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.viewmodel.LoginViewModel;
import com.lormevio.sports.fitness.widget.dialog.ImgCodeDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.PreferenceUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * 手机号输入页面
 */
public class PhoneActivity extends IBaseActivity<LoginViewModel> implements View.OnClickListener {
    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.okTv)
    Button okTv;
    @BindView(R.id.weichatView)
    View weichatView;
    @BindView(R.id.qqView)
    View qqView;
    @BindView(R.id.weiboView)
    View weiboView;
    @BindView(R.id.protocolTv)
    TextView protocolTv;

    // 第三方登录数据
    private SNSRegisterRequest snsRequest;
    /**
     * Last text typed into phoneEdit, updated on every change whether it is valid or not; both the
     * plain and the image-code requests send it.
     */
    private String phone;
    /**
     * Built once by requestPhoneDevice and reused after that; each social login stops early while
     * it is still null.
     */
    private DeviceData device;

    /**
     * Created in initPhoneForm and used by requestPhoneDevice, so the permission request depends
     * on initViews having run.
     */
    private RxPermissions permissions;

    private static final String EXTRA_IS_FROM_LOGIN = "IS_FROM_LOGIN";
    /**
     * Chooses the toolbar end action: start LoginActivity when false, or just finish when the page
     * was opened from login.
     */
    private boolean fromLogin = false; // 是否从登录界面跳转过来

    /**
     * Kept so that a new image code arriving as a tag 5 event updates the dialog that is already
     * open instead of opening a second one.
     */
    private ImgCodeDialog imgCodeDialog = null;


    @Override
    protected void handleIntent(Intent intent) {
        // When the extra is absent this defaults to false, so the end action opens LoginActivity.
        this.fromLogin = intent.getBooleanExtra(EXTRA_IS_FROM_LOGIN, false);
    }

    @Override
    protected void initViews() {
        initPhoneForm();
    }

    private void initPhoneForm() {
        permissions = new RxPermissions(this);
        // 电话号码输入
        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                phone = editable.toString();
                // The check runs after every edit, so deleting one digit from a valid number
                // disables the button again.
                if (NetworkUtils.isPhoneNumber(phone)) {
                    okTv.setEnabled(true);
                } else {
                    okTv.setEnabled(false);
                }
            }
        });
        okTv.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        // When the isTypeZero check is false, only the WeChat entry is shown; otherwise the
        // visibility set by the layout is left alone.
        if (!ThirdPartyConstants.isTypeZero()) { // 第三方登录设置
            weichatView.setVisibility(View.VISIBLE);
            qqView.setVisibility(View.GONE);
            weiboView.setVisibility(View.GONE);
        }

        // 设置协议
        protocolTv.setText(Html.fromHtml("注册Try代表你已阅读并同意<font color='#4A90E2'>Try App用户服务协议</font>"));
        protocolTv.setOnClickListener(v -> {
            // The agreement address comes from a stored preference, with a built-in default used
            // when no value has been stored.
            String url = PreferenceUtils.getInstance(PhoneActivity.this).getString("APPCONFIG_APPREGAGREEMENT_KEY",
                    "https://www.sportsapp.example/register");
            WebActivity.start(PhoneActivity.this, url);
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        switch (event.getTag()) {
            case 1: // 登录成功
            {
                // Both tokens are saved before any navigation, so they are stored by the time the
                // next screen opens.
                AccessTokenResponse accessTokenResponse = (AccessTokenResponse) event.getData();
                AccountManager.getInstance(PhoneActivity.this).saveToken(accessTokenResponse.getToken());
                AccountManager.getInstance(PhoneActivity.this).saveRefreshToken(accessTokenResponse.getRefreshToken());
                // 判断性别
                if (accessTokenResponse.getGender() == -1) { // 到设置性别页面
                    SelectSexActivity.start(PhoneActivity.this, accessTokenResponse.getGender(),
                            accessTokenResponse.getName(), 1);
                } else { // 到首页
                    HomeActivity.startHome(PhoneActivity.this);
                }
                // finishAllActivities() still runs after finish(), because finish() only schedules the
                // close.
                finish();

                finishAllActivities();
                break;
            }
            case 3: // 校验手机号成功
                // The number passed on is whatever phoneEdit holds now, read from the phone field.
                RegisterActivity.start(this, phone);
                break;

            case 5: { // 显示图形验证码
                ImgCodeModel model = (ImgCodeModel) event.getData();
                // A dialog that is still showing only gets its image replaced; otherwise a new
                // dialog and listener are built.
                if (imgCodeDialog != null && imgCodeDialog.isShowing()) {
                    imgCodeDialog.updateImage(model);
                } else {
                    imgCodeDialog = new ImgCodeDialog(this, model);
                    imgCodeDialog.setListener(new ImgCodeDialog.OnImgCodeListener() {
                        @Override
                        public void onImageClick() {
                            // Tapping the image asks fetchImgCode() for a new one. The result comes
                            // back as another tag 5 event and updates this dialog.
                            getViewModel().fetchImgCode();
                        }

                        @Override
                        public void onConfirm(ImgCodeModel imgCodeModel) {
                            // Makes the same view-model call as the OK button, but with the
                            // dialog's image id and the code the user typed instead of empty
                            // strings.
                            getViewModel().requestVeriCode(phone, imgCodeModel.getId(), imgCodeModel.getCode());
                        }
                    });
                    imgCodeDialog.show();
                }
            }
            break;
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        boolean isLoading = event.isLoading();
        // All three request tags drive the same loading indicator; any other tag is ignored.
        if (1 == tag) // sns登陆
        {
            updateLoadingState(isLoading);

        } else if (3 == tag) // 校验手机号
        {
            updateLoadingState(isLoading);
        } else if (5 == tag) { //处理请求图形验证码时的事件
            updateLoadingState(isLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (1 == tag) // sns登陆
        {
            ToastUtil.showToast(this, event.getDisplayMessage());
            // For social-login errors 2006 and 2022, the toast is followed by
            // NicknameSameActivity, which receives the saved snsRequest.
            if (event.getCode() == 2006 || event.getCode() == 2022) {
                NicknameSameActivity.start(PhoneActivity.this, snsRequest);
            }
        } else if (3 == tag) { // 校验手机号

            // Error 2060 shows no toast and requests an image code instead; that code comes back
            // as a tag 5 data event, which opens or updates the dialog.
            if (2060 == event.getCode()) {
                getViewModel().fetchImgCode();
            } else {
                ToastUtil.showToast(this, event.getDisplayMessage());
            }
        } else if (5 == tag) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @Override
    protected void onEndClick(View view) {
        // Same rule as the toolbar end text case in onClick.
        if (!fromLogin) {
            LoginActivity.start(this);
        } else {
            finish();
        }
    }

    public void requestPhoneDevice() {
        // Runs the permission request only while no device data exists; once the data is built,
        // later calls do nothing.
        if (device == null) {
            Disposable disposable = PermissionHelper.request(permissions, new PermissionCallback() {

                @Override
                public void onGranted() {
                    // Device data is built only when permission is granted; on denial it stays
                    // null and social login cannot proceed.
                    device = AppUtils.buildDeviceData(PhoneActivity.this);
                }

                @Override
                public void onDenied(String message) {
                    ToastUtil.showToast(PhoneActivity.this, message);
                }
            }, "android.permission.READ_PHONE_STATE");
            // Tracked through addDisposable alongside the activity's other subscriptions.
            addDisposable(disposable);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okTv:
                // Empty id and code mean no image code is sent; the image-code dialog supplies
                // real values later.
                getViewModel().requestVeriCode(phone, "", "");
                break;
            case R.id.qqView: {
                startQqLogin();
                MobclickAgent.onEvent(this, "QQRegisterID");
            }
            break;
            case R.id.weiboView: {
                startWeiboLogin();
                MobclickAgent.onEvent(this, "SinaRegisterID");
            }
            break;
            case R.id.weichatView: {
                startWechatLogin();
                MobclickAgent.onEvent(this, "WechatRegisterID");
            }
            break;
            // Matches onEndClick: open LoginActivity unless the page came from login, in which
            // case it just closes.
            case R.id.toolbar_end_textview: //跳转
                if (!fromLogin) {
                    LoginActivity.start(this);
                } else {
                    finish();
                }
                break;
        }
    }

    private void startQqLogin() {
        // Makes sure device data is requested first; the method returns without authorising unless
        // the data already exists when this check runs.
        requestPhoneDevice();
        if (device == null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(PhoneActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Channel 3 is used for QQ; the open id is read from "openid" and the avatar from
                // "profile_image_url" in the platform's user map.
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(map.get("accessToken"));
                snsRequest.setChannel(3);
                snsRequest.setOpenId(map.get("openid"));
                snsRequest.setName(map.get("name"));
                snsRequest.setAvatar(map.get("profile_image_url"));
                snsRequest.setExpireTime(map.get("expiration"));
                snsRequest.setDevice(device);

                getViewModel().registerSns(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(PhoneActivity.this, "QQ授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(PhoneActivity.this, "QQ取消授权");
            }
        });
    }

    private void startWeiboLogin() {
        requestPhoneDevice();
        if (device == null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(PhoneActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(map.get("accessToken"));
                // Channel 2 is used for Weibo; here the open id comes from "uid" and the avatar
                // from "iconurl".
                snsRequest.setChannel(2);
                snsRequest.setOpenId(map.get("uid"));
                snsRequest.setName(map.get("name"));
                snsRequest.setAvatar(map.get("iconurl"));
                snsRequest.setExpireTime(map.get("expiration"));
                snsRequest.setDevice(device);

                getViewModel().registerSns(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(PhoneActivity.this, "微博授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(PhoneActivity.this, "微博取消授权");
            }
        });
    }

    private void startWechatLogin() {
        requestPhoneDevice();
        if (device == null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(PhoneActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                snsRequest = new SNSRegisterRequest();
                snsRequest.setAccessToken(map.get("accessToken"));
                // Channel 7 is used for WeChat; the open id comes from "openid" and the avatar
                // from "iconurl".
                snsRequest.setChannel(7);
                snsRequest.setOpenId(map.get("openid"));
                snsRequest.setName(map.get("name"));
                snsRequest.setAvatar(map.get("iconurl"));
                snsRequest.setExpireTime(map.get("expiration"));
                snsRequest.setDevice(device);

                getViewModel().registerSns(snsRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(PhoneActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(PhoneActivity.this, "微信取消授权");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so that platform authorisation can complete and
        // reach the listeners above.
        UMShareAPI.get(PhoneActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API resources held for this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * The flag is stored under EXTRA_IS_FROM_LOGIN and read back in handleIntent.
     */
    public static void start(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, PhoneActivity.class);
        intent.putExtra(EXTRA_IS_FROM_LOGIN, isFromLogin);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "注册获取手机号页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_main_layout;
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "注册";
    }
}
