package com.syvovan.jiuzhouyunche.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;
import com.syvovan.jiuzhouyunche.wxapi.wxserver.WebJsInterface;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WXPayTest extends AppTestBase {

    /** The pay result as WeChat hands it to the app's WXPayEntryActivity. */
    static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 0x28000000;
        return new Intent(app(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg));
    }

    /** As if WeChat had taken the request: the SDK's refusal never reaches the page's pay. */
    public static class WeChatTakesThePay {
        @Subscribe(priority = 1)
        public void onEvent(String status) {
            if (WebJsInterface.MSG_PAY_FAILD.equals(status)) {
                EventBus.getDefault().cancelEventDelivery(status);
            }
        }
    }

    @Test
    public void failedSendEndsThePayAndAPendingPayRefusesASecond() {
        WebActivity activity = open(WebActivity.class);
        WebJsInterface js = (WebJsInterface) shadowOf((WebView) activity.findViewById(R.id.web_view))
                .getJavascriptInterface("WebJsInterface");
        WeChatTakesThePay weChat = new WeChatTakesThePay();
        try {
            // WeChat is not on this machine: the SDK refuses to send, and the pay ends at once
            js.wxPay("wxapp", "1900000109", "wx201410272009395522657a690389285100", "Sign=WXPay", "5K8264ILTKCH16CQ", "C380BEC2", "1412000000");
            js.wxPay("wxapp", "1900000109", "wx1", "Sign=WXPay", "n1", "s1", "1412000001");
            assertNull(lastToast());

            EventBus.getDefault().register(weChat);
            js.wxPay("wxapp", "1900000109", "wx2", "Sign=WXPay", "n2", "s2", "1412000002");
            assertNull(lastToast());
            js.wxPay("wxapp", "1900000109", "wx3", "Sign=WXPay", "n3", "s3", "1412000003");
            assertEquals("您当前已有一笔支付交易在进行...", lastToast());

            assertTrue(open(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_USER_CANCEL)).isFinishing());
            ShadowToast.reset();
            js.wxPay("wxapp", "1900000109", "wx4", "Sign=WXPay", "n4", "s4", "1412000004");
            assertNull(lastToast());
        } finally {
            EventBus.getDefault().unregister(weChat);
            EventBus.getDefault().post(WebJsInterface.MSG_PAY_IDLE); // leaves the static flag idle
        }
    }
}
