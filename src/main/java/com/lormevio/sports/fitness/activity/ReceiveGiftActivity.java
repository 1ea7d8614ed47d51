/*
 * Shows the caller's wallet at once, then reloads it through SnsBindViewModel once the view model
 * is bound. Every wallet that arrives afterwards, by data event or on the event bus, goes through
 * bindWallet(). Withdraw opens DrawMoneyActivity directly when WeChat info is present. Otherwise
 * bindWeChat() runs the share SDK's authorization and sends a bind request. The drawAfterBind flag
 * then carries the wish to withdraw across the bind result and the wallet reload that follows it.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.request.SNSBindRequest;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.viewmodel.SnsBindViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;

import java.util.Map;

/**
 * Received gifts: the cashable amount, the WeChat account it is paid out to, the gift records and
 * the withdrawal. Withdrawing needs a bound WeChat account; without one the user first authorizes
 * WeChat, the account is bound for cash and the wallet is reloaded before the withdrawal opens.
 */
public class ReceiveGiftActivity extends IBaseActivity<SnsBindViewModel> {

    /**
     * start() and handleIntent() share this key for the parcelable wallet.
     */
    private static final String EXTRA_WALLET = "myWallet";

    @BindView(R.id.cashableTv)
    TextView cashableTv;

    @BindView(R.id.wechatNameTv)
    TextView wechatNameTv;

    /**
     * The last wallet shown. Only a non-null wallet replaces it, so it stays null until one
     * arrives, and withdraw taps are ignored until then.
     */
    private MyWallet wallet;

    /**
     * Set when the withdrawal waits for the WeChat binding; the next wallet load then opens it.
     */
    private boolean drawAfterBind = false;

    /**
     * The wallet may be null when the caller has not loaded it yet; it is loaded here anyway.
     */
    public static void start(Context context, MyWallet wallet) {
        Intent intent = new Intent(context, ReceiveGiftActivity.class);
        intent.putExtra(EXTRA_WALLET, wallet);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        wallet = intent.getParcelableExtra(EXTRA_WALLET);
    }

    @Override
    protected void initViews() {
        // The wallet may be null here; bindWallet() returns early on null, and the load started in
        // afterViewModelBound fills the views later.
        bindWallet(wallet);
    }

    @Override
    protected void afterViewModelBound() {
        SnsBindViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadWallet();
        }
    }

    @Override
    protected void onMessageEvent(@NonNull DataEvent event) {
        // bindWallet() updates the wallet field before the check, so the check sees the freshly
        // loaded WeChat info. If the reload still lacks that info, the flag stays set and a later
        // wallet load can open the withdrawal.
        if (event.getTag() == SnsBindViewModel.REQUEST_WALLET) {
            bindWallet((MyWallet) event.getData());
            if (drawAfterBind && wallet != null && wallet.getWeChatInfo() != null) {
                drawAfterBind = false;
                DrawMoneyActivity.start(this, wallet);
            }
        } else if (event.getTag() == SnsBindViewModel.REQUEST_BIND) {
            // A successful bind does not open the withdrawal itself. It triggers a wallet reload,
            // and the REQUEST_WALLET branch opens the withdrawal once the loaded wallet carries
            // WeChat info.
            getViewModel().loadWallet();
        }
    }

    @Override
    protected void onNavigationEvent(@NonNull LoadingEvent event) {
        updateLoadingState(event.isLoading());
    }

    @Override
    protected void onPageStateEvent(@NonNull ErrorEvent event) {
        // A failed bind clears the flag, so a later wallet load cannot open the withdrawal
        // unasked. Errors from every request are toasted.
        if (event.getType() == SnsBindViewModel.REQUEST_BIND) {
            drawAfterBind = false;
        }
        ToastUtil.showToast(this, event.getDisplayMessage());
    }

    /**
     * A withdrawal posts the new wallet on the bus.
     */
    @Subscribe
    public void onWalletChange(MyWallet evt) {
        // Takes the same path as a loaded wallet but never opens the withdrawal.
        bindWallet(evt);
    }

    @OnClick({R.id.drawMoneyTv, R.id.giftDetailTv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawMoneyTv:
                // A tap before any wallet is known does nothing.
                if (wallet == null) {
                    return;
                }
                if (wallet.getWeChatInfo() != null) {
                    DrawMoneyActivity.start(this, wallet);
                } else {
                    bindWeChat();
                }
                break;
            case R.id.giftDetailTv:
                GiftDetailActivity.start(this);
                break;
        }
    }

    private void bindWallet(MyWallet myWallet) {
        // Also guards against wallet events that arrive after the views are gone.
        if (myWallet == null || cashableTv == null) {
            return;
        }
        wallet = myWallet;
        // Each text is only overwritten when its value is present, so a wallet without WeChat info
        // keeps the previously shown name.
        if (myWallet.getCashableRMB() != null) {
            cashableTv.setText("￥" + myWallet.getCashableRMB());
        }
        if (myWallet.getWeChatInfo() != null) {
            wechatNameTv.setText(myWallet.getWeChatInfo().getName());
        }
    }

    /**
     * WeChat authorization through the share SDK; the account is then bound for cash (channel 7).
     */
    private void bindWeChat() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                SNSBindRequest snsBindRequest = new SNSBindRequest();
                // The values are read by key from the SDK's result map; a key the map lacks gives
                // null in the request.
                snsBindRequest.setAccessToken(map.get("accessToken"));
                snsBindRequest.setChannel(7);
                snsBindRequest.setOpenId(map.get("openid"));
                snsBindRequest.setName(map.get("name"));
                snsBindRequest.setAvatar(map.get("iconurl"));
                snsBindRequest.setExpireTime(map.get("expiration"));
                // The flag is set just before the request, so the bind result and the wallet load
                // that follows can see it.
                drawAfterBind = true;
                getViewModel().bindSnsAccount(snsBindRequest);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // An error or a cancel leaves drawAfterBind unset, so no withdrawal follows.
                ToastUtil.showToast(ReceiveGiftActivity.this, "微信授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(ReceiveGiftActivity.this, "微信取消授权");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK's login flow returns through this activity's result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_gift_layout;
    }

    @Override
    protected String getPageName() {
        return "收到的礼物页";
    }

    @Override
    protected String getToolbarTitle() {
        return "收到的礼物";
    }
}
