/*
 * Immutable pixel dimensions, set once in the constructor and read through getters, with no check
 * against zero or negative values.
 */
package app.player.model;

/**
 * A width and a height in pixels, as PlayerFacade.createGradientDrawable takes for the drawable size.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
