/*
 * Image page drawn as eight strips that turn about their own centres at page changes, while the
 * visible crop pans across the bitmap. computeMatrix crops the bitmap to the content's aspect
 * ratio and sizes the strips. drawContent shows the whole crop in mid-page, turns the strips away
 * from flipStart to the end, and turns them back in during the first 1000. A page flipping out
 * writes its angle and orientation to the parent FlipEffect, and a page in its opening window
 * reads them.
 */
package app.effects.flip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import app.effect.interpolate.Interpolators;
import player.core.BasePlayer;
import editor.render.MediaImageItem;
import editor.timeline.TimelineTrack;
import graphics.matrix.MatrixUtils;
import com.beldarex.sdk.node.base.StyledNode;

import java.util.Random;

final class FlipPage extends MediaImageItem {
    private float currentAngle = 0.0f;
    int sliceWidth = 0;
    int sliceHeight = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    float pivotX = 0.0f;
    float pivotY = 0.0f;
    float contentWidth;
    float contentHeight;
    float centerX;
    float centerY;
    float offsetX;
    float offsetY;
    int pageWidth;
    int pageHeight;
    int orientation;
    int reversed;
    int frameIndex;
    int flipStart;
    Rect clipRect;
    RectF destRect;
    Rect srcRect;

    FlipPage(TimelineTrack effect, StyledNode child) {
        super(effect, child);
        // Flipping out begins 1000 before the end. With orientation 1 the page flips in rows,
        // otherwise in columns; with reversed 1 the crop pans backwards.
        flipStart = duration - 1000;
        orientation = new Random().nextInt(2);
        clipRect = new Rect();
        reversed = new Random().nextInt(2);
        srcRect = new Rect();
        destRect = new RectF();
    }

    private void drawColumn(Canvas canvas, Bitmap image, int column) {
        // A page whose bitmap is not loaded draws nothing, as MediaImageItem does.
        if (image == null) return;
        // Strip i takes the i-th cellWidth-wide column of the current crop and stretches it onto
        // the i-th sliceWidth-wide column of the content area.
        srcRect.set(clipRect.left + column * cellWidth, clipRect.top, clipRect.left + cellWidth * (column + 1), clipRect.bottom);
        destRect.set(column * sliceWidth, 0, (column + 1) * sliceWidth, contentHeight);
        canvas.drawBitmap(image, srcRect, destRect, bitmapPaint);
    }

    private void drawRow(Canvas canvas, Bitmap image, int row) {
        if (image == null) return;
        srcRect.set(clipRect.left, clipRect.top + row * cellHeight, clipRect.right, clipRect.top + cellHeight * (row + 1));
        destRect.set(0, row * sliceHeight, contentWidth, (row + 1) * sliceHeight);
        canvas.drawBitmap(image, srcRect, destRect, bitmapPaint);
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        FlipEffect album = (FlipEffect) parent;
        float p = Interpolators.LINEAR.getRampIn(localFrame, 0.0f, duration);
        if (reversed == 1) {
            p = 1.0f - p;
        }
        // The crop slides by up to offsetX or offsetY bitmap pixels over the page. For example,
        // with offsetX 500 and p at 0.5 its left edge sits at 250.
        clipRect.offsetTo((int) (offsetX * p), (int) (offsetY * p));
        Bitmap img = bitmap;
        if (img != null && movie != null) {
            drawMovieFrame(absoluteFrame);
        }
        // The ramp runs from flipStart to duration, and 180 times it is the flip angle.
        float progress = Interpolators.DECELERATE.getRampIn(localFrame, flipStart, duration);
        currentAngle = progress * 180.0f;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // 前一页翻回的后半段
            if (localFrame <= 1000 && frameIndex != 0) {
                // The angle comes from the parent, where a flipping-out page last wrote it. Strips
                // are drawn only once it passes 90, turned by 180 minus it, so they open from
                // edge-on back towards flat.
                currentAngle = album.angle;
                if (currentAngle >= 90.0f) {
                    if (album.orientation == 1) {
                        canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, 180.0f - currentAngle, 0, 0, centerX, pivotY + i * sliceHeight));
                        drawRow(canvas, img, i);
                    } else {
                        canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, 0, 180.0f - currentAngle, 0, pivotX + i * sliceWidth, centerY));
                        drawColumn(canvas, img, i);
                    }
                }
            }
            // 本页翻出的前半段
            if (localFrame >= flipStart && frameIndex != Integer.MAX_VALUE) {
                float angle = currentAngle;
                // These writes let the following page mirror this flip. Below 90 the strip is
                // drawn turning away; from 90 on, this page draws nothing and the next page takes
                // over.
                album.orientation = orientation;
                album.progress = progress;
                album.angle = angle;
                if (angle < 90.0f) {
                    if (album.orientation == 1) {
                        canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext, angle, 0, 0, centerX, pivotY + i * sliceHeight));
                        drawRow(canvas, img, i);
                    } else {
                        canvas.concat(MatrixUtils.createRotationMatrix(BasePlayer.appContext,0, angle, 0,pivotX + i * sliceWidth, centerY));
                        drawColumn(canvas, img, i);
                    }
                }
            }
            canvas.restore();
        }
        // The whole crop is drawn only outside both flip windows. Index 0 counts as having no
        // opening window and Integer.MAX_VALUE as having no closing one.
        if (img != null && (localFrame > 1000 || frameIndex == 0) && (localFrame < flipStart || frameIndex == Integer.MAX_VALUE)) {
            canvas.drawBitmap(img, clipRect, descriptor.bounds, bitmapPaint);
        }
    }

    @Override
    public void computeMatrix(int scaleType) {
        if (descriptor.bounds == null) {
            return;
        }
        contentWidth = descriptor.bounds.width();
        contentHeight = descriptor.bounds.height();
        Bitmap image = bitmap;
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int cw = (int) contentWidth;
            int ch = (int) contentHeight;
            offsetX = 0.0f;
            offsetY = 0.0f;
            // 按内容区域比例裁剪位图，多出部分作为平移距离
            if (w * ch > cw * h) {
                float offsetX2 = ((ch / (float) h) * w) - cw;
                float s = ch / (float) h;
                offsetX = offsetX2 / s;
                clipRect.set(0, 0, (int) (w - offsetX), h);
            } else {
                float offsetY2 = ((cw / (float) w) * h) - ch;
                float s2 = cw / (float) w;
                offsetY = offsetY2 / s2;
                clipRect.set(0, 0, w, (int) (h - offsetY));
            }
        }
        centerX = descriptor.bounds.centerX();
        centerY = descriptor.bounds.centerY();
        // Example: content 1000 wide gives sliceWidth 125 and pivotX 62.5, so strip i turns about
        // x = 62.5 + 125·i. Integer truncation here and in cellWidth can leave a few edge pixels
        // out of the strips.
        sliceWidth = (int) (contentWidth / 8.0f);
        sliceHeight = (int) (contentHeight / 8.0f);
        pageWidth = clipRect.width();
        pageHeight = clipRect.height();
        cellWidth = (int) (pageWidth / 8.0f);
        cellHeight = (int) (pageHeight / 8.0f);
        pivotX = sliceWidth * 0.5f;
        pivotY = sliceHeight * 0.5f;
        super.computeMatrix(scaleType);
    }
}
