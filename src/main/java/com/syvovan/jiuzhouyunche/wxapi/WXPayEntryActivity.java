/*
 * Entry screen for the payment SDK's result. It passes each incoming intent to the SDK, turns the
 * pay response into one of three WebJsInterface messages on the default EventBus, and then closes.
 * Intents the SDK cannot handle close it straight away.
 */
package com.syvovan.jiuzhouyunche.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.wxapi.wxserver.WebJsInterface;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页：把支付结果发给 WebJsInterface，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new API object is created on each create, with DatasConfig.WX_APP_ID as the app id.
        api = WXAPIFactory.createWXAPI(this, DatasConfig.WX_APP_ID);
        // An intent the SDK cannot read gets no callback, so close here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types post nothing but still close the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // ERR_OK posts MSG_PAY_SUCCEED and ERR_USER_CANCEL posts MSG_PAY_CANCELED. Every other
            // code, including errors and unknown values, posts MSG_PAY_FAILD.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(WebJsInterface.MSG_PAY_SUCCEED);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().post(WebJsInterface.MSG_PAY_CANCELED);
            } else {
                EventBus.getDefault().post(WebJsInterface.MSG_PAY_FAILD);
            }
        }
        finish();
    }
}
