/*
 * Views that BasePresenter.onErrors reports to, by passing each ErrorMessage to onError.
 */
package com.garrinex.commonlib.base;

import com.garrinex.commonlib.http.base.ErrorMessage;

public interface IBaseView
{
    void onError( ErrorMessage err );
}
