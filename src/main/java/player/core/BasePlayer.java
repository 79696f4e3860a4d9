package player.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.TextureView;
import android.view.View;

import c.f.a.a.t0.o;
import c.f.a.a.t0.p;
import animation.state.PlaybackClock;
import animation.state.ThrottleState;
import com.beldarex.sdk.export.ExportCallback;
import com.beldarex.sdk.export.ExportInput;
import com.beldarex.sdk.export.ExportTask;
import com.beldarex.sdk.export.VideoSpec;
import editor.ffmpeg.FFmpegCommand;
import editor.ffmpeg.FFmpegExecutor;
import editor.ffmpeg.FFmpegProgressListener;
import app.media.MediaStoreHelper;
import com.beldarex.sdk.player.PlaybackController;
import com.beldarex.sdk.player.PlayerGroup;
import com.beldarex.sdk.player.TrackInfo;
import com.beldarex.sdk.engine.cache.ResourceCleaner;
import player.ui.PlayerView;

import java.util.Arrays;
import java.util.List;

/**
 * States: 0 idle, 1 loaded, 2 playing, 3 paused, 4 reached end, 5 stopped, 6 exporting, 7 export
 * cancelled, 99 released. Message arg2 always carries getId().
 */
public abstract class BasePlayer {

  private static final List<String> PACKAGES = Arrays.asList(
      "com.example.alpha", "com.example.beta", "com.example.gamma", "com.example.delta");
  protected static final int[] ERRORS =
      {10000, 10001, 10002, 10003, 10004, 10005};

  private static FFmpegExecutor engine;
  public static Context appContext;
  public static Handler mainHandler;

  public boolean autoPlay = true;
  public int state;
  private PlaybackClock clock;
  private boolean exporting;
  protected Object lock = new Object();

  protected Handler messageHandler;
  private boolean playing;
  protected PlaybackController driver;

  private int frameRate = 30;
  public float frameDuration;
  private boolean released;
  protected Renderer renderer;
  private Object stateLock;
  private ThrottleState throttle;
  protected View view;

  public BasePlayer() {
    // Without appContext this returns early, leaving stateLock, renderer, driver, throttle and
    // clock null.
    if (appContext == null) {
      return;
    }
    stateLock = new Object();
    state = 0;

    // Milliseconds per frame: 30 fps gives about 33.33.
    frameDuration = (1000.0F / frameRate);

    // These subclass hooks run inside this constructor, before subclass field initializers.
    renderer = createRenderer();
    driver = createDriver();

    throttle = new ThrottleState();
    throttle.interval = 100;
    clock = new PlaybackClock();

    // Only the four-argument callback acts. It passes frame width, height and rotation on to
    // updateAspectRatio.
    driver.setVideoListener(new p() {
      @Override
      public void a() {
        o.a(this);
      }

      @Override
      public void a(int width, int height) {
        o.a(this, width, height);
      }

      @Override
      public final void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        updateAspectRatio(width, height, unappliedRotationDegrees);
      }
    });
  }

  /**
   * Does nothing until createEngine has run, or while FFmpegExecutor reports unavailable.
   */
  public static void dispatchEvent(FFmpegCommand command, FFmpegProgressListener listener) {
    if (engine != null) {
      if (!FFmpegExecutor.isUnavailable()) {
        engine.execute(command, listener);
      }
    }
  }

  public static void initialize(Context context) {
    // Only enabled inside the allowed host applications.
    if (!PACKAGES.contains(context.getPackageName())) {
      return;
    }
    appContext = context;
    // Handler() binds to the calling thread's Looper, so this must run on a thread that has one.
    mainHandler = new Handler();
  }

  /**
   * Nothing passes after release. 1 needs no export running. 2 and 6 also need not playing and
   * state not 0. 3, 4 and 5 need no export and state not 0. Any other target, such as 99, passes.
   */
  private boolean canTransitionTo(int targetState) {
    if (released) {
      return false;
    }
    if (1 == targetState) {
      if (exporting) {
        return false;
      }
    } else if (2 != targetState && 6 != targetState) {
      if (3 == targetState || 5 == targetState || 4 == targetState) {
        if (exporting || state == 0) {
          return false;
        }
      }
    } else if (playing || exporting || state == 0) {
      return false;
    }
    return true;
  }

  private int millisToFrames(float millis) {
    // Rounds up: 1000 ms at 33.33 ms per frame gives 30, and 1010 ms gives 31.
    return (int) Math.ceil(millis / frameDuration);
  }

  public static void createEngine() {
    Context context = appContext;
    if (context != null && engine == null) {
      engine = new FFmpegExecutor(context);
    }
  }

  public View createView(Context context) {
    if (state == 99) {
      return null;
    }
    return view = PlayerView.createView(context, this);
  }

  protected abstract ExportTask createTask(ExportInput exportInput);

  /**
   * signal() must come after this wait has begun, because an earlier notify is not remembered. An
   * interrupt ends the wait.
   */
  protected final void await() {
    try {
      synchronized (lock) {
        lock.wait();
      }
    } catch (InterruptedException e) {
    }
  }

  public final void setAspectRatio(float aspectRatio) {
    if (state == 99) {
      return;
    }
    if (view != null) {
      ((PlayerView) view).setAspectRatio(aspectRatio);
    }
  }

  protected final void updateAspectRatio(int frameWidth, int frameHeight, int rotation) {
    PlayerGroup playerGroup = (PlayerGroup) driver;
    // Acts only with an overlay track set.
    if (view != null && playerGroup.tertiaryTrack != null) {
      float aspectRatio;
      // Width and height swap at 90 and 270 degrees: a 1920x1080 frame at 90 gives 1080/1920 =
      // 0.5625.
      if (rotation == 90 || rotation == 270) {
        aspectRatio = (float) frameHeight / frameWidth;
      } else {
        aspectRatio = (float) frameWidth / frameHeight;
      }
      PlayerView playerView = (PlayerView) view;
      playerView.setAspectRatio(aspectRatio);
      PlayerView.setRotation(playerView.textureView, rotation);
    }
  }

  public final void setMessageHandler(Handler handler) {
    messageHandler = handler;
  }

  public final void setSurface(TextureView textureView) {
    if (state == 99) {
      return;
    }
    driver.setVideoView(textureView);
  }

  public final void setTimeline(Timeline timeline) {
    // Ignored while an export runs. On a first load, stop() is refused because state is still 0.
    // Moving to 1 is what lets later transitions pass.
    if (timeline != null && !exporting) {
      stop();
      if (state == 0) {
        state = 1;
      }
      renderer.load(timeline);
      millisToFrames(clock.duration = renderer.duration);
    }
  }

  /**
   * Stops playback before swapping the track. Null clears the primary player. The role field
   * gets 0 here, 1 for secondary and 2 for overlay.
   */
  public final void setPrimaryTrack(TrackInfo trackInfo) {
    if (isReleased()) {
      return;
    }
    stop();
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      playerGroup.primaryTrack = trackInfo;
      if (trackInfo == null) {
        playerGroup.primaryPlayer.stop();
        return;
      }
      trackInfo.role = 0;
      PlayerGroup.applyTrack(playerGroup.primaryPlayer, trackInfo);
    }
  }

  /**
   * Clamps to 0..renderer.duration. Resetting startTime makes getPosition count on from the new
   * position while playing.
   */
  public final boolean seekTo(int position) {
    int clampedPosition = 0;
    if (!canTransitionTo(5)) {
      return false;
    }
    if (position < 0) {
      position = 0;
    } else if (position > (renderer.duration)) {
      position = renderer.duration;
    }
    driver.seekToOffset(position);
    PlaybackClock playbackClock = clock;
    if (position >= 0) {
      clampedPosition = playbackClock.duration;
      if (position <= clampedPosition) {
        clampedPosition = position;
      }
    }
    playbackClock.position = clampedPosition;
    playbackClock.startTime = (int) System.currentTimeMillis();
    invalidateView();
    return true;
  }

  public final boolean export(int outputWidth, int outputHeight, String outputPath) {
    // Pauses first because export (6) is refused while playing.
    pause();
    synchronized (stateLock) {
      if (!canTransitionTo(6)) {
        return false;
      }
      // exporting stays true until onCancel, so play, pause, seek and setTimeline are refused for
      // the export.
      exporting = true;
      state = 6;
      ExportInput exportInput = new ExportInput();
      VideoSpec videoSpec = new VideoSpec();
      exportInput.info = videoSpec;
      videoSpec.width = outputWidth;
      videoSpec.height = outputHeight;
      videoSpec.path = outputPath;
      ExportTask task = createTask(exportInput);
      task.export(new ExportCallback() {
        @Override
        public final void onCancel() {
          exporting = false;
          state = 7;
          task.reset();
        }

        @Override
        public final void onError(String str) {
          if (messageHandler != null) {
            // Messages: 300 carries the progress float, 301 the Uri from the media store insert,
            // and 302 the error text.
            Message message = obtainMessage();
            message.what = 302;
            message.obj = str;
            messageHandler.sendMessage(message);
          }
        }

        @Override
        public final void onProgress(float f) {
          if (messageHandler != null) {
            Message message = obtainMessage();
            message.what = 300;
            message.obj = Float.valueOf(f);
            messageHandler.sendMessage(message);
          }
        }

        @Override
        public final void onComplete() {
          Uri insertVideo = MediaStoreHelper.insertVideo(appContext, outputPath);
          if (messageHandler != null) {
            Message message = obtainMessage();
            message.what = 301;
            message.obj = insertVideo;
            messageHandler.sendMessage(message);
          }
        }
      });
      return true;
    }
  }

  public final void signal() {
    synchronized (lock) {
      lock.notify();
    }
  }

  public final void setPrimaryVolume(float f) {
    if (isReleased()) {
      return;
    }
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      TrackInfo trackInfo = playerGroup.primaryTrack;
      if (trackInfo != null) {
        trackInfo.volume = f;
        playerGroup.primaryPlayer.setVolume(f);
      }
    }
  }

  public final void onPlaybackTick(int time) {
    if (state == 2) {
      if (messageHandler != null) {
        // Position updates are sent at most once per interval unless time went backwards.
        int diff = time - throttle.lastTime;
        int interval = throttle.interval;
        boolean deliver = true;
        if (diff < interval) {
          if (diff >= 0) {
            deliver = false;
          } else {
            throttle.lastTime = time;
          }
        } else {
          throttle.lastTime = time;
        }
        if (deliver) {
          Message message = obtainMessage();
          message.what = 200;
          message.arg1 = time;
          messageHandler.sendMessage(message);
        }
      }
      Renderer renderer = this.renderer;
      if (renderer != null && time >= renderer.duration) {
        BasePlayer player = this.renderer.player;
        // Pausing first sets state 3, from which the move to 4 is allowed. 201 then reports the
        // end.
        player.pause();
        if (player.canTransitionTo(4)) {
          player.state = 4;
          if (player.messageHandler != null) {
            Message message = player.obtainMessage();
            message.what = 201;
            player.messageHandler.sendMessage(message);
          }
        }
      }
    }
  }

  public final void setSecondaryTrack(TrackInfo trackInfo) {
    if (isReleased()) {
      return;
    }
    stop();
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      playerGroup.secondaryTrack = trackInfo;
      if (trackInfo == null) {
        playerGroup.secondaryPlayer.stop();
        return;
      }
      trackInfo.role = 1;
      PlayerGroup.applyTrack(playerGroup.secondaryPlayer, trackInfo);
    }
  }

  protected abstract Renderer createRenderer();

  public final void setSecondaryVolume(float f) {
    if (isReleased()) {
      return;
    }
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      TrackInfo trackInfo = playerGroup.secondaryTrack;
      if (trackInfo != null) {
        trackInfo.volume = f;
        playerGroup.secondaryPlayer.setVolume(f);
      }
    }
  }

  public final void setOverlayTrack(TrackInfo trackInfo) {
    if (isReleased()) {
      return;
    }
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      playerGroup.tertiaryTrack = trackInfo;
      if (trackInfo == null) {
        playerGroup.auxPlayer.stop();
        return;
      }
      trackInfo.role = 2;
      PlayerGroup.applyTrack(playerGroup.auxPlayer, trackInfo);
    }
  }

  protected abstract PlaybackController createDriver();

  public final void setOverlayVolume(float f) {
    if (isReleased()) {
      return;
    }
    PlayerGroup playerGroup = (PlayerGroup) driver;
    if (!playerGroup.released) {
      TrackInfo trackInfo = playerGroup.tertiaryTrack;
      if (trackInfo != null) {
        trackInfo.volume = f;
        playerGroup.auxPlayer.setVolume(f);
      }
    }
  }

  public abstract int getId();

  /**
   * arg2 lets one handler tell players apart. Callers fill what, arg1 and obj.
   */
  public final Message obtainMessage() {
    Message message = Message.obtain();
    message.arg2 = getId();
    return message;
  }

  public final boolean play() {
    synchronized (stateLock) {
      if (!canTransitionTo(2)) {
        // A refused play is reported as message 202.
        if (messageHandler != null) {
          Message message = obtainMessage();
          message.what = 202;
          messageHandler.sendMessage(message);
        }
        return false;
      }
      playing = true;
      state = 2;
      driver.play();
      PlaybackClock playbackClock = clock;
      // Only a clock that is not running gets a new start time, so repeated play calls don't
      // restart it.
      if (1 != playbackClock.state) {
        playbackClock.state = 1;
        playbackClock.startTime = (int) System.currentTimeMillis();
      }
      invalidateView();
      return true;
    }
  }

  public final boolean pause() {
    if (!canTransitionTo(3)) {
      return false;
    }
    state = 3;
    playing = false;
    driver.pause();
    PlaybackClock playbackClock = clock;
    if (1 != playbackClock.state) {
      return true;
    }
    playbackClock.state = 2;
    // Folds elapsed time into position, capped at clock.duration: position 2000 plus 500 ms
    // elapsed gives 2500. Clock state 2 marks it stopped.
    int currentTimeMillis = (int) (playbackClock.position + (System.currentTimeMillis() - playbackClock.startTime));
    if (currentTimeMillis > (playbackClock.duration)) {
      playbackClock.position = playbackClock.duration;
    } else {
      playbackClock.position = currentTimeMillis;
    }
    return true;
  }

  public final boolean stop() {
    // pause() clears playing first. seekTo(0) and clock.reset() then leave position 0 and the
    // clock idle.
    pause();
    if (!canTransitionTo(5)) {
      return false;
    }
    state = 5;
    seekTo(0);
    throttle.lastTime = 0;
    clock.reset();
    return true;
  }

  public final void invalidateView() {
    View view = this.view;
    if (view != null) {
      ((PlayerView) view).contentView.postInvalidate();
    }
  }

  /**
   * While the clock runs, this is the stored position plus elapsed milliseconds, capped at
   * duration.
   */
  public final int getPosition() {
    PlaybackClock playbackClock = clock;
    if (playbackClock.state != 1) {
      return playbackClock.position;
    }
    int position = (int) (playbackClock.position + (System.currentTimeMillis() - playbackClock.startTime));
    int duration = playbackClock.duration;
    return position > duration ? duration : position;
  }

  public final int getDuration() {
    return renderer.duration;
  }

  /**
   * Dropping the view makes invalidateView and setAspectRatio do nothing afterwards.
   */
  public final void clearSurface() {
    if (state == 99) {
      return;
    }
    driver.setVideoView(null);

    view = null;
  }

  public final Renderer getRenderer() {
    return renderer;
  }

  public final boolean release() {
    // 99 passes only when not yet released, so this runs once. pause() has to come before released
    // is set, since it is refused afterwards.
    if (!canTransitionTo(99)) {
      return false;
    }
    pause();
    released = true;
    state = 99;
    driver.release();
    ResourceCleaner.releaseAll();
    return true;
  }

  /**
   * playing wins over exporting, exporting over released, then the stored state.
   */
  public final int getState() {
    if (playing) {
      return 2;
    }
    if (exporting) {
      return 6;
    }
    if (released) {
      return 99;
    }
    return state;
  }

  public final boolean isReleased() {
    return getState() == 99;
  }
}
