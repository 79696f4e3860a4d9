/*
 * Checks that a login outlives the in-memory SessionManager. It stores a user through AppState,
 * nulls the singleton field by reflection to act as a process restart, and reads the user, token
 * and id back through SessionManager and UserSession. It then clears the login and restarts again
 * to show that the clearing was stored as well.
 */
package com.hm.sprout.session;

import com.hm.sprout.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** A new process: nothing in memory, only what was stored. */
    private static void restart() throws Exception {
        Field instance = SessionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field, so the target object is null; the next getInstance must rebuild from
        // what was stored.
        instance.set(null, null);
    }

    /** Rule: the login survives a restart (user, token, id for requests); clearing it survives one too. */
    @Test
    public void loginSurvivesRestartAndClearingLasts() throws Exception {
        AppState.storeUser("token-1", "小明", "1", "1735704000000");
        restart();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("小明", SessionManager.getInstance().getUserInfo().getData().getUserInfo().getNickname());
        assertEquals("1735704000000", SessionManager.getInstance().getUserInfo().getData().getUserInfo().getVipEndTime());
        assertEquals("token-1", UserSession.getInstance().getToken());
        // The id is the third storeUser argument, and the fourth is the VIP end time read above.
        assertEquals("1", UserSession.getInstance().getUserId());

        SessionManager.getInstance().clearLogin();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        restart();
        assertNull(SessionManager.getInstance().getUserInfo());
        assertNull(UserSession.getInstance().getToken());
    }
}
