/*
 * Holds constant request values: a fixed app key, version and channel, plus client channel,
 * language and two device identifiers, all read once when the class is first loaded.
 */
package com.garrinex.commonlib.config;

import com.garrinex.commonlib.base.BaseApplication;
import com.garrinex.commonlib.utils.BaseUtil;

public class RequestConfig
{
    public final static String appkey = "YOUR_APP_KEY";
    public final static String version = "4.2.7";
    public final static String channel = "garrinex";

    public final static String client = BaseApplication.getChannelId();
    public final static String language = BaseApplication.getAppLanguage();
    public final static String deviceId = BaseUtil.getUUID();


    public final static String device_id = BaseUtil.getUUID();
}
