/*
 * Turns a JSON string into a value of type T.
 */
package app.timeline.convert;

public interface Converter<T> {

	public T convert(String json);
}
