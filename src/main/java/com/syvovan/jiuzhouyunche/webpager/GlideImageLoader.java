/*
 * Gallery image loader that loads the local file at path into the view with Glide.
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;

import java.io.File;

/**
 * 相册图片加载（Glide）
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height) {
        // Glide ties the load to the given context, and centerCrop fills the view, cutting off
        // whatever sticks out past it.
        Glide.with(context)
                .load(new File(path))
                .centerCrop()
                .into(imageView);
    }
}
