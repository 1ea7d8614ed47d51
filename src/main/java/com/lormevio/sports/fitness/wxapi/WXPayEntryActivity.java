/*
 * An activity with no layout of its own: onCreate hands the starting intent to the WeChat SDK,
 * which calls back onResp on this activity with the payment result. onResp copies the response
 * fields into a WechatPayResult, posts it through EventBusHelper and closes the screen.
 */
package com.lormevio.sports.fitness.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.lormevio.sports.fitness.data.eventData.WechatPayResult;
import com.pelrorex.tryfits.common.event.EventBusHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with the result of a payment; the result goes to VipPaymentActivity as a
 * WechatPayResult.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the intent and calls onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatPayResult result = new WechatPayResult();
        // errCode carries the outcome; the other fields go along unchanged.
        result.setErrCode(resp.errCode);
        result.setErrStr(resp.errStr);
        result.setTransaction(resp.transaction);
        result.setOpenId(resp.openId);
        EventBusHelper.post(result);
        // Closes at once, so the app screen beneath this one is shown again.
        finish();
    }
}
