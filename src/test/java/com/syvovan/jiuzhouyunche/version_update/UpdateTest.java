/*
 * Checks the update flow started from the splash, with the installed version code set to 426. The
 * splash starts the update service, which opens a dialog activity. Accepting downloads the
 * uploaded package, finishes the splash and starts an install view of the three-byte file.
 * Cancelling lets the splash go on to the guide, and the code-login screen's load handler starts
 * the load service.
 */
package com.syvovan.jiuzhouyunche.version_update;

import android.app.AlertDialog;
import android.content.Intent;

import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.GuideActivity;
import com.syvovan.jiuzhouyunche.SplashActivity;
import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {

    private SplashActivity splash;

    private AlertDialog updateDialog() throws Exception {
        // Sets the version the package manager reports before the splash reads it.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 426;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] service = new Intent[1];
        // The service start may come later, so the intent is captured inside the wait.
        waitFor(() -> (service[0] = shadowOf(app()).getNextStartedService()) != null);
        assertEquals(UpdateService.class.getName(), service[0].getComponent().getClassName());
        // Robolectric only records started services, so the test creates this one and delivers its
        // start command itself.
        Robolectric.buildService(UpdateService.class, service[0]).create().startCommand(0, 0);
        open(CustomVersionDialogActivity.class, nextStarted());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        Files.write(new File(uploads, "jiuzhouyunche_app.apk").toPath(), new byte[]{1, 2, 3});
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted();
        assertTrue(splash.isFinishing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Three readable bytes through the content URI show that the file written above is what
        // gets installed.
        assertEquals(3, app().getContentResolver().openInputStream(install.getData()).available());
    }

    @Test
    public void cancelGoesOnAndLoginScreenChecksToo() throws Exception {
        updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        open(LoginCodeActivity.class).onLoad(null);
        assertEquals(LoadService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
