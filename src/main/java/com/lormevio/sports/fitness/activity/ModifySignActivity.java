package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.UserUpdateRequest;
import com.lormevio.sports.fitness.viewmodel.UserProfileViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

/**
 * 修改签名页面
 */

public class ModifySignActivity extends IBaseActivity<UserProfileViewModel> {

    @BindView(R.id.modify_sign_count)
    TextView signCount;//签名数字数量
    @BindView(R.id.modify_sign)
    EditText signEt;
    //默认签名值
    private String defaultSign;

    @Override
    protected void initViews() {
        initSignInput();
    }

    @Override
    protected void customizeToolbar() {
        final TextView textView = getEndTextView();
        if (textView != null) {
            textView.setTextSize(17);
            textView.setText("发布");
        }
    }

    @Override
    protected void onEndClick(View v) {
        String content = signEt.getText() != null && signEt.getText().length() > 0 ? signEt.getText().toString() : "";
        UserUpdateRequest userUpdateRequest = new UserUpdateRequest();
        userUpdateRequest.setSign(content);
        getViewModel().updateUser(userUpdateRequest,8);
    }
    /**
     * 初始化签名输入框：字数统计和默认签名
     */
    private void initSignInput() {

        signEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 0) {
                    signCount.setText(s.length() + "/20");
                }
            }
        });

        if (!TextUtils.isEmpty(defaultSign)) {
            signEt.setText(defaultSign);
            signEt.setSelection(signEt.length());
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 8){
            ToastUtil.showToast(this, "签名修改成功");
            finish();
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        if (event.getTag() == 8){
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        if (event.getType() == 8){
            ToastUtil.showToast(this, event.getDisplayMessage());
        }
    }
    /**
     * 启动本界面
     * @param context
     * @param sign 默认的签名值
     */
    public static void start(Context context,String sign){
        Intent intent = new Intent(context,ModifySignActivity.class);
        intent.putExtra("defaultSign",sign);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "签名修改页面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_sign_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "修改签名";
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (intent!=null){
            defaultSign = intent.getStringExtra("defaultSign");
        }
    }
}
