/*
 * A full-screen overlay: a transparent, clickable layer fills the frame and a default ProgressBar
 * spinner sits centred above it. getInstance keeps one shared overlay, rebuilt whenever a
 * different Activity asks, with that Activity stored in a static field.
 */
package com.garrinex.commonlib.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class Loading extends FrameLayout
{
    // * * ************************************
    // 构造
    // * * ************************************

    private static Loading mInstance = null;

    /**
     * The Activity comparison is by reference, so two instances of the same Activity class each
     * get a fresh overlay.
     */
    public static Loading getInstance(Activity context)
    {
        // Built again for another Activity, so the view never belongs to a screen that is gone.
        if (mInstance == null || mContext != context)
        {
            mContext = context;
            mInstance = new Loading(context);
        }

        return mInstance;
    }

    public Loading(@NonNull Context context)
    {
        super(context);

        FrameLayout.LayoutParams paramsMATCH = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams paramsWRAP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 背景
        View view = new View(context);
        // Alpha 0 makes the layer fully transparent, so the RGB values never show.
        int color = Color.argb(0, 255, 0, 255);
        view.setBackgroundColor(color);
        // Clickable lets this layer consume taps that land on it.
        view.setClickable(true);
        view.setLayoutParams(paramsMATCH);
        addView(view);

        // 进度条
        ProgressBar progressBar = new ProgressBar(context);
        paramsWRAP.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(paramsWRAP);
        // Added second, so the frame draws it above the background.
        addView(progressBar);
    }


	  // //////////////////////////
    // 数据
    // //////////////////////////

    private static Activity mContext = null;
   
}
