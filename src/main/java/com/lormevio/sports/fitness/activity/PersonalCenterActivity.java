/*
 * Shows and edits the user's profile through TimeLineViewModel. Each onResume requests the user
 * info, and a REQUEST_FIRST data event fills the avatar, name and signature views. Taps open the
 * gallery for the avatar, or open the nickname and signature editors with the current value. A
 * picked image Uri is handed to AvatarActivity from onActivityResult.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.MomentUserInfo;
import com.lormevio.sports.fitness.viewmodel.TimeLineViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * Edits the user's own profile: avatar (picked from the gallery, uploaded by AvatarActivity),
 * nickname and signature. The profile is reloaded on every resume so edits made on those screens
 * show up.
 */
public class PersonalCenterActivity extends IBaseActivity<TimeLineViewModel> {

    /**
     * Public request code that onActivityResult matches to recognise the gallery pick.
     */
    public static final int REQUEST_GALLERY = 1;

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.signTv)
    TextView signTv;

    private MomentUserInfo userInfo;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the view model is not bound yet this is null, and this resume skips the load.
        TimeLineViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadUserInfo();
        }
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        if (event.getTag() == TimeLineViewModel.REQUEST_FIRST) {
            // A null reply is stored as well, so the editors then open with null while the views
            // keep what they showed.
            userInfo = (MomentUserInfo) event.getData();
            if (userInfo == null) {
                return;
            }
            // dontAnimate shows the avatar without Glide's fade, and default_avatar is drawn when
            // the URL is null or fails to load.
            Glide.with(this).load(userInfo.getAvatarUrl()).dontAnimate().error(R.drawable.default_avatar).into(avatarImageView);
            nameTv.setText(userInfo.getName());
            signTv.setText(userInfo.getSign());
        }
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        if (event.getType() == TimeLineViewModel.REQUEST_FIRST) {
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }

    @OnClick({R.id.avatarLayout, R.id.nameLayout, R.id.signLayout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.avatarLayout:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_GALLERY);
                break;
            case R.id.nameLayout:
                // Passes null when the profile has not loaded yet.
                NickNameActivity.start(this, userInfo == null ? null : userInfo.getName());
                break;
            case R.id.signLayout:
                ModifySignActivity.start(this, userInfo == null ? null : userInfo.getSign());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a content Uri goes on; a cancelled or empty pick
        // leaves the profile as it is.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AvatarActivity.start(this, data.getData(), false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center_layout;
    }

    @Override
    protected String getPageName() {
        return "个人资料页";
    }

    @Override
    protected String getToolbarTitle() {
        return "个人资料";
    }
}
