/*
 * Reads and writes the user's saved strings in the private "settings" preferences file, keyed by
 * SettingsField name.
 */
package com.garrinex.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's saved login and account details, one preferences file, keyed by field name.
 */
public class PrefUtils
{
    private final static String PREF_NAME = "settings";

    /**
     * Each constant's name() is its key, so renaming a constant loses the value saved under the
     * old name.
     */
    public enum SettingsField
    {
        PHONE,
        LOGIN_TYPE,
        OPENID,
        UNIONID,
        AVATAR,
        NICKNAME,
        USER_NAME,
        USER_PWD
    }

    public static String getSettingString( Context context, SettingsField field, String defaultValue )
    {
        return getSettings( context ).getString( field.name(), defaultValue );
    }

    public static void setSettingString( Context context, SettingsField field, String value )
    {
        // commit writes to disk on the calling thread before returning.
        getSettings( context ).edit().putString( field.name(), value ).commit();
    }

    private static SharedPreferences getSettings( Context context )
    {
        return context.getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE );
    }
}
