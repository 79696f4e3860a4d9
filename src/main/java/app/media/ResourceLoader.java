/*
 * Contract for loading a value of type T from a string.
 */
package app.media;

public interface ResourceLoader<T> {
    T load(String uri);
}
