/*
 * Retrofit declaration for registration: it posts a BURequest body to set_userinfo_android and
 * returns a BUResponse of String.
 */
package com.syvovan.jiuzhouyunche.register;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface RegisterService {

    @POST("set_userinfo_android")
    Observable<BUResponse<String>> register(@Body BURequest request);

}
