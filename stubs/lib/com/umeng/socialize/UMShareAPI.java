/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize): UMShareAPI signs in with QQ / WeChat.
 * No QQ or WeChat client is on this machine, so getPlatformInfo answers onError ("not installed")
 * as such a phone would, unless an account for the platform was handed in with setAccount() (only a
 * test's or a try's own call does that): then onComplete with a copy of that account
 * (uid, unionid, iconurl, name).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /**
     * The action code onComplete reports for getPlatformInfo (the SDK's "get user info").
     */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI mInstance;

    private static final Map<SHARE_MEDIA, Map<String, String>> mAccounts = new HashMap<SHARE_MEDIA, Map<String, String>>();

    /**
     * Platforms the user has authorised; deleteOauth forgets one.
     */
    private final Map<SHARE_MEDIA, Boolean> mAuthorised = new HashMap<SHARE_MEDIA, Boolean>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private UMShareConfig mShareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (mInstance == null) {
            mInstance = new UMShareAPI();
        }
        return mInstance;
    }

    /**
     * Hands the stand-in the account the platform's client would give (null removes it).
     */
    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        synchronized (mAccounts) {
            if (account == null) {
                mAccounts.remove(platform);
            } else {
                mAccounts.put(platform, new HashMap<String, String>(account));
            }
        }
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mAuthorised.remove(platform);
        if (listener != null) {
            listener.onComplete(platform, 1, new HashMap<String, String>());
        }
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);

        final Map<String, String> account;
        synchronized (mAccounts) {
            Map<String, String> kept = mAccounts.get(platform);
            account = kept == null ? null : new HashMap<String, String>(kept);
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onError(platform, 0, new Exception("未安装客户端: " + platform));
                } else {
                    mAuthorised.put(platform, Boolean.TRUE);
                    listener.onComplete(platform, ACTION_GET_PROFILE, account);
                }
            }
        });
    }
}
