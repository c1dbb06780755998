/*
 * One-method listener that receives a string tag when it is invoked.
 */
package com.garrinex.commonlib.tbs;

/**
  * @描述 给网页端进行回调。
  */
public interface WebViewJavaScriptFunction
{
    void onJsFunctionCalled(String tag);
}
