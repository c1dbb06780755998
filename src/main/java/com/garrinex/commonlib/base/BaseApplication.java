package com.garrinex.commonlib.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * Application class named in the manifest; keeps itself so the library's helpers can reach a
 * Context, and reads the channel and version of the installed app.
 */
public class BaseApplication extends Application
{
    /**
     * Set in onCreate. Until then getContext returns null and the other helpers throw.
     */
    private static BaseApplication mInstance = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mInstance = this;
    }

    public static Context getContext()
    {
        return mInstance;
    }

    /**
     * The manifest's application meta-data "CHANNEL_ID"; null when it is not there.
     */
    public static String getChannelId()
    {
        try
        {
            // GET_META_DATA is required; without it metaData is always null.
            ApplicationInfo info = mInstance.getPackageManager().getApplicationInfo( mInstance.getPackageName(), PackageManager.GET_META_DATA );
            if ( info.metaData != null )
            {
                Object value = info.metaData.get( "CHANNEL_ID" );
                // A numeric manifest value comes back as a number, so String.valueOf turns it into
                // text, e.g. 1001 becomes "1001".
                return value == null ? null : String.valueOf( value );
            }
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The versionCode of the installed package; 0 if it cannot be read.
     */
    public static int getVersion()
    {
        try
        {
            // 0 is also what a failed read returns, so callers cannot tell the two apart.
            return mInstance.getPackageManager().getPackageInfo( mInstance.getPackageName(), 0 ).versionCode;
        }
        catch ( PackageManager.NameNotFoundException e )
        {
            e.printStackTrace();
        }
        return 0;
    }
}
