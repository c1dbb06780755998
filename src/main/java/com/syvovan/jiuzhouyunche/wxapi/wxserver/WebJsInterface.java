/*
 * Exposes navigation, exit and WeChat payment to page JavaScript, and coordinates them through
 * string messages on the default EventBus. A static isIdle flag lets only one payment run at a
 * time across all instances. wxPay clears the flag and subscribes this instance, and the next
 * message other than MSG_GOTO_GAME sets it again and unsubscribes.
 */
package com.syvovan.jiuzhouyunche.wxapi.wxserver;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebJsInterface {

	public static String MSG_GOTO_GAME = "msg_goto_game";
	public static String MSG_PAY_SUCCEED = "msg_pay_secceed";

	public static String MSG_PAY_FAILD = "msg_pay_faild";

	public static String MSG_PAY_CANCELED = "msg_pay_canceled";

	public static String MSG_PAY_IDLE = "msg_pay_idle";

	private Activity mContext;

	private static boolean isIdle = true;

	public WebJsInterface(Activity activity) {

		mContext = activity;

	}

	// 返回游戏
	@JavascriptInterface
	public void back() {
		EventBus.getDefault().post(MSG_GOTO_GAME);
	}

	// 退出游戏
	@JavascriptInterface
	public void exit() {
		mContext.finish();
	}

	// 微信支付
	@JavascriptInterface
	public void wxPay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String sign, String timeStamp) {

		if (!isIdle) {

			Toast.makeText(mContext.getApplication(), "您当前已有一笔支付交易在进行...", Toast.LENGTH_SHORT).show();

		} else {

			// Registering before pay() lets a failure that pay() posts straight away still reach
			// this subscriber and reset the flag.
			EventBus.getDefault().register(this);

			isIdle = false;

			WXPayHelper helper = WXPayHelper.getInstance(mContext);

			helper.pay(appId, partnerId, prepayId, packageValue, nonceStr, sign, timeStamp);

		}

	}

	@Subscribe
	public void onEventMainThread(String resultStatus) {

		// The back() navigation message travels on the same bus, so it is ignored to keep the
		// payment lock held.
		if (MSG_GOTO_GAME.equals(resultStatus)) {
			return;
		}

		isIdle = true;

		EventBus.getDefault().unregister(this);

	}

}
