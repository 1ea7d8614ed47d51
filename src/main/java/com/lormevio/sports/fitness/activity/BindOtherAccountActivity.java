/*
 * Shows bind switches for WeChat, Weibo and QQ, pre-checked from channel numbers passed in, and
 * binds or unbinds an account whenever the user toggles one. Checking a box starts the share SDK's
 * platform authorization, and on completion the returned fields go into an SNSBindRequest for
 * SnsBindViewModel2; unchecking calls unbindSnsAccount at once. currentCheckBox remembers the last
 * toggled box so that failures can roll it back. ignoreCheckChange makes the listener skip the one
 * change that rollback causes. The listeners send 7 for WeChat, 2 for Weibo and 3 for QQ.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.lormevio.sports.fitness.dialog.ThirdPartyConstants;
import com.lormevio.sports.fitness.viewmodel.SnsBindViewModel2;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;

public class BindOtherAccountActivity extends IBaseActivity<SnsBindViewModel2> {
    private static final String SNS_TYPES_EXTRA_KEY = "SNS_TYPES";

    @BindView(R.id.weichatVG)
    View weichatVG;

    @BindView(R.id.weichatCB)
    CheckBox weichatCB;

    @BindView(R.id.weiboVG)
    View weiboVG;

    @BindView(R.id.weiboCB)
    CheckBox weiboCB;

    @BindView(R.id.qqVG)
    View qqVG;

    @BindView(R.id.qqCB)
    CheckBox qqCB;

    /**
     * The box whose change started the current request; null until the first toggle, and set again
     * to the same box when a rollback fires its listener.
     */
    private CheckBox currentCheckBox;
    /**
     * One-shot flag, set just before a programmatic setChecked so the listener's next call is
     * skipped, then cleared by handleBindToggle.
     */
    private boolean ignoreCheckChange = false;
    private ArrayList<Integer> snsTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindaccount_main_layout;
    }

    @Override
    protected void initViews() {
        // setupViews pre-checks the boxes before setListeners attaches listeners, so restoring the
        // initial state sends no bind or unbind calls; swapping the two would trigger them.
        setupViews();
        setListeners();
    }

    private void setupViews() {
        setTitle("账号绑定");
        // When isTypeZero returns false, only the WeChat row stays visible.
        if (!ThirdPartyConstants.isTypeZero()) {
            weiboVG.setVisibility(View.GONE);
            qqVG.setVisibility(View.GONE);
            weichatVG.setVisibility(View.VISIBLE);
        }

        // Null when the caller passed no list; every box then starts unchecked.
        snsTypes = getIntent().getIntegerArrayListExtra(SNS_TYPES_EXTRA_KEY);
        if (snsTypes != null) {
            for (int snsType : snsTypes) {
                switch (snsType) {
                    // Both 0 and 7 check the WeChat box, while the WeChat listener always sends 7.
                    case 0:
                    case 7:
                        weichatCB.setChecked(true);
                        break;
                    case 2:
                        weiboCB.setChecked(true);
                        break;
                    case 3:
                        qqCB.setChecked(true);
                        break;
                }
            }
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        int tag = event.getTag();
        // Success only shows a toast; the box keeps the state the user gave it.
        if (tag == 0) {
            ToastUtil.showToast(BindOtherAccountActivity.this, "绑定成功");
        } else if (1 == tag) {
            ToastUtil.showToast(BindOtherAccountActivity.this, "取消绑定成功");
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        int tag = event.getTag();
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
            // Tag 0 rolls the box back to unchecked and tag 1 rolls it back to checked; the flag
            // stops that change from starting another request.
            ignoreCheckChange = true;
            currentCheckBox.setChecked(false);
            ToastUtil.showToast(BindOtherAccountActivity.this, event.getDisplayMessage());
        } else if (1 == tag) {
            ignoreCheckChange = true;
            currentCheckBox.setChecked(true);
            ToastUtil.showToast(BindOtherAccountActivity.this, event.getDisplayMessage());
        }
    }

    private void setListeners() {
        weichatCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = weichatCB;
                handleBindToggle(7, isChecked);
            }
        });

        weiboCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = weiboCB;
                handleBindToggle(2, isChecked);
            }
        });

        qqCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                currentCheckBox = qqCB;
                handleBindToggle(3, isChecked);
            }
        });
    }

    /**
     * Every listener routes here with its channel and new state. A suppressed change clears the
     * flag and returns, an uncheck unbinds at once, and a check opens the matching authorization
     * flow; for example, unchecking QQ calls unbindSnsAccount(3) with no SDK step.
     */
    private void handleBindToggle(int snsChannelValue, boolean isBind) {
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return;
        }

        if (!isBind) {
            getViewModel().unbindSnsAccount(snsChannelValue);
            return;
        }

        // Channel values other than 2, 7 and 3 match no case and do nothing.
        switch (snsChannelValue) {
            case 2:
                bindWeibo();
                break;
            case 7:
                bindWeChat();
                break;
            case 3:
                bindQq();
                break;
        }
    }

    private void bindWeChat() {
        // The authorization result comes back asynchronously through this listener, and nothing is
        // sent to the view model until onComplete.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SNSBindRequest snsBindRequest = new SNSBindRequest();
                // Values are read from the map the SDK hands to onComplete; a missing key makes
                // Map.get return null, leaving that request field null.
                snsBindRequest.setAccessToken(map.get("accessToken"));
                snsBindRequest.setChannel(7);
                snsBindRequest.setOpenId(map.get("openid"));
                snsBindRequest.setName(map.get("name"));
                snsBindRequest.setAvatar(map.get("iconurl"));
                snsBindRequest.setExpireTime(map.get("expiration"));
                getViewModel().bindSnsAccount(snsBindRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // The user has already checked the box, so failure and cancel uncheck it with the
                // flag set, which skips the listener call that setChecked causes.
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微信取消授权");
            }
        });
    }

    private void bindQq() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SNSBindRequest snsBindRequest = new SNSBindRequest();
                snsBindRequest.setAccessToken(map.get("accessToken"));
                // Channel 3 matches the value the QQ listener passes to handleBindToggle, so bind
                // and unbind use the same number.
                snsBindRequest.setChannel(3);
                snsBindRequest.setOpenId(map.get("openid"));
                snsBindRequest.setName(map.get("name"));
                snsBindRequest.setAvatar(map.get("iconurl"));
                snsBindRequest.setExpireTime(map.get("expiration"));
                getViewModel().bindSnsAccount(snsBindRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "QQ授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "QQ取消授权");
            }
        });
    }

    private void bindWeibo() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SNSBindRequest snsBindRequest = new SNSBindRequest();
                snsBindRequest.setAccessToken(map.get("accessToken"));
                snsBindRequest.setChannel(2);
                // Weibo takes its open id from the uid key, where WeChat and QQ use openid.
                snsBindRequest.setOpenId(map.get("uid"));
                snsBindRequest.setName(map.get("name"));
                snsBindRequest.setAvatar(map.get("iconurl"));
                snsBindRequest.setExpireTime(map.get("expiration"));
                getViewModel().bindSnsAccount(snsBindRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微博授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ignoreCheckChange = true;
                currentCheckBox.setChecked(false);
                ToastUtil.showToast(BindOtherAccountActivity.this, "微博取消授权");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform login screens are passed on to the share SDK so that it can
        // deliver them to the UMAuthListener callbacks above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected String getPageName() {
        return "绑定账号页";
    }

    /**
     * Starts without a result; snsTypes only decides which boxes begin checked.
     */
    public static void start(Context context, ArrayList<Integer> snsTypes) {
        Intent intent = new Intent(context, BindOtherAccountActivity.class);
        intent.putIntegerArrayListExtra(SNS_TYPES_EXTRA_KEY, snsTypes);
        context.startActivity(intent);
    }
}
