/*
 * Drives SplashActivity's delayed start by idling the main looper in two steps, 900 ms and then
 * 200 ms, bracketing the one-second delay.
 */
package com.hm.sprout.module.main;

import android.content.Intent;
import android.os.Looper;

import com.hm.sprout.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Job: the start. The splash opens the home screen after 1 s and takes itself off the stack. */
    @Test
    public void opensHomeAfterOneSecondAndFinishes() {
        TestSupport.enterSdk();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();

        // At 900 ms the delay has not run, so no start is recorded and the splash is still alive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 200 ms brings the total to 1100 ms, past the delay, so the home intent must be
        // queued and finish() already called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
