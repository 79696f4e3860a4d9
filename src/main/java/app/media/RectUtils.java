/*
 * Scales a rectangle in place about the origin. A negative scale flips the edges, so left can end
 * up greater than right.
 */
package app.media;

import android.graphics.RectF;

public final class RectUtils {

    /**
     * Scales every edge from the origin, in place: design units to pixels, so (10, 10, 20, 20) at
     * scale 2 becomes (20, 20, 40, 40).
     */
    public static void scale(RectF rect, float scale) {
        rect.left *= scale;
        rect.top *= scale;
        rect.right *= scale;
        rect.bottom *= scale;
    }
}
