/*
 * Turns the activity's requests into calls on a Retrofit LoginCodeService built against
 * ApiConfig.URL_LOGIN, and runs WeChat and QQ authorization through UMShareAPI. Each public method
 * puts its input into a map and passes it to a private overload. That overload sends the map as a
 * BURequest through the RxHelper.handleResult transformer bound to the DESTROY event, then reports
 * to getView() only when the view is not null. Third-party login takes two steps: platform
 * authorization, whose listener builds the profile map, then the server login, whose onCompleted
 * stores that profile with PrefUtils. The resultType field carries the code-login answer from
 * onNext to onCompleted.
 */
package com.syvovan.jiuzhouyunche.login_code;

import android.app.Activity;
import android.widget.Toast;

import com.garrinex.commonlib.base.BasePresenter;
import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.garrinex.commonlib.http.base.ActivityLifeCycleEvent;
import com.garrinex.commonlib.http.base.RxHelper;
import com.garrinex.commonlib.http.base.RxRetrofit;
import com.garrinex.commonlib.utils.PrefUtils;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;

/**
 * 登录 Presenter
 */
public class LoginCodePresenter extends BasePresenter<LoginCodeContract.View> implements LoginCodeContract.Presenter {

    private LoginCodeService service;
    private final Activity mContext;
    /**
     * Written in loginCode's onNext and read in its onCompleted; it starts at "0" and keeps the
     * last answer between calls.
     */
    private String resultType = "0";

    //三方登录
    private UMShareAPI mShareAPI;

    public LoginCodePresenter(Activity context) {
        this.mContext = context;
        // The endpoint paths in LoginCodeService are resolved against this base URL.
        RxRetrofit.Builder builder = new RxRetrofit.Builder(ApiConfig.URL_LOGIN);//配置BaseUrl
        service = builder.build().create(LoginCodeService.class);

        mShareAPI = UMShareAPI.get(context);
        UMShareConfig config = new UMShareConfig();
        //是否需要授权登录
        config.isNeedAuthOnGetUserInfo(false);
        //是否打开分享面板
        config.isOpenShareEditActivity(true);
        //新浪auth
        config.setSinaAuthType(1);
        config.setFacebookAuthType(1);
        //linkin分享内容
        config.setShareToLinkedInFriendScope(0);
        // One share configuration, applied once per presenter before any login starts.
        mShareAPI.setShareConfig(config);

    }

    //发送信息 服务器去执行
    @Override
    public void sentMessage(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phone);
        // The map argument selects the private sentMessage(Map) overload that makes the network
        // call.
        this.sentMessage(map);
    }

    //短信登录 sign
    @Override
    public void loginCode(String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("telephone", phone);
        map.put("mcode", code);
        this.loginCode(map);
    }

    //微信登录 sign
    @Override
    public void loginWX() {
        // Deletes any stored WeChat authorization first, so getPlatformInfo authorizes again
        // instead of reusing an earlier one.
        mShareAPI.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, null);
        mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    //QQ登录
    @Override
    public void loginQQ() {
        mShareAPI.deleteOauth(mContext, SHARE_MEDIA.QQ, null);
        mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.QQ, umAuthListener);
    }

    /**
     * One listener serves both platforms; onComplete branches on the platform it receives.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Map<String, Object> loginMap = new HashMap<>();
            if (platform.equals(SHARE_MEDIA.QQ)) {
                String type = "qq";
                // For QQ, openId comes from "uid" and unionid from "unionid".
                String openId = data.get("uid");
                String unionId = data.get("unionid");
                String avatar = data.get("iconurl");
                String nickName = data.get("name");

                loginMap.put("type", type);//必传
                loginMap.put("openId", openId);
                loginMap.put("unionid", unionId);
                loginMap.put("avatar", avatar);
                loginMap.put("nickname", nickName);
                // Calls the private loginQQ(Map) that posts to the server, not the public
                // no-argument loginQQ.
                loginQQ(loginMap);
            }

            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                String type = "wechat";
                // For WeChat, openId and unionid are both filled from "unionid".
                String openId = data.get("unionid");
                String unionId = data.get("unionid");
                String avatar = data.get("iconurl");
                String nickName = data.get("name");

                loginMap.put("type", type);//必传
                loginMap.put("openId", openId);
                loginMap.put("unionid", unionId);
                loginMap.put("avatar", avatar);
                loginMap.put("nickname", nickName);
                loginWX(loginMap);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Error and cancel close the overlay here, since no server call follows; on success
            // the overlay is left for the server-login path.
            Toast.makeText(mContext, "授权失败" + t.toString(), Toast.LENGTH_SHORT).show();
            //关闭loading
            Loading.getInstance(mContext).close();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(mContext, "取消登录", Toast.LENGTH_SHORT).show();
            //关闭loading
            Loading.getInstance(mContext).close();
        }
    };

    private void loginQQ(final Map<String, Object> param) {
        // Maps BUResponse<String> to its String payload, bound to the DESTROY event through
        // lifecycleSubject.
        Observable.Transformer<BUResponse<String>, String> tranformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);
        service.loginQQ(new BURequest().put(param))
                .compose(tranformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        //保存信息
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.LOGIN_TYPE, param.get("type").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.OPENID, param.get("openId").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.UNIONID, param.get("unionid").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.AVATAR, param.get("avatar").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.NICKNAME, param.get("nickname").toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to the base presenter's onErrors; this observer does not call
                        // the view itself.
                        onErrors(null, e);
                    }

                    @Override
                    public void onNext(String data) {
                        if (getView() != null) {
                            getView().onLogined();
                        }
                    }
                });
    }


    private void loginWX(final Map<String, Object> param) {
        // Same flow as loginQQ, posting to the WeChat endpoint.
        Observable.Transformer<BUResponse<String>, String> tranformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);
        service.loginWX(new BURequest().put(param))
                .compose(tranformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        //保存信息
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.LOGIN_TYPE, param.get("type").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.OPENID, param.get("openId").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.UNIONID, param.get("unionid").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.AVATAR, param.get("avatar").toString());
                        PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.NICKNAME, param.get("nickname").toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        onErrors(null, e);
                    }

                    @Override
                    public void onNext(String data) {
                        if (getView() != null) {
                            getView().onLogined();
                        }
                    }
                });
    }

    //发送短信
    private void sentMessage(final Map<String, Object> param) {
        Observable.Transformer<BUResponse<String>, String> tranformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);
        service.sentMessage(new BURequest().put(param))
                .compose(tranformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onErrors(null, e);
                        //发送失败，恢复按钮文字
                        if (getView() != null) {
                            // "" tells the activity to restore the code button text instead of
                            // starting a countdown.
                            getView().onSentMessageSuccesss("");
                        }
                    }

                    @Override
                    public void onNext(String data) {
                        if (getView() != null) {
                            //返回成功一定参数
                            getView().onSentMessageSuccesss(data);
                        }
                    }
                });
    }

    //短信登录 sign
    private void loginCode(final Map<String, Object> param) {
        Observable.Transformer<BUResponse<String>, String> tranformer = RxHelper.handleResult(ActivityLifeCycleEvent.DESTROY, lifecycleSubject);
        service.loginCode(new BURequest().put(param))
                .compose(tranformer)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // The phone number is saved only when the server answered "1".
                        if (resultType.equals("1")) {
                            //保存信息
                            PrefUtils.setSettingString(mContext, PrefUtils.SettingsField.PHONE, param.get("telephone").toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onErrors(null, e);
                    }

                    @Override
                    public void onNext(String data) {
                        if (getView() != null) {
                            // resultType is updated only while a view is attached, so otherwise
                            // onCompleted sees the previous answer. "1" logs in, "0" opens
                            // registration, and any other value changes nothing on screen.
                            resultType = data;
                            //判断是否是登录
                            if (resultType.equals("1")) {
                                getView().onLogined();
                            } else if (resultType.equals("0")) {
                                //跳转注册页面
                                getView().onRegistered();
                            }
                        }
                    }
                });
    }
}
