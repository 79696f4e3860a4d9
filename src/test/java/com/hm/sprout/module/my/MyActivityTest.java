/*
 * Robolectric tests for MyActivity, the user centre. Each test starts from AppState.reset(),
 * stores a user through AppState.storeUser or SessionManager, then builds the activity and reads
 * its views through text(). Entry clicks are checked by popping the application shadow's next
 * started intent right after each click, so every intent pairs with the click that made it. The
 * tests cover how the name, avatar and VIP end date are shown, where each entry leads, and how a
 * live screen picks up a user saved while it was in the background.
 */
package com.hm.sprout.module.my;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.module.about.AboutActivity;
import com.hm.sprout.module.advice.AdviceActivity;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.main.HomePageActivity;
import com.hm.sprout.module.plan.PlanActivity;
import com.hm.sprout.session.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Returns a TextView's current text as a String for comparison with resources and literals.
     */
    private static String text(MyActivity my, int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    /** Job: the user centre shows the user: name (or ghost), avatar, and the VIP end date for a VIP. */
    @Test
    public void showsNameAvatarAndVipEndDate() throws Exception {
        // With no stored user, the name falls back to hm_ghost and the VIP line is gone.
        MyActivity ghost = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(app.getString(R.string.hm_ghost), text(ghost, R.id.tv_user_name));
        assertEquals(View.GONE, ghost.findViewById(R.id.tv_vip_time).getVisibility());
        // A session without its user record shows the ghost too.
        HMUserInfo bare = AppState.storeUser("any-token", "小明", "0", "0");
        // The session keeps its token but loses its user record, and the screen must still build
        // and show the ghost name.
        bare.getData().setUserInfo(null);
        SessionManager.getInstance().saveUserInfo(bare);
        assertEquals(app.getString(R.string.hm_ghost), text(Robolectric.buildActivity(MyActivity.class).setup().get(), R.id.tv_user_name));

        TestSupport.startServer();
        // The last two storeUser arguments are the VIP flag and the end time in milliseconds; "1"
        // marks the user as VIP.
        HMUserInfo user = AppState.storeUser("any-token", "小明", "1", "1735704000000"); // 2025-01-01 12:00 +08
        // Pointing the avatar at the test server's base URL means Glide has a real image to fetch
        // and finish loading.
        user.getData().getUserInfo().setAvatar(app.getString(R.string.api_base_url) + "avatar.png");
        SessionManager.getInstance().saveUserInfo(user);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("小明", text(my, R.id.tv_user_name));
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_vip_time).getVisibility());
        // The end time appears after the hm_vip_ends prefix as year, month and day joined by
        // slashes.
        assertEquals(app.getString(R.string.hm_vip_ends) + "2025/01/01", text(my, R.id.tv_vip_time));
        ImageView head = my.findViewById(R.id.iv_head);
        // Glide keeps its request on the view; complete once the server's image is in it
        TestSupport.waitFor(() -> ((Request) head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isComplete(), 10000);
    }

    /** Job: the user centre's entries: share, feedback, clear cache, rate, about, VIP plans, logout. */
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        AppState.storeUser("any-token", "小明", "0", "0");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();

        my.findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the app's package id as the pkgname parameter.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.hm.sprout"));

        my.findViewById(R.id.ll_feed_back).performClick();
        assertEquals(AdviceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.ll_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.iv_card_info).performClick();
        assertEquals(PlanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clearing the cache empties the app's cache folders, as the splash's clean-up does.
        TestSupport.enterSdk();
        // One single-byte file is written to each of the internal and external cache folders. Both
        // must be gone after the click, and AppState.toast() must hold the success message.
        File[] cached = {new File(app.getCacheDir(), "old.tmp"), new File(app.getExternalCacheDir(), "old.tmp")};
        for (File file : cached) Files.write(file.toPath(), new byte[]{1});
        my.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals(app.getString(R.string.hm_clear_cache_success), AppState.toast());
        for (File file : cached) assertFalse(file.exists());

        // The shadow package manager resolves this market intent only because of the ResolveInfo
        // added below. The rate click must then start ACTION_VIEW with the same Uri.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hm.sprout"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "com.example.store.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        my.findViewById(R.id.ll_zan).performClick();
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(market.getData(), rate.getData());

        my.findViewById(R.id.tv_user_exit).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals demands exactly NEW_TASK and CLEAR_TASK with no other flags, and the
        // session must be logged out after the click.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    /** Rule: back on the user centre, a user saved meanwhile (after a paid plan) shows its VIP end date. */
    @Test
    public void returningShowsUserSavedMeanwhile() {
        HMUserInfo user = AppState.storeUser("any-token", "小明", "0", "0");
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        // With vip "0", the end-date line starts out hidden.
        assertEquals(View.GONE, controller.get().findViewById(R.id.tv_vip_time).getVisibility());

        // The same user object is changed and saved again while the screen is still alive.
        user.getData().getUserInfo().setVip("1");
        user.getData().getUserInfo().setVipEndTime("1735704000000");
        SessionManager.getInstance().saveUserInfo(user);
        // The pause-stop-restart-start-resume sequence replays leaving the screen and coming back.
        // The assertion holds only if one of these callbacks rereads the saved user.
        controller.pause().stop().restart().start().resume();
        assertEquals(app.getString(R.string.hm_vip_ends) + "2025/01/01", text(controller.get(), R.id.tv_vip_time));
    }
}
