/*
 * Mutable pair of int sizes, both 0 until a caller assigns them.
 */
package co.lorbemex.android;

public final class Dimensions {

    public int width;

    public int height;

}
