/*
 * Holds the server addresses, the login base path and the request method names that the Retrofit
 * services build their URLs from. HOST_TEST sits beside HOST, but only HOST is joined into
 * URL_LOGIN, MAIN_URL and APK_PATH, so those derived URLs follow HOST alone.
 */
package com.syvovan.jiuzhouyunche.config;

/**
 * Http API 统一配置
 */
public class ApiConfig {

    /**
     * 测试服域名地址
     */
    public static final String HOST_TEST = "https://test.carrier-app.example";
    public static final String HOST = "https://m.carrier-app.example";

    public static final String DOMAIN_LOGIN = "/androiduser/login/";

    /**
     * Base URL for the login Retrofit clients, ending in a slash so that a relative method name
     * resolves beneath it, e.g. HOST + "/androiduser/login/" + METHOD_LOGIN_AUTO.
     */
    public static final String URL_LOGIN = HOST + DOMAIN_LOGIN;

    public static final String DOMAIN_UPLOAD="/uploads/android/";

    /**
     * 首页地址
     */
    public static final String MAIN_URL = HOST + "/index/index1";

    public static final String SHAREDPREFERENCES_NAME = "first_pre";
    /**
     * Same path text as DOMAIN_UPLOAD, joined to HOST.
     */
    public static final String APK_PATH = HOST + "/uploads/android/";

    public static final String METHOD_LOGIN_AUTO = "login_auto_android";

    public static final String METHOD_LOGIN_TELEPHONE = "login_telephone_android";   /* 登录 */

    public static final String METHOD_LOGIN_CODE = "login_msg_android";   /* 获取登录验证码 */

    public static final String METHOD_LOGIN_QQ = "login_android_qq";  /* QQ登陆 */

    public static final String METHOD_LOGIN_WX = "login_android_wx";  /* 微信登陆 */

    public static final String METHOD_FORGET_PHONE = "forget_phone_android";   /* 重设手机号 */

    public static final String METHOD_SEND_MESSAGE = "send_message_app";   /* 发送验证码 */

    public static final String METHOD_SET_USERINFO = "set_userinfo_android";

    public static final String METHOD_GET_VERSION = "get_version";

}
