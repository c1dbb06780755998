/*
 * Drives the first-run guide screen with synthetic horizontal flings. After each fling it checks
 * which page the flipper shows, which dot is checked, and whether the enter button or the skip
 * button and dots are visible. It then taps enter and expects the code-login screen to start and
 * the first-run flag to be stored as false.
 */
package com.syvovan.jiuzhouyunche;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.syvovan.jiuzhouyunche.login_code.LoginCodeActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class GuideTest extends AppTestBase {

    /**
     * Set by the test before fling is called; fling reads the screen's views from it.
     */
    private GuideActivity guide;

    /**
     * Sends a down at fromX and an up at toX, both at y 500, with an x velocity of five times the
     * distance. For example, 600 to 200 gives -2000, a leftward fling. The page argument is the
     * child index expected afterwards.
     */
    private void fling(float fromX, float toX, int page) {
        guide.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 500, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 500, 0), (toX - fromX) * 5, 0);
        assertEquals(page, ((ViewFlipper) guide.findViewById(R.id.viewFlipper_ad)).getDisplayedChild());
        int[] dots = {R.id.radioButton_flipperPoint0, R.id.radioButton_flipperPoint1,
                R.id.radioButton_flipperPoint2, R.id.radioButton_flipperPoint3};
        assertEquals(dots[page], ((RadioGroup) guide.findViewById(R.id.dots_group)).getCheckedRadioButtonId());
        // Only page 3, the last one, shows enter; every other page shows skip and the dots
        // instead.
        boolean last = page == 3;
        assertEquals(last, guide.findViewById(R.id.btn_enter).getVisibility() == View.VISIBLE);
        assertEquals(!last, guide.findViewById(R.id.btn_jump).getVisibility() == View.VISIBLE);
        assertEquals(!last, guide.findViewById(R.id.dots_group).getVisibility() == View.VISIBLE);
    }

    @Test
    public void flingsThroughPagesWithinBoundsThenEnters() throws Exception {
        guide = open(GuideActivity.class);
        // A rightward fling on page 0 stays on 0, and the later leftward fling on page 3 stays on
        // 3, so paging stops at both ends rather than wrapping.
        fling(200, 600, 0);
        fling(600, 200, 1);
        fling(600, 200, 2);
        fling(600, 200, 3);
        fling(600, 200, 3);
        fling(200, 600, 2);
        fling(600, 200, 3);
        guide.findViewById(R.id.btn_enter).performClick();
        assertEquals(LoginCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(app().getSharedPreferences("first_pre", 0).getBoolean("isFirst", true));
    }
}
