/*
 * Tests the launch flow. LaunchActivity finishes and starts Launch2Activity, whose skip label
 * counts down once per second and then opens Main2Activity. Pausing freezes the count, and tapping
 * the label skips straight to the home screen.
 */
package com.example.admin.auction;

import android.widget.TextView;

import com.example.admin.auction.ui.activity.Launch2Activity;
import com.example.admin.auction.ui.activity.LaunchActivity;
import com.example.admin.auction.ui.activity.Main2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: splash, countdown or skip, shop home. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() {
        // Called only to set up the Backend before each test; the return value is not used.
        TestApp.backend();
    }

    @Test
    public void splashThenCountdownOpensShopHome() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestApp.waitFor(launch::isFinishing);
        // Launch2Activity is built from the intent LaunchActivity started, because Robolectric
        // does not start the next activity by itself.
        ActivityController<Launch2Activity> c =
                Robolectric.buildActivity(Launch2Activity.class, shadowOf(launch).getNextStartedActivity()).setup();
        Launch2Activity launch2 = c.get();
        TextView left = launch2.findViewById(R.id.tv_left_time);
        // Each second removes one from the label. While paused, five seconds pass with no change
        // and nothing starts, and on resume the count continues from the same value.
        for (String text : new String[]{"2S跳过", "1S跳过"}) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(text, left.getText().toString());
            assertNull(shadowOf(launch2).getNextStartedActivity());
            c.pause(); // paused and back: the countdown goes on where it stopped
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(text, left.getText().toString());
            c.resume();
        }
        // The last tick reaches 0, finishes the screen and opens Main2Activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("0S跳过", left.getText().toString());
        assertTrue(launch2.isFinishing());
        assertTrue(TestApp.next(launch2) instanceof Main2Activity);
    }

    @Test
    public void tapOnCountdownSkipsToShopHome() {
        ActivityController<Launch2Activity> c = Robolectric.buildActivity(Launch2Activity.class).setup();
        Launch2Activity launch2 = c.get();
        // A tap on the label finishes the screen and opens the home screen at once, without
        // waiting for the count.
        launch2.findViewById(R.id.tv_left_time).performClick();
        assertTrue(launch2.isFinishing());
        assertTrue(TestApp.next(launch2) instanceof Main2Activity);
        c.pause(); // the system pauses a finishing activity
        // Three seconds would be enough for the countdown to reach zero if it were still running.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull("countdown must not open a second home", shadowOf(launch2).getNextStartedActivity());
    }
}
