/*
 * Overlays a full-screen white view holding a loading indicator on an activity's content, hidden
 * until show() and hidden again by close(). getInstance keeps one cached instance and builds a new
 * one whenever it is called with a different activity object, and each construction adds a new
 * overlay to that activity. mIsShowing records whether show() ran, so close() only touches the
 * views after a show.
 */
package com.syvovan.jiuzhouyunche.loading;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvovan.jiuzhouyunche.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * 加载动画
 */
public class Loading {

    /**
     * Last instance built; it keeps a reference to its activity until getInstance is called with
     * another one.
     */
    private static Loading mInstance;

    private Activity mContext;

    private View view;

    private Boolean mIsShowing = false;

    private AVLoadingIndicatorView avLoadingIndicatorView;

    public Loading(Activity context) {
        this.mContext = context;
        init(context);
    }

    public static Loading getInstance(Activity mContext) {
        // Reference comparison, so passing activity A, then B, then A again builds three
        // instances, and each build inflates and adds another overlay.
        if (mInstance == null || mInstance.mContext != mContext) {
            mInstance = new Loading(mContext);
        }
        return mInstance;
    }

    //初始化
    public void init(Activity mContext) {
        // MATCH_PARENT in both directions, so the overlay covers the whole content area and is
        // drawn over the layout already set.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //loading
        view = LayoutInflater.from(mContext).inflate(R.layout.loading_av, null);
        view.setBackgroundColor(Color.WHITE);
        // Starts invisible so nothing shows until show() is called.
        view.setVisibility(View.INVISIBLE);
        avLoadingIndicatorView = (AVLoadingIndicatorView) view.findViewById(R.id.load_avi1);
        avLoadingIndicatorView.setVisibility(View.INVISIBLE);
        avLoadingIndicatorView.hide();

        // Appends the overlay to the activity content; running init twice on one activity leaves
        // two overlays there.
        mContext.addContentView(view, lp);
    }

    //显示Loading
    public void show() {
        mIsShowing = true;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            avLoadingIndicatorView.show();
        }
    }

    //关闭Loading
    public void close() {
        // Without a prior show(), close() only resets the flag and leaves the views as they are.
        if (mIsShowing) {
            view.setVisibility(View.INVISIBLE);
            avLoadingIndicatorView.setVisibility(View.INVISIBLE);
            avLoadingIndicatorView.hide();
        }
        mIsShowing = false;
    }

    public Boolean isShowing() {
        return mIsShowing;
    }


    //Loading示例一;普通样式
    private void showStyle1() {
        Intent intent = new Intent();
        intent.setClass(mContext, LoadingSimple.class);
        mContext.startActivity(intent);
    }

    private void closeStyle1() {
        Intent intent = new Intent();
        intent.setAction("CLOSE_LOADING");
        mContext.sendBroadcast(intent);
    }

}
