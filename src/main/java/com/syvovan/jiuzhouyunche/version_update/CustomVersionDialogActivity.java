/*
 * Version dialog whose buttons hand control back to SplashActivity's static mainActivity: cancel()
 * on dismissal, close() on confirming.
 */
package com.syvovan.jiuzhouyunche.version_update;

import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.syvovan.jiuzhouyunche.SplashActivity;

/**
 * 启动页的版本更新对话框
 */
public class CustomVersionDialogActivity extends VersionDialogActivity {

    // 以后再说：继续启动流程
    @Override
    protected void onCancel() {
        SplashActivity.mainActivity.cancel();
    }

    // 立即更新：关闭启动页，下载安装包
    @Override
    protected void onConfirm() {
        SplashActivity.mainActivity.close();
    }
}
