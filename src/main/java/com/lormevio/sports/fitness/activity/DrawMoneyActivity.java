/*
 * Lets the user withdraw whole-yuan earnings from the wallet passed in the intent. handleIntent
 * reads the balance, fee rate, minimum fee, minimum amount and WeChat account into fields, and
 * initViews and the text watcher read them on every keystroke to update the fee line and enable or
 * disable submit. Submit, the keyboard Send/Done action and validateAndWithdraw all re-check the
 * same limits before asking the view model to withdraw. Events with tag or type 1 drive the
 * success dialog, loading state and error toasts.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.data.response.CashConfig;
import com.lormevio.sports.fitness.data.response.MyWallet;
import com.lormevio.sports.fitness.data.response.WeChatInfo;
import com.lormevio.sports.fitness.dialog.DialogHelper;
import com.lormevio.sports.fitness.dialog.FeedbackHelper;
import com.lormevio.sports.fitness.viewmodel.DrawMoneyViewModel;
import com.pelrorex.tryfits.common.base.DataEvent;
import com.pelrorex.tryfits.common.base.ErrorEvent;
import com.pelrorex.tryfits.common.base.LoadingEvent;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.pelrorex.tryfits.common.utils.DensityUtils;
import com.pelrorex.tryfits.common.utils.ToastUtil;

public class DrawMoneyActivity extends IBaseActivity<DrawMoneyViewModel> {


    @BindView(R.id.tv_wechat_name)
    TextView tvWechatName;
    @BindView(R.id.et_draw_money)
    EditText etDrawMoney;
    @BindView(R.id.et_draw_money_hint)
    TextView etDrawMoneyHint;
    @BindView(R.id.tv_draw_money_rate_and_balance)
    TextView tvDrawMoneyRateAndBalance;
    @BindView(R.id.tv_draw_money_with_all)
    TextView tvDrawMoneyWithAll;
    @BindView(R.id.tv_draw_money_submit)
    TextView tvDrawMoneySubmit;
    @BindView(R.id.tv_frequently_asked_questions)
    TextView tvFAQ;

    private WeChatInfo wechatInfo;

    private double cashableBalance = 0;// 可提现余额
    /**
     * Fee rate in hundredths of a percent: the watcher divides it by 10000 for the fee amount and
     * by 100 for the shown percentage.
     */
    private int cashFeeRate = 0;// 费率
    /**
     * Floor for the shown fee; a computed fee below it is replaced by this value.
     */
    private double minFee = 0;
    /**
     * Smallest amount accepted, in whole units, because input is parsed as an int.
     */
    private int minWithdrawLimit = 0;// 提现下限

    @Override
    protected String getPageName() {
        return "收益提现页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw_money_layout;
    }

    @Override
    protected String getToolbarTitle() {
        return "收益提现";
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The wallet is the one put into the intent by start(); without it every field keeps its
        // default and the page shows a zero balance.
        MyWallet myWallet = intent.getParcelableExtra("myWallet");
        if (myWallet != null) {
            // Steps run in order inside one try, so a failure keeps the fields set before it and
            // leaves the rest at defaults; an unparsable balance string leaves wechatInfo null,
            // which later stops any withdrawal request.
            try {
                cashableBalance = Double.parseDouble(myWallet.getCashableRMB());
                wechatInfo = myWallet.getWeChatInfo();
                CashConfig config = myWallet.getCashConfig();
                // A missing rate or minimum fee counts as 0, so the fee shown is then 0.
                cashFeeRate = config.getCashFree() != null ? config.getCashFree() : 0;
                minFee = config.getMinCashFree() != null ? config.getMinCashFree() : 0;
                // The cast drops any fraction, so a minimum of 1.5 becomes 1.
                minWithdrawLimit = (int) config.getMinCashRMB();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {

        // Without account info the name view keeps its layout text.
        if (wechatInfo != null) {
            tvWechatName.setText(wechatInfo.getName());
        }

        etDrawMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Send and Done trigger a withdrawal; any other action returns false so the
                // editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    validateAndWithdraw();
                    return true;
                }
                return false;
            }
        });
        etDrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including edits made by this watcher and by the
                // withdraw-all button.
                if (null == s) return;
                if (s.length() != 0) {
                    etDrawMoneyHint.setVisibility(View.GONE);
                    String text = s.toString().trim();
                    int withCash = 0;
                    try {
                        // Only whole numbers parse; "12.5" or text too long for an int throws.
                        withCash = Integer.parseInt(text);
                    } catch (Exception e) {
                        // Clearing the field re-enters this watcher with empty text, which takes
                        // the empty-input branch; this call then continues with withCash still 0.
                        etDrawMoney.setText("");
                    }
                    // An int is compared with a double balance, so with a balance of 99.5 an input
                    // of 100 counts as too much and 99 does not.
                    if (withCash <= 0 || withCash > cashableBalance) {// 输入为0或超出余额
                        if (withCash > cashableBalance) {
                            tvDrawMoneyWithAll.setVisibility(View.GONE);
                            tvDrawMoneyRateAndBalance.setText("超出最大可提现金额");
                            tvDrawMoneySubmit.setEnabled(false);
                            tvDrawMoneySubmit.setAlpha(0.4f);
                        } else {// 输入为0
                            tvDrawMoneyRateAndBalance.setText("收益余额：" + cashableBalance);
                            tvDrawMoneyWithAll.setVisibility(View.VISIBLE);
                            tvDrawMoneySubmit.setEnabled(false);
                            tvDrawMoneySubmit.setAlpha(0.4f);
                        }

                    } else {
                        // Reached only when the amount is between 1 and the balance; with a limit
                        // of 10, entering 5 shows the minimum message and keeps submit disabled.
                        if(withCash < minWithdrawLimit){
                            tvDrawMoneyWithAll.setVisibility(View.VISIBLE);
                            tvDrawMoneyRateAndBalance.setText("最少提现"+minWithdrawLimit);
                            tvDrawMoneySubmit.setEnabled(false);
                            tvDrawMoneySubmit.setAlpha(0.4f);
                            // This early return skips the cursor move below, so it is repeated
                            // here.
                            etDrawMoney.setSelection(etDrawMoney.length());
                            return;
                        }

                        // The division runs in double, so the fractional part is kept:
                        // 100 * 60 / 10000.0 = 0.6.
                        double fee = withCash * cashFeeRate / 10000.0;// 手续费
                        // The shown fee is never below minFee. The rate text is also
                        // divided in double: 60 / 100.0 shows "0.6%".
                        String withFee = String.format("额外扣除￥%s元手续费（费率%s）", fee >= minFee ? fee : minFee, cashFeeRate / 100.0 + "%");
                        tvDrawMoneyRateAndBalance.setText(withFee);
                        tvDrawMoneyWithAll.setVisibility(View.VISIBLE);
                        tvDrawMoneySubmit.setEnabled(true);
                        tvDrawMoneySubmit.setAlpha(1f);
                    }
                    // Puts the cursor back at the end after the updates above.
                    etDrawMoney.setSelection(etDrawMoney.length());
                } else {// 输入为空时
                    etDrawMoneyHint.setVisibility(View.VISIBLE);
                    tvDrawMoneyRateAndBalance.setText("收益余额：" + cashableBalance);
                    tvDrawMoneyWithAll.setVisibility(View.VISIBLE);
                    tvDrawMoneySubmit.setEnabled(false);
                    tvDrawMoneySubmit.setAlpha(0.4f);
                }
            }
        });

        // Starts in the same state as the empty-input branch, since the watcher does not fire
        // until the user types.
        etDrawMoneyHint.setVisibility(View.VISIBLE);
        tvDrawMoneyRateAndBalance.setText("收益余额：" + cashableBalance);
        tvDrawMoneyWithAll.setVisibility(View.VISIBLE);
        tvDrawMoneySubmit.setEnabled(false);
        tvDrawMoneySubmit.setAlpha(0.4f);
    }

    @OnClick({R.id.tv_draw_money_with_all, R.id.tv_draw_money_submit, R.id.tv_frequently_asked_questions})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_draw_money_with_all:
                // Fills the field with the formatted balance only when at least 1 is available;
                // setText runs the watcher, which recomputes the fee line.
                if (this.cashableBalance >= 1) this.etDrawMoney.setText(DensityUtils.formatMoney(cashableBalance));
                break;
            case R.id.tv_draw_money_submit:
                validateAndWithdraw();
                break;
            case R.id.tv_frequently_asked_questions:
                FeedbackHelper.openFeedback(getActivityContext(), null);
                break;
        }
    }

    /**
     * Re-checks the entered amount on its own, because the keyboard action reaches here even while
     * the submit button is disabled.
     */
    private void validateAndWithdraw() {
        Editable amountText = etDrawMoney.getText();
        if (null == amountText) return;
        String data = amountText.toString().trim();
        int inputWithdrawMoney = 0;
        try {
            // An empty or non-integer entry leaves the amount at 0 and goes through the same
            // checks.
            inputWithdrawMoney = Integer.parseInt(data);
        } catch (Exception e) {
        }
        // The minimum is checked before the balance, so an amount failing both shows only the
        // minimum message.
        if (inputWithdrawMoney < minWithdrawLimit) {
            ToastUtil.showToast(getActivityContext(), "最低提现" + minWithdrawLimit + "元");
            return;
        }
        if (inputWithdrawMoney > cashableBalance) {
            ToastUtil.showToast(getActivityContext(), "余额不足");
            return;
        }
        // The keyboard is hidden once the amount passes both checks, even if the request is not
        // then sent.
        DensityUtils.hideKeyboard(this);
        // wechatInfo stays null when the wallet extra is missing or fails to parse; nothing is sent then.
        if (wechatInfo == null) return;
        // Sends the account's openId with the whole-unit amount.
        getViewModel().withdrawMoney(wechatInfo.getOpenId(), inputWithdrawMoney);
    }

    @Override
    protected void onMessageEvent(DataEvent event) {
        super.onMessageEvent(event);
        // On tag 1 the event data is cast to MyWallet and a single-button confirmation is shown.
        if (event.getTag() == 1) {
            final MyWallet wallet = (MyWallet) event.getData();
            DialogHelper.showSingleButtonDialog(getActivityContext(), "提现订单已经提交， \r\n可以至礼物明细中查看订单状态。", "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The updated wallet is posted on the event bus before the page closes.
                    EventBusHelper.post(wallet);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onNavigationEvent(LoadingEvent event) {
        super.onNavigationEvent(event);
        // Only loading events tagged 1 change the loading state here.
        if (event.getTag() == 1) {
            updateLoadingState(event.isLoading());
        }
    }

    @Override
    protected void onPageStateEvent(ErrorEvent event) {
        super.onPageStateEvent(event);
        // Only errors of type 1 are shown, as a toast.
        if (event.getType() == 1) {
            ToastUtil.showToast(getActivityContext(), event.getDisplayMessage());
        }
    }

    /**
     * The wallet goes in under the "myWallet" key that handleIntent reads back.
     */
    public static void start(Context context, MyWallet myWallet) {
        Intent intent = new Intent(context, DrawMoneyActivity.class);
        intent.putExtra("myWallet", myWallet);
        context.startActivity(intent);
    }
}
