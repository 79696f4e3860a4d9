package editor.model;

/**
 * Base of ItemAttributes; color is the only field they share.
 */
public class ItemBounds {

    public int color;
}
