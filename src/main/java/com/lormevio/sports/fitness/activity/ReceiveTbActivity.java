/*
 * Shows a daily T-coin claim screen whose data comes from SwitchViewModel. After binding, the
 * activity requests the wallet and the user info, and the results come back through onMessageEvent
 * as DataEvents told apart by tag. Wallet data fills the adapter and refreshView. refreshView
 * picks the bottom button from the VIP status and the bean's fetchable flag. The confirm image
 * starts a claim. A nonzero reward opens a popup, and closing that popup refreshes the wallet. An
 * EventBus IntPair whose first value is 1 reloads the wallet.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TbReceiverAdapter;
import com.lormevio.sports.fitness.data.eventData.IntPair;
import com.lormevio.sports.fitness.data.response.TbReceiverBean;
import com.lormevio.sports.fitness.data.response.TbResponeBean;
import com.lormevio.sports.fitness.viewmodel.SwitchViewModel;
import com.lormevio.sports.fitness.vip.ui.VipProductActivity;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.dialog.ReceiverSuccessPopup;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.utils.StatusBarHelper;
import com.pelrorex.tryfits.common.utils.ToastUtil;
import com.pelrorex.tryfits.common.utils.UserUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 领取T币页面
 */
public class ReceiveTbActivity extends IBaseActivity<SwitchViewModel> implements View.OnClickListener {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_day_hundred)
    TextView tvDayHundred;
    @BindView(R.id.tv_day_ten)
    TextView tvDayTen;
    @BindView(R.id.tv_day_single)
    TextView tvDaySingle;
    @BindView(R.id.iv_confirm)
    ImageView ivConfirm;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    @BindView(R.id.commonview)
    CommonView mCommonView;
    @BindView(R.id.fl_cancle)
    FrameLayout flCancle;
    @BindView(R.id.fl_confirm)
    FrameLayout flConfirm;
    @BindView(R.id.fl_novip)
    FrameLayout flNovip;
    private TbReceiverAdapter adapter;

    /**
     * 领取成功之后的提示弹窗
     */
    ReceiverSuccessPopup rewardDialog;

    @Override
    protected int getStatusBarColor() {
        // Alpha 00 makes the status bar fully transparent, so the page header shows under it.
        return Color.parseColor("#00ffffff");
    }

    @Override
    protected void initViews() {
        StatusBarHelper.setStatusBar(this, 0, true, false);
        rvContent.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        adapter = new TbReceiverAdapter(this);
        rvContent.setAdapter(adapter);

    }

    @Override
    protected void afterViewModelBound() {
        super.afterViewModelBound();
        // The wallet and user-info requests are started independently, and their results can
        // arrive in either order.
        getViewModel().loadDailyWallet(false);
        getViewModel().loadUserInfo();
        // Reload retries only the wallet, because only the wallet result switches CommonView
        // between its empty and content states.
        mCommonView.setReloadListener(new CommonView.OnReloadListener() {
            @Override
            public void onReload() {
                getViewModel().loadDailyWallet(false);
            }
        });
        // Zero alpha makes the toolbar background transparent. This needs getToolbar() and its
        // background to be non-null at this point.
        getToolbar().getBackground().setAlpha(0);
    }

    /**
     * This is delivered on the main thread and only because isEventBusEnabled returns true. Pairs
     * whose first value is not 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(IntPair pair) {
        if (pair.getFirst() == 1) {
            getViewModel().loadDailyWallet(false);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    public static void start(Context c) {
        c.startActivity(new Intent(c, ReceiveTbActivity.class));
    }

    /**
     * Both views are routed here by the view binding. Any other id falls through and does nothing.
     */
    @OnClick({R.id.iv_confirm, R.id.fl_novip})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_novip:
                VipProductActivity.start(v.getContext());
                break;
            case R.id.iv_confirm:
                getViewModel().receiveTb();
                break;
        }
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        // With a null bean, the empty state is shown, but the adapter and refreshView still
        // receive null; refreshView then returns at once.
        if (event.getTag() == 0) {
            TbReceiverBean entry = (TbReceiverBean) event.getData();
            if (entry == null) {
                mCommonView.showEmpty();
            } else {
                mCommonView.showContent();
            }
            adapter.setData(entry);
            refreshView(entry);

        } else if (event.getTag() == 1) {
            // This tag updates the data only and leaves CommonView in whatever state it already
            // shows.
            TbReceiverBean entry = (TbReceiverBean) event.getData();
            adapter.setData(entry);
            refreshView(entry);
        } else if (event.getTag() == 2) {
            TbResponeBean bean = (TbResponeBean) event.getData();
            // A zero T-coin amount means nothing was granted, so only the returned text is toasted
            // and no popup opens.
            if (bean.getTB() == 0) {
                ToastUtil.showToast(this, bean.getText() + "");
            } else {
                // A new popup is made for each successful claim. Its dismissal refreshes the
                // wallet so the total and the fetchable state show the claim.
                rewardDialog = new ReceiverSuccessPopup(getActivityContext(), bean.getTB());
                rewardDialog.setDismissListener(new ReceiverSuccessPopup.DismissListener() {
                    @Override
                    public void onDismiss() {
                        getViewModel().refreshDailyWallet(false);
                    }
                });
                // rvContent serves only as the window anchor; the popup sits at the screen centre
                // with no offset.
                rewardDialog.showAtLocation(rvContent, Gravity.CENTER, 0, 0);
            }
        } else if (event.getTag() == 3) {
            UserInfoBean bean = (UserInfoBean) event.getData();
            // A null user leaves the previous name and avatar untouched.
            if (null != bean) {
                tvName.setText(bean.getName());
                Glide.with(getActivityContext()).load(bean.getAvatarUrl()).dontAnimate().centerCrop().placeholder(R.drawable.default_avatar).into(ivIcon);
            }
        }
    }

    /**
     * 刷新页面
     *
     * @param entry 数据
     */
    private void refreshView(TbReceiverBean entry) {
        // A null bean leaves every view as it was.
        if (entry == null) {
            return;
        }
        // A VIP who can claim sees confirm, and cancel is hidden. A VIP who cannot claim sees an
        // enabled cancel. A non-VIP sees only the no-VIP button. INVISIBLE keeps cancel's space in
        // the layout, while GONE removes it.
        if (UserUtils.isVip(this)) {
            flNovip.setVisibility(View.GONE);
            if (entry.isFetchAble()) {
                flCancle.setVisibility(View.INVISIBLE);
                flCancle.setEnabled(false);
                flConfirm.setVisibility(View.VISIBLE);
            } else {
                flCancle.setVisibility(View.VISIBLE);
                flCancle.setEnabled(true);
                flConfirm.setVisibility(View.GONE);
            }
        } else {
            flNovip.setVisibility(View.VISIBLE);
            flCancle.setVisibility(View.INVISIBLE);
            flCancle.setEnabled(false);
            flConfirm.setVisibility(View.GONE);
        }

        tvAll.setText("累计领取T币总计：" + entry.getTotalTB() + "个");
        // The streak is split into digits: 127 days gives 7, 2 and 1. The hundreds slot has no
        // modulo, so 1234 days shows 12 there.
        tvDaySingle.setText("" + (entry.getContinuousDays() % 10));
        tvDayTen.setText("" + (entry.getContinuousDays() / 10 % 10));
        tvDayHundred.setText("" + (entry.getContinuousDays() / 100));

    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        // Only the start of the first load is shown here. The end is shown by the content, empty
        // or error state that the other events set.
        if (event.getTag() == 0) {
            if (event.isLoading()) {
                mCommonView.showLoading(); //加载中
            }
        } else if (event.getTag() == 1) {
            //刷新结束
        } else if (event.getTag() == 2) {
            // Tag 2 loading, which follows a claim request, is passed to updateLoadingState rather
            // than to CommonView.
            updateLoadingState(event.isLoading());
        }

    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        // Type 0 replaces the page with an error view, generic or network depending on
        // isOtherError. Types 1 and 2 both become a toast.
        if (event.getType() == 0) {
            if (event.isOtherError()) {
                mCommonView.showError(event.getDisplayMessage());
            }else{
                mCommonView.showNetworkError(event.getDisplayMessage());
            }
        } else if (event.getType() == 1) {
            //Toast
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        } else if (event.getType() == 2) {
            //SnackBar
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tb_receive_layout;
    }

    @Override
    protected String getPageName() {
        return "签到页";
    }
}
