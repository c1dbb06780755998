/*
 * Pairs the register screen's onRegistered callback with the presenter's register request, which
 * takes a name and a password.
 */
package com.syvovan.jiuzhouyunche.register;

import com.garrinex.commonlib.base.IBaseView;

public class RegisterContract {

    interface View extends IBaseView{
        void onRegistered();
    }

    interface Presenter{
        void register(String name, String pwd);
    }

}
