package editor.model;

/**
 * Base of ItemAttributes; position is the only field they share.
 */
public class ItemBounds {

    public int position;
}
