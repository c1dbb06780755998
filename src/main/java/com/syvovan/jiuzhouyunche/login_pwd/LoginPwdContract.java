/*
 * Pairs the login screen's onLogined callback with the presenter's loginPwd request, which takes a
 * phone and a password.
 */
package com.syvovan.jiuzhouyunche.login_pwd;

import com.garrinex.commonlib.base.IBaseView;

public class LoginPwdContract {

    interface View extends IBaseView{
        void onLogined();
    }

    interface Presenter{
        void loginPwd(String phone, String pwd);
    }

}
