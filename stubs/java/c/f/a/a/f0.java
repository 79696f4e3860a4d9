/*
 * Mostly mirrors ExoPlayer's SimpleExoPlayer; the comments below mark where this stub behaves
 * otherwise.
 */
package c.f.a.a;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import c.f.a.a.o0.n;
import c.f.a.a.o0.r;
import c.f.a.a.o0.u;
import c.f.a.a.r0.f0.f_2;
import c.f.a.a.r0.l;
import c.f.a.a.t0.p;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (called as c.f.a.a.f0): plays a prepared source with
 * android.media.MediaPlayer. Play-when-ready, volume, repeat mode, the video listener and the
 * TextureView are kept across sources; a clipping source (o0.n) is played by seeking to its start
 * and stopping (or looping) at its end. A source that cannot be opened is logged and leaves the
 * player idle. Call it from one thread (the one that prepares it).
 */
public class f0 extends b_2 {
    private static final String TAG = "f0";
    /** How often the clip end is checked while playing, in milliseconds. */
    private static final int CLIP_CHECK_INTERVAL = 30;

    private final Context context;
    private MediaPlayer mediaPlayer; // null while idle
    private Handler handler;
    private boolean playWhenReady;
    private boolean ended;
    private float volume = 1f;
    private int repeatMode; // 0 off, 1 one, 2 all
    private long clipStartMs;
    private long clipEndMs = -1; // -1: to the end of the media
    private p videoListener;
    private TextureView textureView;
    private Surface surface;

    private final Runnable clipCheck = new Runnable() {
        @Override
        public void run() {
            checkClipEnd();
        }
    };

    f0(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Sets play-when-ready: plays while a source is open, pauses when false. */
    public void b(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer == null || ended) return;
        try {
            if (playWhenReady) {
                mediaPlayer.start();
                scheduleClipCheck();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "play/pause failed", e);
        }
    }

    /** Play-when-ready. */
    public boolean l() {
        return playWhenReady;
    }

    /** Volume, 0..1. */
    public void a(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    /** Repeat mode: 0 off, 1 repeat the source, 2 repeat all (one source: the same). */
    public void a(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) mediaPlayer.setLooping(repeatMode != 0 && clipEndMs < 0);
    }

    public void a(p listener) {
        videoListener = listener;
    }

    /** Draws video into the view's surface texture, now if it is available, else once it is. */
    public void a(TextureView view) {
        if (textureView != null && textureView != view) textureView.setSurfaceTextureListener(null);
        textureView = view;
        setSurface(null);
        if (view == null) return;
        if (view.isAvailable()) setSurface(new Surface(view.getSurfaceTexture()));
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                setSurface(new Surface(texture));
                if (videoListener != null) videoListener.a(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (videoListener != null) videoListener.a(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** Stops playback and lets the source go; the player is idle until prepared again. */
    public void a(boolean reset) {
        // The reset flag is ignored and the source is always dropped. ExoPlayer's stop(false)
        // keeps the media source and position for a later prepare.
        close();
    }

    /** Prepares a source: opens its media and plays it if play-when-ready is set. */
    public void a(u source) {
        close();
        u media = source;
        if (source instanceof n) {
            n clip = (n) source;
            media = clip.source;
            clipStartMs = Math.max(0, clip.startUs / 1000);
            clipEndMs = clip.endUs > clip.startUs ? clip.endUs / 1000 : -1;
        }
        if (!(media instanceof r)) {
            // Sources of any other type are logged and never played, unlike ExoPlayer, which
            // accepts any MediaSource.
            Log.w(TAG, "unsupported source " + source);
            return;
        }
        Uri uri = ((r) media).uri;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        MediaPlayer player = new MediaPlayer();
        try {
            if ("file".equals(uri.getScheme())) {
                player.setDataSource(uri.getPath());
            } else {
                player.setDataSource(context, uri, headers(((r) media).dataSourceFactory));
            }
            // MediaPlayer.prepare blocks until the media is open, so preparing here is
            // synchronous. ExoPlayer's prepare returns at once and loads in the background.
            player.prepare();
        } catch (Exception e) {
            // A failure is only logged here; ExoPlayer would report a playback error to its
            // listeners.
            Log.w(TAG, "cannot open " + uri, e);
            player.release();
            return;
        }
        mediaPlayer = player;
        ended = false;
        player.setVolume(volume, volume);
        player.setLooping(repeatMode != 0 && clipEndMs < 0);
        if (surface != null) player.setSurface(surface);
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoListener != null) videoListener.a(width, height, 0, 1f);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && videoListener != null) {
                    videoListener.a();
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reachedEnd();
            }
        });
        if (clipStartMs > 0) player.seekTo((int) clipStartMs);
        b(playWhenReady);
    }

    /** Seeks within the (clipped) source. */
    @Override
    public void a(long positionMs) {
        if (mediaPlayer == null) return;
        long target = clipStartMs + Math.max(0, positionMs);
        if (clipEndMs >= 0) target = Math.min(target, clipEndMs);
        try {
            mediaPlayer.seekTo((int) target);
        } catch (IllegalStateException e) {
            Log.w(TAG, "seek failed", e);
            return;
        }
        if (ended) {
            ended = false;
            b(playWhenReady);
        }
    }

    /** Duration of the (clipped) source in milliseconds; 1 while unknown, never 0. */
    public long k() {
        if (mediaPlayer == null) return 1;
        long end = mediaPlayer.getDuration();
        if (clipEndMs >= 0 && (end <= 0 || clipEndMs < end)) end = clipEndMs;
        long duration = end - clipStartMs;
        // Here an unknown duration gives 1, where ExoPlayer gives C.TIME_UNSET.
        return duration > 0 ? duration : 1;
    }

    /** Stop. */
    public void i() {
        close();
    }

    /** Release: stops and lets go of the view. */
    public void n() {
        close();
        if (textureView != null) textureView.setSurfaceTextureListener(null);
        textureView = null;
        setSurface(null);
    }

    private void close() {
        if (handler != null) handler.removeCallbacks(clipCheck);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started: nothing to stop
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ended = false;
        clipStartMs = 0;
        clipEndMs = -1;
    }

    private void setSurface(Surface newSurface) {
        if (surface != null && surface != newSurface) surface.release();
        surface = newSurface;
        if (mediaPlayer != null) mediaPlayer.setSurface(newSurface);
    }

    private void scheduleClipCheck() {
        if (clipEndMs < 0 || handler == null) return;
        handler.removeCallbacks(clipCheck);
        handler.postDelayed(clipCheck, CLIP_CHECK_INTERVAL);
    }

    private void checkClipEnd() {
        if (mediaPlayer == null || ended || !mediaPlayer.isPlaying()) return;
        if (mediaPlayer.getCurrentPosition() >= clipEndMs) {
            reachedEnd();
        } else {
            scheduleClipCheck();
        }
    }

    /** At the end of the (clipped) source: start over when repeating, else pause there. */
    private void reachedEnd() {
        if (mediaPlayer == null) return;
        if (repeatMode != 0) {
            mediaPlayer.seekTo((int) clipStartMs);
            b(playWhenReady);
            return;
        }
        ended = true;
        if (mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    /** The User-Agent header of the factory chain, for http sources. */
    private static Map<String, String> headers(l.a_2 factory) {
        while (factory instanceof f_2) factory = ((f_2) factory).upstream;
        Map<String, String> headers = new HashMap<>();
        if (factory instanceof c.f.a.a.r0.r) headers.put("User-Agent", ((c.f.a.a.r0.r) factory).userAgent);
        return headers;
    }
}
