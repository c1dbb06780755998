/*
 * Full-screen loading screen with a running indicator that stays until the close-loading broadcast
 * arrives.
 */
package com.syvovan.jiuzhouyunche.loading;

import android.content.Intent;
import android.os.Bundle;

import com.garrinex.commonlib.base.BaseActivity;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Loading示例一：整屏的加载页，收到 CLOSE_LOADING 广播时关闭
 */
public class LoadingSimple extends BaseActivity {

    private AVLoadingIndicatorView load_avi1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_av);

        load_avi1 = (AVLoadingIndicatorView) findViewById(R.id.load_avi1);
        load_avi1.show();
    }

    @Override
    public String onRegister() {
        // Naming this action makes BaseActivity register a receiver in onCreate that passes each
        // such broadcast to onRecive, and unregister it in onDestroy.
        return DatasConfig.EVENT_MSG_CLOSE_LOADING;
    }

    @Override
    public void onRecive(Intent intent) {
        // Any broadcast of that action closes the screen; the intent's contents are not read.
        finish();
    }
}
