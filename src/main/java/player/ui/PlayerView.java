package player.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import player.core.BasePlayer;

/**
 * The player's view: textureView shows the video track and controls draws the renderer over it.
 * Both are fitted to the aspect from setAspectRatio and centred in this view.
 */
public final class PlayerView extends FrameLayout {

  public TextureView textureView;
  /**
   * The view BasePlayer.invalidateView redraws: the controls, whose draw moves playback on.
   */
  public View contentView;
  public PlayerControls controls;
  private float aspect;

  public PlayerView(Context context) {
    super(context);
    textureView = new TextureView(context);
    controls = new PlayerControls(context);
    contentView = controls;
    addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
  }

  public static PlayerView createView(Context context, BasePlayer player) {
    PlayerView playerView = new PlayerView(context);
    playerView.controls.player = player;
    playerView.controls.renderer = player.getRenderer();
    return playerView;
  }

  /**
   * aspect is width over height. The player calls this from its own threads, so the new layout is
   * requested on the UI thread.
   */
  public void setAspectRatio(float aspect) {
    this.aspect = aspect;
    post(new Runnable() {
      @Override
      public void run() {
        requestLayout();
      }
    });
  }

  /**
   * Turns the video by degrees about its centre. At 90 and 270 onMeasure swaps the texture's sides,
   * so the turned view still covers the content.
   */
  public static void setRotation(TextureView textureView, int degrees) {
    textureView.setRotation(degrees);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(width, height);
    // The largest rect of the aspect that fits: 1080x1920 at 1.0 gives 1080x1080, at 16/9 1080x608.
    int contentWidth = width;
    int contentHeight = height;
    if (aspect > 0 && width > 0 && height > 0) {
      if (width > height * aspect) {
        contentWidth = Math.round(height * aspect);
      } else {
        contentHeight = Math.round(width / aspect);
      }
    }
    int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
    if (textureView.getRotation() % 180 != 0) {
      textureView.measure(heightSpec, widthSpec);
    } else {
      textureView.measure(widthSpec, heightSpec);
    }
    controls.measure(widthSpec, heightSpec);
  }
}
