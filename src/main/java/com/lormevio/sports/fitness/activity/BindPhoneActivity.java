/*
 * Runs the screen where a user binds a phone number, sets a nickname and password, and optionally
 * picks an avatar, then submits everything through UserProfileViewModel.updateUser. Text watchers
 * keep one validity flag per field, and refreshSubmitButton enables the submit view only while all
 * four hold. Requesting an SMS code may first require an image captcha, handled through event tags
 * and the captcha dialog. The avatar flow chains permission checks, a camera or gallery activity,
 * a crop activity and then AvatarActivity, with the results routed back through onActivityResult
 * by request code.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.data.response.ImgCodeModel;
import com.lormevio.sports.fitness.dialog.ImageUtils;
import com.lormevio.sports.fitness.viewmodel.UserProfileViewModel;
import com.lormevio.sports.fitness.widget.dialog.ImgCodeDialog;
import com.lormevio.sports.fitness.widget.dialog2.ActionSheet;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.EncryptUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * View model results come back as tagged DataEvent, LoadingEvent and ErrorEvent callbacks from the
 * base activity, and this class reacts only to the tags and types it checks for.
 */
public class BindPhoneActivity extends IBaseActivity<UserProfileViewModel> implements View.OnClickListener {

    /**
     * Intent extra key that start() writes and handleIntent reads to prefill the nickname.
     */
    public static final String EXTRA_NAME_KEY = "NAME_KEY";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; 0 and 1
     * launch external apps, and 2 marks the crop step that follows either of them.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.phoneEdit)
    EditText phoneEdit;

    @BindView(R.id.VerifiCodeEdit)
    EditText VerifiCodeEdit;

    @BindView(R.id.VerifiCodeTv)
    TextView VerifiCodeTv;

    @BindView(R.id.nickNameEdit)
    EditText nickNameEdit;

    @BindView(R.id.passwordEdit)
    EditText passwordEdit;

    @BindView(R.id.passwordCB)
    CheckBox passwordCB;

    @BindView(R.id.okTv)
    View okTv;

    /**
     * Latest trimmed text of each input, updated by the text watchers and read when the code
     * request or the final update request is built.
     */
    private String phone;
    private String verifyCode;
    private String nickName;
    private String password;

    /**
     * Stays null until a result carrying AVATAR_URL arrives, so a submit without choosing an
     * avatar sends a null avatar.
     */
    private String avatarUrl;
    private ActionSheet actionSheet;

    /**
     * Per-field validity flags; submitting needs all four to be true.
     */
    private boolean phoneValid;
    private boolean codeValid;
    private boolean nickNameValid;
    private boolean passwordValid;

    /**
     * Seconds left before the code can be requested again, set to 59 by the event handler and
     * decremented by the interval subscriber on the main thread.
     */
    private long countdownSeconds;

    private RxPermissions permissionHelper;

    /**
     * Recorded just before launching the camera or the cropper so onActivityResult knows which
     * file to continue with, since neither result is read from the returned intent.
     */
    private Uri cameraUri = null;
    private Uri cropUri = null;
    /**
     * Kept so a fresh captcha image can be swapped into a dialog that is already open instead of
     * stacking a second one.
     */
    private ImgCodeDialog captchaDialog = null;

    /**
     * Runs before initViews, so nickName already holds the extra when setupViews copies it into
     * the field.
     */
    @Override
    protected void handleIntent(Intent intent) {
        nickName = intent.getStringExtra(EXTRA_NAME_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindphone_main_layout;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initViews() {
        setupViews();
        bindListeners();
    }

    /**
     * The watchers are attached later in bindListeners, so setText here does not fire them; that
     * is why nickNameValid is set to true by hand instead of being computed.
     */
    private void setupViews() {
        NetworkUtils.setupEditText(nickNameEdit);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nickNameEdit.setText(nickName);
        // Places the cursor after the prefilled name.
        nickNameEdit.setSelection(nickNameEdit.length());
        nickNameValid = true;
        permissionHelper = new RxPermissions(this);
    }

    @Override
    protected String getToolbarTitle() {
        return "绑定手机号";
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 3 starts the resend countdown: the button is disabled, and interval(...).take(59)
        // fires 59 ticks a second apart. Traced: the value starts at 59, tick 58 leaves 1, and
        // tick 59 brings it to 0, which re-enables the button with the retry text. The disposable
        // is registered through addDisposable.
        if (3 == tag) {
            countdownSeconds = 59;
            VerifiCodeTv.setEnabled(false);
            VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));

            // Counts down once per second until the code can be requested again
            addDisposable(Flowable.interval(1000L, TimeUnit.MILLISECONDS).take(59L)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Ticks that arrive while the activity is finishing are ignored so the
                            // views are not touched.
                            if (isFinishing()) {
                                return;
                            }
                            countdownSeconds--;
                            if (countdownSeconds <= 0) {
                                VerifiCodeTv.setEnabled(true);
                                VerifiCodeTv.setText("重新获取");
                            } else {
                                VerifiCodeTv.setText(String.format(getString(R.string.veri_code_msg), countdownSeconds));
                            }
                        }
                    }));
        } else if (1 == tag) {
            ToastUtil.showToast(this, "手机号绑定成功");
            finish();
        } else if (9 == tag) {
            ImgCodeModel imgCodeModel = (ImgCodeModel) event.getData();
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.updateImage(imgCodeModel);
            } else {
                captchaDialog = new ImgCodeDialog(this, imgCodeModel);
                captchaDialog.setListener(new ImgCodeDialog.OnImgCodeListener() {
                    @Override
                    public void onImageClick() {
                        // Tapping the image asks for a new captcha, which comes back through this
                        // same tag 9 branch and refreshes the open dialog.
                        getViewModel().loadImgCode();
                    }

                    @Override
                    public void onConfirm(ImgCodeModel imgCodeModel) {
                        getViewModel().sendVerifyCode(phone, 2, imgCodeModel.getId(), imgCodeModel.getCode());
                    }
                });
                captchaDialog.show();
            }
        }
    }

    /**
     * The three tags handled here all forward the loading flag to updateLoadingState; any other
     * tag leaves the loading UI untouched.
     */
    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        if (3 == tag) {
            updateLoadingState(event.isLoading());
        } else if (1 == tag) {
            updateLoadingState(event.isLoading());
        } else if (9 == tag) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // For type 3 errors, code 2060 reloads the captcha instead of showing a message, which
        // opens the captcha dialog through the tag 9 data event. Other type 3 errors and all type
        // 1 errors are shown as a toast, and any other type is ignored.
        if (3 == event.getType()) {
            if (event.getCode() == 2060) {
                getViewModel().loadImgCode();
            } else {
                ToastUtil.showToast(this, event.getDisplayMessage());
            }
        } else if (1 == event.getType()) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    private void bindListeners() {
        avatarImageView.setOnClickListener(this);
        okTv.setOnClickListener(this);
        VerifiCodeTv.setOnClickListener(this);

        // Checked shows the password as plain text, unchecked masks it again.
        passwordCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the transformation method is swapped.
                passwordEdit.setSelection(passwordEdit.length());
            }
        });

        phoneEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phoneText = s.toString().trim();
                phone = phoneText;
                if (NetworkUtils.isPhoneNumber(phoneText)) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                refreshSubmitButton();
            }
        });

        VerifiCodeEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String codeText = s.toString().trim();
                verifyCode = codeText;
                // The code counts as valid only at exactly four characters after trimming.
                if (codeText.length() == 4) {
                    codeValid = true;
                } else {
                    codeValid = false;
                }
                refreshSubmitButton();
            }
        });

        nickNameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String nickNameText = s.toString().trim();
                nickName = nickNameText;
                // Nickname lengths from 2 to 10 inclusive pass, so "ab" is valid and an
                // 11-character name is not.
                if (nickName.length() >= 2 && nickName.length() <= 10) {
                    nickNameValid = true;
                } else {
                    nickNameValid = false;
                }
                refreshSubmitButton();
            }
        });

        passwordEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString().trim();
                // Passwords from 6 to 12 characters inclusive are accepted.
                if (password.length() < 6 || password.length() > 12) {
                    passwordValid = false;
                } else {
                    passwordValid = true;
                }
                refreshSubmitButton();
            }
        });
    }

    private void refreshSubmitButton() {
        if (phoneValid && codeValid && nickNameValid && passwordValid) {
            okTv.setEnabled(true);
        } else {
            okTv.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.avatarImageView) {
            showAvatarChooser();
        } else if (id == R.id.okTv) {
            submitBindPhone();
        } else if (id == R.id.VerifiCodeTv) {
            // The first code request sends empty captcha fields; if the server demands a captcha,
            // the error path loads one and the dialog resends with its values.
            if (NetworkUtils.isPhoneNumber(phone)) {
                getViewModel().sendVerifyCode(phone, 2, "", "");
            } else {
                ToastUtil.showToast(this, "请输入正确的手机号");
            }
        }
    }

    /**
     * Builds the update with action 1 and the encrypted password. The name is only included when
     * non-empty, and the avatar is whatever URL the avatar flow last delivered, possibly null.
     */
    private void submitBindPhone() {
        UserUpdateRequest request = new UserUpdateRequest();
        request.setAvatar(avatarUrl);
        request.setAction(1);
        request.setPhone(phone);
        request.setPwd(EncryptUtils.encrypt(password));
        request.setCode(verifyCode);
        if (nickName != null && !nickName.equals("")) {
            request.setName(nickName);
        }
        getViewModel().updateUser(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result of any request code stops here, so no crop or avatar step
        // runs.
        if (resultCode != RESULT_OK) {
            return;
        }
        // After a photo is taken, storage permissions are requested again before the stored
        // cameraUri is handed to the cropper.
        if (requestCode == REQUEST_CAMERA) {
            addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (cameraUri != null) {
                        cropAvatar(cameraUri);
                    }
                }

                @Override
                public void onDenied(String message) {
                    ToastUtil.showToast(BindPhoneActivity.this, message);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (requestCode == REQUEST_GALLERY) {
            addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // On API 24 and above the picked URI is resolved to a file path and re-wrapped
                    // as a FileProvider URI before cropping; older versions crop the picked URI
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(ImageUtils.getPathFromUri(getActivityContext(), data.getData()));
                        Uri uri = FileProvider.getUriForFile(BindPhoneActivity.this, "com.pelrorex.tryfits.yuga", file);
                        cropAvatar(uri);
                    } else {
                        cropAvatar(data.getData());
                    }
                }

                @Override
                public void onDenied(String message) {
                    ToastUtil.showToast(BindPhoneActivity.this, message);
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        } else if (requestCode == REQUEST_CROP) {
            if (cropUri != null) {
                AvatarActivity.start(this, cropUri, true);
            }
        } else if (requestCode == 1010) {
            avatarUrl = data.getStringExtra("AVATAR_URL");
            Glide.with(this).load(avatarUrl).error(R.drawable.default_avatar).into(avatarImageView);
        }
    }

    /**
     * The sheet is built once and reused on later taps. Choosing the first item asks for the
     * camera permission before the storage permissions; the second item goes straight to the
     * storage permissions.
     */
    private void showAvatarChooser() {
        if (actionSheet == null) {
            actionSheet = new ActionSheet(this);
            actionSheet.setItems(new ActionSheet.ActionSheetListener() {
                @Override
                public void onItemClick(CharSequence name, final int which) {
                    if (which == 0) {
                        addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                requestPermissionAndOpen(which);
                            }

                            @Override
                            public void onDenied(String message) {
                                ToastUtil.showToast(BindPhoneActivity.this, message);
                            }
                        }, Manifest.permission.CAMERA));
                    } else {
                        requestPermissionAndOpen(which);
                    }
                }
            }, "拍照", "从相册选择");
        }

        actionSheet.show();
    }

    /**
     * Requests storage read and write access and then opens the camera for action 0 or the gallery
     * for action 1; any other value does nothing once the permissions are granted.
     */
    private void requestPermissionAndOpen(final int action) {
        addDisposable(PermissionHelper.request(permissionHelper, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (action == 0) {
                    openCamera();
                } else if (action == 1) {
                    openGallery();
                }
            }

            @Override
            public void onDenied(String message) {
                ToastUtil.showToast(BindPhoneActivity.this, message);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * 调用系统相机
     */
    protected void openCamera() {
        // Aborts with a toast when external storage is not mounted, since the photo is written to
        // the external cache directory.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        // A fixed file name, so each capture overwrites the previous one.
        File file = new File(getExternalCacheDir(), "avatar_capture.jpg");
        Intent intent = new Intent();
        Uri photoUri = null;
        // On API 24 and above the output location is exposed as a FileProvider content URI with
        // read and write grants for the camera app; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getActivityContext(), "com.pelrorex.tryfits.yuga", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoUri = Uri.fromFile(file);
        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Asks for a size limit of 5 * 1024 * 1024 = 5,242,880 bytes.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024);
        // cameraUri is only set when some app can handle the capture intent, so onActivityResult
        // never sees a URI for a capture that was not started.
        if (intent.resolveActivity(getPackageManager()) != null) {
            cameraUri = photoUri;
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            ToastUtil.showToast(this, "手机中未安装拍照应用.");
        }
    }

    /**
     * 打开手机相册
     */
    protected void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Opens the picker only if some app can handle it, otherwise shows a toast.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            ToastUtil.showToast(this, "手机中未安装相册应用");
        }
    }

    /**
     * 裁剪图片
     */
    public void cropAvatar(Uri inputUri) {
        // Requests a square 1:1 crop scaled to 300 by 300 pixels, written as JPEG to zoom.jpg in
        // the external cache. return-data is false, so the result is read from the output file
        // rather than from the returned intent.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtil.showToast(this, "SD卡不可用！");
            return;
        }

        File file = new File(getExternalCacheDir(), "zoom.jpg");

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.parse("file://" + file.getPath()));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Saved before launching so the REQUEST_CROP branch can find the cropped file.
        cropUri = Uri.parse("file://" + file.getPath());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Launches this screen with the nickname that handleIntent uses to prefill the field.
     */
    public static void start(Context context, String nickName) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(EXTRA_NAME_KEY, nickName);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "绑定手机号页";
    }
}
