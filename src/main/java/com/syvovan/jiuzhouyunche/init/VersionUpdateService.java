/*
 * Declares the one Retrofit endpoint, which posts the version in a BURequest to get_version and
 * emits the server's reply as a String inside a BUResponse.
 */
package com.syvovan.jiuzhouyunche.init;

import com.garrinex.commonlib.http.BURequest;
import com.garrinex.commonlib.http.BUResponse;
import com.syvovan.jiuzhouyunche.config.ApiConfig;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 版本更新
 */

public interface VersionUpdateService {

    @POST(ApiConfig.METHOD_GET_VERSION)
    Observable<BUResponse<String>> getVersion(@Body BURequest body);
}
