/*
 * Version-check service for the splash screen. On the check's answer it shows the update dialog.
 */
package com.syvovan.jiuzhouyunche.version_update;

import com.allenliu.versionchecklib.core.AVersionService;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.syvovan.jiuzhouyunche.config.DatasConfig;

/**
 * 版本更新 Service（启动页）
 */
public class UpdateService extends AVersionService {

    @Override
    public void onResponses(AVersionService service, String response) {
        // The offered package path is ApiConfig.APK_PATH plus DatasConfig.CLENTNAME plus ".apk".
        service.showVersionDialog(ApiConfig.APK_PATH + DatasConfig.CLENTNAME + ".apk", "检测到新版本", "发现新版本，是否立即更新？");
    }
}
