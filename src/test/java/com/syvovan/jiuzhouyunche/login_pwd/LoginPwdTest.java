/*
 * Checks the password-login screen's validation order and error toasts, and how the login button's
 * enabled state follows the phone and password fields. A full login must show the overlay, open
 * the web home and save the phone. A wrong password must produce the server's error toast and
 * close the overlay.
 */
package com.syvovan.jiuzhouyunche.login_pwd;

import android.widget.EditText;
import android.widget.TextView;

import com.garrinex.commonlib.utils.PrefUtils;
import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class LoginPwdTest extends AppTestBase {

    private LoginPwdActivity screen;

    /**
     * Fills both fields and returns the login button, so callers can check its enabled state or
     * click it.
     */
    private TextView type(String phone, String pwd) {
        ((EditText) screen.findViewById(R.id.edit_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.edit_pwd)).setText(pwd);
        return (TextView) screen.findViewById(R.id.btn_login);
    }

    /**
     * Clicks with the given input, expects that toast, and then expects the button to be disabled.
     */
    private void clickFails(String phone, String pwd, int toast) {
        type(phone, pwd).performClick();
        assertEquals(screen.getString(toast), lastToast());
        assertFalse(screen.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loginOpensHomeAndSavesPhone() throws Exception {
        server.addAccount("13700000701", "p7", "abc123");
        screen = open(LoginPwdActivity.class);
        TextView login = type("13700000701", "abc123");
        assertTrue(login.isEnabled());
        login.performClick();
        assertTrue(Loading.getInstance(screen).isShowing());
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Loading.getInstance(screen).isShowing());
        waitFor(() -> "13700000701".equals(
                PrefUtils.getSettingString(screen, PrefUtils.SettingsField.PHONE, null)));
    }

    @Test
    public void validateInOrder() {
        screen = open(LoginPwdActivity.class);
        clickFails("", "abc#12", R.string.empty_phone);
        // A seven-digit phone still enables the button; the phone format is only judged on click.
        assertTrue(type("1234567", "abc#12").isEnabled());
        clickFails("1234567", "abc#12", R.string.msg_phone);
        clickFails("13700000702", "", R.string.empty_pwd);
        assertTrue(type("13700000702", "abc#12").isEnabled());
        // A password containing '#' enables the button but fails the format check on click.
        clickFails("13700000702", "abc#12", R.string.msg_pwd);
    }

    @Test
    public void watchersAndWrongPassword() throws Exception {
        server.addAccount("13700000703", "p7", "abc123");
        screen = open(LoginPwdActivity.class);
        assertTrue(type("13700000703", "abc124").isEnabled());
        assertFalse(type("", "abc124").isEnabled());
        assertTrue(type("13700000703", "abc124").isEnabled());
        // Five characters and twenty-one characters both disable the button, while six, as in
        // abc124, enables it.
        assertFalse(type("13700000703", "abc12").isEnabled());
        assertFalse(type("13700000703", "abcdefghij1234567890x").isEnabled());
        type("13700000703", "abc124").performClick();
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(Loading.getInstance(screen).isShowing());
    }
}
