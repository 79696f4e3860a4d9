/*
 * Draws an image item inside the bounds laid out by DrawableItem. loadImage reads the source's
 * type from a bounds-only decode, then keeps either a still bitmap or a GIF Movie that draws into
 * its own bitmap. computeMatrix maps that bitmap into descriptor.bounds according to the scale
 * type. Each layout recomputes the border paint and the matrix from the new bounds, and each draw
 * renders the current GIF frame from localFrame before showing the bitmap. Setters write path,
 * scaleType, border and opacity back into the style object.
 */
package editor.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import player.core.BasePlayer;
import player.core.MediaInfo;
import editor.model.ItemAttributes;
import editor.timeline.TimelineTrack;
import com.beldarex.sdk.node.base.StyledNode;
import app.media.ImageLoader;
import app.media.PaintUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Draws an optional border, then a still image or looping GIF through matrix, then a dark overlay.
 */
public class MediaImageItem extends DrawableItem {

    /**
     * The bitmap that is shown; for a GIF it is the target that movieCanvas draws each frame into.
     */
    protected Bitmap bitmap;
    protected Paint bitmapPaint, borderPaint, backgroundPaint;
    protected MediaInfo style;
    protected Movie movie;

    protected Matrix matrix;
    private Canvas movieCanvas;

    /**
     * Modulus for GIF frame times, set when a GIF loads and replaced by 1000 when the GIF reports
     * 0.
     */
    private int movieDuration;

    public MediaImageItem(TimelineTrack parent, StyledNode item) {
        super(parent, item);

        // Held by reference, so the setters below change the node's style object as well.
        style = item.style;

        borderPaint = new Paint();
        bitmapPaint = new Paint();
        //半透明的背景
        backgroundPaint = new Paint();
        matrix = new Matrix();

        backgroundPaint.setColor(Color.BLACK);
        // drawContent skips the overlay when style.shadeAlpha is 0.
        backgroundPaint.setAlpha(style.shadeAlpha);

        // Runs before any layout; computeMatrix returns early while the placement has no bounds
        // and is repeated on each layout.
        loadImage(style.path);

    }

    /**
     * Maps 2 to CENTER and 3 to END; every other value, including 0, gives START.
     */
    protected static Matrix.ScaleToFit toScaleToFit(int type) {
        // 3 - MATRIX_MODE_END
        Matrix.ScaleToFit returnValue = Matrix.ScaleToFit.START;

        if (2 == type) {
            //  2 - MATRIX_MODE_CENTER
            returnValue = Matrix.ScaleToFit.CENTER;
        } else if (3 == type) {
            returnValue = Matrix.ScaleToFit.END;
        }

        return returnValue;
    }

    // 修改图片缩放样式
    public final void setScaleType(int type) {
        // Stored even without a bitmap, so a later loadImage uses it.
        style.scaleType = type;
        if (bitmap != null) {
            computeMatrix(type);
        }
    }

    @Override
    public void layout(RectF frame, RectF lastFrame) {
        // Must run first: it rewrites descriptor.bounds, from which the border paint and the
        // matrix below are derived.
        super.layout(frame, lastFrame);

        setAttributes(style.border);
        setScaleType(style.scaleType);
    }

    // 修改描边属性
    public final void setAttributes(ItemAttributes border) {
        // A null border leaves borderPaint unchanged, and drawContent then skips the border.
        if (border != null) PaintUtils.applyBorder(borderPaint, border, descriptor.bounds);
        style.border = border;
    }

    //加载资源、本地或远程图片
    public void loadImage(final String source) {
        if (source != null) {
            // The path is kept even if decoding below fails; a null source leaves it unchanged.
            style.path = source;
            try {
                //BitmapFactory解码选项类
                BitmapFactory.Options options = new BitmapFactory.Options();
                //只读取大小
                options.inJustDecodeBounds = true;
                // Sources starting with "R." name an app resource that ImageLoader.resourceIdOf
                // turns into an id.
                if (source.startsWith("R.")) {
                    BitmapFactory.decodeResource(BasePlayer.appContext.getResources(), ImageLoader.resourceIdOf(source), options);
                } else {
                    // 添加远程图片支持
                    if (!Patterns.WEB_URL.matcher(source).matches() && !URLUtil.isValidUrl(source)) {
                        // 加载本地文件
                        BitmapFactory.decodeFile(source, options);
                    } else {
                        // 加载远程图片
                        InputStream input = null;
                        // A missing stream is ignored here; options then carry no type, and the
                        // type check below fails into the catch.
                        try {
                            //根据URI获取实际InputStream
                            input = BasePlayer.appContext.getContentResolver().openInputStream(Uri.parse(source));
                            BitmapFactory.decodeStream(input, null, options);
                        } catch (FileNotFoundException e) {
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }

                // outMimeType comes from the bounds-only pass. When that pass could not decode, it
                // is null and equals throws, which the catch turns into an empty item.
                if (options.outMimeType.equals("image/gif")) {
                    movie = ImageLoader.movieLoader.load(source);
                    movieDuration = movie.duration();
                    // A zero length would make the modulus in drawMovieFrame divide by zero, so
                    // 1000 is used instead.
                    if (movieDuration == 0) movieDuration = 1000;

                    // The bitmap has the GIF's own size, and matrix scales it to the bounds just
                    // like a still image.
                    bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                    movieCanvas = new Canvas(bitmap);

                    movieCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                    // Draws time 0 so the bitmap holds an image before the first draw.
                    drawMovieFrame(0);


                } else {
                    bitmap = ImageLoader.bitmapLoader.load(source);
                    movie = null;
                    movieCanvas = null;
                }
                // Recomputed for the new bitmap size; it returns early while bounds are unset.
                computeMatrix(style.scaleType);
            } catch (Exception e) {
                // Any exception while decoding or loading leaves no image, and drawContent then
                // draws only the border and the overlay.
                bitmap = null;
                movie = null;
                movieCanvas = null;
            }
        } else {
            // A null source clears the image but keeps the previous style.path.
            bitmap = null;
            movie = null;
            movieCanvas = null;
        }
    }

    public final void setOpacity(int opacity) {
        style.opacity = opacity;
        // Takes effect through bitmapPaint, the paint used when drawContent draws the bitmap.
        bitmapPaint.setAlpha(opacity);
    }

    @Override
    public void drawContent(Canvas canvas, int absoluteFrame) {
        // 应用描边
        if (style.border != null)
            canvas.drawRect(descriptor.bounds, borderPaint);

        if (bitmap != null) {
            // GIF time comes from localFrame, which DrawableItem.draw sets just before it calls
            // drawContent.
            if (movie != null) drawMovieFrame(localFrame);
            //按照matrix矩阵进行展示bitmap
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        //半透明覆盖层
        if (style.shadeAlpha != 0) canvas.drawRect(descriptor.bounds, backgroundPaint);
    }

    //计算图片的缩放
    protected void computeMatrix(int scaleType) {
        // Bounds stay unset until the first layout when the placement had none; layout calls this
        // again afterwards.
        if (descriptor.bounds == null) {
            return;
        }

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();

        // Frame size is truncated to whole pixels, so a frame 99.6 wide counts as 99.
        int frameWidth = (int) descriptor.bounds.width();
        int frameHeight = (int) descriptor.bounds.height();

        matrix.reset();

        // Type 4 centers without scaling: an image 200 wide in a 300-wide frame shifts right by
        // 50 from the frame's left. Types 4 to 6 offset from the frame's top-left corner.
        if (4 == scaleType) {
            //NONE
            matrix.setTranslate(Math.round((frameWidth - imageWidth) * 0.5f) + descriptor.bounds.left, Math.round((frameHeight - imageHeight) * 0.5f) + descriptor.bounds.top);
        } else if (5 == scaleType) {

            float scale;
            float newX;
            float newY;

            // Compares aspect ratios without dividing; the test is true when the image is wider
            // than the frame. A 400 by 200 image in a 100 by 100 frame gives 40000 > 20000, so
            // scale is 0.5, the scaled width is 200 and newX is −50, cropping 50 on each side.
            if (imageWidth * frameHeight > frameWidth * imageHeight) {
                // 按照图片高充满
                scale = (float) frameHeight / imageHeight;
                newX = (frameWidth - imageWidth * scale) * 0.5f;
                newY = 0f;
            } else {
                // 按照图片宽充满
                scale = (float) frameWidth / imageWidth;
                newX = 0f;
                newY = (frameHeight - imageHeight * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate(Math.round(newX) + descriptor.bounds.left, Math.round(newY) + descriptor.bounds.top);

        } else if (6 == scaleType) {

            float scale;
            // Type 6 only shrinks, so an image that fits keeps scale 1. A 400 by 200 image in a
            // 100 by 100 frame takes min(0.25, 0.5) = 0.25, becomes 100 by 50, and is moved down
            // by 25.
            if (imageWidth <= frameWidth && imageHeight <= frameHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) frameWidth / imageWidth, (float) frameHeight / imageHeight);
            }
            float newX = Math.round((frameWidth - imageWidth * scale) * 0.5f);
            float newY = Math.round((frameHeight - imageHeight * scale) * 0.5f);
            matrix.setScale(scale, scale);
            matrix.postTranslate(newX + descriptor.bounds.left, newY + descriptor.bounds.top);

        } else {

            // START - 0，CENTER - 2，END - 3
            matrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight), descriptor.bounds, toScaleToFit(scaleType));

        }
    }

    protected final void drawMovieFrame(int time) {
        Movie m = movie;
        Canvas c = movieCanvas;
        if (m != null && c != null) {
            // Clears the previous frame first; otherwise a frame with transparent areas would be
            // drawn over the last one.
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Wraps time into one loop: with movieDuration 1000, a localFrame of 2500 shows time
            // 500.
            m.setTime((time % movieDuration));
            m.draw(c, 0, 0, bitmapPaint);
        }
    }

}
