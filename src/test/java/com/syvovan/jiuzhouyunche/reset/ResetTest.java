/*
 * Tests the password-reset screen, reached from password login through its forgot-password link as
 * a start for result. On that screen the test sends a code, sets a new password and gets RESULT_OK
 * back. The login screen then holds the phone and the new password and logs in. Other tests cover
 * the single restartable code countdown, the order of submit checks, which button each failure
 * disables, and the checks run when a field loses focus.
 */
package com.syvovan.jiuzhouyunche.reset;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.login_pwd.LoginPwdActivity;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ResetTest extends AppTestBase {

    /**
     * Target of view, type and loseFocus; switched to the login screen partway through the first
     * test.
     */
    private Activity screen;

    private TextView view(int id) {
        return (TextView) screen.findViewById(id);
    }

    private void type(int id, String text) {
        view(id).setText(text);
    }

    /**
     * Calls the field's focus listener directly, as a real loss of focus would.
     */
    private void loseFocus(int id) {
        view(id).getOnFocusChangeListener().onFocusChange(view(id), false);
    }

    @Test
    public void resetFillsLoginAndNewPasswordLogsIn() throws Exception {
        String phone = "13700000801";
        server.addAccount(phone, "p8", "old111");
        LoginPwdActivity login = open(LoginPwdActivity.class);
        ArrayList<View> found = new ArrayList<>();
        login.getWindow().getDecorView().findViewsWithText(found, "忘记密码", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The link starts the reset screen for a result, so the intent is read from the for-result
        // list.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ResetActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(login).getNextStartedActivity(); // the same start, also listed there
        screen = open(ResetActivity.class, request);
        type(R.id.edit_phone, phone);
        view(R.id.btn_code).performClick();
        waitFor(() -> !view(R.id.btn_code).isEnabled());
        // Uses the code the server recorded for this phone.
        type(R.id.edit_code, server.lastCode(phone));
        type(R.id.edit_pwd, "new222");
        view(R.id.btn_login).performClick();
        // The reset screen finishes once the server accepts the new password.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the result back to the login screen as the framework would, so that screen's
        // result handler fills its fields.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        screen = login;
        assertEquals(phone, view(R.id.edit_phone).getText().toString());
        assertEquals("new222", view(R.id.edit_pwd).getText().toString());
        view(R.id.btn_login).performClick();
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void midCountdownTheCodeButtonStaysOffAndOneCountdownRuns() throws Exception {
        screen = open(ResetActivity.class);
        type(R.id.edit_phone, "13700000804");
        view(R.id.btn_code).performClick();
        waitFor(() -> !view(R.id.btn_code).isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(R.id.edit_phone, "13700000805");
        assertFalse(view(R.id.btn_code).isEnabled());
        ((ResetActivity) screen).onGetCode(null);
        waitFor(() -> "59秒后重发".equals(view(R.id.btn_code).getText().toString()));
        // 61 seconds outlasts the 60-second countdown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(screen.getString(R.string.txt_msg_yzm_again), view(R.id.btn_code).getText().toString());
        assertTrue(view(R.id.btn_code).isEnabled());
    }

    /**
     * Types all three fields, submits, expects the toast, and checks that the given button is
     * disabled. That is the code button for phone errors and the submit button for the others.
     */
    private void submitFails(String phone, String code, String pwd, int toast, int greyed) {
        type(R.id.edit_phone, phone);
        type(R.id.edit_code, code);
        type(R.id.edit_pwd, pwd);
        view(R.id.btn_login).performClick();
        assertEquals(screen.getString(toast), lastToast());
        assertFalse(view(greyed).isEnabled());
    }

    @Test
    public void validateInOrder() {
        screen = open(ResetActivity.class);
        submitFails("", "", "abc#12", R.string.empty_phone, R.id.btn_code);
        submitFails("1234567", "", "", R.string.msg_phone, R.id.btn_code);
        submitFails("13700000802", "", "", R.string.empty_code, R.id.btn_login);
        submitFails("13700000802", "1234", "", R.string.empty_pwd, R.id.btn_login);
        // The '#' makes the password fail the format check.
        submitFails("13700000802", "1234", "abc#12", R.string.msg_pwd, R.id.btn_login);
    }

    @Test
    public void focusChecks() {
        screen = open(ResetActivity.class);
        type(R.id.edit_phone, "1234567");
        loseFocus(R.id.edit_phone);
        assertEquals(screen.getString(R.string.msg_phone), lastToast());
        assertFalse(view(R.id.btn_code).isEnabled());
        type(R.id.edit_phone, "13700000803");
        type(R.id.edit_pwd, "abc123");
        // Typing alone does not enable submit; the password field losing focus runs the check that
        // does, even with the code still empty.
        assertFalse(view(R.id.btn_login).isEnabled());
        loseFocus(R.id.edit_pwd);
        assertTrue(view(R.id.btn_login).isEnabled());
        type(R.id.edit_code, "1234");
        type(R.id.edit_pwd, "abc#12");
        // A bad password keeps the button on until focus leaves the field.
        assertTrue(view(R.id.btn_login).isEnabled());
        loseFocus(R.id.edit_pwd);
        assertEquals(screen.getString(R.string.msg_pwd), lastToast());
        assertFalse(view(R.id.btn_login).isEnabled());
    }
}
