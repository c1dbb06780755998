/*
 * Declares the Retrofit endpoints for automatic phone, QQ and WeChat login; each one posts a
 * BURequest body to a method name appended to the client's base URL and emits a BUResponse holding
 * a String.
 */
package com.syvovan.jiuzhouyunche.init;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.syvovan.jiuzhouyunche.config.ApiConfig;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 自动登录
 */

public interface AutoLoginService {

    @POST(ApiConfig.METHOD_LOGIN_AUTO)
    Observable<BUResponse<String>> loginAuto(@Body BURequest body);

    @POST(ApiConfig.METHOD_LOGIN_QQ)
    Observable<BUResponse<String>> loginQQ(@Body BURequest body);

    @POST(ApiConfig.METHOD_LOGIN_WX)
    Observable<BUResponse<String>> loginWX(@Body BURequest body);



}
