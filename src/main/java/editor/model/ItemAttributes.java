/*
 * Border settings that MediaImageItem passes to PaintUtils.applyBorder, adding arrays and a type
 * to the inherited color.
 */
package editor.model;

public final class ItemAttributes extends ItemBounds {
    public int[] indices;
    public float[] weights;
    public int type;
}
