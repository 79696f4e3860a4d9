/*
 * Track that places its children between a full-length black background and a corner-aligned image
 * overlay. The overlay is kept in a field so the renderer can toggle its visibility later.
 */
package app.effects.album;

import android.graphics.Color;

import player.core.Renderer;
import player.core.TextLayer;
import editor.render.MediaImageItem;
import editor.model.ItemAttributes;
import editor.timeline.TimelineTrack;
import com.beldarex.sdk.node.base.GroupNode;
import com.beldarex.sdk.node.base.StyledNode;
import com.beldarex.sdk.node.impl.basic.ClipNode;

import java.util.List;

public class AlbumScene extends TimelineTrack {
    AlbumImagePage imageEffect;

    public AlbumScene(Renderer factory, GroupNode visual) {
        super(factory, visual);
    }

    @Override
    public void setChildren(List<TextLayer> items) {
        // The list is changed in place: the background goes to index 0 and the overlay to the end.
        // Subclasses that read items after this call rely on that order.
        StyledNode background = new StyledNode();
        background.start = 0;
        background.duration = 600000;
        background.style.border = new ItemAttributes();
        background.style.border.color = Color.BLACK;
        items.add(0, new MediaImageItem(this, background));
        // The track's descriptor must be a ClipNode; any other node type fails here with a cast
        // error.
        ClipNode clip = (ClipNode) descriptor;
        StyledNode visual = new StyledNode();
        visual.start = 0;
        visual.duration = 600000;
        visual.style.path = clip.label;
        visual.style.scaleType = 2;
        visual.style.opacity = clip.opacity;
        // The clip overlay is appended last and loads the clip's label as its image path. It is
        // shown according to clip.visible and anchored to the corner given by clip.corner.
        imageEffect = new AlbumImagePage(this, visual);
        imageEffect.setOpacity(clip.opacity);
        imageEffect.enabled = clip.visible;
        imageEffect.alignTo(clip.corner);
        items.add(imageEffect);
    }
}
