/*
 * Shows a preview of the image behind a Uri and, on confirm, uploads it through AvatarViewModel,
 * closing the screen when the upload's data event arrives. handleIntent reads the Uri and the
 * register flag, initViews requests storage permissions and decodes the bitmap for preview, and
 * the ok button picks the upload call by the register flag. The preview reads avatarUri, so it
 * depends on handleIntent having filled it. A data event with tag 0 only finishes, while tag 1
 * hands back the uploaded image URL under AVATAR_URL_EXTRA_KEY with RESULT_OK.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.viewmodel.AvatarViewModel;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

public class AvatarActivity extends IBaseActivity<AvatarViewModel> {
    public static final String AVATAR_URI_EXTRA_KEY = "AVATAR_URI";

    public static final String REGISTER_TAG_EXTRA_KEY = "REGISTER_TAG";
    public static final String AVATAR_URL_EXTRA_KEY = "AVATAR_URL";
    /**
     * The fixed request code that start always uses; the caller's onActivityResult should match on
     * it before reading AVATAR_URL_EXTRA_KEY.
     */
    public static final int REQUEST_CODE_AVATAR = 1010;
    @BindView(R.id.avatarImageView)
    RoundImageView avatarImageView;
    @BindView(R.id.okTv)
    TextView okTv;
    private Uri avatarUri;
    /**
     * Chooses the upload call on confirm; stays false unless the launching intent sets it.
     */
    private boolean isRegister = false;
    private RxPermissions rxPermissions;

    @Override
    protected void initViews() {
        loadAvatarPreview();
        setListeners();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // avatarUri stays null when the extra is missing.
        avatarUri = getIntent().getParcelableExtra(AVATAR_URI_EXTRA_KEY);
        isRegister = getIntent().getBooleanExtra(REGISTER_TAG_EXTRA_KEY, false);
    }

    private void loadAvatarPreview() {
        rxPermissions = new RxPermissions(this);
        // The bitmap is decoded only after both storage permissions are granted; on denial the
        // preview stays empty and only a toast is shown.
        addDisposable(PermissionHelper.request(rxPermissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    // Decodes the full image from the content resolver; an IOException leaves the
                    // preview blank, but the ok button still uploads avatarUri.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), avatarUri);
                    avatarImageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(String errorMessage) {
                ToastUtil.showToast(AvatarActivity.this, errorMessage);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Tag 0 finishes without calling setResult, so the caller receives RESULT_CANCELED and no
        // URL.
        if (tag == 0) {
            ToastUtil.showToast(this, "修改成功");
            finish();
        } else if (1 == tag) {
            // Tag 1 data is cast to SourceResponse, and its source URL is what the caller reads
            // back.
            SourceResponse response = (SourceResponse) event.getData();
            Intent intent = new Intent();
            intent.putExtra(AVATAR_URL_EXTRA_KEY, response.getSourceUrl());
            setResult(RESULT_OK, intent);
            ToastUtil.showToast(this, "修改成功");
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
        // Both tags drive the same loading indicator.
        if (tag == 0) {
            updateLoadingState(event.isLoading());
        } else if (1 == tag) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        int tag = event.getType();
        if (tag == 0) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        } else if (1 == tag) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    private void setListeners() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The non-register path calls uploadAvatar and the register path calls
                // uploadImage; both send the same Uri.
                if (!isRegister) {
                    getViewModel().uploadAvatar(avatarUri);
                } else {
                    getViewModel().uploadImage(avatarUri);
                }
            }
        });
    }

    public static void start(Activity activity, Uri uri, boolean isRegister) {
        Intent intent = new Intent(activity, AvatarActivity.class);
        intent.putExtra(AVATAR_URI_EXTRA_KEY, uri);
        intent.putExtra(REGISTER_TAG_EXTRA_KEY, isRegister);
        activity.startActivityForResult(intent, REQUEST_CODE_AVATAR);
    }

    @Override
    protected String getPageName() {
        return "修改头像页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_main_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "修改头像";
    }
}
