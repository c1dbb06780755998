package com.garrinex.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils
{
    /** Longest side, in pixels, of a compressed image. */
    private final static int MAX_SIDE = 1280;
    private final static int JPEG_QUALITY = 80;

    /**
     * Decodes the image at srcPath scaled down by powers of two until its longer side is at most
     * MAX_SIDE, and writes it as JPEG to destPath.
     */
    public static File compressFile( String srcPath, String destPath ) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads the size only: no pixels are decoded, just outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( srcPath, options );

        // An unreadable file leaves both at -1, so the loop is skipped and the second decode
        // returns null.
        int longer = Math.max( options.outWidth, options.outHeight );
        int sampleSize = 1;
        // Integer division, e.g. for 4000: 2000 > 1280, then 1000 fits, so sampleSize is 4. For
        // 2561, 2561/2 = 1280 already fits.
        while ( longer / sampleSize > MAX_SIDE )
        {
            sampleSize *= 2;
        }

        // New options, so inJustDecodeBounds is off and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile( srcPath, options );
        if ( bitmap == null )
        {
            throw new IOException( "Cannot decode image " + srcPath );
        }

        File dest = new File( destPath );
        File parent = dest.getParentFile();
        if ( parent != null && !parent.exists() )
        {
            parent.mkdirs();
        }

        // Replaces any file already at destPath.
        FileOutputStream out = new FileOutputStream( dest );
        try
        {
            bitmap.compress( Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out );
        }
        finally
        {
            // Runs even when compress throws, so the stream and the bitmap are always released.
            out.close();
            bitmap.recycle();
        }
        return dest;
    }
}
