/*
 * Posts a nickname and password on the same ApiConfig.URL_LOGIN base as login and tells the view
 * when it succeeds. Each response passes through an RxHelper transformer built from the DESTROY
 * event and lifecycleSubject. A result calls onRegistered if a view is attached, and any error is
 * handed to onErrors.
 */
package com.syvovan.jiuzhouyunche.register;

import android.app.Activity;

import com.garrinex.commonlib.base.BasePresenter;
import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.RxHelper;
import com.garrinex.commonlib.http.base.RxRetrofit;
import com.syvovan.jiuzhouyunche.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;

public class RegisterPresenter extends BasePresenter<RegisterContract.View> implements RegisterContract.Presenter {

    private final Activity mContext;
    private RegisterService service;

    public RegisterPresenter(Activity c) {
        mContext = c;
        service = new RxRetrofit.Builder(ApiConfig.URL_LOGIN)
                .build()
                .create(RegisterService.class);
    }

    @Override
    public void register(String name, String pwd) {
        // The name from the view is sent under the key nickname.
        Map<String, Object> params = new HashMap<>();
        params.put("nickname", name);
        params.put("password", pwd);
        register(params);
    }

    private void register(Map param) {

        // Maps the BUResponse<String> stream to the String stream that the observer expects.
        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);

        service.register(new BURequest().put(param)).compose(transformer).subscribe(new Observer<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onErrors(null, e);
            }

            @Override
            public void onNext(String data) {
                // No callback is made if the view has gone.
                if (getView() != null) {
                    getView().onRegistered();
                }
            }
        });

    }

}
