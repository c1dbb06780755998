/*
 * Checks where the splash screen sends the user based on saved settings. On first run it goes to
 * the guide, with no saved account it goes to code login, and after an automatic login by phone or
 * by QQ openId it goes to the web home. Each login request is checked for its parameter and for
 * TLS. A failed automatic login must end on the code-login screen, with the loading overlay closed
 * and the splash finishing.
 */
package com.syvovan.jiuzhouyunche;

import com.garrinex.commonlib.utils.PrefUtils;
import com.garrinex.commonlib.utils.PrefUtils.SettingsField;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class StartupTest extends AppTestBase {

    private static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Builds a fresh splash on each call and returns the class name of the activity it started, so
     * one test can probe several stored states in turn.
     */
    private static String route() throws Exception {
        splash();
        return nextStarted().getComponent().getClassName();
    }

    private static void save(SettingsField field, String value) {
        PrefUtils.setSettingString(app(), field, value);
    }

    private static void notFirstRun() {
        // Written with commit, so the flag is stored before the next splash reads it.
        app().getSharedPreferences("first_pre", 0).edit().putBoolean("isFirst", false).commit();
    }

    @Test
    public void routes() throws Exception {
        assertEquals(GuideActivity.class.getName(), route());
        notFirstRun();
        assertEquals(LoginCodeActivity.class.getName(), route());

        server.addAccount("13700001001", "Li", "secret1");
        save(SettingsField.PHONE, "13700001001");
        assertEquals(WebActivity.class.getName(), route());
        assertEquals("13700001001", server.lastRequest("login_auto_android").get("telephone"));
        assertTrue(server.lastRequestOverTls("login_auto_android"));

        // The phone is cleared so that the next route follows the QQ login type and openId instead
        // of the phone.
        save(SettingsField.PHONE, "");
        save(SettingsField.LOGIN_TYPE, "qq");
        save(SettingsField.OPENID, "qq-open-1001");
        assertEquals(WebActivity.class.getName(), route());
        assertEquals("qq-open-1001", server.lastRequest("login_android_qq").get("openId"));
        assertTrue(server.lastRequestOverTls("login_android_qq"));
    }

    @Test
    public void failedAutoLoginClosesOverlayAndGoesToLogin() throws Exception {
        notFirstRun();
        // No account is added for this number, so the automatic login is expected to fail.
        save(SettingsField.PHONE, "13700001002");
        final SplashActivity splash = splash();
        assertEquals(LoginCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("13700001002", server.lastRequest("login_auto_android").get("telephone"));
        assertFalse(Loading.getInstance(splash).isShowing());
        assertTrue(splash.isFinishing());
    }
}
