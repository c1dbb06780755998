package com.garrinex.commonlib.utils;

import android.content.SharedPreferences;

import java.util.UUID;

public class BaseUtil
{
    private final static String PREF_UUID = "PREF_UUID";

    /**
     * One random id for the install, made on first use and kept in the preferences.
     */
    public static synchronized String getUUID()
    {
        SharedPreferences preferences = PreferenceUtil.getPreferences();
        String uuid = preferences.getString( PREF_UUID, null );
        if ( uuid == null )
        {
            uuid = UUID.randomUUID().toString();
            // Committed before returning, so every later call reads the same id.
            preferences.edit().putString( PREF_UUID, uuid ).commit();
        }
        return uuid;
    }
}
