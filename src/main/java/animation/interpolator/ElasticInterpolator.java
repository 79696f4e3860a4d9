package animation.interpolator;

import android.view.animation.Interpolator;

public final class ElasticInterpolator implements Interpolator {

  private final float decay;
  private final float period;

  public ElasticInterpolator(float f, float f2) {
    this.period = f;
    this.decay = f2;
  }

  @Override
  public final float getInterpolation(float f) {
    // Sine of period `period`, shifted a quarter period so f = 0 gives sin(-π/2) + 1 = 0.
    // 2^(f·decay) scales the swing around 1.
    return (float) (
        Math.pow(2.0d, f * decay)
            * Math.sin(((double) (f - period / 4.0F)) * 6.283185307179586d
            / ((double) period)) + 1.0d);
  }
}
