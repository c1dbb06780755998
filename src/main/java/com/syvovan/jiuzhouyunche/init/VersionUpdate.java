/*
 * Compares the running app version with the one the server returns, then either reports that the
 * app is current or hands off to the AllenChecker update flow. checkVersion stores the callback
 * and the version string, and getVersion posts that string to get_version under the login base
 * URL. When the reply equals the stored version, the callback gets code 1; otherwise check()
 * starts the library's version check with the custom UpdateService and dialog activity. Errors are
 * swallowed, so the callback is not called on failure or when an update is offered.
 */
package com.syvovan.jiuzhouyunche.init;

import android.app.Activity;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.garrinex.commonlib.base.BaseApplication;
import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.RxHelper;
import com.garrinex.commonlib.http.base.RxRetrofit;
import com.garrinex.commonlib.tbs.CallBack;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.syvovan.jiuzhouyunche.version_update.CustomVersionDialogActivity;
import com.syvovan.jiuzhouyunche.version_update.UpdateService;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;

/**
 *  版本更新
 *
 */
public class VersionUpdate {

    private Activity mActivity;

    private CallBack mCallBack;

    private String currentVersion;

    private VersionUpdateService versionService;

    public VersionUpdate(Activity activity) {
        mActivity = activity;
    }

    public void checkVersion(CallBack callBack) {
        mCallBack = callBack;
        // Concatenating with "" turns whatever getVersion returns into a string for the equals
        // comparison, e.g. a value 5 becomes "5".
        currentVersion = BaseApplication.getVersion() + "";
        Map map = new HashMap();
        map.put("version", currentVersion);
        getVersion(map);
    }

    /**
     * 调用版本 Service
     */
    private void getVersion(Map param) {

        // Built on each request against URL_LOGIN, so get_version resolves under the login path
        // like the login endpoints.
        versionService = new RxRetrofit.Builder(ApiConfig.URL_LOGIN).build().create(VersionUpdateService.class);

        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, null);

        versionService.getVersion(new BURequest().put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        // A null payload counts as "0", so it matches only when the local version
                        // string is also "0"; otherwise it starts the update check.
                        if (s == null) {
                            s = "0";
                        }
                        if (currentVersion.equals(s)) {
                            mCallBack.Do(1, s);
                        } else {
                            check();
                        }
                    }
                });
    }

    private void check() {

        // The version already read from the server is not passed to the library; what it fetches
        // and shows comes from this request URL, service class and activity.
        VersionParams.Builder builder = new VersionParams.Builder()
                .setRequestUrl("http://www.baidu.com")
                .setService(UpdateService.class)
                .setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
        builder.setForceRedownload(true);
        AllenChecker.startVersionCheck(mActivity, builder.build());

    }
}
