package com.syvovan.jiuzhouyunche.reset;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit endpoints for this page; each takes a BURequest body and returns the response as an Rx
 * Observable.
 */
public interface ResetService {

    /*
    * 获取验证码的接口
    *
    * param 使用Map传入参数
    * telephone 电话号
    * type 类型
    * */
    @POST("send_message_app")
    Observable<BUResponse<String>> sentMessage(@Body BURequest params);

    /*
    * 忘记密码的接口
    *
    * param 使用Map传入参数
    * telephone 电话号
    * password 密码
    * code 手机验证码
    * */
    @POST("forget_phone_android")
    Observable<BUResponse<String>> forgetPassword(@Body BURequest params);
}
