/*
 * Two colour helpers built on android.graphics.Color: lenient hex parsing and an ARGB colour
 * derived from text.
 */
package app.media;

import android.graphics.Color;

public final class Hasher {

    // Accepts "D0021B" as well as "#D0021B" or "#AARRGGBB".
    public static int parseColor(String color) {
        // Color.parseColor throws IllegalArgumentException for malformed input.
        return Color.parseColor(color.startsWith("#") ? color : "#" + color);
    }

    // A stable opaque colour derived from the text; "" gives black.
    public static int hash(String text) {
        return 0xFF000000 | text.hashCode();
    }
}
