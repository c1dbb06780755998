/*
 * Shows a short toast, from a string resource id or from text, on the given context.
 */
package com.garrinex.commonlib.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil
{
    public static void makeToast( Context context, int resId )
    {
        Toast.makeText( context, resId, Toast.LENGTH_SHORT ).show();
    }

    public static void makeToast( Context context, String text )
    {
        Toast.makeText( context, text, Toast.LENGTH_SHORT ).show();
    }
}
