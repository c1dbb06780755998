/*
 * Hashes text to the 32-character lowercase hex MD5 of its UTF-8 bytes.
 */
package com.garrinex.commonlib.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5GarriNex
{
    /**
     * Lowercase hex MD5 of the text's UTF-8 bytes.
     */
    public static String getMd5( String text )
    {
        try
        {
            byte[] digest = MessageDigest.getInstance( "MD5" ).digest( text.getBytes( Charset.forName( "UTF-8" ) ) );
            StringBuilder hex = new StringBuilder();
            for ( byte b : digest )
            {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff. %02x pads 0x0a
                // to 0a.
                hex.append( String.format( "%02x", b & 0xff ) );
            }
            return hex.toString();
        }
        catch ( NoSuchAlgorithmException e )
        {
            // Wrapped unchecked so that callers need no try; every Java platform must provide MD5.
            throw new RuntimeException( e );
        }
    }
}
