/*
 * Immutable holder for an integer width and height.
 */
package app.media;

public final class IntPair {
    public final int width, height;

    public IntPair(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
