/*
 * Exercises the home screen under Robolectric. It covers the first-run agreement dialog and the
 * permission request that follows it, QQ and WeChat login through the test server, the session
 * refresh done at launch, and the hand-off from the photo picker to MainActivity. Tests set up
 * state through AppState (reset, agreed, storeUser) and read results from the toast and from
 * Robolectric's shadows of the application and activity. Login and refresh finish off the test
 * thread, so tests poll SessionManager with TestSupport.waitFor instead of asserting right after a
 * click.
 */
package com.hm.sprout.module.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.CheckBox;

import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.event.EventMessage;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.my.MyActivity;
import com.hm.sprout.network.RetrofitClient;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.LoadingDialog;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import c.h.a.PickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * These are in the exact order home passes to requestPermissions. assertArrayEquals compares
     * order too, so reordering either side breaks the agreement test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The agreement dialog appears after this reset unless a test calls AppState.agreed()
        // before launching.
        AppState.reset();
    }

    /**
     * setup() runs create, start and resume, so the agreement dialog, the session refresh and the
     * other launch-time work have already started when this returns.
     */
    private HomePageActivity launch() {
        return Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /** Job: the agreement dialog shows once, holds back home's clicks, and agree asks the permissions. */
    @Test
    public void agreementShowsOnceAndAgreeAsksPermissions() {
        HomePageActivity home = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());

        // While the agreement is open, neither button starts an activity or asks for permissions,
        // and no other dialog takes its place.
        home.findViewById(R.id.btn_make).performClick();
        home.findViewById(R.id.iv_personal).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(home).getLastRequestedPermission());
        assertEquals(agreement, ShadowDialog.getLatestDialog());

        agreement.findViewById(R.id.btn_confirm).performClick();
        assertFalse(agreement.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(18, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // A single denied entry among the three results is enough for the grant_permission toast.
        home.onRequestPermissionsResult(18, PERMISSIONS, new int[]{GRANTED, PackageManager.PERMISSION_DENIED, GRANTED});
        assertEquals(app.getString(R.string.grant_permission), AppState.toast());
        // With the permissions granted through the shadow, the next btn_make click goes straight
        // to PickerActivity.
        shadowOf(app).grantPermissions(PERMISSIONS);
        home.findViewById(R.id.btn_make).performClick();
        assertEquals(PickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Clearing the dialog record and launching again shows that agreeing was remembered,
        // because no dialog appears on the second launch.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job: login. The personal button asks for it; the agree box is required; QQ and WeChat reach the server. */
    @Test
    public void qqAndWechatLoginReachServerAndSaveSession() throws Exception {
        TestSupport.startServer();
        // Skipping the agreement and granting permissions up front lets the personal button lead
        // straight to the login dialog.
        AppState.agreed();
        shadowOf(app).grantPermissions(PERMISSIONS);
        HomePageActivity home = launch();

        home.findViewById(R.id.iv_personal).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        // With cb_agree unchecked, the QQ button only shows the agree_policy toast and starts
        // nothing.
        login.findViewById(R.id.iv_qq_login).performClick();
        assertEquals(app.getString(R.string.agree_policy), AppState.toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.iv_qq_login).performClick();
        // QQ login is started for a result with request code 11101, and the test answers it itself
        // below.
        ShadowActivity.IntentForResult qq = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(11101, qq.requestCode);
        // The JSON under key_response holds the access_token and openid that the login then sends
        // to the server.
        Intent answer = new Intent().putExtra("key_response", "{\"access_token\":\"at-1\",\"openid\":\"qq-open-1\"}");
        shadowOf(home).receiveResult(qq.intent, Activity.RESULT_OK, answer);
        // The server login finishes off the main thread, so this polls for up to 10 s until
        // SessionManager reports a session.
        TestSupport.waitFor(() -> SessionManager.getInstance().isLoggedIn(), 10000);
        HMUserInfo qqUser = SessionManager.getInstance().getUserInfo();
        assertTrue(qqUser.getData().getUserInfo().getNickname().startsWith("QQ用户"));
        assertFalse(login.isShowing());
        assertEquals(app.getString(R.string.login_success), AppState.toast());

        // After clearLogin, the personal button shows the same login dialog instance again.
        SessionManager.getInstance().clearLogin();
        home.findViewById(R.id.iv_personal).performClick();
        assertTrue(login.isShowing());
        // Posting EventMessage(2, code) on the default EventBus is how the WeChat code enters the
        // login here, and no WeChat screen is involved.
        EventBus.getDefault().post(new EventMessage(2, "wx-code-1"));
        TestSupport.waitFor(() -> SessionManager.getInstance().isLoggedIn(), 10000);
        HMUserInfo wxUser = SessionManager.getInstance().getUserInfo();
        assertTrue(wxUser.getData().getUserInfo().getNickname().startsWith("微信用户"));
        // Different tokens show that the WeChat login made a new session instead of keeping the QQ
        // one.
        assertNotEquals(qqUser.getData().getToken(), wxUser.getData().getToken());
        assertFalse(login.isShowing());

        // Once the user is logged in, the personal button opens MyActivity instead of the dialog.
        home.findViewById(R.id.iv_personal).performClick();
        assertEquals(MyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: a failed login says why and keeps the dialog: QQ's error, the server's refusal. */
    @Test
    public void failedLoginSaysWhyAndKeepsDialog() throws Exception {
        TestSupport.startServer();
        AppState.agreed();
        shadowOf(app).grantPermissions(PERMISSIONS);
        HomePageActivity home = launch();
        home.findViewById(R.id.iv_personal).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.iv_qq_login).performClick();
        ShadowActivity.IntentForResult qq = shadowOf(home).getNextStartedActivityForResult();
        // An empty result Intent has no key_response. Only the login_error prefix of the toast is
        // checked, not the reason after it.
        shadowOf(home).receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
        assertTrue(AppState.toast().startsWith(app.getString(R.string.login_error)));

        // An empty WeChat code is refused with a literal message once loading ends. No session is
        // saved and the login dialog stays open.
        EventBus.getDefault().post(new EventMessage(2, ""));
        TestSupport.waitFor(() -> !LoadingDialog.isShowing(), 10000);
        assertEquals("缺少微信授权code", AppState.toast());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertTrue(login.isShowing());
    }

    /** Job: the session refresh on home. Code 0 updates the user, code 3 asks for a new login, offline drops an expired VIP. */
    @Test
    public void sessionRefreshFollowsServerOrExpiresVipOffline() throws Exception {
        TestSupport.startServer();
        AppState.agreed();
        // Logs in directly through ApiService to get a token the server knows; blockingFirst waits
        // for the reply on the test thread.
        HMUserInfo fresh = RetrofitClient.getApiService().login(1, null, "at-2", "qq-open-2", "HM", "1.0", "", "", 0).blockingFirst();
        // The token is valid but the nickname is outdated, so the refresh at launch must replace
        // the nickname with the server's one.
        AppState.storeUser(fresh.getData().getToken(), "old name", "0", "0");
        launch();
        TestSupport.waitFor(() -> fresh.getData().getUserInfo().getNickname()
                .equals(SessionManager.getInstance().getUserInfo().getData().getUserInfo().getNickname()), 10000);

        // With a token the server does not know, the refresh drops the session and shows the login
        // dialog, recognised here by its QQ button.
        AppState.storeUser("unknown-token", "someone", "0", "0");
        launch();
        TestSupport.waitFor(() -> !SessionManager.getInstance().isLoggedIn(), 10000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_qq_login));

        // The active network is reported as disconnected, so the launch below has no server to
        // ask.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The last value is one second in the past. Offline, that user stays logged in but comes
        // back with vip "0".
        AppState.storeUser("unknown-token", "vip", "1", String.valueOf(System.currentTimeMillis() - 1000));
        launch();
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("0", SessionManager.getInstance().getUserInfo().getData().getUserInfo().getVip());
    }

    /** Job: picked photos open the album editor. btn_make starts the picker; its answer starts MainActivity with them. */
    @Test
    public void pickedPhotosOpenMainActivity() {
        AppState.agreed();
        shadowOf(app).grantPermissions(PERMISSIONS);
        HomePageActivity home = launch();
        home.findViewById(R.id.btn_make).performClick();
        Intent pickerIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PickerActivity.class.getName(), pickerIntent.getComponent().getClassName());

        // The picker is built from the exact Intent home sent, so it sees the extras home set.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, pickerIntent).setup().get();
        // The picker asks the system for content with ACTION_GET_CONTENT and records that start on
        // both lists, so the plain list is drained to keep later reads clean.
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(app).getNextStartedActivity(); // the same start, off the plain list
        assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        Intent answer = new Intent();
        // newRawUri holds the first URI and addItem appends the second, so the answer is a
        // two-item selection in that order.
        ClipData clip = ClipData.newRawUri("photos", first);
        clip.addItem(new ClipData.Item(second));
        answer.setClipData(clip);
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, answer);

        // The picker's OK result leads to MainActivity being started with a photos extra whose
        // Photo entries keep the clip's order.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ArrayList<Photo> photos = main.getParcelableArrayListExtra("photos");
        assertEquals(2, photos.size());
        assertEquals(first, photos.get(0).uri);
        assertEquals(second, photos.get(1).uri);
    }
}
