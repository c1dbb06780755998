/*
 * Common entries that requests start with, read from RequestConfig once.
 */
package com.garrinex.commonlib.http.protocol;

import com.garrinex.commonlib.config.RequestConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The common entries every request starts with, from RequestConfig.
 */
public class BaseHeader
{
    public static Map<String, Object> reqHead = new HashMap<String, Object>();

    /**
     * The block runs once, when the class is first loaded. Reassigning a RequestConfig field
     * afterwards does not change the shared, public map.
     */
    static
    {
        reqHead.put( "appkey", RequestConfig.appkey );
        reqHead.put( "version", RequestConfig.version );
        reqHead.put( "channel", RequestConfig.channel );
        reqHead.put( "client", RequestConfig.client );
        reqHead.put( "language", RequestConfig.language );
        reqHead.put( "deviceId", RequestConfig.deviceId );
        reqHead.put( "device_id", RequestConfig.device_id );
    }
}
