package c.h.a;

import android.app.Activity;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * Stand-in for EasyPhotos' entry class (called as c.h.a.b_2): a(activity, showCamera, showGif,
 * engine) begins a photo pick and returns its builder.
 */
public final class b_2 {

    private b_2() {
    }

    public static c.h.a.a.a_2 a(Activity activity, boolean showCamera, boolean showGif, ImageEngine engine) {
        return new c.h.a.a.a_2(activity, showGif);
    }
}
