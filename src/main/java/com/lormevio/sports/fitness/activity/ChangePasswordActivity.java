/*
 * Lets the user reset a password by phone and a verification code. Text watchers on the four
 * inputs store the trimmed text and a validity flag per field, and the submit view is enabled only
 * while all four flags hold. The code button asks the view model to send a verification code, and
 * submit sends an update request with the password encrypted. Results come back as tagged events
 * routed through onMessageEvent, onNavigationEvent and onPageStateEvent: tag 3 is the code
 * request, 1 the password update, 9 an image-code fetch. The click handlers read the stored text,
 * so they always see the last value typed.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;
import com.lormevio.sports.fitness.viewmodel.UserProfileViewModel;
import com.lormevio.sports.fitness.widget.dialog.ImgCodeDialog;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

public class ChangePasswordActivity extends IBaseActivity<UserProfileViewModel> implements View.OnClickListener {
    /**
     * Intent extra key read in handleIntent; start puts the caller's title under it, and a null
     * value selects the default title.
     */
    public static final String EXTRA_TITLE = "ACTIVITY_TITLE";

    /**
     * Latest trimmed text of each input, written by the watchers in bindListeners; each stays null
     * until its field is first edited.
     */
    private String phone;
    private String verificationCode;
    private String newPassword;
    private String rePassword;
    private String title;
    /**
     * Validity flags recomputed on every edit and combined in updateSubmitButton; all start false,
     * so submit can be enabled only after every field has been edited into range.
     */
    private boolean phoneValid;
    private boolean codeValid;
    private boolean newPasswordValid;
    private boolean rePasswordValid;

    /**
     * Seconds left before a new code can be requested; set to 59 when a code request succeeds and
     * lowered by one on each timer tick.
     */
    private long countdownSeconds;

    /**
     * Kept across events so a later image-code result refreshes the open dialog instead of opening
     * a second one.
     */
    private ImgCodeDialog imgCodeDialog = null;

    /**
     * Views injected by id from the layout returned by getLayoutId; each id must exist there.
     */
    @BindView(R.id.phoneEdit)
    EditText phoneEdit;
    @BindView(R.id.VerifiCodeEdit)
    EditText VerifiCodeEdit;
    @BindView(R.id.newPasswordEdit)
    EditText newPasswordEdit;
    @BindView(R.id.newPasswordCB)
    CheckBox newPasswordCB;
    @BindView(R.id.rePasswordEdit)
    EditText rePasswordEdit;
    @BindView(R.id.rePasswordCB)
    CheckBox rePasswordCB;
    @BindView(R.id.VerifiCodeTv)
    TextView VerifiCodeTv;
    @BindView(R.id.okTv)
    View okTv;

    @Override
    protected String getToolbarTitle() {
        // Null means no title extra was passed; getPageName compares against this same default
        // text to choose its page name.
        return title == null ? "忘记密码" : title;
    }

    @Override
    protected void handleIntent(Intent intent) {
        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    protected void initViews() {
        // Both password inputs start masked; the check boxes in bindListeners switch masking on
        // and off later.
        newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        bindListeners();
    }

    @Override
    protected void onMessageEvent(DataEvent dataEvent) {
        // The tag says which view-model request produced the data: 3 a sent verification code, 1 a
        // finished password update, 9 a loaded image code.
        int type = dataEvent.getTag();
        if (3 == type) {
            // 59-second countdown before the verification code can be requested again
            countdownSeconds = 59;
            VerifiCodeTv.setEnabled(false);
            VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));
            // take(countdownSeconds) reads 59 when the stream is built, so ticks 0 to 58 arrive
            // one second apart and later decrements don't shorten it; ticks are delivered on the
            // main thread because the handler touches views.
            addDisposable(Flowable.interval(1000, TimeUnit.MILLISECONDS)
                    .take(countdownSeconds)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            updateCountdown(aLong);
                        }

                        // Counts the field down instead of using the tick value: the first tick
                        // turns 59 into 58 and shows 58, the 59th reaches 0 and re-enables the
                        // button with the retry label. Nothing happens once the activity is
                        // finishing.
                        void updateCountdown(Long aLong) {
                            if (!isFinishing()) {
                                countdownSeconds--;
                                if (countdownSeconds <= 0) {
                                    VerifiCodeTv.setEnabled(true);
                                    VerifiCodeTv.setText("重新获取");
                                } else {
                                    VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));
                                }
                            }
                        }
                    }));
        } else if (1 == type) {
            ToastUtil.showToast(this, "修改密码成功");
            // The screen closes only after the view model reports the update succeeded.
            finish();
        } else if (9 == type) {
            // An open dialog only gets its image swapped; otherwise a new dialog is built, wired
            // to reload the image or resend the code.
            ImgCodeModel model = (ImgCodeModel) dataEvent.getData();
            if (imgCodeDialog != null && imgCodeDialog.isShowing()) {
                imgCodeDialog.updateImage(model);
            } else {
                imgCodeDialog = new ImgCodeDialog(this, model);
                imgCodeDialog.setListener(new ImgCodeDialog.OnImgCodeListener() {
                    @Override
                    public void onImageClick() {
                        // The new image comes back as another tag 9 event and refreshes this same
                        // dialog.
                        getViewModel().loadImgCode();
                    }

                    @Override
                    public void onConfirm(ImgCodeModel imgCodeModel) {
                        // Resends the code request for the current phone with the image code's id
                        // and entered text; the plain button request passes empty strings for
                        // both.
                        getViewModel().sendVerifyCode(phone, 1, imgCodeModel.getId(), imgCodeModel.getCode());
                    }
                });
                imgCodeDialog.show();
            }
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent le) {
        // All three request tags drive the same shared loading indicator; any other tag is
        // ignored.
        int viewType = le.getTag();
        boolean isShowLoading = le.isLoading();
        if (3 == viewType) {
            updateLoadingState(isShowLoading);
        } else if (1 == viewType) {
            updateLoadingState(isShowLoading);
        } else if (9 == viewType) {
            updateLoadingState(isShowLoading);
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent errorEvent) {
        int viewType = errorEvent.getType();
        if (3 == viewType) {
            // Error 2060 on a code request shows no toast and fetches an image code instead; the
            // tag 9 result opens the dialog, from which the user resends.
            if (errorEvent.getCode() == 2060) {
                getViewModel().loadImgCode();
            } else {
                ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
            }
        } else if (1 == viewType) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        } else if (9 == viewType) {
            ToastUtil.showToast(getActivityContext(), errorEvent.getDisplayMessage());
        }
    }

    /**
     * Every watcher below stores the trimmed text, recomputes its own flag and then refreshes the
     * submit view.
     */
    private void bindListeners() {
        VerifiCodeTv.setOnClickListener(this);
        okTv.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString().trim();
                if (NetworkUtils.isPhoneNumber(phone)) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSubmitButton();
            }
        });
        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                verificationCode = s.toString().trim();
                // Only the length is checked, after trimming: "1234" passes, "123" and "12345"
                // fail.
                if (verificationCode.length() == 4) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                updateSubmitButton();
            }
        });
        // When the new-password field loses focus while out of range, a toast repeats the 6 to 12
        // character rule; the repeat field shows no such toast.
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!newPasswordValid) {
                        ToastUtil.showToast(ChangePasswordActivity.this, "密码必须为6-12位");
                    }
                }
            }
        });
        newPasswordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                newPassword = s.toString().trim();
                // Inclusive range on trimmed text: 6 and 12 characters pass, 5 and 13 fail, and
                // surrounding spaces don't count.
                if (newPassword.length() >= 6 && newPassword.length() <= 12) {
                    newPasswordValid = true;
                } else {
                    newPasswordValid = false;
                }
                updateSubmitButton();
            }
        });
        rePasswordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                rePassword = s.toString().trim();
                // Same range as the new password; whether the two match is checked only in submit.
                if (rePassword.length() >= 6 && rePassword.length() <= 12) {
                    rePasswordValid = true;
                } else {
                    rePasswordValid = false;
                }
                updateSubmitButton();
            }
        });
        newPasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                newPasswordEdit.setSelection(newPasswordEdit.length());
            }
        });

        rePasswordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    rePasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    rePasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                rePasswordEdit.setSelection(rePasswordEdit.length());
            }
        });
    }

    /**
     * Any one invalid field disables submit again, even after it was enabled.
     */
    private void updateSubmitButton() {
        if (phoneValid && codeValid && newPasswordValid && rePasswordValid) {
            okTv.setEnabled(true);
        } else {
            okTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.VerifiCodeTv:
                // The code button is not gated by the submit flags, so it checks the phone number
                // itself before sending.
                if (!NetworkUtils.isPhoneNumber(phone)) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                } else {
                    // The second argument 1 matches the dialog's resend call; empty id and code
                    // strings send the request without an image code.
                    getViewModel().sendVerifyCode(phone, 1, "", "");
                }
                break;
            case R.id.okTv:
                submit();
                break;
            default:
                break;

        }
    }

    private void submit() {
        // On a mismatch only a toast is shown and nothing is sent.
        if (!newPassword.equals(rePassword)) {
            ToastUtil.showToast(this, "两次输入密码不一致!");
        } else {
            UserUpdateRequest request = new UserUpdateRequest();
            // Action 2 with the phone and code as typed; only the password goes through
            // EncryptUtils.encrypt before it is set on the request.
            request.setAction(2);
            request.setPhone(phone);
            request.setCode(verificationCode);
            request.setPwd(EncryptUtils.encrypt(newPassword));
            getViewModel().updateUser(request);
        }
    }

    @Override
    protected String getPageName() {
        // A missing title extra is treated as the forgot-password page, matching getToolbarTitle.
        if (getToolbarTitle().equals("忘记密码")) {
            return "忘记密码页";
        } else {
            return "修改密码页";
        }
    }

    /**
     * Passing null for title gives the default title and the forgot-password page name.
     */
    public static void start(Activity context, String title) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_paw_main_layout;
    }
}
