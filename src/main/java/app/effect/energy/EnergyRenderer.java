/*
 * Draws a photo on a white rounded card that springs to full size during the first 3000 ms while
 * its crop pans. In the final second, three slanted colour waves sweep over it. computeMatrix must
 * run first to set the card, the inner photo area, the crop, the pivot and the slants.
 * EnergyEffect assigns colors before the renderer is drawn.
 */
package app.effect.energy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import app.effect.interpolate.Interpolators;
import com.beldarex.sdk.node.base.StyledNode;

import display.Metrics;

/**
 * 能量波
 */
final class EnergyRenderer extends MediaImageItem {

	float waveWidth;

	float contentHeight;

	float pivotX;
	float pivotY;

	float offsetX;
	float offsetY;

	int[] colors;

	float[] slants;

	RectF cardBounds = new RectF();
	RectF innerBounds = new RectF();

	Rect clipRect = new Rect();

	Path wavePath;
	Path bottomPath;
	Path topPath;

	Paint paint;

	int reversed;

	EnergyRenderer(TimelineTrack parent, StyledNode style) {

		super(parent, style);

		paint = new Paint();

		paint.setColor(Color.WHITE);

		wavePath = new Path();
		bottomPath = new Path();
		topPath = new Path();

		backgroundPaint.setAlpha(255);

		reversed = new Random().nextInt(2);
	}

	/**
	 * Each wave is made of two quadrilaterals that meet along a line through pivotX, slanted by
	 * phase. At amplitude 0, the left half is pushed left and the right half right by pivotX +
	 * phase. At amplitude 1 they close over the whole area.
	 */
	private void buildWaves(float phase, float amplitude) {

		bottomPath.rewind();

		bottomPath.moveTo(0, 0);
		bottomPath.lineTo(0, contentHeight);

		bottomPath.lineTo(pivotX - phase, contentHeight);
		bottomPath.lineTo(pivotX + phase, 0);
		bottomPath.close();

		bottomPath.offset(-(pivotX + phase) * (1.0f - amplitude), 0);

		topPath.rewind();

		topPath.moveTo(waveWidth, contentHeight);
		topPath.lineTo(waveWidth, 0);

		topPath.lineTo(pivotX + phase, 0);
		topPath.lineTo(pivotX - phase, contentHeight);

		topPath.close();

		topPath.offset((pivotX + phase) * (1.0f - amplitude), 0);

		wavePath.reset();
		wavePath.addPath(bottomPath);
		wavePath.addPath(topPath);

	}

	private void drawWave(Canvas canvas, int color, float a1, float a2) {

		buildWaves(a1, a2);
		backgroundPaint.setColor(color);
		canvas.drawPath(wavePath, backgroundPaint);

	}

	@Override
	public final void drawContent(Canvas canvas, int timeStamp) {

		canvas.drawRect(descriptor.bounds, borderPaint);

		EnergyEffect effect = (EnergyEffect) parent;

		// The scale about the centre follows the shared elastic easing over the first 3000 ms.
		float scale = effect.easing.getRampIn(localFrame, 0, 3000);

		float offset = Interpolators.LINEAR.getRampIn(localFrame, 0, duration);
		if (reversed == 1) offset = 1.0f - offset;
		clipRect.offsetTo((int)(offsetX * offset), (int)(offsetY * offset));
		{
			canvas.save();
			canvas.scale(scale, scale, pivotX, pivotY);
			canvas.drawRoundRect(cardBounds, 20,20, this.paint);
			Bitmap bitmap = this.bitmap;
			if (bitmap != null) {
				if (movie != null) {
					drawMovieFrame(timeStamp);
				}
				canvas.drawBitmap(bitmap, clipRect, innerBounds, this.bitmapPaint);
			}
			canvas.restore();
		}

		// The three waves start at q1, q1 + 300 and q1 + 500. They finish 133, 66 and 0 ms before
		// the end, so each more steeply slanted wave covers the one drawn before it.
		float q1 = duration - 1000;
		if (localFrame >= q1) {

			float mRatio = 500f;

			drawWave(canvas, colors[0], slants[0],
				Interpolators.ACCELERATE.getRampIn(localFrame, q1, duration - 133));

			drawWave(canvas, colors[1], slants[1],
				Interpolators.ACCELERATE.getRampIn(localFrame, q1 + (mRatio - 200), duration - 66));

			drawWave(canvas, colors[2],  slants[2],
				Interpolators.ACCELERATE.getRampIn(localFrame, q1 + mRatio, duration));
		}
	}

	@Override
	public final void computeMatrix(int scaleType) {

		if (descriptor.bounds == null) return;

		waveWidth = descriptor.bounds.width();
		contentHeight = descriptor.bounds.height();

		float mRatio = 0.1f;

		// The card is inset by 10% of the width and height on every side, for example 100 px on
		// each side of a 1000 px width. The photo area sits a further 30 dp inside the card.
		float rx = waveWidth * mRatio;
		float ry = contentHeight * mRatio;

		cardBounds.set(descriptor.bounds.left + rx,
			descriptor.bounds.top + ry,
			descriptor.bounds.right - rx,
			descriptor.bounds.bottom - ry);

		float pad = Metrics.density * 30;

		innerBounds.set(cardBounds.left + pad, cardBounds.top + pad,
			cardBounds.right - pad,
			cardBounds.bottom - pad);

		Bitmap bitmap = this.bitmap;
		if (bitmap != null) {

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			int width = (int) innerBounds.width();
			int height = (int) innerBounds.height();

			offsetX = 0;
			offsetY = 0;

			// Uses the same cover crop as the curtain renderer, but measured against innerBounds.
			// offsetX or offsetY is the overflow, in bitmap pixels, that drawContent pans across.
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

		pivotX = descriptor.bounds.centerX();
		pivotY = descriptor.bounds.centerY();

		// The slants grow from 20 to 50 dp, so each later wave leans further.
		slants = new float[] {
			20 * Metrics.density,
			35 * Metrics.density,
			Metrics.density * 50
		};

		super.computeMatrix(scaleType);
	}
}
