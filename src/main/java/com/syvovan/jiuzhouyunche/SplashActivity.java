/*
 * Startup screen that runs a chain of asynchronous steps and then routes the user. onCreate builds
 * the version, permission and auto-login helpers; checkVersion runs first, its callback starts
 * initPermisson, and that callback runs init. init reads the first-run flag and, for returning
 * users, tries auto-login by saved phone, then by saved login type, before posting a delayed
 * GO_HOME, GO_LOGIN or GO_GUIDE message. mHandler turns that message into the next screen and
 * finishes this one. cancel and close either rerun the permission step or end the screen.
 */
package com.syvovan.jiuzhouyunche;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garrinex.commonlib.base.BaseActivity;
import com.garrinex.commonlib.tbs.CallBack;
import com.garrinex.commonlib.utils.PrefUtils;
import com.syvovan.jiuzhouyunche.init.AutoLogin;
import com.syvovan.jiuzhouyunche.init.CustomPermission;
import com.syvovan.jiuzhouyunche.init.VersionUpdate;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;
import com.umeng.socialize.PlatformConfig;

/**
 * <pre>
 * Descrption  : 显示app图标的页面
 * </pre>
 */
public class SplashActivity extends BaseActivity
{
    //跳转到首页
    private static final int GO_HOME = 0;
    //跳转到登录
    private static final int GO_LOGIN = 1;
    //进入引导页
    private static final int GO_GUIDE = 2;
    //延时跳转的时间；毫秒
    private static final int SPLASH_DELAY_MILLILS = 500;

    /**
     * Held in static fields and replaced each time initView runs.
     */
    private static VersionUpdate mVersionUpdate;
    private static CustomPermission mCustomPermission;
    private static AutoLogin mLoginAuto;
	private static Intent mIntent;

    /**
     * Set by close; once true, cancel no longer restarts the permission step.
     */
    private boolean mClose = false;
    /**
     * Set to the latest instance in initView; public and static, so it can be reached without
     * holding a reference to the activity.
     */
    public static SplashActivity mainActivity;


    /**
     * 创建Handler
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity; each
        // case starts one screen and finishes the splash, and unknown codes are ignored.
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case GO_HOME:
                	mIntent = new Intent(SplashActivity.this, WebActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
                case GO_LOGIN:
                	mIntent = new Intent(SplashActivity.this, LoginCodeActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
                case GO_GUIDE:
                	mIntent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(mIntent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending navigation messages so a destroyed splash does not start another screen
        // 500 ms later.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // initView must run before initData, because checkVersion uses the helper it creates.
        initView();
        initData();
    }

    protected void initView()
    {
        mainActivity = this;
        
        mVersionUpdate = new VersionUpdate( this );
        mCustomPermission = new CustomPermission( this );
        mLoginAuto = new AutoLogin( this );

         // Registers WeChat and QQ credentials with the Umeng share SDK each time the splash is
         // created.
         PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
         PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    protected void initData()
    {
    	checkVersion();
    }
    
    private void checkVersion()
    {
        // The callback ignores its arguments, so the permission step follows whatever the version
        // check reports.
        mVersionUpdate.checkVersion( new CallBack()
        {
			@Override
			public void Do(int errNum, String errInfo, Object... arr)
			{
				initPermisson();
			}
        });
    }
    
    private void initPermisson()
    {
    	// init runs whenever the permission helper calls back, whatever errNum it passes.
    	mCustomPermission.initPermisson( new CallBack()
        {
			@Override
			public void Do(int errNum, String errInfo, Object... arr)
			{
				init();
			}
        });
    }

    private void init()
    {
        // * * * * * * * * * * * *
        // 判断是否是第一启动app
        // * * * * * * * * * * * *
        boolean isFirst = getSharedPreferences( "first_pre", MODE_PRIVATE).getBoolean("isFirst", true);
        // The flag defaults to true when never written, so a fresh install goes to the guide until
        // GuideActivity stores false.
        if( ! isFirst)
        {
            // * * * * * * * * * * * *
            // 自动登录
            // * * * * * * * * * * * *
            String phone = PrefUtils.getSettingString( this, PrefUtils.SettingsField.PHONE, "" );
            String type = PrefUtils.getSettingString( this, PrefUtils.SettingsField.LOGIN_TYPE, "" );

            // A saved phone takes priority over a saved login type; only when both are empty does
            // the user go straight to login.
            if( ! TextUtils.isEmpty( phone) )
            {
                Loading.getInstance( this ).show();
                mLoginAuto.autoLogin( phone, new CallBack()
                {
                    @Override
                    public void Do(int errNum, String errInfo, Object... arr)
                    {
                        // Only a positive errNum continues to home; otherwise the overlay closes
                        // and the login screen follows.
                        if( errNum > 0)
                        {
                            mHandler.sendEmptyMessageDelayed( GO_HOME, SPLASH_DELAY_MILLILS );
                        }
                        else
                        {
                            Loading.getInstance( SplashActivity.this).close();
                            mHandler.sendEmptyMessageDelayed( GO_LOGIN, SPLASH_DELAY_MILLILS );
                        }
                    }
                });
            }
            else if( ! TextUtils.isEmpty( type ))
            {
                // The third-party branch mirrors the phone branch: a positive errNum goes home,
                // anything else closes the overlay and goes to login.
                Loading.getInstance( this ).show();
                mLoginAuto.autoLoginThird( type, new CallBack()
                {
                    @Override
                    public void Do(int errNum, String errInfo, Object... arr)
                    {
                        if( errNum > 0)
                        {
                            mHandler.sendEmptyMessageDelayed( GO_HOME, SPLASH_DELAY_MILLILS );
                        }
                        else
                        {
                            Loading.getInstance( SplashActivity.this).close();
                            mHandler.sendEmptyMessageDelayed( GO_LOGIN, SPLASH_DELAY_MILLILS );
                        }
                    }
                });
            }
            else
            {
                // Every path in init ends with the same 500 ms delay before the handler switches
                // screens.
                mHandler.sendEmptyMessageDelayed( GO_LOGIN, SPLASH_DELAY_MILLILS );
            }
        }
        else
        {
            mHandler.sendEmptyMessageDelayed( GO_GUIDE, SPLASH_DELAY_MILLILS );
        }
    }

    public void cancel()
    {
        // Does nothing after close has run; otherwise the permission step, and then init, run
        // again.
        if( ! mClose)
        {
        	initPermisson();
        }
    }

    public void close()
    {
        // Set before finish so a later cancel cannot restart the chain.
        mClose = true;

        finish();
    }
}
