/*
 * Pairs the code-login screen's callbacks, which the presenter calls after network results, with
 * the actions the screen asks the presenter for.
 */
package com.syvovan.jiuzhouyunche.login_code;

import com.garrinex.commonlib.base.IBaseView;

/**
 * 登录 契约类
 */
public class LoginCodeContract {

    interface View extends IBaseView {

        void onLogined();

        void onRegistered();

        /**
         * Receives the server data on success, or "" when sending failed.
         */
        void onSentMessageSuccesss(String phone_code);

    }

    interface Presenter {

        void sentMessage(String phone);

        void loginCode(String phone, String code);

        void loginWX();

        void loginQQ();

    }
}
