package co.lorbemex.android;

/**
 * Transform one object into another
 *
 * @param <V> original object type
 * @param <E> transformed object type
 */
public interface Converter<V, E> {
  /**
   * This interface sets no null rule; that is up to each implementation.
   */
  E apply(V value);
}
