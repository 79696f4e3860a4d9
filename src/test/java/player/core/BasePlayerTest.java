package player.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.beldarex.sdk.node.impl.basic.ClipNode;
import com.beldarex.sdk.node.impl.basic.PlainNode;
import com.hm.sprout.R;
import com.hm.sprout.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.effects.album.AlbumSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK engine's rules: which state changes it allows, and how often it reports the position. */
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
        assertFalse(player.prepare(320, 240, "/unused"));
        assertEquals(0, player.getState());

        player.setTimeline(new Timeline());
        assertEquals(1, player.getState());
        assertTrue(player.play());
        assertEquals(2, player.getState());
        assertFalse(player.play());

        // Export is refused while playing, so prepare pauses first. This timeline has no frames, so
        // the export reports the state error and ends (7).
        assertTrue(player.prepare(320, 240, "/unused"));
        assertEquals(7, player.getState());

        assertTrue(player.release());
        assertFalse(player.release());
        assertFalse(player.play());
        assertEquals(99, player.getState());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(202, 202, 302, 202), whats());
        assertEquals(player.getId(), messages.get(0).arg2);
        assertEquals(BasePlayer.appContext.getString(R.string.hmsdk_state_error), messages.get(2).obj);
    }

    @Test
    public void playbackTickIsThrottledUnlessTimeGoesBack() {
        Timeline timeline = new Timeline();
        ClipNode track = new ClipNode();
        PlainNode photo = new PlainNode();
        photo.alpha = 300;
        track.children.add(photo);
        timeline.items.add(track);
        player.setTimeline(timeline);
        int end = player.getDuration();
        player.onPlaybackTick(100);
        player.play();
        // At most one position per 100 ms, except when time went back; the end is reported once.
        for (int time : new int[]{50, 100, 150, 199, 200, 120, 130, end, end}) {
            player.onPlaybackTick(time);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(200, 200, 200, 200, 201), whats());
        List<Integer> times = new ArrayList<>();
        for (Message m : messages.subList(0, 4)) times.add(m.arg1);
        assertEquals(Arrays.asList(100, 200, 120, end), times);
        assertEquals(4, player.getState());
    }

    private List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message m : messages) whats.add(m.what);
        return whats;
    }
}
