/*
 * Prepares a Paint for an item's border by turning it into a solid fill of the attributes' colour.
 * The paint is changed in place and nothing is returned.
 */
package app.media;

import android.graphics.Paint;
import android.graphics.RectF;

import editor.model.ItemAttributes;

public final class PaintUtils {

    /**
     * MediaImageItem fills its whole bounds with this paint before the image, so the border is a
     * plain fill in the attributes' color.
     */
    public static void applyBorder(Paint paint, ItemAttributes attributes, RectF bounds) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(attributes.color);
    }
}
