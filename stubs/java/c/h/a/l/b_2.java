package c.h.a.l;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stand-in for EasyPhotos' SelectCallback (called as c.h.a.l.b_2): a(photos, isOriginal) with
 * the picked photos, a() when the pick was cancelled.
 */
public abstract class b_2 {

    public abstract void a(ArrayList<Photo> photos, boolean isOriginal);

    public abstract void a();
}
