package com.garrinex.commonlib.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class CustomTextUtils
{
    /**
     * True when the whole text matches regex; empty text never matches.
     */
    public static boolean isMatches( String text, String regex )
    {
        // Null counts as empty, so the regex never sees null text.
        if ( TextUtils.isEmpty( text ) )
        {
            return false;
        }
        // The whole text must match, e.g. "\\d+" fails on "a1".
        return Pattern.matches( regex, text );
    }
}
