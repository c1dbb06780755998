/*
 * Stand-in for the GalleryPick library (com.yancy.gallerypick), which the registry does not serve.
 * Here: what the app implements to draw the picker's thumbnails.
 */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height);
}
