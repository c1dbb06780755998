package com.syvovan.jiuzhouyunche;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.syvovan.jiuzhouyunche.backend.ApiServer;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, reached through the JVM's proxy
 * setting as the app's own HTTP client reaches its server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so one server is started by the first test and kept for the rest; its state carries
     * over between tests.
     */
    protected static ApiServer server;
    protected static File uploads;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            uploads = Files.createTempDirectory("uploads").toFile();
            server = new ApiServer(427, uploads);
            server.start();
        }
        // Applied again before every test, even when the server was already running.
        server.useAsProxy();
        // Granted for every test, because Robolectric gives each test a new application.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (its clock too) until the condition holds: server replies arrive on it. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of wall time. The looper clock moves 50 ms each round, faster than
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs due tasks and advances the looper clock, so delayed posts also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out");
            }
            // A real sleep, so the server and network threads can make progress.
            Thread.sleep(20);
        }
    }

    /** The next screen the app asked for. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call gets a newer
                // one.
                next[0] = shadowOf(app()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Starts the screen as the platform would for the intent. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the screen's control showing the text (the layouts' onClick TextViews). */
    protected static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Uses the first match; with no match, get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** Logs in by SMS code on a new LoginCodeActivity; the screen the app then started. */
    protected static Intent codeLogin(final String phone) throws Exception {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        ((EditText) a.findViewById(R.id.edit_phone)).setText(phone);
        a.findViewById(R.id.btn_code).performClick();
        // Waits until the server has issued a code for this phone.
        waitFor(() -> server.lastCode(phone) != null);
        ((EditText) a.findViewById(R.id.edit_code)).setText(server.lastCode(phone));
        a.findViewById(R.id.btn_login).performClick();
        // Whatever screen the app starts next after login.
        return nextStarted();
    }
}
