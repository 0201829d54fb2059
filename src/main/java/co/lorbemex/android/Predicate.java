/*
 * Single-method test on a value of type T that returns true or false.
 */
package co.lorbemex.android;

public interface Predicate<T> {
    boolean test(T t);
}
