/*
 * Receives callbacks from the WeChat client by inheriting the Umeng WXCallbackActivity, adding
 * only a log line when constructed.
 */
package com.syvovan.jiuzhouyunche.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
	public WXEntryActivity() {
		System.out.println("WXEntryActivity ... ");
	}
}
