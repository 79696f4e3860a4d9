/*
 * Image overlay that can be hidden and pinned to one corner of its parent track's bounds. After
 * the base layout runs, layout reapplies the stored corner. The first matrix computation with a
 * loaded bitmap sets the item's bounds to the bitmap's pixel size, which gives alignment a size to
 * offset by.
 */
package app.effects.album;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import com.beldarex.sdk.node.base.StyledNode;

final class AlbumImagePage extends MediaImageItem {
    boolean enabled;
    int alignment;

    AlbumImagePage(TimelineTrack parent, StyledNode visual) {
        super(parent, visual);
    }

    @Override
    public void layout(RectF frame, RectF lastFrame) {
        super.layout(frame, lastFrame);
        alignTo(alignment);
    }

    // 按角位置（0 左上、1 右上、2 左下、3 右下）对齐到父区域
    void alignTo(int position) {
        // The corner is stored before the bounds check, so a later layout can reapply it even if
        // the bounds are not ready yet.
        alignment = position;
        if (descriptor.bounds != null && parent.currentBounds != null && !parent.currentBounds.isEmpty()) {
            // Any value other than 1, 2 or 3 leaves both offsets at zero and acts as top-left.
            // Example: a parent of 1080×1920 and an image of 200×100 at position 3 give the offset
            // (880, 1820).
            float dx = 0.0f;
            float dy = 0.0f;
            if (position == 1 || position == 3) {
                dx = parent.currentBounds.width() - descriptor.bounds.width();
            }
            if (position == 2 || position == 3) {
                dy = parent.currentBounds.height() - descriptor.bounds.height();
            }
            descriptor.bounds.offsetTo(dx, dy);
            bounds.offsetTo(dx, dy);
            computeMatrix(style.scaleType);
        }
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        if (enabled) {
            super.drawContent(canvas, absoluteFrame);
        }
    }

    @Override
    public void computeMatrix(int scaleType) {
        // Bounds are created only once, when the bitmap first exists, so a later bitmap of another
        // size keeps the first bounds.
        if (descriptor.bounds == null && bitmap != null) {
            Bitmap image = bitmap;
            descriptor.bounds = new RectF(0.0f, 0.0f, image.getWidth(), image.getHeight());
            bounds = new RectF(descriptor.bounds);
        }
        super.computeMatrix(scaleType);
    }
}
