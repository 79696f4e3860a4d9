/*
 * Wraps a player.core engine behind an asynchronous command API. Each public call checks the
 * engine is not released, then posts a coded Message to one static Handler whose looper runs on a
 * background thread started by init. That thread's MessageHandler routes each message to the
 * registered ClientTask whose clientId equals msg.arg2, and the task calls handleEngineMessage,
 * which drives the engine or relays codes 200–399 to the caller's listener. Because every player
 * shares that one thread, commands for all engines run in posting order, and a delay in one
 * handler delays the rest. The same thread also turns picked Uris into file paths.
 */
package app.player;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;

import com.beldarex.sdk.engine.cache.ResourceCleaner;
import player.core.Timeline;
import app.media.Hasher;
import app.media.IntPair;
import app.media.MediaStoreHelper;
import app.media.ResourceLoader;
import app.timeline.convert.Converter;
import app.timeline.model.Frame;
import app.timeline.model.Marker;
import app.timeline.model.Resolution;
import app.timeline.model.Segment;
import com.beldarex.sdk.player.TrackInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BasePlayer {

    // Added and removed on the caller's thread, read on the handler thread: each loop reads a snapshot.
    private static final List<ClientTask> clients = new CopyOnWriteArrayList<>();
    /**
     * When set, this converter handles every typeface lookup, bypassing the built-in cache and
     * file loading below.
     */
    static Converter<Typeface> typefaceCache;

    static {
        new ResourceLoader() {

            // Holds at most 10 loaded typefaces keyed by path. Misses are not cached, so a font
            // file that appears later is still found.
            private LruCache<String, Typeface> cache = new LruCache<>(10);

            @Override
            public final Object load(String path) {
                Converter<Typeface> customFontLoader = typefaceCache;
                if (customFontLoader != null) {
                    return customFontLoader.convert(path);
                }
                if (path == null) return null;
                Typeface mTypeface = cache.get(path);
                if (mTypeface == null) {
                    // The name SANS_SERIF selects the system face. Any other path is loaded only
                    // if the file exists; otherwise null is returned.
                    if ("SANS_SERIF".equals(path)) {
                        mTypeface = Typeface.SANS_SERIF;
                    } else {
                        File fontFile = new File(path);
                        if (fontFile.exists()) {
                            mTypeface = Typeface.createFromFile(path);
                        }
                    }
                    if (mTypeface != null) cache.put(path, mTypeface);
                }
                return mTypeface;
            }
        };
    }

    /**
     * Assigned by HandlerThread on the looper thread, so it stays null until init's thread has
     * run. Every poster reads this one shared instance.
     */
    protected static Handler handler;
    private ClientTask clientTask;
    protected player.core.BasePlayer engine;
    protected Handler listener;

    /**
     * createEngine runs inside this superclass constructor, before a subclass's own field
     * initializers, so implementations must not rely on subclass fields. A null engine leaves the
     * player permanently released.
     */
    BasePlayer() {
        engine = createEngine();
        if (engine != null) {
            // MessageHandler delivers a message here only when its arg2 equals engine.getId();
            // release removes the task again.
            clientTask = new ClientTask(engine, engine.getId()) {
                @Override
                final void handleMessage(Message msg) {
                    BasePlayer.this.handleEngineMessage(msg);
                }
            };
            clients.add(clientTask);
            // The engine receives whatever handler holds at construction time, so init should have
            // run first.
            engine.setMessageHandler(handler);
        }
    }

    static Drawable createGradientDrawable(String colorList, int angle, float radius, IntPair size) {
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        // Only multiples of 45 yield a drawable; other angles return null. Java's remainder keeps
        // the sign, so 450 becomes 90 (BOTTOM_TOP), while 315 and -90 match no branch and keep the
        // TL_BR default.
        angle = angle % 360;
        if ((angle % 45) == 0) {
            if (angle == 0) {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            } else if (angle == 45) {
                orientation = GradientDrawable.Orientation.BL_TR;
            } else if (angle == 90) {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
            } else if (angle == 135) {
                orientation = GradientDrawable.Orientation.BR_TL;
            } else if (angle == 180) {
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
            } else if (angle == 225) {
                orientation = GradientDrawable.Orientation.TR_BL;
            } else if (angle == 270) {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            }
            if (colorList == null) return null;
            // A single color fills the shape solidly; two or more become the linear gradient's
            // stops in listed order.
            String[] colors = colorList.split(",");
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (colors.length == 1) {
                gradientDrawable.setColor(Hasher.parseColor("" + colors[0]));
            } else if (colors.length > 1) {
                int[] colorArr = new int[colors.length];
                int i = 0;
                while (i < colorArr.length) {
                    colorArr[i] = Hasher.parseColor("" + colors[i]);
                    i++;
                }
                gradientDrawable.setColors(colorArr);
            }
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setOrientation(orientation);
            if (size != null) gradientDrawable.setSize(size.width, size.height);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            return gradientDrawable;
        }
        return null;
    }

    /**
     * Code 999 with arg2 9999 marks a file request, which MessageHandler answers itself instead of
     * routing it to a client. The resolved path, possibly null, is sent back to callback.
     */
    static void requestFile(Uri uri, Handler callback) {
        Message msg = Message.obtain();
        msg.what = 999;
        msg.arg2 = 9999;
        msg.obj = new Pair<>(uri, callback);
        BasePlayer.handler.sendMessage(msg);
    }

    /**
     * Copies path, volume and clip range into the engine's track type; a null frame yields null.
     */
    private static TrackInfo toInfo(Frame in) {
        if (in == null) return null;
        TrackInfo out = new TrackInfo();
        out.name = in.path;
        out.volume = in.volume;
        out.clipStart = in.start;
        out.clipEnd = in.end;
        return out;
    }

    static void init(Context ctx) {
        player.core.BasePlayer.initialize(ctx);
        // The looper thread starts asynchronously, so handler may still be null briefly after init
        // returns.
        new Thread(new HandlerThread()).start();
    }

    static void clearCache() {
        player.core.BasePlayer.createEngine();
        Context ctx = player.core.BasePlayer.appContext;
        String internal = ctx.getCacheDir().getAbsolutePath();
        // Without external storage the internal cache stands in for it.
        File externalDir = ctx.getExternalCacheDir();
        String external = externalDir != null ? externalDir.getAbsolutePath() : internal;
        String[] folders = new String[]{"", "", "", ""};
        // Only plain files directly inside each cache directory are deleted; subdirectories and
        // their contents stay.
        for (int i = 0; i < folders.length; i++) {
            for (File f : MediaStoreHelper.ensureDirectory(internal + folders[i]).listFiles()) {
                if (f.isFile()) f.delete();
            }
            for (File f : MediaStoreHelper.ensureDirectory(external + folders[i]).listFiles()) {
                if (f.isFile()) f.delete();
            }
        }
        ResourceCleaner.clean();
    }

    public View createView(Context ctx) {
        // Returns null after release instead of asking the engine.
        if (isReleased()) return null;
        return engine.createView(ctx);
    }

    protected abstract player.core.BasePlayer createEngine();

    protected abstract Timeline buildRequest(Segment data);

    public void setVolume(float value) {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        // Code 1103 is applied as engine.setSecondaryVolume on the handler thread. The float is
        // boxed into obj and unboxed there.
        msg.what = 1103;
        msg.obj = value;
        handler.sendMessage(msg);
    }

    public void seekTo(int ms) {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 1002;
        // arg1 carries the position in milliseconds through to engine.seekTo.
        msg.arg1 = ms;
        handler.sendMessage(msg);
    }

    public void setListener(Handler listener) {
        if (isReleased()) return;
        this.listener = listener;
    }

    protected void handleEngineMessage(Message msg) {
        // Codes above 1999 belong to subclasses, which handle them after this call returns.
        if (msg.what > 1999) return;
        if (msg.what >= 200 && msg.what <= 399) {
            if (listener != null) {
                // A fresh Message is sent because the looper recycles the incoming one after
                // dispatch. Only what, arg1 and obj are copied, so arg2 is not forwarded.
                Message copy = Message.obtain();
                copy.what = msg.what;
                copy.arg1 = msg.arg1;
                if (msg.obj != null) copy.obj = msg.obj;
                listener.sendMessage(copy);
            }
            return;
        }
        // Anything left outside 1000–1999 has no engine action.
        if (msg.what < 1000 || msg.what > 1999) {
            return;
        }
        if (msg.what == 1000) {
            try {
                // These 100 ms sleeps block the shared handler thread and hold back queued
                // messages for every player. Play starts 100 ms late, and the next command after a
                // pause or stop waits 100 ms.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            engine.play();
            return;
        }
        if (msg.what == 1001) {
            engine.pause();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return;
        }
        if (msg.what == 1002) {
            engine.seekTo(msg.arg1);
            return;
        }
        if (msg.what == 1003) {
            engine.stop();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return;
        }
        if (msg.what == 1004) {
            Marker marker = (Marker) msg.obj;
            // The preset index is the sum of the two fields, so ratioMode plus quality must stay
            // inside Resolution.PRESETS.
            int presetIndex = marker.ratioMode + marker.quality;
            Resolution resolution = Resolution.PRESETS[presetIndex];
            Context context = player.core.BasePlayer.appContext;
            String fileName = "" + new SimpleDateFormat("").format(new Date()) + "";
            String path = "";
            // Above Android 9 the export goes to an app cache folder obtained from the helper. On
            // older versions it goes to the public DCIM directory, which is created if missing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) path = MediaStoreHelper.getCacheDirectory(context, "safvideo").getAbsolutePath();
            else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                if (!dir.exists()) dir.mkdirs();
                path = dir.getAbsolutePath();
            }
            // The path is stored back on the Marker so the caller that passed it can find the
            // exported file.
            marker.outputPath = path + fileName;
            engine.export(resolution.getWidth(), resolution.getHeight(), marker.outputPath);


        } else if (msg.what == 1050) {

            // The segment is applied here on the handler thread, so it runs after the pause that
            // load queued first.
            applyState((Segment) msg.obj);

        } else if (msg.what == 1051) {

            engine.setAspectRatio((float) msg.obj);

        } else if (msg.what == 1052) {

            engine.clearSurface();

        } else if (msg.what == 1100) {

            // Codes 1100–1105 set a track and then its volume, in pairs: primary, secondary,
            // overlay.
            engine.setPrimaryTrack(toInfo((Frame) msg.obj));

        } else if (msg.what == 1101) {

            engine.setPrimaryVolume((float) msg.obj);

        } else if (msg.what == 1102) {

            engine.setSecondaryTrack(toInfo((Frame) msg.obj));

        } else if (msg.what == 1103) {

            engine.setSecondaryVolume((float) msg.obj);

        } else if (msg.what == 1104) {

            engine.setOverlayTrack(toInfo((Frame) msg.obj));

        } else if (msg.what == 1105) {

            engine.setOverlayVolume((Float) msg.obj);

        }
    }

    public void setAudio(Frame data) {
        if (isReleased()) return;
        // pause is posted before the track change, and the single looper processes them in that
        // order.
        pause();
        Message msg = engine.obtainMessage();
        msg.what = 1102;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public void export(Marker options) {
        if (isReleased()) return;
        pause();
        Message msg = engine.obtainMessage();
        msg.what = 1004;
        msg.obj = options;
        handler.sendMessage(msg);
    }

    public int getDuration() {
        if (!isReleased()) {
            // Read directly from the engine on the caller's thread, not through the handler; -1
            // signals a released or engineless player.
            return engine.getDuration();
        }
        return -1;
    }

    public void setRatio(float ratio) {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 1051;
        msg.obj = ratio;
        handler.sendMessage(msg);
    }

    protected final void applyState(Segment data) {

        // Subclasses supply the timeline through buildRequest. The three tracks are then set from
        // the segment, and a null track becomes null.
        engine.setTimeline(buildRequest(data));

        engine.setPrimaryTrack(toInfo(data.primaryTrack));
        engine.setSecondaryTrack(toInfo(data.secondaryTrack));
        engine.setOverlayTrack(toInfo(data.overlayTrack));

    }

    public void load(Segment data) {
        if (isReleased()) return;
        pause();
        Message msg = engine.obtainMessage();
        msg.what = 1050;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    public boolean isReleased() {
        // A null engine counts as released, which makes every public command a no-op.
        if (engine == null) return true;
        return engine.isReleased();
    }

    public void pause() {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 1001;
        handler.sendMessage(msg);
    }

    public void play() {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 1000;
        handler.sendMessage(msg);
    }

    public void release() {
        // pause is only queued. If the task is removed from clients before the looper reaches it,
        // MessageHandler finds no matching id and drops it. engine.release runs immediately on the
        // caller's thread.
        pause();
        if (!isReleased()) {
            if (clientTask != null) {
                clients.remove(clientTask);
                clientTask = null;
            }
            engine.release();
        }
    }

    public void stop() {
        if (isReleased()) return;
        Message msg = engine.obtainMessage();
        msg.what = 1003;
        handler.sendMessage(msg);
    }

    static final class MessageHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 800–999 is reserved for file requests; other codes in that range are consumed
            // without action.
            if (msg.what >= 800 && msg.what <= 999) {

                // Resolves a picked Uri to a file path and replies to the caller's handler.
                if (msg.arg2 == 9999 && msg.what == 999) {
                    Pair<Uri, Handler> request = (Pair<Uri, Handler>) msg.obj;
                    String mediaUri = null;
                    Context context = player.core.BasePlayer.appContext;
                    Uri uri = request.first;
                    // From Android 10 on, the content is copied into an app cache folder and that
                    // copy's path is returned.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) mediaUri = MediaStoreHelper.copyUriToCache(context, uri, "saffiles");
                    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            // Document ids take the form type:rest. For external storage only the
                            // primary volume maps to a path, so an id like primary:Music/a.mp3
                            // becomes the external storage directory plus /Music/a.mp3.
                            String[] split = docId.split(":");
                            String type = split[0];
                            if ("primary".equalsIgnoreCase(type)) {
                                mediaUri = Environment.getExternalStorageDirectory() + "/" + split[1];
                            }
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            String id = DocumentsContract.getDocumentId(uri);
                            // raw: ids already hold a file path. Below Android 8, other ids are
                            // numeric and resolved against the public downloads content Uri; from
                            // 8 on, the original Uri is queried.
                            if (id.startsWith("raw:")) {
                                mediaUri = id.replaceFirst("raw:", "");
                            } else {
                                Uri queryUri;
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    queryUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                } else {
                                    queryUri = uri;
                                }
                                mediaUri = MediaStoreHelper.getDataColumn(context, queryUri, null, null, uri, "saffiles");
                            }
                        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            String[] split = docId.split(":");
                            String type = split[0];
                            Uri contentUri = null;
                            // The type prefix picks the media collection, and the part after the
                            // colon is passed as the selection argument.
                            if ("image".equals(type)) contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            else if ("video".equals(type)) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            else if ("audio".equals(type)) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            String selection = "";
                            String[] selectionArgs = new String[]{split[1]};
                            mediaUri = MediaStoreHelper.getDataColumn(context, contentUri, selection, selectionArgs, uri, "" + type);
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) mediaUri = MediaStoreHelper.getDataColumn(context, uri, null, null, uri, "saffiles");
                    else if ("file".equalsIgnoreCase(uri.getScheme())) mediaUri = uri.getPath();
                    // The reply reuses code 999 and carries the path, or null when no branch
                    // resolved the Uri. It is handled on the requester's handler thread.
                    Message reply = Message.obtain();
                    reply.what = msg.what;
                    reply.obj = mediaUri;
                    request.second.sendMessage(reply);
                }

            } else {
                for (ClientTask client : clients) {
                    if (client.clientId == msg.arg2) {
                        // Messages for an engine that is null, or whose getState() returns 99, are
                        // dropped. Either way the loop stops at the first matching id.
                        if (client.engine == null || client.engine.getState() == 99) return;
                        client.handleMessage(msg);
                        return;
                    }
                }
            }
        }
    }
}
