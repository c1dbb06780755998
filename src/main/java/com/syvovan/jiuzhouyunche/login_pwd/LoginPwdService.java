/*
 * Retrofit declaration for password login: a BURequest is posted as the body to
 * login_telephone_android, and a BUResponse carrying a String comes back.
 */
package com.syvovan.jiuzhouyunche.login_pwd;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginPwdService {

   /**
     * 密码登录
     */
    @POST("login_telephone_android")
    Observable<BUResponse<String>> loginPwd(@Body BURequest request);

}
