/*
 * Shows a first-run guide of four images in a ViewFlipper and moves between them on horizontal
 * flings. currentIndex tracks the page on screen; onFling changes it, calls setCurrentDot to check
 * the matching dot and swap the skip and enter buttons, then sets slide animations and flips the
 * view. goHome opens the login screen and writes the first_pre flag that SplashActivity reads to
 * skip the guide on later launches.
 */
package com.syvovan.jiuzhouyunche;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.garrinex.commonlib.base.BaseActivity;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;

public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener
{
    // 图片成员变量
    private int[] guideImages = { R.mipmap.ad1, R.mipmap.ad2, R.mipmap.ad3, R.mipmap.ad4 };
    /**
     * Number of guide pages, copied from guideImages.length in onCreate.
     */
    private int ad_count;
    private ImageView[] ads;

    // 小圆点成员变量
    private RadioGroup dots_group;
    /**
     * Indexed by page, so it must hold at least as many ids as guideImages has images.
     */
    private int[] dots = new int[] { R.id.radioButton_flipperPoint0, R.id.radioButton_flipperPoint1, R.id.radioButton_flipperPoint2, R.id.radioButton_flipperPoint3 };

    // 跳过按钮成员变量
    private Button btn_jump;
    // 立即体验按钮成员变量
    private Button btn_enter;

    private ViewFlipper view_flipper;

    // 当前焦点图位置索引
    private int currentIndex;

    // 手势识别相关变量
    private GestureDetector gesture_detector;
    /**
     * A fling counts only if the finger travels more than 100 px horizontally and the horizontal
     * speed exceeds 200 px per second.
     */
    private static final int FLING_MIN_DISTANCE = 100;// 移动最小距离
    private static final int FLING_MIN_VELOCITY = 200;// 移动最小速度

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_guide );

        // Must be set before initView, because addAdFlipperImageViews sizes its array with it.
        ad_count = guideImages.length;

        initData();
        initView();
    }


    private void initData()
    {
        currentIndex = 0;
    }


    protected void initView()
    {
        // The activity is its own listener; onTouchEvent passes touches to this detector.
        gesture_detector = new GestureDetector( this, this );

        // 定位ViewFlipper
        view_flipper = (ViewFlipper)findViewById( R.id.viewFlipper_ad );

        // 小圆点所在RadioGroup
        dots_group = (RadioGroup)findViewById( R.id.dots_group );

        // 跳过按钮
        btn_jump = (Button)findViewById( R.id.btn_jump );
        // 立即体验按钮
        btn_enter = (Button)findViewById( R.id.btn_enter );
        // 立即体验按钮默认不可见
        btn_enter.setVisibility( View.INVISIBLE );

        // 向viewfilpper添加imageview控件
        addAdFlipperImageViews();
    }


    private void addAdFlipperImageViews()
    {
        ads = new ImageView[ad_count];

        // Views are added in array order, so flipper child i shows guideImages[i] and stays
        // aligned with currentIndex.
        for ( int i = 0; i < ad_count; ++i )
        {
            ImageView imageView = makeAdFlipperImageView( guideImages[i] );
            ads[i] = imageView;
            view_flipper.addView( ads[i] );
        }
    }


    private ImageView makeAdFlipperImageView( int resId )
    {
        ImageView iv = new ImageView(this);
        iv.setScaleType( ImageView.ScaleType.CENTER_CROP );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        iv.setLayoutParams( layoutParams );
        iv.setImageResource( resId );
        return iv;
    }


    private void setCurrentDot()
    {
        if ( currentIndex >= 0 )
        {
            // 当前的currentIndex == 数组长度-1时则小圆点隐藏跳转按钮出现
            if ( currentIndex == (guideImages.length - 1) )
            {
                dots_group.setVisibility( View.INVISIBLE );
                btn_jump.setVisibility( View.INVISIBLE );
                btn_enter.setVisibility( View.VISIBLE );
            } else
            {
                // Any earlier page, including one reached by flinging back from the last, restores
                // the dots and skip button and hides the enter button again.
                dots_group.setVisibility( View.VISIBLE );
                btn_jump.setVisibility( View.VISIBLE );
                btn_enter.setVisibility( View.INVISIBLE );
            }

            // The page position picks the dot, e.g. page 2 checks radioButton_flipperPoint2.
            final int dot = dots[currentIndex];
            dots_group.check( dot );
        }
    }


    /**
     * 当立即体验按钮被点击时，调用此方法跳转到登录页面，设置引导页已显示过
     */
    public void goHome( View view )
    {
        Intent intent = new Intent( this, LoginCodeActivity.class );
        startActivity( intent );
        // Writes isFirst=false; SplashActivity reads this key and sends returning users past the
        // guide.
        setGuided();
        // 跳转后，结束当前引导页
        finish();
    }


    /**
     * 设置引导页已显示过
     */
    private void setGuided()
    {
        SharedPreferences preferences = getSharedPreferences("first_pre", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirst", false);
        // commit writes before returning, so the flag is stored by the time finish runs.
        editor.commit();
    }


    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // Touches that no child view consumes arrive here and go to the detector, which calls
        // onFling below.
        return gesture_detector.onTouchEvent( event );
    }


    /**
     * The callbacks other than onFling do nothing and report the event as unhandled.
     */
    @Override
    public boolean onDown( MotionEvent e )
    {
        return false;
    }


    @Override
    public void onShowPress( MotionEvent e )
    {
    }


    @Override
    public boolean onSingleTapUp( MotionEvent e )
    {
        return false;
    }


    @Override
    public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {
        return false;
    }


    @Override
    public void onLongPress( MotionEvent e )
    {
    }


    @Override
    public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
    {
        // Leftward fling: start x minus end x must exceed 100, e.g. 500 to 350 gives 150; velocity
        // is compared as an absolute value, so direction comes only from the positions.
        if ( (e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs( velocityX ) > FLING_MIN_VELOCITY )
        {
            // Fling left
            if ( currentIndex < guideImages.length - 1 )
            {
                // The guard stops at the last page, so a further left fling does nothing and
                // showNext never wraps to the first image.
                currentIndex++;
                // Dots and buttons update before the flip starts.
                setCurrentDot();
                // 向左滑动时进入的动画
                view_flipper.setInAnimation( this, R.anim.flipper_left_in );
                // 向左滑动时滑出的动画
                view_flipper.setOutAnimation( this, R.anim.flipper_left_out );
                view_flipper.showNext();
            }
        } else if ( (e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs( velocityX ) > FLING_MIN_VELOCITY )
        {
            // Fling right
            if ( currentIndex > 0 && currentIndex < guideImages.length )
            {
                // The guard stops at the first page, so showPrevious never wraps to the last
                // image.
                currentIndex--;
                setCurrentDot();
                // 向右滑动时进入的动画
                view_flipper.setInAnimation( this, R.anim.flipper_right_in );
                // 向右滑动时滑出的动画
                view_flipper.setOutAnimation( this, R.anim.flipper_right_out );
                view_flipper.showPrevious();
            }
        }
        // Returns false either way; the page change has already happened.
        return false;
    }
}
