package c.h.a.a;

import android.app.Activity;

import c.h.a.PickerActivity;

/**
 * Stand-in for EasyPhotos' AlbumBuilder (called as c.h.a.a.a_2): a(count) how many photos at
 * most, a(callback) starts the pick (c.h.a.PickerActivity, through the system picker). The system
 * picker draws its own thumbnails and has no camera button, so the image engine, the camera flag
 * and the file provider authority for camera shots (a(authority)) go unused.
 */
public class a_2 {
    private final Activity activity;
    private final boolean showGif;
    private int count = 1;

    public a_2(Activity activity, boolean showGif) {
        this.activity = activity;
        this.showGif = showGif;
    }

    public a_2 a(String fileProviderAuthority) {
        return this;
    }

    public a_2 a(int count) {
        this.count = count;
        return this;
    }

    public void a(c.h.a.l.b_2 callback) {
        PickerActivity.start(activity, count, showGif, callback);
    }
}
