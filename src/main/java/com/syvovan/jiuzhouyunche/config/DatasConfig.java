/*
 * Keeps app-wide values: third-party app IDs, the client name, validation regexes, event-message
 * keys and a local temp directory. Most fields are non-final statics, so any code may reassign
 * them at runtime.
 */
package com.syvovan.jiuzhouyunche.config;

import android.os.Environment;

public class DatasConfig {

    //固定文字
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static String CLENTNAME = "jiuzhouyunche_app";                     /*客户端名*/

    public static String PAY_PATH = ApiConfig.HOST;        /*支付路径*/

    /**
     * Matches 6 to 20 ASCII letters or digits: "abc123" passes, "abc12" fails.
     */
    public static String REGEX_PASSWORD = "^[0-9A-Za-z]{6,20}$";        /*密码正则*/

    /**
     * With String.matches, "13812345678" passes and "16812345678" fails, because 16 is not a
     * listed prefix.
     */
    public static String REGEX_PHONE = "0?(13|14|15|17|18)[0-9]{9}";        /*手机号正则*/

    public static final String EVENT_MSG_CLOSE_APP = "CLOSE_APP";

    public static final String EVENT_MSG_CLOSE_LOADING = "CLOSE_LOADING";

    public static final String EVENT_MSG_LOGOUT = "BACK_LOGOUT";

    /**
     * Resolved once, when the class is loaded.
     */
    public static String PHONE_PATH = Environment.getExternalStorageDirectory().getPath() + "/JZYC/temp";  /*本地临时目录*/
}
