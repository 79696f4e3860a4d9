/*
 * Robolectric tests for MusicListActivity, run against TestSupport's server and a session written
 * by AppState.storeUser. They follow a server song through download, playback, pause and its
 * return as an activity result. They check that closing mid-download hides the dialog and leaves
 * nothing playing, and that without a user no list is requested. They also check that a locally
 * picked file comes back as a copied path and its name. playing() reads the activity's player by
 * reflection, so every test that calls it depends on that field's name.
 */
package com.hm.sprout.module.music;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hm.sprout.AppState;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.util.LoadingDialog;

import app.media.MediaStoreHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Reflection reaches the private field named player and casts it to c.f.a.a.f0; the helper
     * returns whatever l() gives. Renaming the field makes this throw NoSuchFieldException.
     */
    private static boolean playing(MusicListActivity activity) throws Exception {
        Field player = MusicListActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((c.f.a.a.f0) player.get(activity)).l();
    }

    /** Job: the server's songs show; a row downloads then plays (a second tap pauses); "use" returns it. */
    @Test
    public void serverSongDownloadsPlaysAndIsReturned() throws Exception {
        TestSupport.startServer();
        AppState.storeUser("any-token", "someone", "0", "0");
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvMusicList);
        // The list fills asynchronously from the server, so the test polls for up to 10 s until an
        // adapter exists and three rows are laid out.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3, 10000);
        assertFalse(LoadingDialog.isShowing());
        View row = list.getChildAt(0);
        assertEquals("晨光", ((TextView) row.findViewById(R.id.tvSongName)).getText().toString());
        assertEquals("00:08", ((TextView) row.findViewById(R.id.tvDuration)).getText().toString());
        // tvSplice is hidden before the download and expected to be visible once the song is
        // playing.
        assertEquals(View.GONE, row.findViewById(R.id.tvSplice).getVisibility());

        // The first tap downloads behind a ProgressDialog; after it closes, morning.wav must be
        // non-empty in the external music folder and the player running.
        row.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        TestSupport.waitFor(() -> !progress.isShowing(), 20000);
        File song = new File(app.getExternalFilesDir("music"), "morning.wav");
        assertTrue(song.length() > 0);
        assertTrue(playing(activity));
        // The row is fetched again rather than reusing row, since RecyclerView may rebind or
        // replace its child views after the item changes.
        TestSupport.waitFor(() -> list.getChildAt(0).findViewById(R.id.tvSplice).getVisibility() == View.VISIBLE, 5000);

        // A second tap on the already downloaded row turns playback off.
        list.getChildAt(0).performClick();
        assertFalse(playing(activity));

        // Tapping the use button finishes the screen with RESULT_OK, with the file's absolute path
        // and the song name as extras.
        list.getChildAt(0).findViewById(R.id.tvSplice).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(song.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals("晨光", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    /** Rule: a screen closed mid-download takes its dialog along; the download's end then plays nothing. */
    @Test
    public void closingDuringDownloadDropsDialogAndPlayback() throws Exception {
        TestSupport.startServer();
        AppState.storeUser("any-token", "someone", "0", "0");
        ActivityController<MusicListActivity> controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rvMusicList);
        TestSupport.waitFor(() -> list.getChildCount() == 3, 10000);
        // Tapping the second row puts a download in progress just before the lifecycle is driven
        // to destroy.
        list.getChildAt(1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
        // Polls for up to 20 s until com.android.a.b.c_2.a() turns false, then checks the player
        // of the destroyed activity, which controller.get() still returns.
        TestSupport.waitFor(() -> !com.android.a.b.c_2.a(), 20000);
        assertFalse(playing(controller.get()));
    }

    /** Rule: without a login the list is not requested; a dialog says so. */
    @Test
    public void withoutLoginOnlyTheNoticeShows() {
        // No storeUser call follows the reset, so this screen has no session.
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("未登录提示", ((TextView) notice.findViewById(R.id.text_title)).getText().toString());
        assertFalse(LoadingDialog.isShowing());
        assertNull(((RecyclerView) activity.findViewById(R.id.rvMusicList)).getAdapter());
    }

    /** Job: a local song goes through the SDK's file request and comes back as path and name. */
    @Test
    public void localSongIsReturnedThroughTheSdk() throws Exception {
        TestSupport.enterSdk();
        File picked = new File(app.getFilesDir(), "local song.mp3");
        // Five known bytes let the result be compared by content, since the returned path need not
        // be the picked file.
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(picked.toPath(), bytes);
        AppState.storeUser("any-token", "someone", "0", "0");
        MusicListActivity activity = Robolectric.buildActivity(MusicListActivity.class).setup().get();

        activity.findViewById(R.id.llLocalMusicSelect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, request.requestCode);
        assertEquals("audio/*", request.intent.getType());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The result is handled asynchronously, so the test polls up to 10 s for the screen to
        // finish.
        TestSupport.waitFor(activity::isFinishing, 10000);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("local song.mp3", result.getStringExtra("name"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(result.getStringExtra("path")).toPath()));
        assertFalse(LoadingDialog.isShowing());

        // A cache folder that can't be made (a file stands in its place) fails the copy, and only the copy.
        File folder = MediaStoreHelper.getCacheDirectory(app, "saffiles");
        // File.delete() removes a folder only when it is empty, so its files go first; the folder
        // is then replaced by an ordinary file of the same name.
        for (File old : folder.listFiles()) old.delete();
        assertTrue(folder.delete() && folder.createNewFile());
        // Nothing is asserted after this call, so the test passes only if copyUriToCache returns
        // without throwing when its folder path is a file.
        MediaStoreHelper.copyUriToCache(app, Uri.fromFile(picked), "saffiles");
    }
}
