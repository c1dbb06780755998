/*
 * Exercises the code-login screen through its views and the test server. It covers the SMS
 * button's sixty-second countdown and its reset after a rejected send, and login by code leading
 * to the web home for a known number or to registration for a new one. It also covers the order of
 * input checks alongside the loading overlay, and QQ and WeChat sign-in. Each test opens its own
 * screen and reads results from toasts, started intents, the server's last request and saved
 * settings.
 */
package com.syvovan.jiuzhouyunche.login_code;

import android.widget.EditText;
import android.widget.TextView;

import com.garrinex.commonlib.utils.PrefUtils;
import com.garrinex.commonlib.utils.PrefUtils.SettingsField;
import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.register.RegisterActivity;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginCodeTest extends AppTestBase {

    /**
     * Reads a saved setting, passing null as the default for a field that was never stored.
     */
    private static String saved(SettingsField f) {
        return PrefUtils.getSettingString(app(), f, null);
    }

    @Test
    public void smsCodeCountsDownAndFailedSendRestoresButton() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        EditText phone = (EditText) a.findViewById(R.id.edit_phone);
        TextView btn = (TextView) a.findViewById(R.id.btn_code);
        phone.setText("15800020401");
        assertTrue(btn.isEnabled());
        btn.performClick();
        // The pattern accepts 50 to 59 seconds left, because the exact value depends on when the
        // reply arrived.
        waitFor(() -> btn.getText().toString().matches("5\\d秒后重发"));
        assertFalse(btn.isEnabled());
        assertEquals("15800020401", server.lastRequest("send_message_app").get("telephone"));
        // mid-countdown, a valid number leaves the button off and a second send restarts the one countdown
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        phone.setText("15800020402");
        assertFalse(btn.isEnabled());
        // Calling the handler directly bypasses the disabled button. The label going back to 59
        // shows that the one countdown restarted rather than a second one running alongside it.
        a.onGetCode(null);
        waitFor(() -> "59秒后重发".equals(btn.getText().toString()));
        // 61 seconds is past a full 60-second countdown, so the button must be back on its resend
        // label and enabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.txt_msg_yzm_again), btn.getText().toString());
        assertTrue(btn.isEnabled());
        // the app's regex takes it, the server does not
        phone.setText("013800000000");
        btn.performClick();
        waitFor(() -> "手机号格式不正确".equals(lastToast()));
        assertEquals(a.getString(R.string.txt_msg_yzm), btn.getText().toString());
    }

    @Test
    public void codeLoginOpensHomeOrRegister() throws Exception {
        server.addAccount("15800020501", "Old", "abc123");
        // A number with an account leads to the web home; the phone is saved later, hence the
        // wait.
        assertEquals(WebActivity.class.getName(), codeLogin("15800020501").getComponent().getClassName());
        waitFor(() -> "15800020501".equals(saved(SettingsField.PHONE)));
        // A number without an account leads to registration instead.
        assertEquals(RegisterActivity.class.getName(), codeLogin("15800020502").getComponent().getClassName());
    }

    @Test
    public void codeLoginRules() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        EditText phone = (EditText) a.findViewById(R.id.edit_phone);
        TextView login = (TextView) a.findViewById(R.id.btn_login);
        Loading loading = Loading.getInstance(a);
        // The checks run in order: empty phone, bad phone, then empty code. None of them shows the
        // overlay.
        login.performClick();
        assertEquals(a.getString(R.string.empty_phone), lastToast());
        phone.setText("12345");
        login.performClick();
        assertEquals(a.getString(R.string.msg_phone), lastToast());
        phone.setText("15800020601");
        login.performClick();
        assertEquals(a.getString(R.string.empty_code), lastToast());
        assertFalse(loading.isShowing());
        ((EditText) a.findViewById(R.id.edit_code)).setText("000000");
        login.performClick();
        // The overlay shows as soon as the request is sent and closes once the server's error
        // toast arrives; no screen is started.
        assertTrue(loading.isShowing());
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(loading.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void qqLoginSavesAccountAndOpensHome() throws Exception {
        Map<String, String> qq = new HashMap<>();
        qq.put("uid", "qq-0207");
        qq.put("unionid", "u-0207");
        qq.put("iconurl", "http://a/i.png");
        qq.put("name", "QQ Tom");
        // Sets the profile that QQ sign-in returns; it is reset in finally so later tests see no
        // QQ account.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, qq);
        try {
            LoginCodeActivity a = open(LoginCodeActivity.class);
            click(a, "QQ登录");
            assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertFalse(Loading.getInstance(a).isShowing());
        } finally {
            UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        }
        assertEquals("qq-0207", server.lastRequest("login_android_qq").get("openId"));
        // The nickname is saved after the home screen starts, so it is awaited before the other
        // fields are read.
        waitFor(() -> "QQ Tom".equals(saved(SettingsField.NICKNAME)));
        assertEquals("qq", saved(SettingsField.LOGIN_TYPE));
        assertEquals("qq-0207", saved(SettingsField.OPENID));
        assertEquals("u-0207", saved(SettingsField.UNIONID));
    }

    @Test
    public void weChatWithoutClientToastsAndStays() throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        // Authorisation is expected to fail here, leaving a toast that starts with the failure
        // text, no overlay and no new screen.
        click(a, "微信登录");
        waitFor(() -> lastToast() != null && lastToast().startsWith("授权失败"));
        assertFalse(Loading.getInstance(a).isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
