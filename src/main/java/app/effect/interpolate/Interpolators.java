/*
 * Holds three shared ProgressInterpolator instances that wrap Android's accelerate, decelerate and
 * linear interpolators. The renderers call getRampIn or getRampOut on them with a frame plus a
 * start and an end time.
 */
package app.effect.interpolate;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import animation.interpolator.ProgressInterpolator;

public final class Interpolators {

	public final static ProgressInterpolator ACCELERATE;

	public final static ProgressInterpolator DECELERATE;

	public final static ProgressInterpolator LINEAR;

	static {
		ACCELERATE = new ProgressInterpolator(new AccelerateInterpolator());
		DECELERATE = new ProgressInterpolator(new DecelerateInterpolator());
		LINEAR = new ProgressInterpolator(new LinearInterpolator());
	}

}
