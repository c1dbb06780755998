/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): WeChat's callback screen. There is no
 * WeChat client here to answer, so it finishes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
