/*
 * Hosts the app's main web page in a WebView and bridges page requests back to native code,
 * restoring saved cookies before the first load. Link clicks are taken over: the four listed app
 * schemes go to the system as intents, and other URLs are reloaded in place with a Referer header.
 * File-chooser requests from MyWebChromeClient record which callback style is pending and open a
 * GalleryPick picker. The picked images are compressed into new files, turned into content Uris
 * and handed back to that pending callback. A JavaScript exit call asks for confirmation, clears
 * stored login data and cookies, and returns to the login screen; a back press on the first
 * history entry also goes there.
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.garrinex.commonlib.base.BaseActivity;
import com.garrinex.commonlib.tbs.CallBack;
import com.garrinex.commonlib.utils.DialogUtil;
import com.garrinex.commonlib.utils.FileUtils;
import com.garrinex.commonlib.utils.NetWorkUtil;
import com.garrinex.commonlib.utils.PrefUtils;
import com.garrinex.commonlib.utils.PreferenceUtil;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;
import com.syvovan.jiuzhouyunche.wxapi.wxserver.WebJsInterface;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instance fields are shared between the WebView callbacks, the gallery listener and the upload
 * methods, which pass the pending chooser state from one to the next.
 */
public class WebActivity extends BaseActivity {

    /**
     * Keys sent by MyWebChromeClient: 1 for a single-Uri callback and 2 for a Uri-array callback;
     * the key is kept in mCurrentResultCode to route the picker result.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;


    private WebView mWebView;
    private FrameLayout mLoading;
    private String mUrl;

    /**
     * Pending chooser callbacks are set by the chrome-client callback and answered by
     * upLoadSelectImage on success, or by the gallery listener on cancel or error.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Stays 0 until the first chooser request, and 0 matches neither case in upLoadSelectImage.
     */
    private int mCurrentResultCode = 0;
    /**
     * Grows with every path the picker returns and is given to the gallery config as its pathList.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> pathsLoad = new ArrayList<>();
    private String mBaseDir = ""; // 数据库路径
    /**
     * Counts navigations taken over by shouldOverrideUrlLoading; only while it is 0 does the
     * loading overlay show on page start and hide on finish, so only the initial load shows it.
     */
    private int mFirstLoad = 0;

    /**
     * The listener must exist before initGalleryConfig runs, because the config is built with this
     * field's value at that moment.
     */
    private IHandlerCallBack iHandlerCallBack;
    private GalleryConfig galleryConfig;

    @Override
    protected void onDestroy() {
        Loading.getInstance(this).close();
        if (mWebView != null) {
            // Loading an empty page first stops the running content before the clients are
            // detached and the caches cleared.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.setVisibility(View.GONE);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
            mWebView.destroyDrawingCache();
            // The view is detached from its parent before destroy() is called.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            // Nulling the field lets the key listener's null check see that the view is gone.
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("testh","跳转WebActivity");
        setContentView(R.layout.activity_web);
        // initView must come first, because initData loads the URL into the WebView that initView
        // finds and configures.
        initView();
        initData();
    }

    protected void initView() {
        // Order matters: initGallery creates the listener that initGalleryConfig puts into the
        // config.
        initGallery();
        initGalleryConfig();
        mWebView = (WebView) findViewById(R.id.web_view);
        mLoading = (FrameLayout) findViewById(R.id.layout_loading);
        // 清除WebView缓存与历史
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearFormData();
        mWebView.destroyDrawingCache();
        initWebView();
    }

    protected void initData() {
        // Resetting the counter makes the loading overlay show for this load.
        mFirstLoad = 0;
        mBaseDir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mUrl = ApiConfig.MAIN_URL;
        // Each cookie string saved under PREF_COOKIES is written into the WebView cookie store for
        // the main URL before loading; an empty set applies none.
        Set<String> cookies = PreferenceUtil.getPreferences().getStringSet("PREF_COOKIES", new HashSet<String>());
        Iterator<String> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            String cookie = iterator.next();
            this.syncCookie(mUrl, cookie);
        }
        // loadUrl
        mWebView.loadUrl(mUrl);
    }

    // 初始化WebView
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // With LOAD_NO_CACHE, pages are never served from the WebView cache, which matches the
        // cache clearing in initView and onDestroy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 设置在js中调用window.open是否新窗口打开或是在当前webview打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // 隐藏系统的webView缩放控件
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        // 设置布局算法
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 即ScrollView过度拉伸的现象，不允许出现边界阴影
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // 滚动条覆盖在内容内部
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Before KitKat, image loading starts off and onPageFinished turns it on once the page
        // text has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);   //自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);  //页面加载完成后再加载图片
        }

        // Both shouldOverrideUrlLoading overloads share one logic: the request form is called on
        // newer platforms and the string form on older ones.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                if (url != null) {
                    Log.d("testh","进入高版本：  "+url);
                    try {
                        // URLs in the four listed schemes go to the system as ACTION_VIEW intents,
                        // and returning true keeps the WebView on its current page.
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent); //启动APP
                            return true;
                        }
                    } catch (Exception e) {
                        // If starting the intent throws, for example when no app handles the
                        // scheme, false lets the WebView try the URL itself.
                        return false;
                    }
                    // Any other URL is loaded by hand with a Referer header from
                    // DatasConfig.PAY_PATH, and true stops the WebView from loading it a second
                    // time.
                    Map<String, String> extraheaders = new HashMap<>();
                    extraheaders.put("Referer", DatasConfig.PAY_PATH);
                    view.loadUrl(url,extraheaders);
                    mFirstLoad ++;
                    return true;
                } else {
                    return false;
                }
            }

            // Same handling as the request overload, for platforms that call the string form.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    Log.d("testh","进入低版本：  "+url);
                    try {
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:")) {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent); //启动APP
                            return true;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    Map<String, String> extraheaders = new HashMap<>();
                    extraheaders.put("Referer", DatasConfig.PAY_PATH);
                    view.loadUrl(url,extraheaders);
                    mFirstLoad ++;
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mFirstLoad < 1) {
                    mLoading.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 页面加载完成的回调
             */
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Turns back on the automatic image loading that initWebView switched off before
                // KitKat, so images load after the page is done.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                if (mFirstLoad < 1) {
                    mLoading.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * 当报错时的回调
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(mWebView, errorCode, description, failingUrl);
                // The description is shown as a toast only when there is no network; with a
                // connection, errors get only the default handling.
                if (NetWorkUtil.getNetWorkState(WebActivity.this) != NetWorkUtil.NETWORK_NONE) {
                } else {
                    // 网络无法连接
                    DialogUtil.makeToast(WebActivity.this,description);
                }
            }

        });

        mWebView.setWebChromeClient(new MyWebChromeClient(new CallBack() {
            @Override
            public void Do(int key, String value, Object... objects) {
                // The stored key lets upLoadSelectImage later answer the right callback;
                // objects[0] holds the chooser callback that MyWebChromeClient sent.
                mCurrentResultCode = key;
                if (key == RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP) {
                    // Key 1 opens the picker in single-select mode, and key 2 opens it with the
                    // shared multi-select config.
                    mUploadMessage = (ValueCallback<Uri>) objects[0];
                    // 上传图片
                    upLoadImageOne();
                } else if (key == RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP) {
                    mUploadCallbackAboveL = (ValueCallback<Uri[]>) objects[0];
                    // 上传图片
                    upLoadImageMore();
                }
            }
        }));
        // 点击按键退出的时弹出对话框
        mWebView.addJavascriptInterface(new JavaScriptinterface(new CallBack() {
            @Override
            public void Do(int key, String value, Object... objects) {
                // Any JavaScript call of android.exit ignores its value and shows the logout
                // confirmation.
                exit();
            }
        }), "android");
        // WebJsInterface gets this activity and is exposed to page scripts under that name.
        mWebView.addJavascriptInterface(new WebJsInterface(this), "WebJsInterface");

        // 返回键退回上一个页面
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            // Records whether the last back key-down went back in history; the key-up reuses the
            // same flag, so only presses that navigated back are consumed.
            boolean flg = false;
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // With history left, back goes to the previous page; on the first page it
                    // leaves for the login screen through onBackLogin.
                    if (mWebView != null && mWebView.canGoBack()) {
                        flg = true;
                        mWebView.goBack();
                    } else {
                        onBackLogin();
                        flg = false;
                    }
                }
                return flg && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

    }

    // 图片单选
    private void upLoadImageOne() {
        // Rebuilds the shared config with multi-select off before opening the picker on this
        // activity.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig.getBuilder().multiSelect(false).build()).open(this);
    }
    // 图片多选
    private void upLoadImageMore() {
        // Uses the shared config as built, which allows up to 9 images.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this);
    }

    // 弹出退出登录确认对话框
    private void exit() {
        // Nothing is cleared unless the user confirms; the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher_round)
                .setTitle("确认对话框")
                .setMessage("您真的要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtil.makeToast(getApplicationContext(),"您已经安全退出登录");
                        // Blanks every stored login field, empties the saved cookie set that
                        // initData would restore, and wipes the WebView cookie store, so the next
                        // web session starts logged out.
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.USER_NAME, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.USER_PWD, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.PHONE, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.LOGIN_TYPE, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.OPENID, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.UNIONID, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.AVATAR, "");
                        PrefUtils.setSettingString(getApplicationContext(), PrefUtils.SettingsField.NICKNAME, "");
                        PreferenceUtil.getPreferences().edit().putStringSet("PREF_COOKIES", new HashSet<String>()).apply();
                        removeCookie();
                        onBackLogin();
                    }
                })
                .show();
    }

    /**
     * Sends a BACK_LOGOUT broadcast to any registered receivers, opens the login screen and
     * finishes this activity, so back from login does not return here.
     */
    private void onBackLogin() {
        Intent intent = new Intent();
        intent.setAction("BACK_LOGOUT");
        sendBroadcast(intent);
        Intent intent2 = new Intent(this, LoginCodeActivity.class);
        startActivity(intent2);
        finish();
    }

    // 同步Cookies
    //siteUrl:WebView.getUrl();
    //cookieStr:“name=yourcookie”;
    private boolean syncCookie(String siteUrl, String cookieStr) {
        // Writes one cookie for siteUrl and persists the store, then reports true if the store
        // holds any cookie for that URL; this includes cookies set earlier, so true does not prove
        // that this one was accepted.
        boolean issuccess = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, CookieSyncManager must exist before getInstance().sync() is called;
            // later versions use flush() instead.
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(siteUrl, cookieStr);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }

        String newCookie = cookieManager.getCookie(siteUrl);
        if (!TextUtils.isEmpty(newCookie)) {
            issuccess = true;
        }
        return issuccess;
    }

    // 这个方法只是清除Cookie
    private void removeCookie(){
        // Removes every cookie in the WebView store, not only those of the main URL, then persists
        // the change in the same way as syncCookie.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    // 初始化图片选择配置
    private void initGalleryConfig() {
        // Creates the picker's directory if it is missing; the same path string also prefixes the
        // compressed file names in afterSelectImageMore.
        File file = new File(DatasConfig.PHONE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The config allows multi-select up to 9 images, with cropping off and the camera button
        // shown; it carries the listener that initGallery created.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader()) // imageLoader 加载程序
                .iHandlerCallBack(iHandlerCallBack)// 监听接口 must
                .provider(getPackageName() + ".android7.fileprovider")   // provider (必填)
                .pathList(paths)// 记录已选的图片
                .multiSelect(true)// 是否多选 默认false
                .multiSelect(true, 9)// 配置是否多选的同时 配置多选数量   默认：false ， 9
                .maxSize(9)// 配置多选时 的多选数量。    默认：9
                .crop(false)// 快捷开启裁剪功能，仅当单选 或直接开启相机时有效
                .crop(false, 1, 1, 500, 500)// 配置裁剪功能的参数，   默认裁剪比例 1:1
                .isShowCamera(true)// 是否现实相机按钮  默认：true
                .filePath("/JZYC/temp")
                .build();
    }

    // 初始化监听
    private void initGallery() {
        // Success forwards the chosen paths to upLoadSelectImage, while cancel and error answer
        // any pending chooser callback with null or an empty array so the page is not left
        // waiting.
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
                System.out.print("onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // The paths are also added to paths, which grows across selections; the incoming
                // list is cleared only after the upload handling has finished with it.
                paths.addAll(photoList);
                upLoadSelectImage(photoList);
                photoList.clear();
            }

            @Override
            public void onCancel() {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                }
                System.out.print("onCancel: 取消");
            }

            @Override
            public void onFinish() {
                System.out.print("onFinish: 结束");
            }

            @Override
            public void onError() {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                }
                System.out.print("onError: 出错");
            }
        };
    }

    // 上传图片
    private void upLoadSelectImage(List<String> pathList) {
        // Routes the result by the key stored when the chooser opened; with key 0 (no request yet)
        // nothing is answered.
        switch (mCurrentResultCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                Uri[] results = null;
                if (pathList != null) {
                    results = afterSelectImageMore(pathList);
                }
                // A single-Uri request gets only the first converted Uri, or null when conversion
                // failed.
                if (results == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                } else {
                    if (mUploadMessage != null && results != null) {
                        mUploadMessage.onReceiveValue(results[0]);
                        mUploadMessage = null;
                    }
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                // An array request gets all converted Uris, or an empty array when conversion
                // failed; if an exception is thrown, the callback is dropped without an answer.
                try {
                    Uri[] result = null;
                    if (pathList != null) {
                        result = afterSelectImageMore(pathList);
                    }

                    if (result == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                    } else {
                        if (mUploadCallbackAboveL != null && result != null) {
                            mUploadCallbackAboveL.onReceiveValue(result);
                            mUploadCallbackAboveL = null;
                        }
                    }
                } catch (Exception e) {
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
        }
    }

    // 多选Selected
    private Uri[] afterSelectImageMore(List<String> pathList){
        // Each picked file is compressed into a new file and exposed as a content Uri through
        // FileProvider7; if any compression throws, the whole batch returns null.
        Uri[] results = new Uri[pathList.size()];
        for (int i = 0; i < pathList.size(); i++) {
            String pathValue = pathList.get(i);
            // Example: "/sdcard/DCIM/a.jpg" ends in "jpg", so the new path is the part of
            // PHONE_PATH before its first dot, then the current millis, then ".jpg"; a path with
            // no dot gives the whole path as endName.
            String[] names = pathValue.split("\\.");
            String endName = null;
            String newPath = "";
            if (names != null) {
                endName = names[names.length - 1];
            }
            if (endName != null) {
                newPath = DatasConfig.PHONE_PATH.split("\\.")[0]+getTime()+"."+endName;
            }
            File newFile = null;
            try {
                newFile = FileUtils.compressFile(pathValue, newPath);
            } catch (Exception e) {
                return null;
            }
            Uri fileUri = FileProvider7.getUriForFile(this, newFile);
            results[i] = fileUri;
        }
        return results;
    }

    // get System.currentTimeMillis()
    private String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    // 如果选择的相册出现了重复的，去除相同的，保留不同的
    private List<String> removeSamePhoto(List<String> list) {
        // Removes in place each entry equal to some path in pathsLoad and returns the same list
        // object, so the caller's list is changed and must support iterator removal.
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String obj = it.next();
            for (String n : pathsLoad) {
                if (obj.equals(n)) {
                    it.remove();
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged; back navigation inside the page is handled by the key listener set
        // on the WebView in initWebView.
        return super.onKeyDown(keyCode, event);
    }

}
