/*
 * Public entry points that delegate directly to BasePlayer's package-private static methods.
 */
package app.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;

import app.media.IntPair;
import app.player.model.Size;

public class PlayerFacade {

    public static Drawable createGradientDrawable(String colors, int angle, float[] unusedValues, float radius, Size size) {
        // A null Size passes null and leaves the drawable's size unset; otherwise the Size is
        // converted to an IntPair.
        return BasePlayer.createGradientDrawable(colors, angle, radius, size != null ? new IntPair(size.getWidth(), size.getHeight()) : null);
    }

    public static void clearCache() {
        BasePlayer.clearCache();
    }

    public static void init(Context ctx) {
        BasePlayer.init(ctx);
    }

    public static void requestFile(Uri uri, Handler callback) {
        BasePlayer.requestFile(uri, callback);
    }


}
