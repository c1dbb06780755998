package com.syvovan.jiuzhouyunche;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app (the manifest's launcher activity) under Robolectric against the backend stand-in
 * and prints the screens it goes through. Not a test: run it by name (see README).
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // Each started screen is opened in turn, following the app until it starts nothing more.
        while (true) {
            Intent next;
            try {
                next = nextStarted();
            } catch (AssertionError waitingForTheUser) {
                return;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("screen: " + type.getSimpleName());
            screen = open(type, next);
        }
    }
}
