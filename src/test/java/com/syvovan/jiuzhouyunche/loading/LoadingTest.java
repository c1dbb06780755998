/*
 * Covers the app's loading overlay and its commonlib counterpart. It checks that the overlay
 * appears on whichever activity getInstance is given and hides on close, and that the commonlib
 * instance takes the context of the latest call. It also checks that the simple loading activity
 * finishes on a CLOSE_LOADING broadcast and that the commonlib view consumes touches over the
 * views beneath it.
 */
package com.syvovan.jiuzhouyunche.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syvovan.jiuzhouyunche.AppTestBase;
import com.syvovan.jiuzhouyunche.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoadingTest extends AppTestBase {

    /**
     * The spinner is looked up on the screen itself; null means the overlay was never added there.
     */
    private static boolean overlayShown(Activity screen) {
        View spinner = screen.findViewById(R.id.load_avi1);
        return spinner != null && spinner.getVisibility() == View.VISIBLE;
    }

    @Test
    public void overlayOnCurrentScreen() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Loading.getInstance(a).show();
        assertTrue(overlayShown(a));
        Activity b = Robolectric.buildActivity(Activity.class).setup().get();
        Loading onB = Loading.getInstance(b);
        onB.show();
        assertTrue(overlayShown(b) && onB.isShowing());
        onB.close();
        assertFalse(overlayShown(b) || onB.isShowing());
        // Called with a first, so the next assertion shows that getInstance(b) returns an instance
        // bound to b even after a was used.
        com.garrinex.commonlib.components.Loading.getInstance(a);
        assertSame(b, com.garrinex.commonlib.components.Loading.getInstance(b).getContext());
    }

    @Test
    public void simpleClosesOnBroadcast() {
        LoadingSimple simple = open(LoadingSimple.class);
        app().sendBroadcast(new Intent("CLOSE_LOADING"));
        // The broadcast is delivered on the main looper, which must be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(simple.isFinishing());
    }

    @Test
    public void commonlibLoadingSwallowsTouches() {
        FrameLayout screen = new FrameLayout(app());
        View below = new View(app());
        final boolean[] touched = {false};
        below.setOnTouchListener((v, e) -> touched[0] = true);
        screen.addView(below, 400, 400);
        // Added after below, so it sits on top and gets the touch first; the down at 200,200 lies
        // inside both 400 by 400 views.
        screen.addView(new com.garrinex.commonlib.components.Loading(app()), 400, 400);
        screen.measure(400, 400);
        screen.layout(0, 0, 400, 400);
        assertTrue(screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 200, 0)));
        assertFalse(touched[0]);
    }
}
