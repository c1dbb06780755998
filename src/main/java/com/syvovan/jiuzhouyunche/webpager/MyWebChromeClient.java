/*
 * Turns WebView file-chooser requests into calls on a CallBack. A single-Uri request goes out with
 * key 1 and an array request with key 2, with the chooser's ValueCallback as the only extra
 * argument. All three openFileChooser overloads end in the two-argument form. onShowFileChooser
 * returns true, so the WebView waits for the receiver to answer the callback.
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garrinex.commonlib.tbs.CallBack;

public class MyWebChromeClient extends WebChromeClient {
    private CallBack mCallBack;

    public MyWebChromeClient(CallBack callBack) {
        mCallBack = callBack;
    }

    private ValueCallback<Uri> mUploadMessage;

    // Android>3.0选择文件
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        // A repeat of the same callback object is not forwarded again, so one pending request
        // reaches the receiver only once.
        if (mUploadMessage != uploadFile) {
            mUploadMessage = uploadFile;
            mCallBack.Do(1, "", uploadFile);
        }
    }
    //android>5.0选择文件
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mCallBack.Do(2, "", filePathCallback);
        return true;
    }

    // Android< 3.0调用这个方法
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "");
    }

    // Android> 4.1.1调用这个方法
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // 调用android接口
        openFileChooser(uploadFile, acceptType);
    }

    /**
     * 网页加载进度监听
     * @param view
     * @param newProgress
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
