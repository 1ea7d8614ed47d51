/*
 * Lets the user change a nick name. The current name comes in as an intent extra and fills the
 * field with the cursor at the end. Editing enables or disables the OK button, and tapping it
 * sends a UserUpdateRequest through the view model. A tag-1 data event shows a success toast and
 * closes the page, loading events toggle the loading state, and errors appear as toasts.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.viewmodel.UserProfileViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.MyTextWatcher;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class NickNameActivity extends IBaseActivity<UserProfileViewModel> {
    public static final String EXTRA_NAME_KEY = "NAME_KEY";
    @BindView(R.id.nickNameEdit)
    EditText nickNameEdit;
    @BindView(R.id.okTv)
    View okTv;

    /**
     * Holds the name from the intent until the first edit, then the trimmed field text; submitName
     * sends whatever it holds at that moment.
     */
    private String nickName = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_main_layout;
    }

    @Override
    protected String getPageName() {
        return "修改昵称页";
    }

    @Override
    protected void initViews() {
        initNameInput();
    }

    private void initNameInput() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });
        NetworkUtils.setupEditText(nickNameEdit);
        nickName = getIntent().getStringExtra(EXTRA_NAME_KEY);
        nickNameEdit.setText(nickName);
        // Places the cursor after the prefilled name. If the extra is missing, the field is empty
        // and the cursor sits at 0.
        nickNameEdit.setSelection(nickNameEdit.length());
        nickNameEdit.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming strips surrounding spaces, so an entry of only spaces reaches
                // isNotEmpty as an empty string.
                nickName = s.toString().trim();
                if (DensityUtils.isNotEmpty(nickName)) {
                    okTv.setEnabled(true);
                } else {
                    okTv.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        switch (event.getTag()) {
            case 1: {
                // Success closes the page without passing a result back to the caller.
                ToastUtil.showToast(NickNameActivity.this, "昵称修改成功!");
                finish();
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
                ToastUtil.showToast(NickNameActivity.this, event.getDisplayMessage());
            }
            break;
        }
    }

    @Override
    protected String getToolbarTitle() {
        return "修改昵称";
    }

    private void submitName() {
        UserUpdateRequest updateRequest = new UserUpdateRequest();
        // Only the name is set. If the user never edits the field, the extra is sent as it
        // arrived, without trimming.
        updateRequest.setName(nickName);
        getViewModel().updateUser(updateRequest);
    }


    /**
     * 启动自己
     */
    public static void start(Activity activity, String name) {
        final Intent starter = new Intent(activity, NickNameActivity.class);
        // The name passed here is what initNameInput reads back to prefill the field.
        starter.putExtra(EXTRA_NAME_KEY, name);
        activity.startActivity(starter);
    }
}
