package com.garrinex.commonlib.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garrinex.commonlib.base.BaseApplication;
import com.garrinex.commonlib.config.RequestConfig;

public class PreferenceUtil
{
    private final static String PREF_API_HOST_SECURITY = "API_HOST_SECURITY";

    /**
     * The app's default preferences.
     */
    public static SharedPreferences getPreferences()
    {
        // Needs BaseApplication to have been created, because getContext is null before that.
        return PreferenceManager.getDefaultSharedPreferences( BaseApplication.getContext() );
    }

    /**
     * The signing secret: the one kept in the preferences, else RequestConfig.appkey.
     */
    public static String getApiHostSecurity()
    {
        // The default is used only when nothing is stored under API_HOST_SECURITY.
        return getPreferences().getString( PREF_API_HOST_SECURITY, RequestConfig.appkey );
    }
}
