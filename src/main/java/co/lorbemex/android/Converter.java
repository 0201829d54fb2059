package co.lorbemex.android;

/**
 * Transform one object into another
 *
 * @param <V> original object type
 */
public interface Converter<V> {
  /**
   * This interface sets no null rule; that is up to each implementation.
   */
  Object apply(V value);
}
