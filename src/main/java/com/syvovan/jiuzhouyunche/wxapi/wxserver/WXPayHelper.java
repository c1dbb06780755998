/*
 * Sends a WeChat Pay request built from order fields supplied by the caller, through one
 * process-wide helper. getInstance builds the helper once, registering the configured app id with
 * an IWXAPI, and pay() then fills a PayReq and hands it to the WeChat client. If the client
 * refuses the request or any exception occurs, WebJsInterface.MSG_PAY_FAILD is posted on the
 * default EventBus, which is how a waiting WebJsInterface frees its busy flag.
 */
package com.syvovan.jiuzhouyunche.wxapi.wxserver;

import android.content.Context;
import android.util.Log;

import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayHelper {

	private static WXPayHelper instance = null;

	private Context context;

	private static String weixinAppId;

	private IWXAPI wxApi;

	private String orderid;

	private WXPayHelper(Context context) {

		this.context = context;

		weixinAppId = DatasConfig.WX_APP_ID;

		// With no configured app id, wxApi stays null, so pay() throws inside its try and reports
		// the payment failed.
		if (weixinAppId != null) {

			initWeixinPay(context);

		}

	}

	private void initWeixinPay(Context context) {
		wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp(weixinAppId);
	}

	/**
	 * The application Context of the first Context passed is kept for the life of the process.
	 */
	public static WXPayHelper getInstance(Context context) {

		if (instance == null) {
			instance = new WXPayHelper(context.getApplicationContext());
		}

		return instance;

	}

	public void pay(String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String sign, String timeStamp) {

		try {

			PayReq request = new PayReq();

			// The appId argument is not used; the request always carries the configured id that
			// was registered at construction.
			request.appId = weixinAppId;
			request.partnerId = partnerId;
			request.prepayId = prepayId;
			request.nonceStr = nonceStr;
			request.timeStamp = timeStamp;
			request.packageValue = packageValue;
			request.sign = sign;
			request.extData = "app data";

			Log.e("cxd", "wxpay checkArgs=" + request.checkArgs());

			// A false return is reported as a failure at once, while a true return posts nothing
			// here.
			if (!wxApi.sendReq(request)) {
				EventBus.getDefault().post(WebJsInterface.MSG_PAY_FAILD);
			}

		} catch (Exception ex) {

			Log.e("PAY_GET", "异常：" + ex.getMessage());
			EventBus.getDefault().post(WebJsInterface.MSG_PAY_FAILD);

		}

	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

}
