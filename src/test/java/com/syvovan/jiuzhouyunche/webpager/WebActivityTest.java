/*
 * Exercises the web home screen. It covers the first load with the saved session cookie, and how
 * links are handed to other apps or loaded in place with a Referer. It also covers the back key
 * walking the WebView history and then leaving for code login, logout through the page's
 * JavaScript bridge, and image picking for page file inputs. Images are chosen by driving the
 * gallery picker's grid. The results must be content URIs for compressed copies next to the phone
 * temp path.
 */
package com.syvovan.jiuzhouyunche.webpager;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.GridView;

import com.garrinex.commonlib.utils.PrefUtils;
import com.garrinex.commonlib.utils.PreferenceUtil;
import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.config.ApiConfig;
import com.syvovan.jiuzhouyunche.config.DatasConfig;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;
import com.syvovan.jiuzhouyunche.login_pwd.LoginPwdActivity;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class WebActivityTest extends AppTestBase {

    /**
     * The WebView is looked up by id on each call rather than kept.
     */
    static WebView webView(WebActivity a) {
        return (WebView) a.findViewById(R.id.web_view);
    }

    /**
     * Every method call on the proxy returns the parsed url, which serves as getUrl for
     * shouldOverrideUrlLoading.
     */
    static WebResourceRequest request(final String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> Uri.parse(url));
    }

    @Test
    public void homePageLoadsWithCookieAndRoutesLinks() {
        // The cookie is stored in preferences before the screen opens, so the screen's start must
        // copy it into the CookieManager.
        PreferenceUtil.getPreferences().edit().putStringSet("PREF_COOKIES", Collections.singleton("JSESSIONID=abc")).commit();
        WebView web = webView(open(WebActivity.class));
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ApiConfig.MAIN_URL, shadow.getLastLoadedUrl());
        assertEquals("https", Uri.parse(ApiConfig.MAIN_URL).getScheme());
        assertTrue(CookieManager.getInstance().getCookie(ApiConfig.MAIN_URL).contains("JSESSIONID=abc"));

        // Each of these schemes must be handed to another app as a VIEW intent carrying the exact
        // url.
        for (String url : new String[]{"weixin://wap/pay?x=1", "alipays://platformapi", "mailto://a@b.cn", "tel:10086"}) {
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request(url)));
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // Still the home page: none of the links above was loaded in the WebView.
        assertEquals(ApiConfig.MAIN_URL, shadow.getLastLoadedUrl());

        String order = ApiConfig.HOST + "/order/list";
        // A url on the app's own host is loaded in the WebView itself, with the pay path as
        // Referer.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, request(order)));
        assertEquals(order, shadow.getLastLoadedUrl());
        assertEquals(DatasConfig.PAY_PATH, shadow.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void backGoesBackInHistoryThenToLogin() throws Exception {
        WebActivity activity = open(WebActivity.class);
        WebView web = webView(activity);
        // Two entries give one step of history to go back over.
        shadowOf(web).pushEntryToHistory(ApiConfig.MAIN_URL);
        shadowOf(web).pushEntryToHistory(ApiConfig.HOST + "/order/list");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The shadow's WebView provider drops key events; the real one passes them on to the View's OnKeyListener.
        View.OnKeyListener keys = getField(getField(web, "mListenerInfo"), "mOnKeyListener");

        // The first back goes back in history and is consumed, leaving the screen open; the enter
        // key is not consumed.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(ApiConfig.MAIN_URL, web.getUrl());
        assertFalse(activity.isFinishing());
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));

        // With no history left, back starts code login, finishes the screen and broadcasts
        // BACK_LOGOUT.
        keys.onKey(web, KeyEvent.KEYCODE_BACK, back);
        assertEquals(LoginCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("BACK_LOGOUT", shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void logoutClearsLoginAndClosesLoginScreens() throws Exception {
        PrefUtils.setSettingString(app(), PrefUtils.SettingsField.PHONE, "13700001010");
        PrefUtils.setSettingString(app(), PrefUtils.SettingsField.LOGIN_TYPE, "QQ");
        PreferenceUtil.getPreferences().edit().putStringSet("PREF_COOKIES", Collections.singleton("JSESSIONID=abc")).commit();
        // A login screen is opened first so the test can see logout finish it too.
        LoginPwdActivity login = open(LoginPwdActivity.class);
        WebActivity activity = open(WebActivity.class);

        ((JavaScriptinterface) shadowOf(webView(activity)).getJavascriptInterface("android")).exit("");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout through the page's android interface and its confirmation dialog must start code
        // login and finish both screens. It must also clear the phone, the login type, the stored
        // cookies and the CookieManager.
        assertEquals(LoginCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals("", PrefUtils.getSettingString(app(), PrefUtils.SettingsField.PHONE, null));
        assertEquals("", PrefUtils.getSettingString(app(), PrefUtils.SettingsField.LOGIN_TYPE, null));
        assertTrue(PreferenceUtil.getPreferences().getStringSet("PREF_COOKIES", null).isEmpty());
        assertNull(CookieManager.getInstance().getCookie(ApiConfig.MAIN_URL));
    }

    @Test
    public void uploadHandsCompressedImagesToThePage() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // DatasConfig and FileProvider keep the storage path of the first test that read it; Robolectric's changes per test.
        DatasConfig.PHONE_PATH = storage.getPath() + "/JZYC/temp";
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // One image sits at the storage root and one under DCIM: a JPEG and a PNG.
        List<String> images = Arrays.asList(image(storage, "a.jpg"), image(storage, "DCIM/b.png"));
        WebActivity activity = open(WebActivity.class);
        WebView web = webView(activity);
        MyWebChromeClient chrome = (MyWebChromeClient) shadowOf(web).getWebChromeClient();

        // openFileChooser hands back a single Uri, while onShowFileChooser below hands back an
        // array.
        Uri[] one = new Uri[1];
        chrome.openFileChooser(v -> one[0] = v, "image/*");
        pick(images.subList(0, 1));
        assertPhoneCopy(one[0]);
        chrome.openFileChooser(v -> one[0] = v, "image/*");
        pick(Collections.emptyList()); // a second single pick: the first image is still selected
        assertPhoneCopy(one[0]);

        Uri[][] got = new Uri[1][];
        chrome.onShowFileChooser(web, v -> got[0] = v, null);
        pick(images.subList(1, 2)); // the first is still selected from before
        assertEquals(2, got[0].length);
        // Distinct URIs show that each image got its own copy.
        assertNotEquals(got[0][0], got[0][1]);
        for (Uri uri : got[0]) {
            assertPhoneCopy(uri);
        }

        ValueCallback<Uri[]> cancel = v -> got[0] = v;
        chrome.onShowFileChooser(web, cancel, null);
        // Backing out of the picker must still answer the callback, with an empty array.
        open(GalleryPickActivity.class, nextStarted()).onBackPressed();
        assertEquals(0, got[0].length);

        // A plain file takes the place of the parent folder, so the temp path set below lies under
        // a file.
        File notAFolder = new File(storage, "JZYC2");
        Files.write(notAFolder.toPath(), new byte[]{1});
        DatasConfig.PHONE_PATH = notAFolder.getPath() + "/temp"; // the copies can't be written
        got[0] = null;
        chrome.onShowFileChooser(web, cancel, null);
        pick(Collections.emptyList());
        // With no copies made, the callback still gets an empty array rather than null.
        assertEquals(0, got[0].length);
    }

    /**
     * Writes a 40 by 30 bitmap as PNG or JPEG according to the name's ending, at quality 90,
     * creating parent folders first. It returns the absolute path, which is the form the picker
     * grid holds.
     */
    static String image(File dir, String name) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(
                    name.endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the picker from the last started intent, clicks each grid item whose path is in the
     * list, then clicks the layout root's first child to finish the pick.
     */
    static void pick(List<String> paths) throws Exception {
        GalleryPickActivity picker = open(GalleryPickActivity.class, nextStarted());
        // In the picker's layout root, the first child is the control clicked to finish and the
        // second is the grid.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int i = 0; i < grid.getCount(); i++) {
            if (paths.contains(grid.getItemAtPosition(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        root.getChildAt(0).performClick();
    }

    /**
     * The copy must be a content URI with the app's fileprovider authority. A file of the same
     * name must exist and be non-empty in the parent of PHONE_PATH.
     */
    static void assertPhoneCopy(Uri uri) {
        assertEquals("content", uri.getScheme());
        assertEquals(app().getPackageName() + ".android7.fileprovider", uri.getAuthority());
        File copy = new File(new File(DatasConfig.PHONE_PATH).getParentFile(), uri.getLastPathSegment());
        assertTrue(copy.getPath(), copy.isFile() && copy.length() > 0);
    }
}
