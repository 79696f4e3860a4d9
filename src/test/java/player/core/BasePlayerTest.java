/*
 * Tests the SDK engine through an AlbumSession made fresh in setUp after TestSupport.enterSdk,
 * with a main-thread Handler that copies every message the engine sends. Messages are delivered
 * only when the test idles the main looper, so the assertions on them follow an idle or a wait.
 * whats() reduces them to their what codes in order. The album and photo helpers build the
 * smallest timeline, one ClipNode track holding one 300 ms PlainNode, for the playback, export and
 * scene checks. Other tests reach past the session to an ExportTask made from it, an
 * ExoPlayerHolder, the PhotoDescriptor and FlipEffectInfo renderers, and a BitmapMask.
 */
package player.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beldarex.sdk.export.ExportCallback;
import com.beldarex.sdk.export.ExportInput;
import com.beldarex.sdk.export.ExportTask;
import com.beldarex.sdk.export.VideoSpec;
import com.beldarex.sdk.node.impl.basic.ClipNode;
import com.beldarex.sdk.node.impl.basic.PlainNode;
import com.beldarex.sdk.player.ExoPlayerHolder;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.album.effect.photo.PhotoDescriptor;
import app.effects.album.AlbumSession;
import app.effects.flip.FlipEffectInfo;
import app.image.bitmap.BitmapMask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK engine's rules: which state changes it allows, how often it reports the position, how
 * export and playback end, and where its scenes place their photos in time and on the canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePlayerTest {

    private AlbumSession player;
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.enterSdk();
        player = new AlbumSession();
        player.setMessageHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is needed because the Looper recycles the original once handleMessage
                // returns.
                messages.add(Message.obtain(msg));
            }
        });
    }

    @Test
    public void stateTransitions() {
        // Nothing loaded: play is refused (and reported as 202), so are pause, seek and export.
        assertFalse(player.play());
        assertFalse(player.pause());
        assertFalse(player.seekTo(0));
        assertFalse(player.export(320, 240, "/unused"));
        // States seen in this test: 0 before any timeline, 1 once one is set, 2 while playing, 7
        // after export ends and 99 after release.
        assertEquals(0, player.getState());

        player.setTimeline(new Timeline());
        assertEquals(1, player.getState());
        assertTrue(player.play());
        assertEquals(2, player.getState());
        assertFalse(player.play());

        // Export is refused while playing, so export pauses first. This timeline has no frames, so
        // the export reports the state error and ends (7).
        assertTrue(player.export(320, 240, "/unused"));
        assertEquals(7, player.getState());

        assertTrue(player.release());
        // Release succeeds only once.
        assertFalse(player.release());
        assertFalse(player.play());
        assertEquals(99, player.getState());

        shadowOf(Looper.getMainLooper()).idle();
        // The first refused play, the refused play while playing, the empty export's state error
        // (302) and the play after release; the refused pause, seek and export before loading add
        // no message.
        assertEquals(Arrays.asList(202, 202, 302, 202), whats());
        // arg2 carries the player id and obj the error text.
        assertEquals(player.getId(), messages.get(0).arg2);
        assertEquals(BasePlayer.appContext.getString(R.string.hmsdk_state_error), messages.get(2).obj);
    }

    @Test
    public void playbackTickIsThrottledUnlessTimeGoesBack() {
        player.setTimeline(album(0, null, photo(null)));
        int end = player.getDuration();
        // This tick comes before play and yields no position: the first one reported below is 100,
        // not 50.
        player.onPlaybackTick(100);
        player.play();
        // At most one position per 100 ms, except when time went back; the end is reported once.
        for (int time : new int[]{50, 100, 150, 199, 200, 120, 130, end, end}) {
            player.onPlaybackTick(time);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // 200 carries a position in arg1 and 201 marks the end.
        assertEquals(Arrays.asList(200, 200, 200, 200, 201), whats());
        List<Integer> times = new ArrayList<>();
        for (Message m : messages.subList(0, 4)) times.add(m.arg1);
        assertEquals(Arrays.asList(100, 200, 120, end), times);
        // State 4 once playback has reached the end.
        assertEquals(4, player.getState());
    }

    @Test
    public void exportReportsAnOutputItCannotOpen() {
        player.setTimeline(album(0, null, photo(null)));
        // A path in a missing folder, then a folder that holds a file (so it can't be deleted).
        File folder = new File(BasePlayer.appContext.getFilesDir(), "out");
        new File(folder, "kept").mkdirs();
        for (String path : new String[]{folder + "/missing/a.mp4", folder.getPath()}) {
            // Cleared on each pass, so each path is judged only by its own messages.
            messages.clear();
            assertTrue(player.export(320, 240, path));
            // Export ends asynchronously, so the test polls for state 7 with a message, for up to
            // 10000 ms.
            TestSupport.waitFor(() -> player.getState() == 7 && !messages.isEmpty(), 10000);
            assertEquals(Arrays.asList(302), whats());
            assertEquals(BasePlayer.appContext.getString(R.string.hmsdk_video_encoder_error), messages.get(0).obj);
        }
    }

    @Test
    public void resetTaskRefusesExport() {
        // A refusal reports the state error; it cancels nothing (a reset task has nothing left).
        ExportInput input = new ExportInput();
        input.info = new VideoSpec();
        ExportTask task = player.createTask(input);
        // The task is reset before export is called.
        task.reset();
        List<String> calls = new ArrayList<>();
        task.export(new ExportCallback() {
            public void onComplete() { }
            public void onProgress(float p) { }
            public void onError(String msg) { calls.add(msg); }
            public void onCancel() { calls.add("cancel"); }
        });
        // The callback receives the state error text first, then onCancel.
        assertEquals(Arrays.asList(BasePlayer.appContext.getString(R.string.hmsdk_state_error), "cancel"), calls);
    }

    @Test
    public void startPlaybackPlays() {
        ExoPlayerHolder holder = new ExoPlayerHolder();
        holder.startPlayback();
        // Runs whatever startPlayback posted to the main looper before the check reads
        // holder.player.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(holder.player.l());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void scenesPlacePhotosInTimeAndOnTheCanvas() throws Exception {
        // A track that starts at 5000 ends its photo's 300 (and the 500 fade) after that.
        Renderer photos = new PhotoDescriptor(player);
        photos.load(album(5000, "R.mipmap.watermark", photo("/missing.png")));
        // 5000 start + 300 photo + 500 fade = 5800.
        assertEquals(5800, photos.duration);

        // The flip style draws, up to its end, a page whose photo did not load.
        Bitmap frame = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        Renderer flip = new FlipEffectInfo(player);
        flip.load(album(0, "R.mipmap.watermark", photo("/missing.png")));
        // Draws every 100 ms from 0 through the duration itself; the test passes as long as no
        // draw throws.
        for (int time = 0; time <= flip.duration; time += 100) flip.draw(new Canvas(frame), time);

        // A photo with bounds of its own, filled (scale type 5), is centred on them.
        File png = new File(BasePlayer.appContext.getFilesDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // For PNG the quality argument is ignored, since the format is lossless.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlainNode placed = photo(png.getPath());
        placed.bounds = new RectF(400, 200, 500, 300);
        photos.load(album(0, "R.mipmap.watermark", placed));
        photos.draw(new Canvas(frame), 0);
        // (450, 250) is the centre of the 400..500 by 200..300 bounds, where a photo centred on
        // them must lie.
        assertEquals(Color.RED, frame.getPixel(450, 250));

        // The paint style's trace finds a mark farther away than the mask's shorter side.
        BitmapMask mask = new BitmapMask();
        // Indexed [x][y]: 10 columns of 2 cells; the only mark is (9, 1), 9 away while the shorter
        // side is 2.
        mask.cells = new boolean[10][2];
        mask.width = 10;
        mask.height = 2;
        mask.cells[9][1] = true;
        assertEquals(new Point(9, 1), mask.findNextCell(new Point(0, 0)));
    }

    private static Timeline album(int start, String watermark, PlainNode photo) {
        // One track whose start offsets its photo in time and whose label carries the watermark
        // name.
        ClipNode track = new ClipNode();
        track.start = start;
        track.label = watermark;
        track.children.add(photo);
        Timeline timeline = new Timeline();
        timeline.items.add(track);
        return timeline;
    }

    private static PlainNode photo(String path) {
        PlainNode photo = new PlainNode();
        photo.duration = 300;
        photo.style.path = path;
        return photo;
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message m : messages) whats.add(m.what);
        return whats;
    }
}
