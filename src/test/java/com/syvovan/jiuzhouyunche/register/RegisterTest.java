/*
 * Tests the registration screen reached after a code login with an unknown number. Filling in name
 * and password, ticking the agreement and submitting opens the web home and sends the nickname. It
 * also checks the order of validation toasts and how the agreement checkbox and both fields gate
 * the submit button. Finally, it checks that the agreement link opens a screen showing the
 * agreement text.
 */
package com.syvovan.jiuzhouyunche.register;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;
import com.syvovan.jiuzhouyunche.loading.Loading;
import com.syvovan.jiuzhouyunche.webpager.WebActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class RegisterTest extends AppTestBase {

    @Test
    public void newNumberRegistersAndOpensHome() throws Exception {
        Intent next = codeLogin("15800020901");
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // Opened with the intent the login started, not a blank one.
        RegisterActivity a = open(RegisterActivity.class, next);
        ((EditText) a.findViewById(R.id.edit_name)).setText("Newbie");
        ((EditText) a.findViewById(R.id.edit_pwd)).setText("abc123");
        // The agreement has to be ticked before the submit goes through.
        a.findViewById(R.id.btn_cb).performClick();
        click(a, "注册");
        assertTrue(Loading.getInstance(a).isShowing());
        assertEquals(WebActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(Loading.getInstance(a).isShowing());
        assertEquals("Newbie", server.lastRequest("set_userinfo_android").get("nickname"));
    }

    @Test
    public void validateOrderAndButtonStates() {
        RegisterActivity a = open(RegisterActivity.class);
        EditText name = (EditText) a.findViewById(R.id.edit_name);
        EditText pwd = (EditText) a.findViewById(R.id.edit_pwd);
        CheckBox cb = (CheckBox) a.findViewById(R.id.btn_cb);
        TextView btn = (TextView) a.findViewById(R.id.btn_login);
        // Validation order: empty name, empty password, bad password, then unticked agreement.
        btn.performClick();
        assertEquals(a.getString(R.string.empty_name), lastToast());
        name.setText("Tom");
        btn.performClick();
        assertEquals(a.getString(R.string.empty_pwd), lastToast());
        // Two characters is too short and gives the password format toast.
        pwd.setText("ab");
        btn.performClick();
        assertEquals(a.getString(R.string.msg_pwd), lastToast());
        pwd.setText("abc123");
        // A valid name and password still leave the button off until the agreement is ticked;
        // clicking it anyway shows the agreement toast.
        assertFalse(btn.isEnabled());
        btn.performClick();
        assertEquals(a.getString(R.string.msg_agreement), lastToast());
        cb.performClick();
        assertTrue(btn.isEnabled());
        cb.performClick();
        assertFalse(btn.isEnabled());
        // Ticks it again so that each of the next two checks clears only one field.
        cb.performClick();
        name.setText("");
        assertFalse(btn.isEnabled());
        name.setText("Tom");
        pwd.setText("");
        assertFalse(btn.isEnabled());
    }

    @Test
    public void agreementScreenShowsText() throws Exception {
        click(open(RegisterActivity.class), "《用户协议》");
        Intent next = nextStarted();
        assertEquals(RegisterAgreementActivity.class.getName(), next.getComponent().getClassName());
        TextView txt = (TextView) open(RegisterAgreementActivity.class, next).findViewById(R.id.txt_agreement);
        assertEquals(txt.getContext().getString(R.string.txt_agreement), txt.getText().toString());
    }
}
