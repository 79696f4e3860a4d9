/*
 * Specialises the player for an AlbumSession engine. buildRequest turns an Overlay's photos into
 * one clip track carrying the watermark, corner, opacity and visibility settings. Two extra codes
 * switch the style or set the renderer's enabled flag. load remembers the last Segment before
 * queueing it, so a style switch on the handler thread can rebuild the scene from it.
 */
package app.player;

import android.os.Message;

import player.core.MediaInfo;
import player.core.Timeline;
import app.effects.album.AlbumSceneInfo;
import app.effects.album.AlbumSession;
import app.timeline.model.Segment;
import app.timeline.model.clip.Item;
import app.timeline.model.clip.Overlay;
import com.beldarex.sdk.node.impl.basic.ClipNode;
import com.beldarex.sdk.node.impl.basic.PlainNode;

public class PlayerController extends BasePlayer {

    /**
     * Written on the caller's thread in load and read on the handler thread when code 2250 or 2251
     * arrives.
     */
    private Segment currentRequest;

    @Override
    protected final player.core.BasePlayer createEngine() {
        return new AlbumSession();
    }

    @Override
    protected final Timeline buildRequest(Segment data) {

        // The cast requires every loaded Segment to be an Overlay.
        Overlay overlayData = (Overlay) data;

        Timeline request = new Timeline();

        ClipNode track = new ClipNode();

        PlainNode clip;

        int cnt = overlayData.photos.size();
        for (int i = 0; i < cnt; i++) {
            Item item = overlayData.photos.get(i);
            clip = new PlainNode();
            clip.start = item.start;
            // Each photo becomes a clip on the single track: an item spanning 1000 to 4000 starts
            // at 1000 with duration 3000.
            clip.duration = item.end - item.start;

            MediaInfo style = new MediaInfo();
            clip.style = style;
            style.path = item.uri;
            style.scaleType = 2;

            track.children.add(clip);
        }

        track.label = overlayData.watermarkPath;
        track.corner = overlayData.watermarkCorner;
        track.opacity = overlayData.alpha;
        track.visible = overlayData.visible;

        request.items.add(track);

        return request;
    }

    @Override
    protected final void handleEngineMessage(Message msg) {
        // The base class ignores codes above 1999, so codes 2250–2299 are handled only here.
        super.handleEngineMessage(msg);

        if (msg.what >= 2250 && msg.what <= 2299) {
            AlbumSession session = (AlbumSession) engine;
            if (msg.what == 2250) {
                session.switchStyle(msg.arg1);
                if (currentRequest != null)
                    applyState(currentRequest);
                // After the rebuild the listener is notified with code 2288.
                if (listener != null) {
                    Message m = session.obtainMessage();
                    m.what = 2288;
                    listener.sendMessage(m);
                }
            } else if (msg.what == 2251) {
                boolean enabled = (boolean) msg.obj;
                if (!session.isReleased()) (((AlbumSceneInfo) session.getRenderer())).setEnabled(enabled);
                // A style switch rebuilds the scene from currentRequest, so the flag is kept there too.
                if (currentRequest != null) ((Overlay) currentRequest).visible = enabled;
            }
        }
    }

    public void setMuted(boolean muted) {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 2251;
        // The boolean travels as obj and is applied by the 2251 branch to the renderer and to the
        // stored Overlay.
        msg.obj = muted;
        handler.sendMessage(msg);
    }

    public void setStyle(int styleIndex) {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 2250;
        msg.arg1 = styleIndex;
        handler.sendMessage(msg);
    }

    @Override
    public void load(Segment item) {
        // Stored before the load is queued so any later style switch sees this segment.
        this.currentRequest = item;
        super.load(item);
    }

}
