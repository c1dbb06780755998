/*
 * Pairs the reset screen's two presenter calls, sending a code and resetting a password, with the
 * view callbacks the presenter makes after each request.
 */
package com.syvovan.jiuzhouyunche.reset;

import com.garrinex.commonlib.base.IBaseView;

/*
 * 忘记密码页的契约类
 * */
public class ResetContract {

    interface Presenter {

        /*
        * 将手机号传入并发送获取验证码请求
        * */
        void sentMessage(String phone);

        /*
        * 将手机号，密码，验证码传入并发送重置密码请求
        * */
        void resetPassword(String phone, String pwd, String code);

    }

    /**
     * ResetActivity implements this view side.
     */
    interface View extends IBaseView {

        /*
        * 成功发送后将返回数据传入
        * 若传入的值为""则做发送失败处理
        * */
        void onSentMessageSuccesss(String value);

        /*
        * 密码修改成功后的回调
        * */
        void onResetPasswordSuccesss();
    }
}
