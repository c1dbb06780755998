/*
 * Makes a content Uri for a file through the FileProvider whose authority is the package name plus
 * ".android7.fileprovider".
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 以上文件 Uri
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
    }
}
