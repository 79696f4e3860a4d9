/*
 * Holds two values; here it carries a Uri together with its reply Handler.
 */
package app.player;

public final class Pair<K, V> {
    K first;
    V second;

    public Pair(K first, V second) {
        this.first = first;
        this.second = second;
    }
}
