/*
 * One-method callback reporting a number, a message and extra values.
 */
package com.garrinex.commonlib.tbs;

public interface CallBack
{
    /*类库回调参数*/
    public void Do(int errNum, String errInfo, Object... arr);
}
