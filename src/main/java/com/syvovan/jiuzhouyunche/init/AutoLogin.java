/*
 * Restores a login session by posting either a stored phone number or cached third-party profile
 * data to the login server, then reporting the outcome through a CallBack. Each public entry point
 * stores the callback in a shared field and builds a parameter map. A private method wraps the map
 * in a BURequest, sends it through the Retrofit service built in the constructor, and maps the
 * reply to a code: 1 for phone, 2 for QQ, 3 for WeChat, and 0 on any error. Because the callback
 * lives in one field, starting a second login before the first one replies sends both results to
 * the newer callback.
 */
package com.syvovan.jiuzhouyunche.init;

import android.app.Activity;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.RxHelper;
import com.garrinex.commonlib.http.base.RxRetrofit;
import com.garrinex.commonlib.tbs.CallBack;
import com.garrinex.commonlib.utils.PrefUtils;
import com.syvovan.jiuzhouyunche.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;

/**
 *  自动登录
 */
public class AutoLogin {

    private Activity mActivity;

    private CallBack mCallBack;

    private AutoLoginService loginService;

    public AutoLogin(Activity activity) {
        mActivity = activity;
        // The service is built once per instance against URL_LOGIN, so every AutoLoginService
        // endpoint resolves under the login path.
        loginService = new RxRetrofit.Builder(ApiConfig.URL_LOGIN)
                .build().create(AutoLoginService.class);
    }

    /**
     * The phone number is sent under the key "telephone"; success yields code 1 with the server's
     * string.
     */
    public void autoLogin(String phone, CallBack callBack) {
        mCallBack = callBack;
        Map map = new HashMap();
        map.put("telephone", phone);
        loginAuto(map);
    }

    /**
     * openId, unionid, avatar and nickname each default to an empty string when unset. Only the
     * types "qq" and "wechat" send a request; any other value sends nothing and never invokes the
     * callback. A null type throws NullPointerException at equals.
     */
    public void autoLoginThird(String type, CallBack callBack) {
        mCallBack = callBack;
        Map map;
        String openId = PrefUtils.getSettingString(mActivity, PrefUtils.SettingsField.OPENID, "");
        String unionid = PrefUtils.getSettingString(mActivity, PrefUtils.SettingsField.UNIONID, "");
        String avatar = PrefUtils.getSettingString(mActivity, PrefUtils.SettingsField.AVATAR, "");
        String nickname = PrefUtils.getSettingString(mActivity, PrefUtils.SettingsField.NICKNAME, "");

        if (type.equals("qq")) {
            map = new HashMap();
            map.put("type",type);
            map.put("openId", openId);
            map.put("unionid", unionid);
            map.put("avatar", avatar);
            map.put("nickname", nickname);
            loginQQ(map);
        } else if (type.equals("wechat")) {
            map = new HashMap();
            map.put("type",type);
            map.put("openId", openId);
            map.put("unionid", unionid);
            map.put("avatar", avatar);
            map.put("nickname", nickname);
            loginWX(map);
        }
    }

    private void loginAuto(Map param) {

        // The transformer's types show it unwraps each BUResponse into its String payload;
        // failures it raises arrive in onError below.
        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, null);

        loginService.loginAuto(new BURequest().put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 未登录
                        mCallBack.Do(0, "");
                    }

                    @Override
                    public void onNext(String s) {
                        mCallBack.Do(1, s);
                    }
                });
    }

    private void loginQQ(Map param) {

        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, null);

        loginService.loginQQ(new BURequest().put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 未登录
                        mCallBack.Do(0, "");
                    }

                    @Override
                    public void onNext(String s) {
                        // Code 2 marks a QQ login, apart from phone (1) and WeChat (3).
                        mCallBack.Do(2, s);
                    }
                });
    }

    private void loginWX(Map param) {

        Observable.Transformer<BUResponse<String>, String> transformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, null);

        loginService.loginWX(new BURequest().put(param))
                .compose(transformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 未登录
                        mCallBack.Do(0, "");
                    }

                    @Override
                    public void onNext(String s) {
                        mCallBack.Do(3, s);
                    }
                });
    }
}
