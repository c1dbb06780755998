/*
 * Sends the two reset-flow requests through a ResetService built by RxRetrofit with
 * ApiConfig.URL_LOGIN as base. The public methods pack their arguments into a map keyed telephone
 * and type, or telephone, password and code. The private overloads wrap that map in a BURequest,
 * apply the RxHelper result transformer tied to the DESTROY event, and report to the view. A code
 * request reports the returned string, or "" on error; a reset reports only on success.
 */
package com.syvovan.jiuzhouyunche.reset;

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

/*
 * 忘记密码页接口请求逻辑类
 * */
public class ResetPresenter extends BasePresenter<ResetContract.View> implements ResetContract.Presenter {

    private final Activity mContext;

    private ResetService service;

    public ResetPresenter(Activity context) {
        mContext = context;
        // The service is built once per presenter, and both requests go through it.
        service = new RxRetrofit.Builder(ApiConfig.URL_LOGIN).build().create(ResetService.class);
    }

    @Override
    public void sentMessage(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);  //手机号
        params.put("type", "1");
        sentMessage(params);
    }

    @Override
    public void resetPassword(String phone, String pwd, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);  //手机号
        params.put("password", pwd); //密码
        params.put("code", code);  //验证码
        resetPassword(params);
    }

    /*
    * 获取验证码的接口请求
    * */
    private void sentMessage(Map param) {
        //监听Activity的生命周期
        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);

        // Each result passes through the transformer before the observer sees it, so onNext
        // receives a String rather than a BUResponse.
        service.sentMessage(new BURequest().
                put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // onErrors handles the failure first, and then the view still gets a call
                        // so the screen can restore the code button label.
                        onErrors(null, e);
                        // The "" tells the view that sending failed.
                        if (getView() != null) {
                            getView().onSentMessageSuccesss("");
                        }
                    }

                    @Override
                    public void onNext(String data) {
                        // getView() can return null, so each callback checks it before touching
                        // the view.
                        if (getView() != null) {
                            //成功后将返回数据传给View
                            getView().onSentMessageSuccesss(data);
                        }
                    }
                });
    }

    /*
    * 重置密码的接口请求
    * */
    private void resetPassword(Map param) {
        //监听Activity的生命周期
        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);

        service.forgetPassword(new BURequest().
                put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // A failed reset only reaches onErrors; the view gets no callback, so the
                        // screen stays open with its fields as they were.
                        onErrors(null, e);
                    }

                    @Override
                    public void onNext(String data) {
                        if (getView() != null) {
                            // Success is signalled whatever string the server returned; the data
                            // itself is not passed on.
                            getView().onResetPasswordSuccesss();
                        }
                    }
                });
    }
}
