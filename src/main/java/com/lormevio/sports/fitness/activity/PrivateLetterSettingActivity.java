/*
 * Settings screen for one private-message conversation: it loads the other user's profile and
 * blacklist state, toggles the blacklist through confirm dialogs, opens that user's home or report
 * page, and clears the chat. Requests go through SettingsViewModel, and results return as
 * DataEvent, ErrorEvent and LoadingEvent callbacks keyed by tag. isBlacklisted holds the last
 * state confirmed by a result, and the checkbox is set back to it whenever a dialog is cancelled
 * or a blacklist request fails. After the chat is cleared, two PrivateLetterEvent posts go out on
 * the bus, and the detail screen answers the type 1 event by reloading its list.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.eventData.PrivateLetterEvent;
import com.lormevio.sports.fitness.data.response.ChatSetting;
import com.lormevio.sports.fitness.data.response.ChatSettingUserSimpleInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.viewmodel.SettingsViewModel;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class PrivateLetterSettingActivity extends IBaseActivity<SettingsViewModel> implements View.OnClickListener {
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.signTv)
    TextView signTv;
    @BindView(R.id.isBlacklistCB)
    CheckBox isBlacklistCB;
    @BindView(R.id.gotoUserHomeView)
    View gotoUserHomeView;
    @BindView(R.id.reportTv)
    View reportTv;
    @BindView(R.id.deleteTv)
    View deleteTv;
    /**
     * Changes only on load and ban/unban results (tags 0, 1, 2), never straight from the checkbox;
     * this lets the checkbox listener tell a user's change from a reset to the current state.
     */
    private boolean isBlacklisted = false;
    private String myUserId, otherUserId;
    /**
     * These keys are used only by this class and differ from the detail screen's keys.
     */
    private static final String MY_USER_ID_TAG = "MyUserId_TAG";
    private static final String OTHER_USER_ID_TAG = "OtherUserId_TAG";

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        myUserId = intent.getStringExtra(MY_USER_ID_TAG);
        otherUserId = intent.getStringExtra(OTHER_USER_ID_TAG);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        if (event.getTag() == 0) {
            //加载成功
            ChatSetting chatSetting = (ChatSetting) event.getData();
            // If the result has no user block, the profile views keep their old content, but the
            // blacklist state below is still applied.
            ChatSettingUserSimpleInfo simpleUser = chatSetting.getUser();
            if (simpleUser != null) {
                Glide.with(this).load(simpleUser.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(avatarImageView);
                nameTv.setText("" + simpleUser.getName());
                // A null or empty sign hides its line and clears the text.
                if (simpleUser.getSign() == null || simpleUser.getSign().equals("")) {
                    signTv.setVisibility(View.GONE);
                    signTv.setText("");
                } else {
                    signTv.setVisibility(View.VISIBLE);
                    signTv.setText("" + simpleUser.getSign());
                }
            }
            isBlacklisted = chatSetting.isBan();
            // setChecked triggers the listener set in afterViewModelBound, but because
            // isBlacklisted already matches, no dialog opens.
            isBlacklistCB.setChecked(isBlacklisted);
            mCommonView.showContent();
        } else if (event.getTag() == 1) {
            //点击黑名单，直接变化前景
            isBlacklisted = true;
        } else if (event.getTag() == 2) {
            //点击黑名单，直接变化前景
            isBlacklisted = false;
        } else if (event.getTag() == 3) {
            //清空聊天ok
            EventBus.getDefault().post(new PrivateLetterEvent(1));
            // Type 1 makes an open detail screen reload its whole list; type 2 is the same event
            // the detail screen posts when it pauses with messages.
            EventBus.getDefault().post(new PrivateLetterEvent(2));
            ToastUtil.showToast(this, "删除成功");
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 load failures show the error view with retry; failed blacklist requests (types 1
        // and 2) set the checkbox back to the last confirmed state, which the listener ignores
        // because it matches isBlacklisted.
        if (event.getType() == 0) {
            //加载失败
            if (!event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            } else {
                mCommonView.showError(event.getDisplayMessage());
            }
        } else if (event.getType() == 1 || event.getType() == 2) {
            //加入失败
            isBlacklistCB.setChecked(isBlacklisted);
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the initial load uses the page-level loading view; blacklist and clear requests
        // report their progress through updateLoadingState instead.
        if (event.getTag() == 0) {
            //开始加载
            if (event.isLoading()) {
                mCommonView.showLoading();
            }
        } else if (event.getTag() == 1 || event.getTag() == 2) {
            //更新黑名单
            updateLoadingState(event.isLoading());
        } else if (event.getTag() == 3) {
            //清空消息
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_private_letter_setting_main_layout;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void afterViewModelBound() {

        // A dialog opens only when the new check state differs from isBlacklisted. Example: with
        // isBlacklisted false, checking the box opens the add dialog; cancelling unchecks it, and
        // since false equals isBlacklisted nothing more happens.
        isBlacklistCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!isBlacklisted) {
                        showAddBlacklistDialog();
                    }
                } else {
                    if (isBlacklisted) {
                        showRemoveBlacklistDialog();
                    }
                }
            }
        });
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadItem(otherUserId);
            }
        });
        // The listener is registered before the first load, so the checkbox update from the load
        // result already goes through the guard above.
        getViewModel().loadItem(otherUserId);
        gotoUserHomeView.setOnClickListener(this);
        reportTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
    }

    //加入黑名单
    private void showAddBlacklistDialog() {
        // Confirming only sends the request; the checkbox keeps its new state, and isBlacklisted
        // changes only when the success result arrives.
        DialogHelper.showOptionDialog(this, "加入黑名单？", "加入黑名单后用户将无法关注您，无法给您发私信，无法评论、赞您的动态", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets the checkbox back to the last confirmed state.
                isBlacklistCB.setChecked(isBlacklisted);
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().banUser(otherUserId);
            }
        });
    }

    //移除黑名单
    private void showRemoveBlacklistDialog() {
        DialogHelper.showOptionDialog(this, "从黑名单移除？", "将恢复用户与您的私信功能，关注、评论与赞功能", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBlacklistCB.setChecked(isBlacklisted);
            }
        }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().unbanUser(otherUserId);
            }
        });
    }

    private void showClearChatDialog() {
        // Nothing changes before confirmation, so the cancel button needs no handler.
        DialogHelper.showOptionDialog(this, "清空聊天内容？", "", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getViewModel().clearChat(myUserId, otherUserId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reportTv: {
                //举报
                ReportUserActivity.start(v.getContext(), otherUserId);
                break;
            }
            case R.id.gotoUserHomeView: {
                //用户主页
                UserActionActivity.start(v.getContext(), otherUserId, false);
                break;
            }
            case R.id.deleteTv: {
                //清空消息
                showClearChatDialog();
                break;
            }
        }
    }


    /**
     * Unlike the detail screen's start methods, null ids are passed through as they are.
     */
    public static void start(Context context, String myUserId, String otherUserId) {
        Intent intent = new Intent(context, PrivateLetterSettingActivity.class);
        intent.putExtra(MY_USER_ID_TAG, myUserId);
        intent.putExtra(OTHER_USER_ID_TAG, otherUserId);
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitle() {
        return "聊天设置";
    }
}
