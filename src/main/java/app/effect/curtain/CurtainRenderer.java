/*
 * Draws one photo whose crop pans slowly across it. Near both ends of its time the photo splits
 * into nine strips that flip in 3D. computeMatrix must run first, because it sizes the crop and
 * the strip steps that drawContent and the helpers read. In its last second a renderer writes its
 * axis, direction and angle into the parent CurtainEffect. In its first second the following
 * renderer reads those values back and draws the same flip with the opposite side flag.
 */
package app.effect.curtain;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import app.effect.interpolate.Interpolators;
import com.beldarex.sdk.node.base.StyledNode;

final class CurtainRenderer extends MediaImageItem {

	int tileWidth;

	int tileHeight;

	float contentWidth;
	float contentHeight;

	int stepX = 0;
	int stepY = 0;
	int stepWidth = 0;
	int stepHeight = 0;

	float offsetX;
	float offsetY;

	int	pageIndex;

	int	orientation; // 随机绕x轴或者y轴

	int	flipDirection;

	int	reverse;

	Rect clipRect;

	Rect tileRect;
	RectF tileRectF;

	private float angle = 0f;

	int flipStart;

	CurtainRenderer(TimelineTrack parent, StyledNode style) {

		super(parent, style);

		// The outgoing flip takes up the final 1000 ms of this clip's duration.
		flipStart = duration - 1000;

		// orientation, flipDirection and reverse are each picked independently as 0 or 1. The
		// value of orientation chooses whether rows turn about Y or columns turn about X.
		orientation   = new Random().nextInt(2);

		flipDirection = new Random().nextInt(2);

		clipRect = new Rect();

		reverse = new Random().nextInt(2);

		tileRect = new Rect();
		tileRectF = new RectF();

		camera = new Camera();
		matrix1 = new Matrix();

	}

	private Camera camera;
	private Matrix matrix1;

	private void drawColumn(Canvas canvas, Bitmap bitmap, int idx) {

		// Maps slice idx of the crop, in bitmap pixels, onto slice idx of a destination that
		// starts at 0,0. Both widths are truncated ninths, so a width of 1000 gives 111.
		tileRect.set(clipRect.left + idx * stepWidth, clipRect.top,
			clipRect.left + (idx + 1) * stepWidth, clipRect.bottom);

		tileRectF.set(idx * stepX, 0,
			(idx + 1) * stepX, contentHeight);

		canvas.drawBitmap(bitmap, tileRect, tileRectF, bitmapPaint);
	}

	private void drawRotatedX(Canvas canvas, Bitmap bitmap, int idx, boolean a) {

		matrix1.reset();

		// The strips are staggered 30 degrees apart and clamped to 0..90. With angle 165, strip 0
		// sits at 90, strip 3 at 75 and strip 6 at 0.
		float angleValue = angle - idx * 30;

		if (angleValue < 0) {
			angleValue = 0;
		}

		if (angleValue > 90) {
			angleValue = 90;
		}

		// The strip slides down in proportion to its angle and reaches the full content height at
		// 90 degrees.
		float translationY = angleValue / 90f * contentHeight;

		if (translationY > contentHeight) {
			translationY = contentHeight;
		}

		if (translationY < 0) {
			translationY = 0;
		}

		float translationX = idx * stepX + stepX;

		// When a is true, the strip turns from flat to -angleValue about its top-right corner.
		// When a is false, it turns in from 90 degrees about its bottom-right corner, which is why
		// contentHeight is also pre-subtracted.
		if (a) {
			camera.save();
			camera.rotateX(-angleValue);
			camera.getMatrix(matrix1);
			camera.restore();
			matrix1.preTranslate(-translationX, 0);

		} else {
			camera.save();
			camera.rotateX(90 - angleValue);
			camera.getMatrix(matrix1);
			camera.restore();
			matrix1.preTranslate(-translationX, -contentHeight);
		}
		matrix1.postTranslate(translationX, translationY);

		canvas.concat(matrix1);

		drawColumn(canvas, bitmap, idx);
	}

	private void drawRow(Canvas canvas, Bitmap bitmap, int index) {

		tileRect.set(clipRect.left, clipRect.top + index * stepHeight,
			clipRect.right, clipRect.top + (index + 1) * stepHeight);

		tileRectF.set(0, index * stepY, contentWidth, (index + 1) * stepY);

		canvas.drawBitmap(bitmap, tileRect, tileRectF, bitmapPaint);
	}

	private void drawRotatedY(Canvas canvas, Bitmap bitmap, int idx, boolean a) {

		matrix1.reset();

		float angleValue = angle - idx * 30;

		if (angleValue < 0) {
			angleValue = 0;
		}

		if (angleValue > 90) {
			angleValue = 90;
		}

		// Uses the same scheme as drawRotatedX with the axes swapped: rows slide right by up to
		// contentWidth and pivot on their left edge when a is true, or on their right edge when a
		// is false.
		float translationX = angleValue / 90f * contentWidth;

		if (translationX > contentWidth) {
			translationX = contentWidth;
		}

		if (translationX < 0) {
			translationX = 0;
		}

		float translationY = idx * stepY + stepY;

		if (a) {

			camera.save();
			camera.rotateY(angleValue);
			camera.getMatrix(matrix1);
			camera.restore();
			matrix1.preTranslate(0, -translationY);

		} else {

			camera.save();
			camera.rotateY(angleValue - 90);
			camera.getMatrix(matrix1);
			camera.restore();
			matrix1.preTranslate(-contentWidth, -translationY);
		}

		matrix1.postTranslate(translationX, translationY);

		canvas.concat(matrix1);

		drawRow(canvas, bitmap, idx);
	}

	@Override
	public final void drawContent(Canvas canvas, int timeStamp) {

		CurtainEffect curtain = (CurtainEffect) parent;

		// The pan ratio runs linearly from 0 to 1 over the whole clip and is reversed when reverse
		// is 1. It moves the crop window across the overflow stored in offsetX or offsetY.
		float offsetRatio = Interpolators.LINEAR.getRampIn(localFrame, 0, duration);

		if (reverse == 1) offsetRatio = 1.0f - offsetRatio;

		clipRect.offsetTo((int)(offsetX * offsetRatio),
			(int)(offsetY * offsetRatio));

		Bitmap bitmap = this.bitmap;

		if (bitmap != null && movie != null) {
			drawMovieFrame(timeStamp);
		}

		float mRatio;

		// The flip ratio is eased over the last second, from flipStart to duration. flipDirection
		// chooses the ramp-in or the ramp-out curve.
		if (flipDirection == 0) {
			mRatio = Interpolators.DECELERATE.getRampIn(localFrame, flipStart, duration);
		} else {
			mRatio = Interpolators.DECELERATE.getRampOut(localFrame, flipStart, duration);
		}

		// The full range is 330 degrees so that the last strip, offset by 8 * 30 = 240, still
		// reaches 90 when the ratio is 1.
		angle = (360f - 30f) * mRatio;

		// 9 strips
		final int stripCount = 9;
		for (int strip = 0; strip < stripCount; strip++) {

			// Each strip concatenates its own camera matrix, so save and restore keep one strip's
			// matrix from stacking onto the next.
			canvas.save();

			// This is the incoming flip. During its first 1000 ms, each renderer except the one
			// with pageIndex 0 draws with the axis, direction and angle most recently written to
			// the parent.
			if (localFrame <= 1000 && pageIndex != 0) {

				angle = curtain.angle;

				if (curtain.orientation == 1) {
					drawRotatedY(canvas, bitmap, strip, curtain.flipDirection != 0);
				} else {
					drawRotatedX(canvas, bitmap, strip, curtain.flipDirection != 0);
				}
			}

			// This is the outgoing flip. Each renderer except the one marked Integer.MAX_VALUE
			// first publishes its own values to the parent, which is what the incoming branch
			// reads.
			if (localFrame >= flipStart && pageIndex != Integer.MAX_VALUE) {

				curtain.orientation = orientation;
				curtain.flipDirection = flipDirection;
				curtain.progress = mRatio;
				curtain.angle = angle;

				if (curtain.orientation == 1) {
					drawRotatedY(canvas, bitmap, strip, curtain.flipDirection == 0);
				} else {
					drawRotatedX(canvas, bitmap, strip, curtain.flipDirection == 0);
				}
			}

			canvas.restore();
		}

		// The whole photo is drawn only when neither flip branch ran: after the first second (or
		// for pageIndex 0), and before flipStart (or for the last page).
		if ((localFrame > 1000 || pageIndex == 0) && (localFrame < flipStart || pageIndex == Integer.MAX_VALUE)) {
			canvas.drawBitmap(bitmap, clipRect, descriptor.bounds, bitmapPaint);
		}

	}

	@Override
	public final void computeMatrix(int scaleType) {

		if (descriptor.bounds == null) return;

		contentWidth = descriptor.bounds.width();
		contentHeight = descriptor.bounds.height();

		Bitmap bitmap = this.bitmap;
		if (bitmap != null) {

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			int width = (int) contentWidth;
			int height = (int) contentHeight;

			offsetX = 0;
			offsetY = 0;

			// Compares aspect ratios by cross-multiplying. When the bitmap is relatively wider, it
			// is scaled to the bounds' height, and the extra width, in bitmap pixels, becomes
			// offsetX. For a 2000x1000 bitmap in 900x900 bounds, a is 0.9, offsetX is (1800 - 900)
			// / 0.9 = 1000, and the crop is 1000x1000.
			if (w * height > width * h) {

				// 缩放因子
				float a = height/(float)h;

				offsetX = w*a - width;
				offsetX = offsetX / a;

				clipRect.set(0, 0, (int)(w - offsetX), h);

			} else {

				float a = width/(float)w;

				// 总共偏移
				offsetY = h*a - height;
				// 当前比例偏移
				offsetY = offsetY / a;


				clipRect.set(0, 0, w, (int)(h - offsetY));
			}
		}

		// stepX and stepY split the destination into nine truncated parts, and stepWidth and
		// stepHeight split the crop the same way.
		stepX = (int)(contentWidth / 9);
		stepY = (int)(contentHeight / 9);

		tileWidth = clipRect.width();
		tileHeight = clipRect.height();

		stepWidth = (int)(tileWidth / 9f);
		stepHeight = (int)(tileHeight / 9f);

		super.computeMatrix(scaleType);
	}
}
