package animation.interpolator;

import android.view.animation.Interpolator;

/**
 * Maps f within [f2, f3] to 0..1 through the interpolator and clamps outside it. For example, f =
 * 15 in [10, 20] eases 0.5.
 */
public final class ProgressInterpolator {

  Interpolator interpolator;

  public ProgressInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  public final float getRampIn(float f, float f2, float f3) {
    if (f < f2) {
      return 0.0F;
    }
    if (f > f3) {
      return 1.0F;
    }
    return interpolator.getInterpolation((f - f2) / (f3 - f2));
  }

  /**
   * Mirror of getRampIn: 1 before f2, falling to 0 at f3.
   */
  public final float getRampOut(float f, float f2, float f3) {
    if (f < f2) {
      return 1.0F;
    }
    if (f > f3) {
      return 0.0F;
    }
    return 1.0F - interpolator.getInterpolation((f - f2) / (f3 - f2));
  }
}
