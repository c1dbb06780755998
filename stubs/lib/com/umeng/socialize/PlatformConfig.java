/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): PlatformConfig only keeps each
 * platform's app keys; nothing here talks to a server.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {

    /**
     * Each platform's keys, by platform name ("WEIXIN", "QQ"): {appId, secret or key}.
     */
    private static final Map<String, String[]> configs = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        configs.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        configs.put("QQ", new String[]{appId, appKey});
    }
}
