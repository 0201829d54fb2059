/*
 * Callback interface that receives the previous width and height on a size change.
 */
package co.lorbemex.android;

public interface SizeListener {

    void onSizeChanged(int oldw, int oldh);
}
