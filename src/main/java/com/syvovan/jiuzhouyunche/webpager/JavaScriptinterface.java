/*
 * Exposes exit to page JavaScript, forwarding each call's value to the callback with key 1.
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.webkit.JavascriptInterface;

import com.garrinex.commonlib.tbs.CallBack;

public class JavaScriptinterface {
    private CallBack mCallBack;

    public JavaScriptinterface(CallBack callBack) {
        mCallBack = callBack;
    }

    // js 关闭app再调用该方法
    @JavascriptInterface
    public void exit(String value) {
        mCallBack.Do(1, value);
    }
}
