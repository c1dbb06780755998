/*
 * Reports whether a network is connected and, if so, its ConnectivityManager type.
 */
package com.garrinex.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil
{
    public final static int NETWORK_NONE = -1;

    /**
     * NETWORK_NONE when no network is connected, else its type (ConnectivityManager.TYPE_WIFI,
     * TYPE_MOBILE, ...).
     */
    public static int getNetWorkState( Context context )
    {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null. One that is present but not yet connected also counts as
        // NETWORK_NONE.
        if ( info == null || !info.isConnected() )
        {
            return NETWORK_NONE;
        }
        return info.getType();
    }
}
