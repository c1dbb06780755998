/*
 * Sends the phone and password as a POST through a Retrofit service built on ApiConfig.URL_LOGIN,
 * then reports back to the view. A result calls onLogined. Once the stream completes, the phone
 * number is stored in preferences. Failures go to the base presenter's onErrors.
 */
package com.syvovan.jiuzhouyunche.login_pwd;

import android.app.Activity;

import com.garrinex.commonlib.base.BasePresenter;
import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.RxHelper;
import com.garrinex.commonlib.http.base.RxRetrofit;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.garrinex.commonlib.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;

public class LoginPwdPresenter extends BasePresenter<LoginPwdContract.View> implements LoginPwdContract.Presenter {

    private final Activity mContext;
    private LoginPwdService service;

    public LoginPwdPresenter(Activity c) {
        mContext = c;
        service = new RxRetrofit.Builder(ApiConfig.URL_LOGIN)
                .build()
                .create(LoginPwdService.class);
    }

    @Override
    public void loginPwd(String phone, String pwd) {
        // telephone and password are the request field names; onCompleted later reads telephone
        // back from this map.
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", phone);
        params.put("password", pwd);
        loginPwd(params);
    }

    private void loginPwd(Map param) {

        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);

        service.loginPwd(new BURequest().put(param)).compose(transformer).subscribe(new Observer<String>() {

            @Override
            public void onCompleted() {
                // In RxJava, onCompleted and onError are exclusive, so the phone is saved only
                // when the request finishes without error, and after any onNext.
                PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.PHONE, param.get("telephone").toString());
            }

            @Override
            public void onError(Throwable e) {
                onErrors(null, e);
            }

            @Override
            public void onNext(String data) {
                // Skips the callback when no view is attached.
                if (getView() != null) {
                    getView().onLogined();
                }
            }
        });

    }

}
