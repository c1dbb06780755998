/*
 * Retrofit endpoints relative to the base URL given in LoginCodePresenter; each one POSTs a
 * BURequest as the body and emits a BUResponse that wraps a String result.
 */
package com.syvovan.jiuzhouyunche.login_code;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginCodeService {

    @POST("send_message_app")
    Observable<BUResponse<String>> sentMessage(
            @Body BURequest datas
    );

    /**
     * The presenter reads the result "1" as a logged-in user and "0" as an unregistered one.
     */
    @POST("login_msg_android")
    Observable<BUResponse<String>> loginCode(@Body BURequest datas);

    @POST("login_android_wx")
    Observable<BUResponse<String>> loginWX(@Body BURequest datas);

    @POST("login_android_qq")
    Observable<BUResponse<String>> loginQQ(@Body BURequest datas);


}
