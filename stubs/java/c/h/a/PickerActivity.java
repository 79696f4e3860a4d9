package c.h.a;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * Stand-in for EasyPhotos' album screen (declared in the manifest as c.h.a.PickerActivity): opens
 * the system picker for images (no GIFs unless asked for), takes up to the asked count, hands them
 * to the pending callback (or tells it the pick was cancelled) and finishes.
 */
public class PickerActivity extends Activity {
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_GIF = "gif";
    private static final int REQUEST_PICK = 1;
    /** The image types offered when GIFs are not asked for. */
    private static final String[] STILL_IMAGE_TYPES =
            {"image/jpeg", "image/png", "image/webp", "image/bmp", "image/heic", "image/heif"};

    /** The callback of the pick in progress; a new pick replaces it. */
    private static c.h.a.l.b_2 pendingCallback;

    public static void start(Activity activity, int count, boolean showGif, c.h.a.l.b_2 callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_GIF, showGif);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the system picker is already open and answers onActivityResult.
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_COUNT, 1) > 1);
        if (!getIntent().getBooleanExtra(EXTRA_GIF, false)) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, STILL_IMAGE_TYPES);
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        c.h.a.l.b_2 callback = pendingCallback;
        pendingCallback = null;
        ArrayList<Photo> photos = resultCode == RESULT_OK ? photosOf(data) : new ArrayList<Photo>();
        if (callback != null) {
            if (photos.isEmpty()) {
                callback.a();
            } else {
                callback.a(photos, false);
            }
        }
        finish();
    }

    /** The picked images, in order, at most the asked count. */
    private ArrayList<Photo> photosOf(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int count = getIntent().getIntExtra(EXTRA_COUNT, 1);
        ArrayList<Photo> photos = new ArrayList<>();
        for (Uri uri : uris) {
            if (photos.size() >= count) break;
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            photos.add(new Photo(uri.getLastPathSegment(), uri, path));
        }
        return photos;
    }
}
