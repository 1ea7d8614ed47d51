/*
 * Runs the second step of phone registration. The phone number arrives through the intent; the
 * user enters a four-digit SMS code and a password twice; the form sends a UserRegisterRequest
 * through AccountViewModel. Text watchers keep three validity flags, and the submit button is
 * enabled only while all three hold. Results come back as events: tag 0 restarts the 59-second
 * resend countdown, tag 1 stores the returned tokens and moves on to SelectSexActivity, and tag 2
 * shows or refreshes an image-code dialog, which an error with code 2060 triggers.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.dialog.AppUtils;
import com.lormevio.sports.fitness.data.request.UserRegisterRequest;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;
import com.lormevio.sports.fitness.viewmodel.AccountViewModel;
import com.lormevio.sports.fitness.widget.dialog.ImgCodeDialog;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.AccountManager;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends IBaseActivity<AccountViewModel> implements View.OnClickListener {
    /**
     * Intent extra key for the phone number; start writes it and handleIntent reads it back, so
     * both must use this constant.
     */
    public final static String PHONE_TAG_KEY = "PHONE_TAG";
    @BindView(R.id.VerifiCodeEdit)
    EditText VerifiCodeEdit;
    @BindView(R.id.VerifiCodeTv)
    TextView VerifiCodeTv;
    @BindView(R.id.okTv)
    View okTv;
    @BindView(R.id.passwordConfirmEdit)
    EditText passwordConfirmEdit;
    @BindView(R.id.passwordEdit)
    EditText passwordEdit;
    @BindView(R.id.showPasswordCB)
    CheckBox showPasswordCB;
    @BindView(R.id.showPasswordConfirmCB)
    CheckBox showPasswordConfirmCB;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Phone number from the intent; shown in tvPhone and sent with both kinds of code request and
     * with the registration request.
     */
    private String phone;
    private String verifyCode;
    /**
     * Hold the EncryptUtils output of the last entry whose length was 6 to 12; shorter or longer
     * text clears only the validity flag, not these values.
     */
    private String password;
    private String confirmPassword;
    /**
     * Set by the text watchers; updateSubmitButton enables okTv only while all three are true.
     */
    private boolean codeValid = false;
    private boolean passwordValid = false;
    private boolean confirmValid = false;
    /**
     * Seconds left before the resend link works again; set to 59 by startCountdown and lowered by
     * one on each timer tick.
     */
    private int countdown;
    /**
     * Kept so that a new image from a tag 2 event replaces the picture in the open dialog instead
     * of opening a second dialog.
     */
    private ImgCodeDialog imgCodeDialog = null;
    private RxPermissions permissionHelper;
    /**
     * Built once the phone-state permission is granted and then reused, so later submits skip the
     * permission request.
     */
    private DeviceData device;

    @Override
    protected String getPageName() {
        return "注册页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "注册";
    }

    @Override
    protected boolean isManaged() {
        return true;
    }

    @Override
    protected void initViews() {
        initRegisterForm();
    }

    @Override
    protected void handleIntent(Intent intent) {
        phone = intent.getStringExtra(PHONE_TAG_KEY);
    }

    private void initRegisterForm() {
        tvPhone.setText(this.phone);
        VerifiCodeTv.setOnClickListener(this);
        okTv.setOnClickListener(this);

        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verifyCode = s.toString();
                // A code counts as complete at exactly four characters; three or five characters
                // both disable submit.
                if (verifyCode.length() == 4)
                    codeValid = true;
                else
                    codeValid = false;
                updateSubmitButton();
            }
        });

        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Accepts 6 to 12 characters inclusive: "abc123" (6) passes, while "abc12" (5) and
                // any 13-character entry do not.
                if (str.length() >= 6 && str.length() <= 12) {
                    passwordValid = true;
                    // Only the encrypted form is kept in a field; the plain text is not stored.
                    password = EncryptUtils.encrypt(str);
                } else
                    passwordValid = false;
                updateSubmitButton();
            }
        });

        passwordConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordConfirmEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (str.length() >= 6 && str.length() <= 12) {
                    confirmValid = true;
                    // Encrypted the same way as the first password so that submitRegister can
                    // compare the two stored values directly.
                    confirmPassword = EncryptUtils.encrypt(str);
                } else
                    confirmValid = false;
                updateSubmitButton();
            }
        });

        showPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Switching the transformation method resets the cursor, so it is moved back to
                // the end of the text.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

        showPasswordConfirmCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    passwordConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    passwordConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordConfirmEdit.setSelection(passwordConfirmEdit.length());
            }
        });

        // Starts the resend lock as soon as the form opens, so the code link stays disabled for
        // the first 59 seconds.
        startCountdown();

        // Created here and used by submitRegister to ask for READ_PHONE_STATE.
        permissionHelper = new RxPermissions(this);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 0 restarts the resend lock with a fresh 59-second count.
        if (0 == tag) {
            startCountdown();
        } else if (1 == tag) {
            AccessTokenResponse response = (AccessTokenResponse) event.getData();
            // Both tokens from the response are saved before this screen closes.
            AccountManager.getInstance(this).saveToken(response.getToken());
            AccountManager.getInstance(this).saveRefreshToken(response.getRefreshToken());

            // Passes gender and name from the response to the next step, then finishes this page
            // and the activities that finishAllActivities closes.
            SelectSexActivity.start(this, response.getGender(), response.getName(), 0);
            finish();
            finishAllActivities();
        } else if (2 == tag) {//图形验证码
            ImgCodeModel model = (ImgCodeModel) event.getData();
            // A dialog already on screen only swaps its image; otherwise a new dialog is built,
            // given its listener and shown.
            if (imgCodeDialog != null && imgCodeDialog.isShowing()) {
                imgCodeDialog.updateImage(model);
            } else {
                imgCodeDialog = new ImgCodeDialog(this, model);
                imgCodeDialog.setListener(new ImgCodeDialog.OnImgCodeListener() {
                    @Override
                    public void onImageClick() {
                        // Tapping the image asks for a fresh one, which arrives as another tag 2
                        // event and updates this open dialog.
                        getViewModel().requestImgCode();
                    }

                    @Override
                    public void onConfirm(ImgCodeModel model) {
                        // Resends the code request with the image id and the typed answer, in
                        // place of the empty pair the first click sends.
                        getViewModel().requestVeriCode(phone, model.getId(), model.getCode());
                    }
                });
                imgCodeDialog.show();
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        updateLoadingState(event.isLoading());
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 errors with code 2060 start the image-code flow; every other error is shown as a
        // toast.
        if (event.getType() == 0) {
            // the server asks for an image code first
            if (event.getCode() == 2060)
                getViewModel().requestImgCode();
            else
                ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        } else
            ToastUtil.showToast(this, event.getDisplayMessage());
    }

    private void startCountdown() {
        // The value 59 matches take(59) below. Tick 1 shows 58 and tick 58 shows 1. Tick 59 brings
        // countdown to 0, which re-enables the link with the resend text.
        countdown = 59;
        VerifiCodeTv.setEnabled(false);
        VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));

        // Ticks are delivered on the main thread because each one changes VerifiCodeTv; the
        // subscription is registered with addDisposable.
        addDisposable(Flowable.interval(1000L, TimeUnit.MILLISECONDS)
                .take(59L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long o) throws Exception {
                        // Skips view updates once the activity is finishing.
                        if (isFinishing())
                            return;

                        --countdown;
                        if (countdown <= 0) {
                            VerifiCodeTv.setEnabled(true);
                            VerifiCodeTv.setText("重新获取");
                        } else {
                            VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdown));
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.VerifiCodeTv:
                // The first attempt goes out with an empty image id and code. If the server
                // replies with error 2060, onPageStateEvent fetches an image code, and the dialog
                // then resends with real values.
                getViewModel().requestVeriCode(phone, "", "");
                break;
            case R.id.okTv:
                submitRegister();
                break;
        }
    }

    private void updateSubmitButton() {
        if (codeValid && passwordValid && confirmValid)
            okTv.setEnabled(true);
        else
            okTv.setEnabled(false);
    }

    private void submitRegister() {
        // Compares the two encrypted values; isEmpty also covers null, which is the case when no
        // valid password was ever typed.
        if (TextUtils.isEmpty(password) || !password.equals(confirmPassword)) {
            ToastUtil.showToast(this, "两次密码不一致");
            return;
        }

        // Asks for the permission only while no device data exists; on grant the callback builds
        // the data with AppUtils and caches it in the field.
        if (device == null)
            addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                @Override
                public void onGranted() {
                    device = AppUtils.buildDeviceData(RegisterActivity.this);
                }

                @Override
                public void onDenied(String permissionStr) {
                    ToastUtil.showToast(RegisterActivity.this, permissionStr);
                }
            }, Manifest.permission.READ_PHONE_STATE));

        // Stops whenever device is still null at this point, so no request is sent without device
        // data.
        if (device == null)
            return;

        // Carries the phone, the encrypted password, the raw SMS code and the device data.
        UserRegisterRequest request = new UserRegisterRequest();
        request.setPhone(phone);
        request.setPwd(password);
        request.setCode(verifyCode);
        request.setDevice(device);

        getViewModel().registerUser(request);
    }

    /**
     * Entry point for callers; the phone must be passed here because handleIntent reads it from
     * PHONE_TAG_KEY.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra(PHONE_TAG_KEY, phone);
        activity.startActivity(intent);
    }
}
