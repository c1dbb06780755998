/*
 * Reaches app resources through the context kept by BaseApplication, so it needs that class's
 * onCreate to have run.
 */
package com.garrinex.commonlib.utils;

import android.content.res.Resources;

import com.garrinex.commonlib.base.BaseApplication;

public class ResourceUtil
{
    public static Resources getResources()
    {
        return BaseApplication.getContext().getResources();
    }

    public static String getString( int resId )
    {
        return getResources().getString( resId );
    }
}
