package c.f.a.a;

import android.content.Context;

import c.f.a.a.q0.c_2;

/**
 * Stand-in for ExoPlayer's ExoPlayerFactory (called as c.f.a.a.j): builds the player.
 */
public final class j {

    private j() {
    }

    public static f0 a(Context context) {
        return new f0(context);
    }

    /** The track selector has nothing to choose here: playback goes to MediaPlayer. */
    public static f0 a(Context context, c_2 trackSelector) {
        return new f0(context);
    }
}
