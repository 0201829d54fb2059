/*
 * Declares JSON conversion in both directions: parsing a string into a given class, and turning an
 * object into a string.
 */
package co.lorbemex.android;

public interface ConfigPlaceholder {

    <T> T fromJson(String json, Class<T> clazz);

    String toJson(Object src);

    <T> String toJson(Object src, Class<T> clazz);
}
