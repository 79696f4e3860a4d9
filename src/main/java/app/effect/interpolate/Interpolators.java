package app.effect.interpolate;

import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import animation.interpolator.ProgressInterpolator;

public final class Interpolators {

	public final static ProgressInterpolator ACCELERATE;

	public final static ProgressInterpolator DECELERATE;

	public final static ProgressInterpolator LINEAR;

	static {
		new RectF();
		new ProgressInterpolator(new AccelerateDecelerateInterpolator());
		new ProgressInterpolator(new OvershootInterpolator());
		new ProgressInterpolator(new BounceInterpolator());
		new ProgressInterpolator(new AnticipateOvershootInterpolator());
		new ProgressInterpolator(new CycleInterpolator(2));

		ACCELERATE = new ProgressInterpolator(new AccelerateInterpolator());
		DECELERATE = new ProgressInterpolator(new DecelerateInterpolator());
		LINEAR = new ProgressInterpolator(new LinearInterpolator());

		new ProgressInterpolator(new AccelerateDecelerateInterpolator());
	}

}
