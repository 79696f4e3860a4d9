/*
 * Runs the album editor, MainActivity, together with its video SDK under Robolectric. Each test
 * writes PNG photos, launches the activity with them, and drives the preview, ratio buttons, style
 * picker, music panel, export and back handling. The SDK works on its own thread, reached through
 * a static Handler on PlayerController's superclass. sdkIdle and blockSdk post to that handler to
 * wait for or hold its work, and tearDown quits that thread and clears the handler so setUp can
 * wait for the next one. Private state is read through the reflective field helper.
 */
package com.hm.sprout.module.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaCodec;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarex.sdk.player.PlayerGroup;
import com.beldarex.sdk.player.TrackInfo;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;
import com.hm.sprout.module.login.model.HMUserInfo;
import com.hm.sprout.module.music.MusicItem;
import com.hm.sprout.module.music.MusicListActivity;
import com.hm.sprout.session.SessionManager;
import com.hm.sprout.util.AppStoreHelper;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import player.ui.PlayerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album editor and the video SDK behind it, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.ResourceMimeType.class, MainActivityTest.EncoderEndOfStream.class})
public class MainActivityTest {

    /**
     * Robolectric's legacy BitmapFactory leaves outMimeType unset for resources (a device sets it),
     * so the SDK could not load its bundled watermark; this sets it as a device would.
     */
    @Implements(BitmapFactory.class)
    public static class ResourceMimeType extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
            Bitmap bitmap = ShadowBitmapFactory.decodeResource(res, id, options);
            // The mime type is set only when the decode filled in a width, so a failed decode
            // still reports no type.
            if (options != null && options.outWidth > 0) options.outMimeType = "image/png";
            return bitmap;
        }
    }

    /**
     * Robolectric's codec ignores signalEndOfInputStream, so the export's last drain would wait
     * forever; a device's encoder answers it with an end-of-stream buffer, as this does.
     */
    @Implements(MediaCodec.class)
    public static class EncoderEndOfStream extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected void signalEndOfInputStream() {
            // dequeueInputBuffer(-1) waits without timeout for a free input buffer. Queueing it
            // empty with the end-of-stream flag makes the codec emit the end-of-stream buffer that
            // the drain waits for.
            codec.queueInputBuffer(codec.dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /**
     * The device's media store, for the export's last step (insertVideo). Robolectric's own one
     * refuses an insert with "_data" (an Android 11+ rule); this keeps the row's path and opens
     * it, as a device that accepts the path does.
     */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Holds the path from the last insert. It is static so the test can read it after the
         * export. openFile opens this path whatever Uri it is given.
         */
        static String data;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            data = values.getAsString("_data");
            // Every insert gets row id 1, which is why exportSharesTheVideo expects id 1 in the
            // shared stream Uri.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Parent folders are created first because the _data path may point into a folder that
            // does not exist yet.
            new File(data).getParentFile().mkdirs();
            return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A media store whose new entry opens but takes no bytes, as on a full volume. */
    public static class FullMediaStore extends MediaStoreRows {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The first call creates the file in the requested mode. The caller then gets a
            // read-only descriptor, so its writes fail and the file stays empty.
            super.openFile(uri, mode);
            return super.openFile(uri, "r");
        }
    }

    // All four are set by launch(). The controller drives the lifecycle in tearDown, engine is the
    // preview controller's player read by reflection, and preview is flMain's first child.
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private player.core.BasePlayer engine;
    private PlayerView preview;

    @Before
    public void setUp() throws Exception {
        TestSupport.enterSdk();
        // The server stand-in serves the styles' songs. Robolectric's player decodes nothing: a song
        // downloaded into the music folder is given the length that ffprobe reads from it.
        TestSupport.startServer();
        // Matches the source against the files in the download folder and answers with that file's
        // probed length and no prepare delay. It answers null for any other source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File song : new File(AppStoreHelper.getDownloadDir()).listFiles()) {
                if (DataSource.toDataSource(song.getPath()).equals(source)) return new ShadowMediaPlayer.MediaInfo(probeMillis(song), 0);
            }
            return null;
        });
        // HMApp.onCreate starts a new SDK thread for each test; wait until it answers.
        TestSupport.waitFor(() -> sdkHandler() != null && sdkHandler().post(() -> { }), 20000);
        // Each test starts logged out, and the watermark test relies on this to see the watermark
        // at first.
        SessionManager.getInstance().clearLogin();
    }

    @After
    public void tearDown() throws Exception {
        // Releases the preview (the SDK dispatches by player id, so a live one would take the next
        // test's messages) and ends this test's SDK thread, waiting until it has handled what was
        // queued, or a late message would reach the next test's player, which has the same id.
        if (controller != null) controller.pause().stop().destroy();
        if (sdkHandler() != null) {
            // quitSafely lets the messages already queued run before the looper ends, and join
            // waits up to 10 s for the thread to finish them.
            Looper sdk = sdkHandler().getLooper();
            sdk.quitSafely();
            sdk.getThread().join(10000);
        }
        // Clearing the static handler makes setUp's wait see the next test's new SDK thread, not
        // this one.
        Field handler = app.player.PlayerController.class.getSuperclass().getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(null, null);
    }

    @Test
    public void previewLoadsPlaysSeeksAndEnds() throws Exception {
        // The SDK thread is held before launch, so the first style cannot be applied until
        // countDown, which freezes the loading dialog at the music half.
        CountDownLatch hold = blockSdk();
        launch(2);
        // The style's song is downloaded: the music half is done, and the step half waits for
        // the SDK's style-applied message.
        TestSupport.waitFor(() -> activity.loadingDialog.getProgress() == 50, 20000);
        assertTrue(activity.loadingDialog.isShowing());
        hold.countDown();
        TestSupport.waitFor(() -> !activity.loadingDialog.isShowing(), 20000);
        // After loading, playback starts on its own: the play button is selected and the seek bar
        // spans the engine's duration.
        assertTrue(activity.ivPlay.isSelected());
        assertEquals(engine.getDuration(), activity.seekPlay.getMax());
        assertTrue(activity.tvTime.getText().toString().endsWith("/00:06"));

        // Drawing moves playback: the seek bar and the time text follow.
        drawUntil(() -> activity.seekPlay.getProgress() >= 1000);
        // Progress is in milliseconds and is formatted with the same mm:ss pattern, so for example
        // 1200 gives 00:01.
        assertEquals(new SimpleDateFormat("mm:ss").format(activity.seekPlay.getProgress()) + "/00:06",
                activity.tvTime.getText().toString());

        activity.ivPlay.performClick();
        assertFalse(activity.ivPlay.isSelected());
        // The pause reaches the engine on the SDK thread, so the test polls for state 3 instead of
        // checking at once.
        TestSupport.waitFor(() -> engine.getState() == 3, 20000);

        // The player seeks when the drag on the seek bar ends.
        View bar = activity.seekPlay;
        // Pressing and releasing at width - 1 puts the thumb at the end, so the seek target equals
        // the duration.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() - 1, 5, 0));
        TestSupport.waitFor(() -> engine.getPosition() == engine.getDuration(), 20000);

        // Playing from the end runs to completion. Drawing moves it on until the button is
        // deselected, after which the engine reports state 4 and the text shows the full length.
        activity.ivPlay.performClick();
        drawUntil(() -> !activity.ivPlay.isSelected());
        assertEquals(4, engine.getState());
        assertEquals("00:06/00:06", activity.tvTime.getText().toString());
    }

    @Test
    public void ratioButtonsSetThePreviewAspect() throws Exception {
        launch(1);
        settle();
        // The buttons and the expected width-to-height ratios share indexes. 9:16 is selected at
        // launch, so index 0 is checked without a click.
        View[] buttons = {activity.preview9_16, activity.preview16_9, activity.preview4_3, activity.preview1_1};
        float[] aspects = {9 / 16f, 16 / 9f, 4 / 3f, 1f};
        for (int i = 0; i < buttons.length; i++) {
            if (i > 0) buttons[i].performClick();
            float aspect = aspects[i];
            // The wait passes once the measured controls come within 0.01 of the target ratio.
            TestSupport.waitFor(() -> Math.abs(previewAspect() - aspect) < 0.01f, 20000);
            // Exactly one ratio button is selected at a time.
            for (View button : buttons) assertEquals(button == buttons[i], button.isSelected());
        }
        // Re-tapping the selected ratio sends nothing to the SDK.
        Field aspect = PlayerView.class.getDeclaredField("aspect");
        aspect.setAccessible(true);
        aspect.set(preview, 0.5f);
        activity.preview1_1.performClick();
        sdkIdle();
        assertEquals(0.5f, aspect.get(preview));
        assertTrue(activity.preview1_1.isSelected());
    }

    @Test
    public void eachStyleAppliesItsRendererAndMusic() throws Exception {
        launch(1);
        settle();
        List<MainActivity.StyleItem> items = activity.musicPicker.items;
        // The first style is applied at start; it is tapped last, after the others.
        for (int i = 1; i <= items.size(); i++) {
            // i % size visits 1, 2, …, size-1 and then 0; with 3 styles, for example, the
            // positions are 1, 2, 0.
            int position = i % items.size();
            MainActivity.StyleItem item = items.get(position);
            View row = openPickerRow(position);
            ImageView cover = row.findViewById(R.id.iv_item_icon);
            // The cover is a GradientDrawable coloured from the style's coverColor hex, which gets
            // a # prefix for parseColor.
            assertEquals(Color.parseColor("#" + item.coverColor),
                    ((GradientDrawable) cover.getDrawable()).getColor().getDefaultColor());
            player.core.Renderer before = engine.getRenderer();
            row.performClick();
            // A new renderer object and a closed loading dialog together mean the style has been
            // applied.
            TestSupport.waitFor(() -> engine.getRenderer() != before && !activity.loadingDialog.isShowing(), 20000);
            assertEquals(item.title, ((app.effects.album.AlbumSceneInfo) engine.getRenderer()).getName());
            // The preview draws with the engine's own renderer object, not a separate one.
            assertSame(engine.getRenderer(), preview.controls.renderer);
            sdkIdle();
            // The style's song, downloaded, reaches the player and the music panel with its clip.
            TrackInfo music = musicTrack();
            assertEquals(item.music.getLocalPath(), music.name);
            // The track holds the style's clip bounds multiplied by 1000, so a clipStart of 5, for
            // example, becomes 5000.
            assertEquals(item.music.bean.clipStart * 1000, music.clipStart);
            assertEquals(item.music.bean.clipEnd * 1000, music.clipEnd);
            assertEquals(item.music.bean.getName(), ((TextView) field(activity.clipEditor, "nameText")).getText().toString());

            // Re-tapping the selected style reloads nothing.
            row = openPickerRow(position);
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selected).getVisibility());
            player.core.Renderer chosen = engine.getRenderer();
            row.performClick();
            assertFalse(activity.loadingDialog.isShowing());
            sdkIdle();
            // The renderer is the same object, so nothing was rebuilt.
            assertSame(chosen, engine.getRenderer());
            // Dismissing the picker lets the next round's openPickerRow open a fresh dialog.
            activity.musicPicker.dismiss();
        }
    }

    @Test
    public void vitalityDrawsAnAlbumLongerThanItsPalette() throws Exception {
        // PALETTE's row count sets the photo count: one photo more than rows, so the last photo
        // has no palette row of its own.
        Field palette = app.effect.energy.EnergyEffect.class.getDeclaredField("PALETTE");
        palette.setAccessible(true);
        launch(((int[][]) palette.get(null)).length + 1);
        settle();
        player.core.Renderer before = engine.getRenderer();
        // Position 2 of the style picker is the style under test here.
        openPickerRow(2).performClick();
        TestSupport.waitFor(() -> engine.getRenderer() != before && !activity.loadingDialog.isShowing(), 20000);
        // Every photo, the one after the last palette row too, draws up to the album's end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // Draws every 100 ms from 0 up to and including the duration, and any exception from the
        // renderer fails the test.
        for (int position = 0; position <= engine.getDuration(); position += 100) {
            engine.getRenderer().draw(canvas, position);
        }
        sdkIdle();
    }

    @Test
    public void musicPanelSetsVolumeClipAndSwitchedMusic() throws Exception {
        launch(1);
        settle();
        activity.llMusic.performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        SeekBar volume = panel.findViewById(R.id.seek_volume);
        assertEquals(activity.musicPicker.items.get(0).music.bean.getName(),
                ((TextView) panel.findViewById(R.id.tv_curr_music)).getText().toString());

        // "Switch music" asks the music list for a song; its result sets the whole track.
        panel.findViewById(R.id.tv_music_switch).performClick();
        // Switch music starts MusicListActivity for a result with code 103, the same code
        // exportErrorShowsTheErrorDialog passes to onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MusicListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(103, started.requestCode);
        Intent request = started.intent;
        // The 90 s file is empty and known only to the MediaPlayer shadow. Its result sets the
        // panel's name, and the track gets the whole 0 to 90000 ms clip.
        String song = addMusicFile(new File(activity.getFilesDir(), "song.wav").getPath(), 90000);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("path", song).putExtra("name", "Song"));
        assertEquals("Song", ((TextView) panel.findViewById(R.id.tv_curr_music)).getText().toString());
        sdkIdle();
        assertEquals(song, musicTrack().name);
        assertEquals(0, musicTrack().clipStart);
        assertEquals(90000, musicTrack().clipEnd);

        // Volume is a percentage: progress 75 shows as 75% and reaches the track as 0.75.
        volume.setProgress(75);
        assertEquals("75%", ((TextView) panel.findViewById(R.id.tv_volume_value)).getText().toString());
        sdkIdle();
        assertEquals(0.75f, musicTrack().volume, 0.001f);

        // Dragging the right thumb to the middle: labels in mm:ss, and the SDK's track follows.
        View range = panel.findViewById(R.id.music_clip_range);
        // Pressing at the full width grabs the right thumb, the move drags it to half width, and
        // the release ends the drag. Only clipEnd changes and the volume is kept.
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, range.getWidth(), 5, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, range.getWidth() / 2f, 5, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, range.getWidth() / 2f, 5, 0));
        sdkIdle();
        assertEquals(0, musicTrack().clipStart);
        assertTrue(musicTrack().clipEnd > 0 && musicTrack().clipEnd < 90000);
        assertEquals(0.75f, musicTrack().volume, 0.001f);
        // Thumb labels are read from each thumb's private label field.
        assertEquals("00:00", thumbLabel(range, "leftThumb"));
        assertEquals(new SimpleDateFormat("mm:ss").format(musicTrack().clipEnd), thumbLabel(range, "rightThumb"));
    }

    @Test
    public void watermarkFollowsVipOnResumeAndAcrossStyles() throws Exception {
        launch(1);
        settle();
        assertTrue(watermarkShown());

        // A VIP stored meanwhile (e.g. on the plan screen) hides it on return, also after a style
        // change rebuilds the scene.
        SessionManager.getInstance().saveUserInfo(vipUser());
        // A pause and resume, with no restart, is enough for the stored VIP to hide the watermark.
        controller.pause().resume();
        sdkIdle();
        assertFalse(watermarkShown());
        openPickerRow(1).performClick();
        TestSupport.waitFor(() -> !activity.loadingDialog.isShowing(), 20000);
        sdkIdle();
        assertFalse(watermarkShown());
    }

    @Test
    public void exportSharesTheVideo() throws Exception {
        // Registers MediaStoreRows under the media store authority, so the export's insert and
        // openFile reach it.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // No music here: the player reads the style's song as empty, so it never reaches the
        // preview (with music the export ends in the error dialog: exportErrorShowsTheErrorDialog).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        launch(1);
        settle();
        activity.tvNextStep.performClick();
        AlertDialog quality = (AlertDialog) ShadowDialog.getLatestDialog();
        // There are three quality choices with the middle one checked, and the positive button
        // accepts it.
        assertEquals(3, quality.getListView().getAdapter().getCount());
        assertEquals(1, quality.getListView().getCheckedItemPosition());
        click(quality.getButton(DialogInterface.BUTTON_POSITIVE));

        // composeDialog is private and is read by reflection. It shows as soon as the export
        // starts.
        ProgressDialog progress = (ProgressDialog) field(activity, "composeDialog");
        assertTrue(progress.isShowing());
        // Progress above 0 shows encoding has begun. The start of the share chooser then marks the
        // end of the export.
        TestSupport.waitFor(() -> progress.getProgress() > 0, 10000);
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        assertFalse(progress.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        // Row id 1 comes from MediaStoreRows.insert.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The path given as _data must hold the exported video file.
        assertTrue(new File(MediaStoreRows.data).isFile());
    }

    @Test
    public void exportKeepsTheVideoThatTheMediaStoreDidNotTake() throws Exception {
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.mp4");
        // A three-byte file is enough. The full store takes none of its bytes, and the file must
        // still be there afterwards.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        app.media.MediaStoreHelper.insertVideo(RuntimeEnvironment.getApplication(), video.getPath());
        assertTrue(video.isFile());
    }

    @Test
    public void exportErrorShowsTheErrorDialog() throws Exception {
        launch(1);
        settle();
        // With music the export goes on to ffmpeg's audio steps after the frames. They fail (this
        // music file is empty; the merge's output path, from a blanked file name, is a folder
        // anyway) and the error reaches the user.
        String song = addMusicFile(new File(activity.getFilesDir(), "song.wav").getPath(), 2000);
        // Calls onActivityResult with the music list's answer and request code 103, setting the
        // music without opening the panel.
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("path", song).putExtra("name", "Song"));
        sdkIdle();
        activity.tvNextStep.performClick();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ProgressDialog progress = (ProgressDialog) field(activity, "composeDialog");
        // The export with music fails only after the frames are done, so the wait is 30 s.
        TestSupport.waitFor(() -> !progress.isShowing(), 30000);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error instanceof androidx.appcompat.app.AlertDialog && error.isShowing());
        TextView title = error.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.has_error), title.getText().toString());
        // No share chooser is started after the failure.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        launch(1);
        // A full down-and-up back press shows the exit question. Negative closes it and leaves the
        // activity running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.back_page_tips), shadowOf(exit).getTitle().toString());
        click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // Here a key-up alone brings the dialog back, and positive then finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        click(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressTrackerTicksOneShortAndWeighsHalves() throws Exception {
        launch(3);
        // The tracker is an inner-class instance bound to this activity, driven here by hand.
        MainActivity.ProgressTracker tracker = activity.new ProgressTracker();
        tracker.photoCount = 3;
        tracker.tick();
        assertEquals(1, tracker.currentStep);
        // Each tick posts the next one 6 s later; the step that would reach photoCount is undone.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals(2, tracker.currentStep);

        tracker.photoCount = 4;
        tracker.currentStep = 2;
        tracker.musicPercent = 60;
        tracker.updatePercent();
        // The halves are averaged. With 4 photos at step 2, steps give 2/4 = 50 and weigh 25;
        // music at 60 weighs 30; 25 + 30 = 55.
        assertEquals(55, tracker.displayPercent);
    }

    // ---------- helpers ----------

    private void launch(int photoCount) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        for (int i = 0; i < photoCount; i++) {
            // Each photo is a 40×30 PNG in the files folder, passed as a Photo with its name, file
            // Uri and path under the photos extra.
            File file = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(new Photo(file.getName(), Uri.fromFile(file), file.getPath()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putParcelableArrayListExtra("photos", photos);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // engine is a private field of the private previewController. field() finds both,
        // searching superclasses too.
        engine = (player.core.BasePlayer) field(field(activity, "previewController"), "engine");
        // The PlayerView is taken as flMain's first child.
        preview = (PlayerView) activity.flMain.getChildAt(0);
    }

    private static void click(View view) {
        view.performClick();
        // Idles the main looper so the click handler and whatever it posts have run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the start (loading dialog, first style) is done. */
    private void settle() throws InterruptedException {
        TestSupport.waitFor(() -> !activity.loadingDialog.isShowing(), 20000);
        sdkIdle();
    }

    /** An (empty) audio file that Robolectric's MediaPlayer knows the duration of. */
    private static String addMusicFile(String path, int durationMs) throws Exception {
        // The file is created empty. Only the shadow entry gives it a duration, keyed by the
        // DataSource the player will see.
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return path;
    }

    /** An audio file's length as ffprobe reads it, in ms. */
    private static int probeMillis(File file) {
        try {
            // ffprobe is run from the PATH, and csv=p=0 prints only the duration in seconds.
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
            // readAllBytes reads until ffprobe closes its output. The seconds become milliseconds,
            // so 6.5 gives 6500.
            return (int) (Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Opens the style picker and returns the row at position, laid out. */
    private View openPickerRow(int position) {
        activity.llStyle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_music_list);
        // Measuring and laying out by hand makes the RecyclerView bind its rows. A row beyond the
        // 600 px height would have no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private float previewAspect() {
        // An exactly square 1600×1600 spec leaves the controls' own measured size to carry the
        // aspect.
        preview.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        return preview.controls.getMeasuredWidth() / (float) preview.controls.getMeasuredHeight();
    }

    private TrackInfo musicTrack() throws Exception {
        // The music track is the secondaryTrack of the PlayerGroup held in the engine's driver
        // field.
        return ((PlayerGroup) field(engine, "driver")).secondaryTrack;
    }

    private static String thumbLabel(View range, String thumb) throws Exception {
        return (String) field(field(range, thumb), "label");
    }

    private boolean watermarkShown() throws Exception {
        // The watermark is the renderer's last layer, and its imageEffect's enabled flag tells
        // whether it shows.
        List<?> layers = (List<?>) field(engine.getRenderer(), "layers");
        return (boolean) field(field(layers.get(layers.size() - 1), "imageEffect"), "enabled");
    }

    // Only vip is set; the token and the other fields stay unset.
    private static HMUserInfo vipUser() {
        HMUserInfo.DataBean.UserInfoBean user = new HMUserInfo.DataBean.UserInfoBean();
        user.setVip("1");
        HMUserInfo.DataBean data = new HMUserInfo.DataBean();
        data.setUserInfo(user);
        HMUserInfo info = new HMUserInfo();
        info.setData(data);
        return info;
    }

    /** Draws the preview, as the screen does on each frame, until the condition holds. */
    private void drawUntil(BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // Each poll draws one frame before testing, so the condition is checked again after every
        // frame.
        TestSupport.waitFor(() -> {
            preview.controls.draw(canvas);
            return condition.getAsBoolean();
        }, 20000);
    }

    /** Waits until the SDK thread has handled everything sent so far, then runs the main looper. */
    private static void sdkIdle() throws InterruptedException {
        // Two rounds are run, so work the main looper posts back to the SDK during the first round
        // is handled in the second.
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            sdkHandler().post(done::countDown);
            // Fails the test if the SDK thread does not reach the marker within 10 s.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Holds the SDK thread until the returned latch is counted down. */
    private static CountDownLatch blockSdk() {
        CountDownLatch latch = new CountDownLatch(1);
        // The posted task blocks the SDK thread for up to 30 s, and tasks posted after it wait
        // behind it.
        sdkHandler().post(() -> {
            try {
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    private static Handler sdkHandler() {
        try {
            // The handler is a static field on PlayerController's superclass, and it is null after
            // tearDown clears it.
            Field f = app.player.PlayerController.class.getSuperclass().getDeclaredField("handler");
            f.setAccessible(true);
            return (Handler) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        // Walks from the runtime class up through its superclasses and returns the first field
        // with that name, so private fields of base classes are found too.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
